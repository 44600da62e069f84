/*
 * Loads the category list from the server and keeps the user's search history in the local SQLite
 * table. requestClassification builds its own download task and starts it through DownloadCenter.
 * When the download finishes, it refills the shared category list and hands it to the caller's
 * listener. The history methods open the database through DatabaseHelper, run one statement each
 * and close it again. getInstance keeps one manager per process until release clears it.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.tools.log.MyLog;
import com.lf.coupon.logic.data.LocalConsts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  商品信息操作的管理类
 */
public class GoodsManager {

    private static  GoodsManager mGoodsManager;
    private Context mContext;
    public String TAG = "GoodsManager";
    private DatabaseHelper mDataHelper;


    /**
     * Reused across loads: the listener receives this same list object, so a later load clears and
     * refills what an earlier caller is holding.
     */
    private ArrayList<ClassificationBean> mClassificationList = new ArrayList<>();

    /**
     * Follows the same sharing rule as the category list: getSearchHistory returns this object and
     * clearSearchHistory empties it.
     */
    private ArrayList<SearchHistoryBean> mHistoryList = new ArrayList<>();


    /**
     * 获取单例
     */
    public static GoodsManager getInstance(Context context){
        // Only the first call's context is used, and the constructor reduces it to the application
        // context, so passing an activity here does not keep that activity alive.
        if (mGoodsManager == null){
            mGoodsManager = new GoodsManager(context);
        }
        return mGoodsManager;
    }

    public GoodsManager(Context context){
        this.mContext = context.getApplicationContext();

        // 数据库帮助类
        mDataHelper = new DatabaseHelper(mContext, DatabaseHelper.DATABASE_NAME);
    }

    public interface ClassificationResultListener{

        public void loadClassification(int status, ArrayList<ClassificationBean> classList);

        public void loadClassificationFail();
    }


    public interface GoodsResultListener{

        public void loadGoodsFail();
    }

    /**
     * 获取商品信息 分类信息
     *@param resultListener 结果回调
     */
    public void requestClassification(final ClassificationResultListener resultListener){

        // 下载工具类
        DownloadListener classificationListener = new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int downloadedSize) {
            }

            @Override
            public void onDownloadOver(int resultState, DownloadTask task, InputStream in) {

                // Only RESULT_SUCCESS has its body parsed. Any other state is passed straight to
                // the listener along with the list as it currently stands.
                if (resultState == DownloadCenter.RESULT_SUCCESS) {
                    try {
                        String result = StringUtil.from(in);
                        JSONObject resultJson = new JSONObject(result);
                        String status = (String) resultJson.get("status");
                        // If status is not "ok", or on an IO or JSON error, the listener hears
                        // loadClassificationFail. Each load replaces the shared list.
                        if ("ok".equals(status)) {
                            mClassificationList.clear();
                            // A missing data key, or an element lacking id, name, des or icon,
                            // throws JSONException, leaving the list partly filled.
                            JSONArray resultArray = (JSONArray) resultJson.get("data");
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) resultArray.get(i);
                                ClassificationBean classificationBean = new ClassificationBean();
                                //ID
                                classificationBean.setId(jsonObject.getInt("id"));
                                //名称
                                classificationBean.setName(jsonObject.getString("name"));
                                //描述
                                classificationBean.setDes(jsonObject.getString("des"));
                                //图片
                                classificationBean.setIcon(jsonObject.getString("icon"));
                                mClassificationList.add(classificationBean);
                            }
                            resultListener.loadClassification(resultState,mClassificationList);
                        } else {
                            resultListener.loadClassificationFail();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        resultListener.loadClassificationFail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultListener.loadClassificationFail();
                    }
                } else {
                    // On a non-success state the listener gets that state plus whatever list the
                    // previous successful load left, which is empty before the first one.
                    resultListener.loadClassification(resultState,mClassificationList);
                }

            }

            @Override
            public void onDownloadPause(DownloadTask task) {
            }
        };

        // 下载地址相关信息
        DownloadCheckTask downloadTask = new DownloadCheckTask();
        // Built here rather than by GoodsTaskUrl.getClassificationTask, and it points to
        // classes_1.json instead of classes.json.
        downloadTask.mUrl = LocalConsts.HOST + "/AppConfig/classes_1.json";
        downloadTask.mIsSimple = true;
        downloadTask.mId = System.currentTimeMillis();
        LoadUtils.addUniversalParam(mContext, downloadTask);
        downloadTask.checkParams();

        // 开始下载
        MyLog.d("url:" + downloadTask.mUrl + downloadTask.queryString);
        DownloadCenter.getInstance(mContext).start(downloadTask, classificationListener);

    }

    /**********************************搜索历史记录模块*******************************************/

    /**
     * 保存历史信息
     */
    public void addHistory(String history){
        Log.d(TAG,"添加搜索记录" + history);
        // Null or empty text is ignored without touching the database.
        if (history != null && history.length() > 0){
            SearchHistoryBean historyBean = new SearchHistoryBean();
            historyBean.setHistoryName(history);
            historyBean.setHistoryTime(System.currentTimeMillis());

            // 数据库操作信息，然后关闭 db 释放资源
            SQLiteDatabase db = mDataHelper.getWritableDatabase();
            Log.d(TAG,"插入的记录时间" + historyBean.getHistoryTime());
            // Because name is UNIQUE, replace into removes an earlier row with the same text and
            // inserts it again with the new time; searching "shoes" twice leaves one row carrying
            // the later time.
            db.execSQL(
                    "replace into history(name,time)values(?,?) ",
                    new Object[] { historyBean.getHistoryName(),
                            Long.valueOf(historyBean.getHistoryTime()) });
            db.close();
        }


    }

    /**
     * 获取用户搜索数据,最多 5条
     */
    public ArrayList<SearchHistoryBean> getSearchHistory(){
        mHistoryList.clear();
        SQLiteDatabase db = mDataHelper.getWritableDatabase();

        // Newest first, at most five rows: limit 0,5 skips none and takes five.
        Cursor cursor = db.rawQuery("select * from history order by time desc limit 0,5", // SQL SELECT
                null); // query parameters

        // 遍历cursor数据
        while (cursor.moveToNext()) {
            SearchHistoryBean history = new SearchHistoryBean();
            // Column 0 is name and column 1 is time, following the column order in
            // DatabaseHelper.onCreate, since select * is used.
            history.setHistoryName(cursor.getString(0));
            Log.d(TAG,"名称--->"+history.getHistoryName());

            // The time is read as text and parsed to a long; a non-numeric value would throw
            // NumberFormatException.
            history.setHistoryTime(Long.valueOf(cursor.getString(1)));
            Log.d(TAG,"时间--->"+history.getHistoryTime());
            mHistoryList.add(history);
        }
        Log.d(TAG,"共有几条记录-->" + mHistoryList.size());
        cursor.close();


        db.close(); // 关闭数据库
        // The returned list is the shared field, rebuilt on each call.
        return mHistoryList;
    }

    /**
     * 清除历史记录
     */
    public void clearSearchHistory(){
        Log.d(TAG,"清空数据库记录");
        SQLiteDatabase db = mDataHelper.getWritableDatabase();
        // Deletes all rows but keeps the table.
        db.execSQL("delete from history");
        db.close();
        // Also empties the list last returned by getSearchHistory, since it is the same object.
        mHistoryList.clear();
    }


    /**
     * Drops the context, empties the category list and clears the singleton, so the next
     * getInstance builds a new manager with a new DatabaseHelper.
     */
    public void release(){
        mContext = null;
        if (mClassificationList != null){
            mClassificationList.clear();
        }
        mGoodsManager = null;
    }
}
