/*
 * Shows a list of entries as one grid row inside a recycler list. getDatas wraps the whole list as
 * a single item, and getViewHolder inflates the grid layout. On bind, the holder attaches a
 * HomeHeaderGridAdapter over the constructor's list together with the shared click listener. A tap
 * logs a statistics event and opens the tapped entry through EntryManager. setNumColumns only
 * affects grids bound after it is called.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.activity.view.tools.MyGridView;
import com.lf.app.App;
import com.lf.coupon.R;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.UnitConvert;

import java.util.ArrayList;
import java.util.List;

public class EntranceGridModule extends RVModule<List<Entry>>{
    /**
     * The list given to the constructor. The adapter always shows this list, not the data passed
     * to bind.
     */
    private List<Entry> objects;
    /**
     * The grid bound most recently. The click listener reads the tapped entry from this grid's
     * adapter.
     */
    private MyGridView mGridView;
    /**
     * -1 means the column count from the layout is kept.
     */
    private int numColumns = -1;

    public EntranceGridModule(List<Entry> objects) {
        this.objects = objects;
    }

    @Override
    public RVModule<List<Entry>>.RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_entrance_grid, parent, false);
        // The holder ignores its data argument and builds a new adapter on every bind.
        RVModule<List<Entry>>.RVBaseViewHolder viewHolder = new RVBaseViewHolder(view) {
            @Override
            public void onBindViewHolder(List<Entry> data) {
                mGridView = (MyGridView)mView.findViewById(R.id.fragment_home_header_grid);
                if (numColumns != -1) {
                    mGridView.setNumColumns(numColumns);
                }
                HomeHeaderGridAdapter adapter = new HomeHeaderGridAdapter(context, objects);
                mGridView.setOnItemClickListener(mOnItemClickListener);
                mGridView.setAdapter(adapter);
            }
        };
        return viewHolder;
    }

    @Override
    public ArrayList<List<Entry>> getDatas() {
        // A single element holds the whole list, so the module adds one row however many entries
        // there are.
        ArrayList<List<Entry>> list = new ArrayList<List<Entry>>();
        list.add(objects);
        return list;
    }
    @Override
    public void onItemClick(View v, List<Entry> data) {
    }
    @Override
    public int getItemType(List<Entry> data) {
        return RVItemType.TYPE_ENTRANCE_GRID;
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Context context = parent.getContext();
            // The grid-entry click event is logged before navigating. Navigation uses App.mContext
            // rather than the grid's own context.
            DataCollect.getInstance(context).addEvent(context,
                    context.getString(R.string.statistics_clickentry),
                    context.getString(R.string.statistics_entry_grid));
            Entry entry = (Entry) mGridView.getAdapter().getItem(position);
            EntryManager.getInstance(App.mContext).goTo(App.mContext, entry);
        }
    };

    public class HomeHeaderGridAdapter extends ArrayAdapter<Entry> {

        public HomeHeaderGridAdapter(Context context, List<Entry> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated once and its views are cached in its tag. A recycled cell
            // reuses that cache.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.fragment_home_header_griditem, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.fragment_home_header_griditem_image);
                viewHolder.name = (TextView) convertView.findViewById(R.id.fragment_home_header_griditem_text);
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams)convertView.getLayoutParams();
                // Inflating with a null parent leaves no layout params, so each new cell gets a
                // fixed 80 dp by 89 dp size, converted to pixels for the device.
                if(lp == null) {
                    lp = new AbsListView.LayoutParams( UnitConvert.DpToPx(getContext(), 80), UnitConvert.DpToPx(getContext(), 89));
                    convertView.setLayoutParams(lp);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Entry item = getItem(position);
            viewHolder.name.setText(item.getText());
            // Glide replaces whatever image a recycled cell showed before.
            Glide.with(getContext()).load(item.getImage()).into(viewHolder.image);
            return convertView;
        }

        class ViewHolder {
            private ImageView image;
            private TextView name;
        }
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }
}
