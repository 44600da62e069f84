/*
 * Runs phone binding. The base class adds BindPhoneFragment first. That fragment calls back
 * through BindPhoneFragmentListener, and the callback replaces the content with the success or
 * failure fragment. The title reads "new" only when the "change" extra equals "change_phone".
 */
package com.lf.coupon.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lf.coupon.R;
import com.lf.coupon.fragment.BindPhoneFailFragment;
import com.lf.coupon.fragment.BindPhoneFragment;
import com.lf.coupon.fragment.BindPhoneSuccessFragment;
import com.lf.tools.datacollect.DataCollect;

public class BindPhoneActivity extends BaseFragmentTitleActivity implements BindPhoneFragment.BindPhoneFragmentListener {

    @Override
    public String getTitleText() {
        String isChangePhone = getIntent().getStringExtra("change");
        return (isChangePhone != null && isChangePhone.equals("change_phone")) ? getString(R.string.activity_bindphone_new) : getString(R.string.activity_bindphone);
    }

    @Override
    public Fragment getContentFragment() {
        return BindPhoneFragment.newInstance();
    }

    @Override
    public void bindPhoneSuccess() {
        // The success event is recorded through onceEvent before the success fragment replaces the
        // form.
        DataCollect.getInstance(BindPhoneActivity.this).onceEvent(this, getString(R.string.statistics_bindphone_success));
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.layout_content, BindPhoneSuccessFragment.newInstance()).commit();
    }

    @Override
    public void bindPhoneFail() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.layout_content, BindPhoneFailFragment.newInstance()).commit();
    }
}
