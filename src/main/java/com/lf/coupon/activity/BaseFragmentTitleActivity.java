package com.lf.coupon.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.lf.coupon.R;
import com.my.ui.BaseTitleActivity;

/**
 * Base for titled screens that host one fragment in layout_content.
 */
public abstract class BaseFragmentTitleActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_fragment_title);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(getTitleText());
        FragmentManager fm = getSupportFragmentManager();
        // The title and fragment come from the subclass, called after the layout is set. A
        // recreated screen keeps the fragment restored from its saved state.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.layout_content, getContentFragment())
                    .commit();
        }
    }

    public abstract String getTitleText();

    public abstract Fragment getContentFragment();
}
