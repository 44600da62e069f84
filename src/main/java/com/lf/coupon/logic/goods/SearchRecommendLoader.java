/*
 * Pages recommended goods through the FenYeMapLoader2 base. The task comes from GoodsTaskUrl, the
 * base sends the page index and size under start_page and size, and fastjson binds each item to a
 * TaoKeBean. getInstance shares one loader until release() clears it, though the public
 * constructor also allows separate ones.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;

import org.json.JSONObject;

/**
 * Recommended TaoKe goods for the same params as a goods list, shown after the goods run out.
 */
public class SearchRecommendLoader extends FenYeMapLoader2<TaoKeBean> {

    private static SearchRecommendLoader mSearchRecommendLoader;
    private Context mContext;

    public SearchRecommendLoader(Context context) {
        super(context);
        // The application context outlives any Activity passed in, so the shared instance holds no
        // screen.
        mContext = context.getApplicationContext();
    }

    public static SearchRecommendLoader getInstance(Context context) {
        if (mSearchRecommendLoader == null) {
            mSearchRecommendLoader = new SearchRecommendLoader(context);
        }
        return mSearchRecommendLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getRecommendTaoBaoKeTask(mContext);
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    public TaoKeBean onParseBean(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.toString(), TaoKeBean.class);
    }

    @Override
    public void release() {
        super.release();
        mSearchRecommendLoader = null;
    }
}
