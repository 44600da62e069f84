/*
 * Keeps a local browsing history of goods in one text file at AppPath.getBrowseHistoryPath, where
 * each record is a JSON-serialized BrowseCouponHistoryBean followed by the separator "-----".
 * saveBrowseCouponHistory adds one record per view, so the same goods id can appear many times.
 * initBrowseCouponHistory collapses those duplicates and sorts newest first for display, while
 * getBrowseCouponHistoryFromFile returns every raw record in file order.
 * checkNeedDelBrowseCouponHistory uses that raw list to trim the file once it passes 100 records,
 * and every method reads the Context captured by the first getInstance call.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lf.controler.tools.FileUtils;
import com.lf.controler.tools.StringUtil;
import com.lf.coupon.logic.data.AppPath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HistoryManager {
    /**
     * Static, so every instance shares the Context passed to the first getInstance call; later
     * calls with another Context do not replace it.
     */
    private static Context mContext;
    private static HistoryManager mHistoryManager;
    public static HistoryManager getInstance(Context context){
        if(mHistoryManager == null){
            mHistoryManager = new HistoryManager(context);
        }
        return mHistoryManager;
    }
    private HistoryManager(Context context){
        mContext = context;
    }

    public void saveBrowseCouponHistory(GoodsBean goodsBean){
        Gson gson = new GsonBuilder().create();
        BrowseCouponHistoryBean browseCouponHistoryBean = new BrowseCouponHistoryBean();
        browseCouponHistoryBean.setId(goodsBean.getId());
        // The goods are kept as a JSON string inside the record, so getGoodsBean() on a read-back
        // record yields that string, not a GoodsBean.
        browseCouponHistoryBean.setGoodsBean(gson.toJson(goodsBean));
        browseCouponHistoryBean.setBrowseCouponTime(System.currentTimeMillis());
        try {
            // The trailing separator is what lets both readers split records apart; an IOException
            // is only logged, so that view is not recorded.
            StringUtil.to(gson.toJson(browseCouponHistoryBean) + "-----", new File(AppPath.getBrowseHistoryPath(mContext)), true);
        } catch (IOException e) {
            Log.d("HistoryManager","saveBrowseCouponHistory Exception--->"+e.toString());
            e.printStackTrace();
        }
    }
    //初始化浏览历史
    public ArrayList<BrowseCouponHistoryBean> initBrowseCouponHistory(){
        ArrayList<BrowseCouponHistoryBean> browseCouponHistoryBeanList = new ArrayList<BrowseCouponHistoryBean>();
        Gson gson = new GsonBuilder().create();
        String json = null;
        try {
            json = StringUtil.from(new File(AppPath.getBrowseHistoryPath(mContext)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("HistoryManager", "getBrowseCouponHistory--json-->" + json);
        if (json == null) {// 还没有浏览记录
            return browseCouponHistoryBeanList;
        }

        // String.split drops trailing empty strings, so the separator after the last record does
        // not produce an extra empty element.
        String[] jsonArray = json.split("-----");
        for(String str : jsonArray){
            BrowseCouponHistoryBean bean = gson.fromJson(str, BrowseCouponHistoryBean.class);
            // Removes an earlier entry with the same id so the record read last survives; e.g.
            // A(t1), B(t2), A(t3) leaves [B, A(t3)] before sorting.
            for(BrowseCouponHistoryBean bch : browseCouponHistoryBeanList){
                if(bch.getId().equals(bean.getId())){
                    browseCouponHistoryBeanList.remove(bch);
                    break;
                }
            }
            browseCouponHistoryBeanList.add(bean);
            Log.d("HistoryManager","每一个BrowseCouponHistoryBean" + bean.getGoodsBean());
        }
        // Orders by browse time, newest first: the example above becomes [A(t3), B].
        Collections.sort(browseCouponHistoryBeanList,mBrowseCouponHistoryComparator);
        return browseCouponHistoryBeanList;
    }
    public void checkNeedDelBrowseCouponHistory(){
        Gson gson = new GsonBuilder().create();
        ArrayList<BrowseCouponHistoryBean> browseCouponHistoryBeanList = getBrowseCouponHistoryFromFile();
        ArrayList<BrowseCouponHistoryBean> tempBrowseCouponHistoryBeanList = new ArrayList<BrowseCouponHistoryBean>();
        // Counts raw records, duplicates included, and only trims above 100; the first 20 in file
        // order, the earliest written, are dropped, e.g. 130 records keep indexes 20 to 129, that
        // is 110 records.
        if(browseCouponHistoryBeanList!=null&&browseCouponHistoryBeanList.size()>100){
            for(int i=20;i<browseCouponHistoryBeanList.size();i++){
                tempBrowseCouponHistoryBeanList.add(browseCouponHistoryBeanList.get(i));
            }
            // The file is deleted, then the kept records are written back one at a time with their
            // separators, in their original order.
            FileUtils.deleteFileOrFolder(new File(AppPath.getBrowseHistoryPath(mContext)));
            for(BrowseCouponHistoryBean browseCouponHistoryBean : tempBrowseCouponHistoryBeanList){
                try {
                    StringUtil.to(gson.toJson(browseCouponHistoryBean) + "-----", new File(AppPath.getBrowseHistoryPath(mContext)), true);
                } catch (IOException e) {
                    Log.d("HistoryManager","saveBrowseCouponHistory Exception--->"+e.toString());
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Descending by browse time; the raw Comparator receives Object, hence the casts.
     */
    Comparator<BrowseCouponHistoryBean> mBrowseCouponHistoryComparator = new Comparator(){

        @Override
        public int compare(Object lhs, Object rhs) {
            BrowseCouponHistoryBean a =(BrowseCouponHistoryBean) lhs;
            BrowseCouponHistoryBean b =(BrowseCouponHistoryBean) rhs;
            return Long.compare(b.getBrowseCouponTime(), a.getBrowseCouponTime());
        }
    };
    /**
     * Unlike initBrowseCouponHistory this keeps duplicates and file order, which the trimming
     * count and index cut depend on.
     */
    public ArrayList<BrowseCouponHistoryBean> getBrowseCouponHistoryFromFile(){
        ArrayList<BrowseCouponHistoryBean> browseCouponHistoryBeanList = new ArrayList<BrowseCouponHistoryBean>();
        Gson gson = new GsonBuilder().create();
        String json = null;
        try {
            json = StringUtil.from(new File(AppPath.getBrowseHistoryPath(mContext)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (json == null) {// 还没有浏览记录
            return browseCouponHistoryBeanList;
        }
        String[] jsonArray = json.split("-----");
        for(String str : jsonArray){
            BrowseCouponHistoryBean bean = gson.fromJson(str, BrowseCouponHistoryBean.class);
            browseCouponHistoryBeanList.add(bean);
            Log.d("HistoryManager","每一个BrowseCouponHistoryBean" + bean.getGoodsBean());
        }
        return browseCouponHistoryBeanList;
    }
}
