/*
 * Builds the home screen's tab pager from a classification list fetched by a broadcast-driven
 * loader. onActivityCreated sets up the toolbar, registers mBroadcastReceiver and starts the
 * classification load keyed by mLoadParam. A successful broadcast hands the result to initTab,
 * which builds one fixed first page plus one GoodsFragment page per classification, each paired
 * with a LoadParam at the same index. setupViewPager stores that list in mLoadParams, and
 * onPageSelected later passes the entry at the chosen index to that page's goToLoad after a short
 * delay. onDestroyView empties mLoadParams and unregisters the receiver, so it must stay paired
 * with the registration in onActivityCreated.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.logic.goods.HomeClassificationBean;
import com.lf.coupon.logic.goods.HomeClassificationLoader;
import com.lf.entry.EntryManager;
import com.lf.view.tools.UnitConvert;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class CouponTabListFragment extends TabFragment implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener {

    /**
     * One LoadParam per pager page, in page order; null until the first successful classification
     * broadcast reaches initTab, and emptied in onDestroyView.
     */
    List<LoadParam> mLoadParams;

    /**
     * Key of the classification request: the same instance goes to loadResource in
     * onActivityCreated and to get in the receiver, so the receiver reads the result of that
     * request.
     */
    private LoadParam mLoadParam = new LoadParam();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolBar();
        setupMenu();
        setUpSearchView();
        IntentFilter intentFilter = new IntentFilter(HomeClassificationLoader.getInstance(getContext()).getAction());
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        // Both the classification action and the entry action are registered, but the receiver
        // acts only on the classification one.
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
        // Started after the receiver is registered; its success broadcast is what builds the tabs.
        HomeClassificationLoader.getInstance(getContext()).loadResource(mLoadParam);
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle("");
    }

    private void setUpSearchView() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);

        // Full toolbar width and a height of 32 dp converted to pixels for this screen's density,
        // centred.
        final Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
        lp.gravity = Gravity.CENTER;

        //设置中间搜索框
        toolbar.setContentInsetStartWithNavigation(0);
        // Inflated without a parent, so the toolbar LayoutParams built above decide its size when
        // it is added.
        View searchView = View.inflate(getContext(), R.layout.base_layout_search_hint, null);
        toolbar.addView(searchView, lp);
    }

    private void setupMenu() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.base);
        // Only the first menu item gets the message icon; clicks come back to onMenuItemClick,
        // which acts only on the id R.id.base.
        MenuItem menuItem = toolbar.getMenu().getItem(0);
        menuItem.setIcon(R.drawable.ic_message_black_24dp);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root view's XML layout params are not applied by this
        // call; the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.layout_fragment_home, null);
    }

    /**
     * Index 0 is always a HomeFragment with an empty LoadParam, and each classification adds one
     * GoodsFragment and one LoadParam, so pages and loadParams always have equal length and
     * matching indices. A null list yields only the first page.
     */
    private void initTab(ArrayList<HomeClassificationBean> beans) {
        List<Page> pages = new ArrayList<>();
        List<LoadParam> loadParams = new ArrayList<>();
        pages.add(new Page(getString(R.string.fragment_home), new HomeFragment()));
        loadParams.add(new LoadParam());
        if (beans != null) {
            for (HomeClassificationBean homeClassificationBean : beans) {
                pages.add(new Page(homeClassificationBean.getName(), new GoodsFragment()));
                //添加模块加载参数
                LoadParam loadParam = new LoadParam();
                try {
                    // extra is a JSON array of objects; each object's fields are copied into
                    // hashMap, then its "key" and "value" fields become one parameter, e.g.
                    // [{"key":"classify_id","value":"3"}] adds classify_id=3. hashMap is shared
                    // across the objects and never cleared, so an object lacking "key" or "value"
                    // reuses the previous object's entry.
                    JSONArray jsonArray = new JSONArray(homeClassificationBean.getExtra());
                    HashMap<String, String> hashMap = new HashMap<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = jsonObject.getString(key);
                            hashMap.put(key, value);
                        }
                        loadParam.addParams(hashMap.get("key"), hashMap.get("value"));
                    }
                } catch (JSONException e) {
                    // On a parse error the parameters added so far are kept and the LoadParam is
                    // still added, keeping both lists aligned.
                    e.printStackTrace();
                }
                loadParams.add(loadParam);
            }
        }
        setupViewPager(pages, loadParams);
        // Scrollable mode lets any number of classification tabs fit in the strip.
        getTabLayout().setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // The load runs 200 ms later, unless the view (and with it mLoadParams) is gone by then.
        // The cast holds because every page built in initTab is a HomeFragment or GoodsFragment.
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= mLoadParams.size()) {
                    return;
                }
                TwoLoaderFenYeFragment twoLoaderFenYeFragment = (TwoLoaderFenYeFragment) getFragment(position);
                // HomeFragment at index 0 receives the empty LoadParam here, which it ignores on
                // its first call.
                twoLoaderFenYeFragment.goToLoad(mLoadParams.get(position));
            }
        }, 200);
    }

    /**
     * Stores the params before building the pager so any page-selected callback finds them.
     * ViewPager does not report its initial page through onPageSelected, so page 0 is selected by
     * hand after 300 ms; with the 200 ms delay there, its first load starts about 500 ms after the
     * tabs are built.
     */
    public void setupViewPager(List<Page> pages, List<LoadParam> loadParams) {
        mLoadParams = loadParams;
        setupViewPager(pages);
        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPageSelected(0);
            }
        }, 300);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only when the conversation screen was started; a logged-out user gets a
        // toast and false.
        boolean status = false;
        int i = item.getItemId();
        if (i == R.id.base) {
            if (UserManager.getInstance().isLogin()) {
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                status = true;
            } else {
                Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
        }
        return status;
    }


    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HomeClassificationLoader.getInstance(getContext()).getAction().equals(intent.getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    // Failed loads are ignored; each successful broadcast rebuilds the whole tab
                    // set from the loader's result.
                    ArrayList<HomeClassificationBean> beans = HomeClassificationLoader.getInstance(getContext()).get(mLoadParam);
                    initTab(beans);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLoadParams != null) {
            // Emptying the list makes any still-pending delayed load return at the size check.
            mLoadParams.clear();
        }
        // The receiver stays in its field, so a recreated view registers it again.
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Overridden without calling super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
