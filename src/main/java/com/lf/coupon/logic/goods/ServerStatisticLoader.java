/*
 * Sends coupon action statistics to the server through the task from
 * GoodsTaskUrl.getCouponActionTask and reports success only when the response status is "ok". One
 * shared instance is kept in a public static field until release clears it.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerStatisticLoader extends NetLoader {
    public static ServerStatisticLoader mServerStatisticLoader;
    private Context mContext;
    public static ServerStatisticLoader getInstance(Context context){
        if(mServerStatisticLoader == null){
            mServerStatisticLoader = new ServerStatisticLoader(context);
        }
        return mServerStatisticLoader;
    }
    private ServerStatisticLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String parse(String jsonStr, Object... objects) {
        // Stays empty when the status differs or the JSON is malformed, so any result other than
        // "OK" means failure.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // The comparison is case-sensitive: "OK" or "Ok" from the server counts as failure.
            if("ok".equals(status)){
                result = "OK";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getCouponActionTask(mContext);
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        mServerStatisticLoader = null;
    }
}
