/*
 * Fetches the app entrance configuration from HOST + "/entrance/config.json" through one shared
 * NetLoader and keeps the "data" part as a JSONObject for callers to read with getResult. The
 * refresh policy is set to NetEnumRefreshTime.None in the constructor.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.logic.data.LocalConsts;

import org.json.JSONObject;

public class SearchHotWordsLoader extends NetLoader {
    private static SearchHotWordsLoader mSearchHotWordsLoader;
    private JSONObject json;

    private SearchHotWordsLoader(Context context) {
        super(context);
        NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        refreshBean.setContext(context);
        setRefreshTime(refreshBean);
    }

    public static SearchHotWordsLoader getInstance(Context context) {
        if (mSearchHotWordsLoader == null) {
            mSearchHotWordsLoader = new SearchHotWordsLoader(context);
        }
        return mSearchHotWordsLoader;
    }

    /**
     * 加载资源
     *
     * @param loadParam 加载参数
     */
    public void loadResource(LoadParam loadParam) {
        // Forwards both the query params and the post params of the LoadParam to the base loader.
        loadWithParams(loadParam.getParams(), loadParam.getPostParams());
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        String lfUrl = LocalConsts.HOST + "/entrance/config.json";
        task.mUrl = lfUrl;
        // Unlike ShareConfigUrl, this task also gets the common parameters added by
        // LoadUtils.addUniversalParam.
        LoadUtils.addUniversalParam(getContext(), task);
        return task;
    }

    @Override
    public String parse(String jsonStr, Object... objects) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // getString returns the nested "data" object as text, which is then parsed again; if
            // any step throws, the exception is swallowed and the field keeps its previous value.
            this.json = new JSONObject(json.getString("data"));
        } catch (Exception e) {

        }
        // The same "OK" is returned whether or not parsing succeeded, so callers must check
        // getResult for null instead.
        return "OK";
    }

    public JSONObject getResult() {
        // Null until a response has been parsed successfully.
        return json;
    }
}
