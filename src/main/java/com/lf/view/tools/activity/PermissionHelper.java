/*
 * Requests runtime permissions through a dedicated activity and reports the outcome to a callback.
 * The static requestPermissions answers at once when the platform is below API 23 or nothing is
 * denied. Otherwise it stores the list and callback in static fields and starts this activity,
 * which asks the system; checkRequestResult then rechecks. If everything is granted it reports
 * success and finishes. If not, a non-cancelable dialog lets the user give up, which reports
 * refusal, or retry through doRequestPermissions, which either re-asks the system or opens the
 * app's settings page and rechecks on return.
 */
package com.lf.view.tools.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 请求权限提示界面
 */
public class PermissionHelper extends Activity {
    /**
     * Static hand-off from requestPermissions to the activity instance. Only one pending request
     * is held at a time; onDestroy clears it when the screen finishes.
     */
    private static ArrayList<String> mPermissions;

    /**
     * Read by the success path of checkRequestResult and by the dialog's cancel button, both of
     * which finish the screen afterwards.
     */
    private static PermissionCallBack mCallBack;


    /**
     * Lets onResume tell a return from the settings page apart from the first resume after
     * onCreate, which must not recheck before the system dialog answers.
     */
    boolean resumeFromDetailSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String[] permissions = mPermissions.toArray(new String[mPermissions.size()]);
            // Relies on requestPermissions having stored the list before starting this screen; 127
            // comes back in onRequestPermissionsResult, which does not check it.
            requestPermissions(permissions, 127);
        }
    }

    public static interface PermissionCallBack {
        void onGetPermissions(ArrayList<String> permissions);

        void onRefusedPermissions(ArrayList<String> permissions);
    }

    /**
     * Does the same as {@link ActivityCompat#requestPermissions(Activity, String[], int)}, but returns
     * immediately if proper permissions are already granted. The custom {@code requestCode} and
     * {@link Activity#onRequestPermissionsResult(int, String[], int[])} is not needed with this API.
     */
    public static void requestPermissions(
            final Context context, final ArrayList<String> permissions, final PermissionCallBack callBack) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> deniedPermissions = getDeniedPermissions(context, permissions);
            // Only the denied subset decides whether to ask, but the full list is stored and later
            // reported to the callback.
            if (deniedPermissions.size() > 0) {
                mPermissions = permissions;
                mCallBack = callBack;
                Intent intent = new Intent();
                intent.setClass(context, PermissionHelper.class);
                context.startActivity(intent);
            } else {
                callBack.onGetPermissions(permissions);
            }
        } else {
            callBack.onGetPermissions(permissions);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkRequestResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeFromDetailSettings) {
            resumeFromDetailSettings = false;
            checkRequestResult();
        }
    }

    public static ArrayList<String> getDeniedPermissions(Context context, ArrayList<String> p) {
        ArrayList<String> ret = new ArrayList<>();
        for (String permission : p) {
            // Below API 23 nothing is added, so every permission counts as granted.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ret.add(permission);
                }
            }
        }
        return ret;
    }

    private void checkRequestResult() {
        ArrayList<String> permissions = getDeniedPermissions(this, mPermissions);
        if (permissions.size() > 0) {
            // A fresh dialog is built on each failed check, and setCancelable(false) forces a
            // choice between giving up and retrying.
            new AlertDialog.Builder(PermissionHelper.this)
                    .setTitle("请您允许权限申请,否则部分功能将无法使用")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCallBack.onRefusedPermissions(mPermissions);
                            finish();
                }
            })
            .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doRequestPermissions();
                }
            })
            .setCancelable(false)
            .create().show();
        } else {
            mCallBack.onGetPermissions(mPermissions);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void doRequestPermissions() {
        boolean pay_to_official_settings = true;
        ArrayList<String> permissions = getDeniedPermissions(this, mPermissions);
        Iterator<String> iterator = permissions.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // The first denied permission that still allows a rationale triggers one system
                // request for all denied permissions together. If none does, as after the user has
                // chosen not to be asked again, the system dialog would not appear, so the
                // settings page is opened instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // 显示请求权限的提示界面
                    pay_to_official_settings = false;
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 127);
                    break;
                }
            }
        }
        if (pay_to_official_settings) {
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
            // Set after starting settings so that the onResume on the user's return calls
            // checkRequestResult.
            resumeFromDetailSettings = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static references keeps the callback from being held after this screen
        // ends; a screen recreated after a rotation still needs them.
        if (isFinishing()) {
            mCallBack = null;
            mPermissions = null;
        }
    }
}
