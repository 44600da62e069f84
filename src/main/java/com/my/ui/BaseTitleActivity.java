package com.my.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

/**
 * A screen whose layout has a Toolbar with id toolbar: it becomes the action bar, with an up
 * button that closes the screen.
 */
public class BaseTitleActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUpToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setUpToolbar();
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.my.app.R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
