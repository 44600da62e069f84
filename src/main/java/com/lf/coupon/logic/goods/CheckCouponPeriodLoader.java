/*
 * Runs one coupon-validity request and reduces the reply to a single marker. initDownloadTask
 * supplies the request from GoodsTaskUrl.getCouponPeriodTask. parse returns "OK" when the JSON
 * status is "ok", and an empty string otherwise, including on malformed JSON or a missing status.
 * release drops the context and the shared instance, so the next getInstance call builds a fresh
 * loader.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCouponPeriodLoader extends NetLoader {

    private Context mContext;
    public static CheckCouponPeriodLoader mCheckCouponPeriodLoader;

    /**
     * Only the first call's context is used; later calls return the existing loader whatever
     * context they pass.
     */
    public static CheckCouponPeriodLoader getInstance(Context context) {
        if (mCheckCouponPeriodLoader == null)
            mCheckCouponPeriodLoader = new CheckCouponPeriodLoader(context);
        return mCheckCouponPeriodLoader;
    }

    private CheckCouponPeriodLoader(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public String parse(String result, Object... obs) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if ("ok".equals(status)) {
                data = "OK";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getCouponPeriodTask(mContext);
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        mCheckCouponPeriodLoader = null;
    }
}
