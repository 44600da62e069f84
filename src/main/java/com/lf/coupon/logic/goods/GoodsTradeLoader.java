/*
 * Sends the rebate binding request from GoodsTaskUrl.getGoodsTradeTask and reduces the reply to
 * "OK" when its status is "ok". Any other reply gives an empty string, including malformed JSON or
 * a missing status.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTradeLoader extends NetLoader {


    private static GoodsTradeLoader mGoodsTradeLoader;
    private Context mContext;


    /**
     * Only the first call's context is kept; later calls reuse the loader regardless of the
     * context passed.
     */
    public static GoodsTradeLoader getInstance(Context context){
        if (mGoodsTradeLoader == null){
            mGoodsTradeLoader = new GoodsTradeLoader(context);
        }
        return mGoodsTradeLoader;
    }

    private GoodsTradeLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String parse(String result, Object... obs) {
       String data = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if ("ok".equals(status)){
                data = "OK";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getGoodsTradeTask(mContext);
    }


    @Override
    public void release() {
        // The parent release runs first; then the shared instance and context are cleared, so
        // getInstance builds a fresh loader.
        super.release();
        mGoodsTradeLoader = null;
        mContext = null;
    }
}
