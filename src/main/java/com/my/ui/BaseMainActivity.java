package com.my.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.view.tools.update.UpdateManager;

/**
 * The main screen: it checks for an update quietly and opens the link (extra uri) the app was
 * started with.
 */
public abstract class BaseMainActivity extends BaseActivity {

    private static DownloadCheckTask mUpdateTask;

    /** the update check of the app */
    protected abstract DownloadCheckTask createUpdateTask();

    public static DownloadCheckTask getUpdateDownloadTask() {
        return mUpdateTask;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdateTask = createUpdateTask();
        new UpdateManager(this).checkUpdate(createUpdateTask(), true);
        String uri = getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(uri)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(getPackageName()));
            } catch (Exception e) {
                // nothing here opens that link
            }
        }
    }
}
