/*
 * A centred text view that always shows the module's request_failed string. The one-argument
 * constructor passes null attributes so it can be built in code.
 */
package com.lf.exchange.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Says that a request failed.
 */
public class RequestFailView extends TextView {

    public RequestFailView(Context context) {
        this(context, null);
    }

    public RequestFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(lf.com.exchangemodule.R.string.request_failed);
    }
}
