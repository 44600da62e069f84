/*
 * Bridges a web page's JavaScript to the app by turning page calls into broadcasts or view intents
 * sent through the given context. Every bridge method does nothing once setIsAlive(false) has been
 * called. The page-source broadcast is also gated by the flag passed to the constructor.
 */
package com.lf.coupon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.Arrays;
import java.util.List;

public class JavaScriptObject {
    private Context mContext;
    /**
     *是否需要发送页面源码
     */
    private boolean mNeedSendHtml = true;
    private boolean isAlive = true;
    public static final String BROADCAST_HTML_SOURCE = "COM.LF.MM.CONTROL.TASK.TOOL_BROADCAST_HTML_SOURCE";
    /**
     * 领券广播
     */
    public static final String BROADCAST_RECEIVE_COUPON = "BROADCAST_RECEIVE_COUPON";

    public JavaScriptObject(Context context, boolean needSendHtml) {
        this.mContext = context;
        this.mNeedSendHtml = needSendHtml;
    }

    /**
     * Leaves mNeedSendHtml at its default of true.
     */
    public JavaScriptObject(Context context){
        this.mContext = context;
    }

    public void setIsAlive(boolean alive){
        this.isAlive = alive;
    }

    @JavascriptInterface
    public void execSendBroadCast(String broadcastName,String data){

        if(TextUtils.isEmpty(broadcastName)||isAlive==false){
            return;//不用发
        }
        Intent intent = new Intent();
        intent.setAction(broadcastName);
        try{
            if(TextUtils.isEmpty(data)==false){
                // Data is "key:value" pairs separated by commas, e.g. "id:7,type:a" gives the
                // string extras id="7" and type="a". Further colons cut a value short, so "t:1:2"
                // yields t="1".
                String[] temp = data.split(",");
                List<String> param = Arrays.asList(temp);
                for(String item:param){
                    temp = item.split(":");
                    intent.putExtra(temp[0],temp[1]);
                }
            }
        }catch(Exception e){
            // A pair with no colon throws while being read. Extras already added are kept, and the
            // broadcast is still sent.
            e.printStackTrace();
        }
        // Page events stay inside this app.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
    @JavascriptInterface
    public void execOpenActivity(String scheme){
        if(isAlive==false||TextUtils.isEmpty(scheme)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // Only this app's own deep links are opened.
        intent.setPackage(mContext.getPackageName());
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void showHtmlSource(String html){

        // Page source is forwarded only below API level 24 (Android 7.0), and on newer devices the
        // call is ignored.
        if(Build.VERSION.SDK_INT<24){
            if(isAlive==false||mNeedSendHtml==false){
                return;
            }
            Intent intent = new Intent(JavaScriptObject.BROADCAST_HTML_SOURCE);
            intent.putExtra(JavaScriptObject.BROADCAST_HTML_SOURCE, html);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @JavascriptInterface
    public void receiveCoupon(){
        if(isAlive==false ){
            return;
        }
        // Unlike the other broadcasts here, no target package is set on this intent.
        Intent intent = new Intent(BROADCAST_RECEIVE_COUPON);
        mContext.sendBroadcast(intent);
    }
}
