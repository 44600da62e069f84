/*
 * Puts the whole category list into a single RecyclerView row holding a horizontal gallery of
 * categories. getDatas wraps the list as one item, and the holder from getViewHolder binds that
 * row by installing a horizontal LinearLayoutManager and a GalleryAdapter over the same list.
 * GalleryAdapter shows each category's name in a cycled color with its icon loaded by Glide.
 * Tapping an icon starts GoodsActivity with the category's name and description as extras.
 */
package com.my.coupon;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.coupon.activity.GoodsActivity;
import com.lf.view.tools.RVModule;
import com.yhq.sq.R;

import java.util.ArrayList;
import java.util.List;

public class ClassModule extends RVModule<List<ClassifyBean>> {
    private List<ClassifyBean> objects;
    private RecyclerView mRecyclerView;


    public ClassModule(List<ClassifyBean> classifies)
    {
        objects = classifies;
    }

    @Override
    public ArrayList<List<ClassifyBean>> getDatas() {

        ArrayList<List<ClassifyBean>> arrayList = new ArrayList<>();
        // One element holding the entire list, so the module adds exactly one row whatever the
        // list size, even when it is empty.
        arrayList.add(objects);

        return arrayList;
    }

    @Override
    public void onItemClick(View view, List<ClassifyBean> object) {

    }

    @Override
    public int getItemType(List<ClassifyBean> object) {
        // The only row type this module reports; getViewHolder does not read its type argument.
        return 88;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup viewGroup, final Context context, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.qq_layout_class,viewGroup,false);

        RVBaseViewHolder holder = new RVBaseViewHolder(itemView) {
            @Override
            public void onBindViewHolder(List<ClassifyBean> object) {
                // Binding ignores its object parameter and reads the objects field. Each bind
                // builds a new layout manager and adapter.
                mRecyclerView = (RecyclerView)mView.findViewById(R.id.recyclerview_horizontal);
                //水平，所以是LinearLayoutManager
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                GalleryAdapter adapter = new GalleryAdapter(context,objects);
                mRecyclerView.setAdapter(adapter);



            }
        };

        return holder;
    }

    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
    {

        private LayoutInflater mInflater;
        private List<ClassifyBean> mDatas;
        private Context mContext;
        /**
         * Text colors, chosen per position in onBindViewHolder.
         */
        private int[] colors = {0xFFE36368,0xFFAA8065,0xFFDC9241,0xFF00B8B6,0xFFFF3995,0xFF1E9ACB,0xFF9E77FF,0xFF707EE5,0xFF5493D8,0xFFD6704D,0xFF818FAD,0xFFB0863E,0xFF6397A1,0xFFE36368,0xFFAA8065,0xFFDC9241,0xFF00B8B6};

        public GalleryAdapter(Context context,List<ClassifyBean> datas)
        {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;
            mContext = context;
        }



        @Override
        public int getItemCount()
        {
            // Reads the list passed in at construction, so later changes to that list show only
            // after the adapter is notified.
            return mDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {



            public ViewHolder(View itemView)
            {
                super(itemView);
            }

            /**
             * Filled in onCreateViewHolder, not by the constructor.
             */
            ImageView mImg;
            TextView mTxt;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            View view = mInflater.inflate(R.layout.qq_item_class_1, viewGroup,
                    false);
            ViewHolder viewHolder = new ViewHolder(view);

            viewHolder.mImg = (ImageView) view
                    .findViewById(R.id.class_1_icon);
            viewHolder.mTxt = (TextView)view.findViewById(R.id.class_1_title);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position)
        {

            viewHolder.mTxt.setText(mDatas.get(position).getName());
            // position % 16 picks the color, so position 20 uses index 4, and positions 0 and 16
            // share the first color.
            viewHolder.mTxt.setTextColor(colors[position%16]);
            // Glide loads the icon URL into the ImageView asynchronously, tied to mContext.
            Glide.with(mContext).load(mDatas.get(position).getIcon()).into(viewHolder.mImg);

            // Only the icon reacts to taps; the title text has no listener.
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, GoodsActivity.class);
                    // position is captured at bind time and the list is read again when the tap
                    // happens.
                    intent.putExtra("title",mDatas.get(position).getName());
                    // The category description is sent under the extra key "word".
                    intent.putExtra("word",mDatas.get(position).getDes());
                    mContext.startActivity(intent);
                }
            });
        }


    }

}
