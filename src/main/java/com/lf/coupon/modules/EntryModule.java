/*
 * Recycler module that lists the entries stored under one id in EntryManager, each shown as an
 * image that opens its entry when tapped. The id also fixes the module's view type. Each image is
 * sized from the screen width and the module's span.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lf.app.App;
import com.lf.coupon.R;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;

import java.util.ArrayList;

public class EntryModule extends RVModule<Entry>{
    public static int tranY = -1;
    String mId;
    int mScreenWidth;
    int mItemType;

    public EntryModule(String id) {
        mId = id;
        mScreenWidth = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
        // Adds 1000 to the numeric id, so id "3" gives type 1003. This keeps ids of 0 and above
        // clear of RVItemType's -5 to 12. A non-numeric id throws NumberFormatException.
        mItemType = Integer.valueOf(mId) + 1000;
    }

    @Override
    public RVModule<Entry>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_header_entry_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getSpan() {
        return super.getSpan();
    }

    @Override
    public ArrayList<Entry> getDatas() {
        return EntryManager.getInstance(App.mContext).get(mId);
    }

    @Override
    public void onItemClick(View v, Entry data) {
        EntryManager.getInstance(App.mContext).goTo(v.getContext(), data);
    }

    @Override
    public int getItemType(Entry data) {
        return mItemType;
    }


    public class MyViewHolder extends RVModule<Entry>.RVBaseViewHolder {
        ImageView mImageView;

        public MyViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.common_image);
        }

        @Override
        public void onBindViewHolder(Entry data) {
            // The target width is the span's share of the screen. On a 1080 px screen, a span of
            // half FULL_SPAN gives 540 px, using integer division. The returned height is then
            // passed to Glide's override, together with the full screen width, as the size to
            // load.
            int h = Utils.refreshImageWithUrl(mImageView, data.getImage(), mScreenWidth * getSpan() / FULL_SPAN);
            Glide.with(mImageView.getContext()).load(data.getImage()).override(mScreenWidth, h).into(mImageView);
        }
    }
}
