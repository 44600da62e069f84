/*
 * Paged loader for home classification items: the base FenYeMapLoader2 sends the page index as
 * "start_page" and the page size as "size" on the task from
 * GoodsTaskUrl.getHomeClassificationTask, and each returned JSON item is mapped by fastjson into a
 * HomeClassificationBean. One shared instance is handed out until release clears it.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;

import org.json.JSONObject;

public class HomeClassificationLoader extends FenYeMapLoader2<HomeClassificationBean>{
    private static HomeClassificationLoader mHomeClassificationLoader;
    private Context mContext;
    public static HomeClassificationLoader getInstance(Context context){
        if(mHomeClassificationLoader== null){
            mHomeClassificationLoader = new HomeClassificationLoader(context);
        }
        return mHomeClassificationLoader;
    }
    private HomeClassificationLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getHomeClassificationTask(mContext);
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
    public HomeClassificationBean onParseBean(JSONObject object) {
        // fastjson binds fields by name from the org.json object's string form, so the item must
        // be reserialized first.
        HomeClassificationBean homeClassificationBean = JSON.parseObject(object.toString(),HomeClassificationBean.class);
        return homeClassificationBean;
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        // Clearing the static instance makes the next getInstance build a fresh loader with a new
        // Context.
        mHomeClassificationLoader = null;
    }
}
