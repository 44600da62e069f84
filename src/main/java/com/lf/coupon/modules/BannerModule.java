/*
 * Header row for the banner. It inflates the layout id given to the constructor, registers the
 * banner and its circle indicator with each other, and sizes the view from the first banner
 * entry's image at full screen width.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.app.App;
import com.lf.coupon.R;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.Banner;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;

import java.util.ArrayList;

public class BannerModule extends RVNoDataModule{

    public static int tranY = -1;


    public BannerModule(int layoutId) {
        super(layoutId);
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        CircleFlowIndicator indicator = (CircleFlowIndicator) view.findViewById(R.id.fragment_home_header_viewflowindic);
        Banner banner = (Banner) view.findViewById(R.id.fragment_home_header_banner);
        // The banner and the indicator are registered with each other, so the indicator follows
        // the banner's pages.
        banner.setFlowIndicator(indicator);
        indicator.setViewFlow(banner);
        // Entries are looked up under the entrance_banner string key, once for each view holder
        // created. With an empty list, the view keeps the size set in its layout.
        ArrayList<Entry> bannerEntries =  EntryManager.getInstance(App.mContext).get(context.getString(R.string.entrance_banner));
        if (bannerEntries.size() > 0) {
            int screenW = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
            Utils.refreshImageWithUrl(view, bannerEntries.get(0).getImage(), screenW);
        }

        return new MyRVBaseViewHolder(view);
    }
}
