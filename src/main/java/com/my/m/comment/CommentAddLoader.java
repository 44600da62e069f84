/*
 * Posts a new comment to comment.json and, on success, stores the comment returned by the server
 * under its src_id through the OperateLoader base's addData. commitComment packs the comment
 * fields and callback values into a LoadParam and passes it to add. parse receives the sent
 * parameters, reads src_id from them through getMainKey, and builds a Comment from the reply's
 * data field with Gson. The stored comment's create_time is replaced with the device's current
 * time, so it can differ from the server's clock.
 */
package com.my.m.comment;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.my.m.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class CommentAddLoader extends OperateLoader<Comment>
{
    private static CommentAddLoader mInstance;

    public static CommentAddLoader getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new CommentAddLoader(App.mContext);
        }
        return mInstance;
    }

    public CommentAddLoader(Context context)
    {
        super(context);
    }

    @Override
    public String getMainKey()
    {
        // Key that groups stored comments; parse uses it to find src_id in the sent parameters,
        // matching the name commitComment posts.
        return "src_id";
    }

    @Override
    public String parse(String data, Object... pm) {

        String ret = null;
        try {
            JSONObject jobj = new JSONObject(data);
            String status = jobj.getString("status");

            if ("ok".equals(status)) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> pm0 = (HashMap<String, String>)pm[0];
                String srcId  = pm0.get(getMainKey());

                String commentJson = jobj.getString("data");
                Gson gson = new Gson();
                // The data field must be a JSON object string whose fields map onto Comment; a
                // malformed one throws and becomes the returned error text.
                Comment comment = gson.fromJson(commentJson, Comment.class);

                // The .0 is written literally, so a time of 14:05:09 ends as 14:05:09.0 after the
                // date part.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
                comment.create_time = dateFormat.format(new Date());

                addData(srcId, comment);

                ret = "OK";
            } else {
                // A non-ok reply returns the server message and stores nothing.
                ret = jobj.getString("message");
            }

        } catch (Exception e) { e.printStackTrace(); ret = e.toString(); }
        return ret;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadtask = new DownloadCheckTask();
        downloadtask.mIsSimple = true;
        downloadtask.mUrl = getContext().getString(R.string.app_absolute_host) + "/comment.json";
        downloadtask.addMustParams("method");
        downloadtask.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        downloadtask.cookieStatus = 2;

        LoadUtils.addPostUniversalParam(App.mContext, downloadtask);
        downloadtask.addPostParams("appKey", App.mContext.getString(R.string.app_key));

        return downloadtask;
    }

    /**
     * time_stamp, callback_name and callback_id are only forwarded to the server; parse never
     * reads them.
     */
    public void commitComment(Comment comment, String time_stamp, String callback_name, String callback_id)
    {
        LoadParam loadparam = new LoadParam();
        loadparam.addPostParams("src_id", comment.src_id);
        loadparam.addPostParams("text", comment.text);
        loadparam.addPostParams("image", comment.image);
        loadparam.addPostParams("at_id", comment.at_id);
        loadparam.addPostParams("at_name", comment.at_name);
        // score is sent as its decimal text, e.g. 4 becomes "4".
        loadparam.addPostParams("score", String.valueOf(comment.score));

        loadparam.addPostParams("time_stamp", time_stamp);
        loadparam.addPostParams("callback_name", callback_name);
        loadparam.addPostParams("callback_id", callback_id);

        this.add(loadparam);

    }

}
