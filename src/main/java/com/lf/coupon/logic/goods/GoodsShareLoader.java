/*
 * Fetches the share configuration through BeanNetLoader and keeps the last parsed result for
 * getShareConfig. onParseBean turns the reply into a ShareConfig holding share_url.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  获取分享配置数据
 */
public class GoodsShareLoader extends BeanNetLoader {

    private static GoodsShareLoader mGoodsShareLoader;

    private ShareConfig mShareConfig;

    private GoodsShareLoader(Context context,Object obj){
        super(context,obj);
    }

    public static GoodsShareLoader getInstance(Context context){
        if (mGoodsShareLoader == null){
            mGoodsShareLoader = new GoodsShareLoader(context,null);
        }
        return mGoodsShareLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return ShareConfigUrl.getShareConfigTask();
    }

    /**
     * Returns null until onParseBean has run at least once.
     */
    public ShareConfig getShareConfig(){
        return mShareConfig;
    }

    @Override
    public Object onParseBean(JSONObject jsonObject) {
        ShareConfig shareConfig= new ShareConfig();
        // If share_url is missing, the exception is logged and an empty ShareConfig is still
        // stored and returned.
        try {
            shareConfig.setShareUrl(jsonObject.getString("share_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mShareConfig = shareConfig;
        return shareConfig;
    }

    @Override
    public void release() {
        // The static instance is cleared before the parent release runs.
        mGoodsShareLoader = null;
        super.release();
    }
}
