/*
 * Footer row of a loading list that shows one of four states: a loading spinner, load-failed text,
 * all-loaded text or a no-data panel. setStatus switches between these views. setNodataShow fills
 * the no-data panel's text and an optional button, and onItemClick calls the load listener held by
 * the base module. Both setters look their views up in mView, so the module's view must exist
 * before either is called.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lf.coupon.R;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVLoadModule;

public class CouponRVLoadModule extends RVLoadModule{
    private Context mContext;

    public CouponRVLoadModule(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    @Override
    public boolean setStatus(int status) {
        // The return value tells the caller whether anything changed: false when the status is
        // already current, true otherwise.
        if(mStatus == status) {//设置同样的状态，节约重绘时间
            return false;
        }
        mStatus = status;
        // Any value other than the four STATUS_ codes is stored
        // and returns true, but leaves the views as they were.
        if(mStatus == STATUS_LOADING) {
            mView.findViewById(R.id.load_progress_loading).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
            mView.findViewById(R.id.load_no_data).setVisibility(View.GONE);
        }
        else if(mStatus == STATUS_FAILED) {
            mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_failed).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
            mView.findViewById(R.id.load_no_data).setVisibility(View.GONE);
        }
        else if(mStatus == STATUS_LOAD_OVER) {
            mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_over).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.load_no_data).setVisibility(View.GONE);
        }else if(mStatus == STATUS_NO_DATA) {
            mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
            mView.findViewById(R.id.load_no_data).setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Same as the five-argument form with no event, so a button tap starts the intent but logs
     * nothing.
     */
    public void setNodataShow(String des, String btnName, Intent intent) {
        setNodataShow(des,  btnName, intent, null, null);
    }

    public void setNodataShow(String des, String btnName, final Intent intent, final String eventName, final String eventValue) {
        TextView textView = (TextView) mView.findViewById(R.id.text_nodata);
        textView.setText(des);
        // With a null or empty button name, the button is left as it was, neither shown nor hidden
        // here.
        if (btnName != null && btnName.length() > 0) {
            TextView button = (TextView) mView.findViewById(R.id.text_btn);
            button.setVisibility(View.VISIBLE);
            button.setText(btnName);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is started first. The event is logged only when eventName is
                    // non-empty, and eventValue is passed as is, null included.
                    mContext.startActivity(intent);
                    if (eventName != null && eventName.length() > 0) {
                        DataCollect.getInstance(mContext).addEvent(mContext, eventName, eventValue);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View v, Object data) {
        // Tapping the footer retries loading only in the failed state. Every other state does
        // nothing.
        if(mOnLoadListener != null && mStatus == STATUS_FAILED) {
            mOnLoadListener.onLoad();
        }
        else if(mOnLoadListener != null && mStatus == STATUS_NO_DATA) {
        }
    }
}
