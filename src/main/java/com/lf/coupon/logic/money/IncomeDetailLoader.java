/*
 * Pages the user's income records through the FenYeMapLoader2 base. The task comes from
 * IncomeTaskCenter with user_id added, the page index and size go out as start_page and size, and
 * fastjson binds each item to an IncomeDetailBean. One instance is shared until release() clears
 * it.
 */
package com.lf.coupon.logic.money;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.coupon.logic.account.CouponAccountManager;

import org.json.JSONObject;

/**
 * The user's income records (user_id from the LoadParam, else the signed-in user's), newest first.
 */
public class IncomeDetailLoader extends FenYeMapLoader2<IncomeDetailBean> {

    private static IncomeDetailLoader mIncomeDetailLoader;
    private Context mContext;

    private IncomeDetailLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }

    public static IncomeDetailLoader getInstance(Context context) {
        if (mIncomeDetailLoader == null) {
            mIncomeDetailLoader = new IncomeDetailLoader(context);
        }
        return mIncomeDetailLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = IncomeTaskCenter.getIncomeDetailTask(mContext);
        // The id is read each time the task is built, so it follows the current sign-in; while
        // signed out it is null or empty.
        task.addParams("user_id", CouponAccountManager.getInstance(mContext).getCouponUser().getUser_id());
        return task;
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
    public IncomeDetailBean onParseBean(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.toString(), IncomeDetailBean.class);
    }

    @Override
    public void release() {
        super.release();
        mIncomeDetailLoader = null;
    }
}
