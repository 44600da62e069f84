/*
 * Singleton network loader for the apply-rebate request. getInstance creates one shared instance
 * from the first Context it receives. initDownloadTask supplies the request that RebateTaskUrl
 * builds, and onParseBean turns each JSON object of the response into a RebateRecord. release
 * clears both the context and the shared instance, so the next getInstance call builds a fresh
 * loader with whatever context it is given.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRebateLoader extends BeanNetLoader {
    private static ApplyRebateLoader mApplyRebateLoader;
    private Context mContext;

    /**
     * While an instance exists, later calls ignore their context argument.
     */
    public static ApplyRebateLoader getInstance(Context context) {
        if (mApplyRebateLoader == null) {
            mApplyRebateLoader = new ApplyRebateLoader(context);
        }
        return mApplyRebateLoader;
    }

    private ApplyRebateLoader(Context context) {
        super(context, null);
        this.mContext = context;
    }

    @Override
    public Object onParseBean(JSONObject jsonObject) {
        RebateRecord rebateRecord = new RebateRecord();
        // Fields are read in order. The first missing or mistyped key throws, which leaves that
        // field and every later one at its default, and the partly filled record is still
        // returned.
        try {
            rebateRecord.setId(jsonObject.getInt("id"));
            rebateRecord.setUser_id(jsonObject.getString("user_id"));
            rebateRecord.setOrder_num(jsonObject.getString("order_num"));
            rebateRecord.setIcon_url(jsonObject.getString("icon_url"));
            rebateRecord.setGoods_name(jsonObject.getString("goods_name"));
            rebateRecord.setGoods_price(jsonObject.getDouble("goods_price"));
            rebateRecord.setCreate_time(jsonObject.getString("create_time"));
            rebateRecord.setUpdate_time(jsonObject.getString("update_time"));
            rebateRecord.setStatus(jsonObject.getInt("status"));
            rebateRecord.setApp_key(jsonObject.getString("app_key"));
            rebateRecord.setFailure_info(jsonObject.getString("failure_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rebateRecord;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask checkTask = RebateTaskUrl.getApplyRebateTask(mContext);
        return checkTask;
    }

    @Override
    public void release() {
        mContext = null;
        // Nulling the static reference is what lets getInstance build a new loader afterwards.
        mApplyRebateLoader = null;
        super.release();
    }
}
