/*
 * Gives ImageShareActivity its share view by inflating activity_image_code_share without a parent.
 */
package com.lf.coupon.activity;

import android.view.View;

import com.lf.coupon.R;

public class CodeShareActivity extends ImageShareActivity {
    @Override
    public View getShareView() {
        return View.inflate(this, R.layout.activity_image_code_share, null);
    }
}
