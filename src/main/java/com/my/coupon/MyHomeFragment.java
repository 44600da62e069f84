/*
 * Builds the home page above the paged goods list of GoodsFragment. The first goToLoad call asks
 * EntryManager for the header entrance entries instead of goods and sets isInit; every later call
 * passes straight through to the parent's paged load. A receiver registered in onViewCreated
 * handles EntryManager broadcasts. For a banner id it refreshes the banner image. For this
 * fragment's own request id it adds an entrance grid, a rebate title, an entry module and a
 * recommend title, then requests goods. The receiver is removed in onDestroy.
 */
package com.my.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.fragment.GoodsFragment;
import com.lf.coupon.modules.EntranceGridModule;
import com.lf.coupon.modules.EntryModule;
import com.lf.coupon.modules.RecommendTitleModule;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.Banner;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.yhq.sq.R;

import java.util.ArrayList;

public class MyHomeFragment extends GoodsFragment {
    private String mHeaderGridId = "7";// 表头入口的广告位ID
    /**
     * Decides whether goToLoad fetches entrance entries or goods; it becomes true on the first
     * call and is never reset.
     */
    private boolean isInit = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 设置搜索
        Toolbar toolbar = (Toolbar) getView().findViewById(com.my.app.R.id.toolbar);
        toolbar.inflateMenu(com.my.app.R.menu.base);
        toolbar.getMenu().getItem(0).setIcon(com.my.app.R.drawable.ic_message_black_24dp);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
        lp.gravity = Gravity.CENTER;
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.addView(View.inflate(getContext(), R.layout.qq_layout_search_hint, null), lp);
        // setPadding takes raw pixels, so 66 does not scale with density.
        toolbar.setPadding(0, 66, 0, 0);

        goToLoad(new LoadParam());//首次调用加载入口数据
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CircleFlowIndicator flowIndicator = (CircleFlowIndicator) getView().findViewById(R.id.fragment_home_header_viewflowindic);
        Banner banner = (Banner) getView().findViewById(R.id.fragment_home_header_banner);
        // Banner and indicator are linked in both directions so each can update the other.
        banner.setFlowIndicator(flowIndicator);
        flowIndicator.setViewFlow(banner);

        IntentFilter intentFilter = new IntentFilter();
        // onViewCreated runs before onActivityCreated, so the receiver is in place before the
        // entrance load that onActivityCreated starts.
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_home, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView().findViewById(com.my.m.R.id.simple_fenye_swipe);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                // A missing extra counts as failure; nothing is changed unless EntryManager
                // reports success.
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    String id = intent.getStringExtra("id");
                    // This is a substring test, so an id such as "6,7" passes as well as "6".
                    if (id.contains("6"))// 轮播广告
                    {

                        ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get("6");
                        // Skips an empty result and a fragment whose view is already gone.
                        if (entries.size() > 0 && getView() != null) {
                            // Passes the screen width, element 0 of the display size pair, as the
                            // width for the refreshed image.
                            Utils.refreshImageWithUrl(getView().findViewById(R.id.layout_banner), entries.get(0).getImage()
                                    , ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
                        }
                    }

                    // Only this fragment's own "7,<id10>" request: HomeFragment loads "7" too.
                    boolean own = id.equals(mHeaderGridId + "," + getString(R.string.qq_entrance_id_10));
                    // Modules are added in call order: the five-column entrance grid and the
                    // rebate title here, then the entry module and the recommend title below.
                    if (own)//表头，入口
                    {
                        ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get(mHeaderGridId);
                        EntranceGridModule entranceGridModule = new EntranceGridModule(entries);
                        entranceGridModule.setNumColumns(5);
                        addTopModule(entranceGridModule);
                        RebateTitleModule rebateTitleModule = new RebateTitleModule(R.layout.qq_layout_home_rebate);
                        addTopModule(rebateTitleModule);
                    }

                    if (own)
                    {

                        EntryModule entryModule = new EntryModule(getString(R.string.qq_entrance_id_10));
                        addTopModule(entryModule);
                        RecommendTitleModule recommendTitleModule = new RecommendTitleModule(R.layout.layout_home_recommend_title);
                        addTopModule(recommendTitleModule);
                        // isInit is already true here, so this goToLoad reaches the parent's goods
                        // load.
                        loadGoods();
                    }
                }
            }
        }
    };

    @Override
    public void goToLoad(LoadParam param) {
        // On the first call the param is ignored; onActivityCreated passes an empty one.
        if (!isInit) {
            // The requested id joins the header grid id and the second entrance id with a comma.
            // The receiver builds the same string to recognise its own reply, so both must stay
            // identical.
            EntryManager.getInstance(App.mContext).load(mHeaderGridId + "," + getString(R.string.qq_entrance_id_10));
            isInit = true;
        } else {
            super.goToLoad(param);
        }
    }

    private void loadGoods() {
        LoadParam param = new LoadParam();
        // Fixed category id and click-source label sent with the goods request.
        param.addParams("classify_id", "8");
        param.addParams("from_where", getString(com.my.app.R.string.statistics_click_coupon_main));
        goToLoad(param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onViewCreated.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }
}
