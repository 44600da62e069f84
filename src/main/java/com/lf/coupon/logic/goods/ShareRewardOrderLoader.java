/*
 * Paged loader for share reward orders: it calls the share reward endpoint with method=select,
 * pages with "start_page" and "size", and maps each item into a ShareRewardOrderBean with
 * fastjson. The constructor is public, so instances besides the getInstance one can be created.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;

import org.json.JSONObject;

public class ShareRewardOrderLoader extends FenYeMapLoader2 {
    private static ShareRewardOrderLoader mShareRewardOrderLoader;
    private Context mContext;
    private String mStatus;

    public static ShareRewardOrderLoader getInstance(Context context) {
        if (mShareRewardOrderLoader == null) {
            mShareRewardOrderLoader = new ShareRewardOrderLoader(context);
        }
        return mShareRewardOrderLoader;
    }

    public ShareRewardOrderLoader(Context context) {
        super(context);
        // The application Context is stored, so the loader does not hold on to an Activity passed
        // in.
        mContext = context.getApplicationContext();
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadCheckTask = GoodsTaskUrl.getShareRewardTask(mContext);
        // The same endpoint also serves TotalShareRewardLoader; the method parameter picks the
        // listing operation.
        downloadCheckTask.addParams("method", "select");
        return downloadCheckTask;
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
    public Object onParseBean(JSONObject object) {
        return JSON.parseObject(object.toString(), ShareRewardOrderBean.class);
    }


    @Override
    public void release() {
        // Fields and the static instance are cleared before the base release, so a later
        // getInstance builds a fresh loader.
        mContext = null;
        mShareRewardOrderLoader = null;
        super.release();
    }
}
