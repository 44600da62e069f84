/*
 * Loads one user's total share reward figures from the share reward endpoint with
 * method=getShareMoneyAndNum and the given user id, mapping the response into a
 * TotalShareRewardBean with fastjson. Unlike the other loaders here it is not a singleton: each
 * user id needs its own instance.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONObject;

public class TotalShareRewardLoader extends BeanNetLoader{
    private Context mContext;
    private String mUserId;

    public TotalShareRewardLoader(Context context,String userId) {
        super(context, null);
        mContext = context.getApplicationContext();
        mUserId=userId;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadCheckTask = GoodsTaskUrl.getShareRewardTask(mContext);
        downloadCheckTask.addParams("method", "getShareMoneyAndNum");
        // The id is fixed at construction, so a new loader is needed for another user.
        downloadCheckTask.addParams("user_id", mUserId);
        return downloadCheckTask;
    }

    @Override
    public Object onParseBean(JSONObject object) {
        return JSON.parseObject(object.toString(), TotalShareRewardBean.class);
    }


    @Override
    public void release() {
        // Clears the Context and user id before the base release; the loader cannot build its task
        // afterwards.
        mContext = null;
        mUserId = null;
        super.release();
    }
}
