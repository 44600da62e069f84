/*
 * A Gallery that passes each newly selected position to a Handler given through init, as a Message
 * whose Bundle holds the position under "index", and that turns any fast horizontal fling into a
 * one-item step. The selection listener is attached in the constructor, so init must run before
 * the first selection, or sendMessage is called on a null handler.
 */
package com.lf.view.tools.activity.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class AssetsGallery extends Gallery {

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            Message msg = new Message();

            Bundle bundle = new Bundle();

            bundle.putInt("index", position);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private Handler mHandler;

    public AssetsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(mOnItemSelectedListener);
    }

    public void init(Handler handler) {

        mHandler = handler;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // 快速滑动时只移动一项
        if (velocityX < -10) {

            // A fling faster than 10 in either direction becomes a D-pad key press: for example,
            // velocityX -500 (a leftward swipe) sends KEYCODE_DPAD_RIGHT (22), and +500 sends
            // KEYCODE_DPAD_LEFT (21). Either way the gallery moves by one item rather than
            // coasting.
            return super.onKeyDown(22, null);
        } else if (velocityX > 10) {

            return super.onKeyDown(21, null);
        } else {

            // Flings between -10 and 10 inclusive keep the stock Gallery behaviour.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

}
