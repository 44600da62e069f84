/*
 * Hosts the exchange tabs: loads the goods list and builds one Alipay withdrawal page for each
 * goods item of type "6". The receiver is registered before the load starts, and on a successful
 * broadcast the list is read back with the same LoadParam and passed to setupViewPager. Failed
 * loads are ignored, and the receiver is removed in onDestroyView.
 */
package com.lf.exchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.exchange.bean.GoodsBean;
import com.lf.exchange.tool.ExchangeGoodsLoader;
import com.lf.exchange.tool.TabFragment;

import java.util.ArrayList;
import java.util.List;

import lf.com.exchangemodule.R;

public class ExchangeFragment extends TabFragment{

    /**
     * The same instance is passed to loadResource and to get, so the result is read with the
     * parameters it was loaded with.
     */
    private LoadParam mLoadParam = new LoadParam();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exchange_fragment_tab_1,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before starting the load means the result broadcast cannot be missed.
        IntentFilter intentFilter = new IntentFilter(ExchangeGoodsLoader.getInstance(getContext()).getAction());
        getContext().registerReceiver(mBroadcastReceiver,intentFilter);
        ExchangeGoodsLoader.getInstance(getContext()).loadResource(mLoadParam);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Goods of any other type get no page; if none match, setupViewPager receives an empty list.
     */
    private void initTab(ArrayList<GoodsBean> list) {
        List<Page> pageList = new ArrayList<>();
        List<Page> pageListTemp = new ArrayList<>();
        for (GoodsBean bean:list) {
            String type = bean.getmType();
            // 类型 "6" 为支付宝提取
            if ("6".equals(type)) {
                AliPayFragment fragment = new AliPayFragment();
                // The bean must be set before the page starts, because AliPayFragment.onStart
                // requests detail using its id.
                fragment.setGoodsBean(bean);
                pageList.add(new Page(getString(R.string.exchange_alipay),fragment));
            }
        }
        setupViewPager(pageList);
    }

    /**
     * Only successful goods-list broadcasts build tabs; a failure leaves the view without pages.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ExchangeGoodsLoader.getInstance(getContext()).getAction().equals(intent.getAction())) {
                if (intent.getBooleanExtra("baseloader_status",false)) {
                    ArrayList<GoodsBean> list = ExchangeGoodsLoader.getInstance(getContext()).get(mLoadParam);
                    initTab(list);
                }
            }
        }
    };
}
