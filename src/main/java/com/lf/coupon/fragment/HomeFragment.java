/*
 * Turns the goods list into the home page: its first load fetches entrance entries instead of
 * goods, and when they arrive it stacks banner, grid, entry and title modules above the list and
 * then loads its own goods query. goToLoad and the receiver form a two-step handshake through
 * isInit, and show reports are uploaded each time the fragment pauses.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.modules.BannerModule;
import com.lf.coupon.modules.EntranceGridModule;
import com.lf.coupon.modules.EntryModule;
import com.lf.coupon.modules.RecommendTitleModule;
import com.lf.daguan.UploadManager;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;

import java.util.ArrayList;

/**
 * 首页
 */
public class HomeFragment extends GoodsFragment {

    /**
     * Set in onActivityCreated; a goToLoad before then would build its request id from the empty
     * string.
     */
    private String mHeaderGridId = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderGridId = getString(R.string.entrance_homegrid);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        // Registered here and unregistered in onDestroy.
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Turns true on the first goToLoad and is never reset, so every later call loads goods.
     */
    private boolean isInit = false;

    @Override
    public void onPause() {
        super.onPause();
        UploadManager.getInstance(getContext()).uploadShow(getActivity().getApplicationContext());
    }

    @Override
    public void goToLoad(LoadParam loadParam) {
        // The first call discards loadParam and requests both ids as one comma-joined id, e.g. ids
        // "a" and "b" give "a,b"; the receiver matches that exact string.
        if (isInit == false) {
            EntryManager.getInstance(App.mContext).load(mHeaderGridId + "," + getString(R.string.entrance_id_10));
            isInit = true;
        } else {
            super.goToLoad(loadParam);
        }
    }

    private void loadGoods() {
        // A fresh LoadParam with the fixed classify_id and the main from_where; since isInit is
        // already true, goToLoad passes it to the base loader.
        LoadParam loadParam = new LoadParam();
        loadParam.addParams("classify_id", "8");
        loadParam.addParams("from_where", getString(R.string.statistics_click_coupon_main));
        goToLoad(loadParam);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                if (intent.getBooleanExtra("baseloader_status", false)) {
                    String id = intent.getStringExtra("id");
                    // One broadcast carries both ids of this fragment's own request (MyHomeFragment
                    // loads "7" too). Top modules are added in order: banner before grid, entry
                    // before recommend title.
                    boolean own = id.equals(mHeaderGridId + "," + getString(R.string.entrance_id_10));
                    if (own) {
                        // The grid reads only its own id's entries out of the combined result.
                        ArrayList<Entry> arrayList = EntryManager.getInstance(App.mContext).get(mHeaderGridId);
                        EntranceGridModule entranceGridModule = new EntranceGridModule(arrayList);
                        BannerModule bannerModule = new BannerModule(R.layout.layout_home_banner);
                        addTopModule(bannerModule);
                        addTopModule(entranceGridModule);
                    }
                    if (own) {
                        EntryModule entrySearchModule = new EntryModule(getString(R.string.entrance_id_10));
                        addTopModule(entrySearchModule);
                        RecommendTitleModule recommendTitleModule = new RecommendTitleModule(R.layout.layout_home_recommend_title);
                        addTopModule(recommendTitleModule);
                        loadGoods();
                    }
                }
            }
        }
    };

    @Override
    public void recyclerViewOnScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.recyclerViewOnScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy unregisters GoodsFragment's receiver; this call unregisters
        // HomeFragment's own field.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

}
