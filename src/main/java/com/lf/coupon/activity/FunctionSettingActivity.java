/*
 * Shows the switch and permission screen for a floating TopLeftView. Three rows open the system
 * settings for notification access, accessibility and drawing over other apps, and a label beside
 * each shows whether it is granted. Two jump switches store their state under spf_plug_switch_auto
 * and spf_plug_switch_self. Two mode switches mirror spf_plug_auto and spf_plug_self, and onCreate
 * clears those flags unless all three permissions hold and TopLeftView is showing. refreshView
 * runs on each resume and again 500 ms later. For its two RESULT_FOR codes, onActivityResult turns
 * one mode on, turns the other off and creates the floating window.
 */
package com.lf.coupon.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.tool.CouponPlugManager;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.app.App;
import com.lf.coupon.R;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseTitleActivity;

/**
 * 功能设置界面
 * 
 */
public class FunctionSettingActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The jump switches are bound to the spf_plug_switch_* keys: onCheckedChanged writes them and
     * refreshView reloads them.
     */
    private SwitchCompat mSwitchAutoJump;
    private SwitchCompat mSwitchSelfJump;
    /**
     * The mode switches are bound to spf_plug_auto and spf_plug_self. Checking them writes nothing
     * through onCheckedChanged, because their ids are not handled there.
     */
    private SwitchCompat mSwitchAuto;
    private SwitchCompat mSwitchSelf;
    /**
     * Status labels for notification access, accessibility and the overlay permission; refreshView
     * sets their text and background.
     */
    private TextView mNotificationText;
    private TextView mAccessibilityText;
    private TextView mOverlayText;
    /**
     * onActivityResult matches these request codes to turn the auto or self mode on; REQUEST_CODE
     * is the code passed when the overlay permission screen is opened.
     */
    private final int RESULT_FOR_AUTO = 87899;
    private final int RESULT_FOR_SELF = 98781;
    private static final int REQUEST_CODE = 1089;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_setting);
        mSwitchAutoJump = (SwitchCompat) findViewById(R.id.sc_switch_auto);
        mSwitchAutoJump.setOnCheckedChangeListener(this);
        mSwitchSelfJump = (SwitchCompat) findViewById(R.id.sc_switch_self);
        mSwitchSelfJump.setOnCheckedChangeListener(this);
        mSwitchAuto = (SwitchCompat) findViewById(R.id.sc_auto);
        mSwitchAuto.setOnCheckedChangeListener(this);
        mSwitchAuto.setOnClickListener(this);
        mSwitchSelf = (SwitchCompat) findViewById(R.id.sc_self);
        mSwitchSelf.setOnCheckedChangeListener(this);
        mSwitchSelf.setOnClickListener(this);
        mNotificationText = (TextView) findViewById(R.id.tv_switch_1);
        mAccessibilityText = (TextView) findViewById(R.id.tv_switch_2);
        mOverlayText = (TextView) findViewById(R.id.tv_switch_3);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        // The overlay row stays visible only from M onward, or from KitKat through L when
        // Build.BRAND equals the string compared here. checkPermission counts the overlay
        // permission as granted in exactly the cases where the row is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_3).setVisibility(View.GONE);
        } else {
            if (!Build.BRAND.equals("OPPO") &&Build.VERSION.SDK_INT<Build.VERSION_CODES.M ) {
                findViewById(R.id.layout_3).setVisibility(View.GONE);
            }
        }
        findViewById(R.id.layout_3).setOnClickListener(this);
        // Notification listener settings exist only from JELLY_BEAN_MR2, so the notification row
        // is hidden below it. Otherwise the adapt label shows the upper-cased brand, so a brand
        // abc becomes ABC.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.layout_1).setVisibility(View.GONE);
        }else{
            TextView adaptText = (TextView) findViewById(R.id.tv_shipei);
            adaptText.setText(Build.BRAND.toUpperCase()+" 适配");
        }


        // A stored mode flag survives only if all permissions are granted and TopLeftView is on
        // screen. Otherwise the flag is cleared in storage as well as on the switch.
        if (PlugSwitchManager.getSwitch(this, "spf_plug_auto")) {
            if (checkPermission() && TopLeftView.getInstance(this).isShowing()) {
                mSwitchAuto.setChecked(true);
            } else {
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", false);
                mSwitchAuto.setChecked(false);
            }
        } else {
            mSwitchAuto.setChecked(false);
        }
        if (PlugSwitchManager.getSwitch(this, "spf_plug_self")) {
            if (checkPermission() && TopLeftView.getInstance(this).isShowing()) {
                mSwitchSelf.setChecked(true);
            } else {
                PlugSwitchManager.refreshSwitch(this, "spf_plug_self", false);
                mSwitchSelf.setChecked(false);
            }
        } else {
            mSwitchSelf.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each change of a jump switch is stored and logged with its new state as "true" or
        // "false". setChecked calls from refreshView also land here, but only when the state
        // actually changes.
        if (compoundButton.getId() == R.id.sc_switch_auto) {
            PlugSwitchManager.refreshSwitch(this, "spf_plug_switch_auto", isChecked);
            DataCollect.getInstance(this).addEvent(this, App.string("statistics_find_robort_function_setting_auto"), isChecked + "");
        } else if (compoundButton.getId() == R.id.sc_switch_self) {
            PlugSwitchManager.refreshSwitch(this, "spf_plug_switch_self", isChecked);
            DataCollect.getInstance(this).addEvent(this, App.string("statistics_find_robort_function_setting_self"), isChecked + "");
        }

    }

    /**
     * Created on the main thread with the activity; it is used only for the delayed refresh in
     * onResume.
     */
    Handler handler = new Handler();

    @Override
    protected void onResume() {
        // Refreshes now and again 500 ms later, so a permission state that changes shortly after
        // resuming still reaches the labels.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        }, 500);
        refreshView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_1) {
            // Opens the system notification-access list by its action string and logs the click as
            // click_sp.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
            Toast.makeText(this, "勾选白菜优惠券后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_sp");
        } else if (v.getId() == R.id.layout_2) {
            Intent accessibleIntent = new Intent(
                    Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(accessibleIntent);
            Toast.makeText(this, "勾选无障碍中，白菜优惠券后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_fz");
        } else if (v.getId() == R.id.layout_3) {

            // From M on, this opens the standard overlay permission screen for this package.
            // Before M, only the brand checked here has a screen for it, which applyOPPOPermission
            // opens by class name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAlertWindowPermission();
            } else if (Build.BRAND.equals("OPPO")){
                applyOPPOPermission(this);
            }

            Toast.makeText(this, "勾选白菜优惠券后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_xf");
        } else if (v == mSwitchSelf) {

        } else if (v == mSwitchAuto) {

        }
    }

    /**
     * Each label shows the open text with the off drawable when its permission holds, and the
     * close text with the on drawable when it does not.
     */
    private void refreshView() {
        // When the stored value differs from the switch, setting it calls onCheckedChanged, which
        // stores the same value back and logs an event.
        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_auto")) {
            mSwitchAutoJump.setChecked(true);
        } else {
            mSwitchAutoJump.setChecked(false);
        }
        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_self")) {
            mSwitchSelfJump.setChecked(true);
        } else {
            mSwitchSelfJump.setChecked(false);
        }
        boolean notificationOn = CouponPlugManager.notificationListenerEnable(this);
        if (notificationOn) {
            mNotificationText.setText(App.string("plug_find_coupon_open"));
            mNotificationText.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mNotificationText.setText(App.string("plug_find_coupon_close"));
            mNotificationText.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }
        boolean accessibilityOn = CouponPlugManager.isAccessibilitySettingsOn(this);
        if (accessibilityOn) {
            mAccessibilityText.setText(App.string("plug_find_coupon_open"));
            mAccessibilityText.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mAccessibilityText.setText(App.string("plug_find_coupon_close"));
            mAccessibilityText.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }
        // getAppOps alone gives the overlay state here; the version and brand override used in
        // checkPermission does not apply.
        boolean overlayOn = CouponPlugManager.getAppOps(this);
        if (overlayOn) {
            mOverlayText.setText(App.string("plug_find_coupon_open"));
            mOverlayText.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mOverlayText.setText(App.string("plug_find_coupon_close"));
            mOverlayText.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI opens the settings screen on this app's own entry rather than on the
        // full list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE);
    }

    public void applyOPPOPermission(Context context) {
        Intent intent = new Intent();
        // Targets a vendor activity by package and class name and passes this app's package as the
        // packageName extra. FLAG_ACTIVITY_NEW_TASK lets the activity start from any Context, not
        // only from an Activity.
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        intent.putExtra("packageName", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Returns true only when all three permissions hold. For example, below M on a device whose
     * brand is not the one checked, overlay is forced to true, so notification and accessibility
     * access alone decide the result.
     */
    private boolean checkPermission() {
        boolean notificationOn = CouponPlugManager.notificationListenerEnable(this);
        boolean accessibilityOn = CouponPlugManager.isAccessibilitySettingsOn(this);
        boolean overlayOn = CouponPlugManager.getAppOps(this);
        // 不支持悬浮窗设置的系统视为已授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            overlayOn = true;
        } else if (!Build.BRAND.equals("OPPO") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            overlayOn = true;
        }
        return notificationOn && accessibilityOn && overlayOn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FOR_SELF) {
            if (checkPermission()) {
                PlugSwitchManager.refreshSwitch(this, "spf_plug_self", true);
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", false);
                mSwitchAuto.setChecked(false);
                mSwitchSelf.setChecked(true);
                // TYPE_PHONE is used below KitKat, on the checked brand through L, and from M on.
                // TYPE_TOAST is used only for other brands on KitKat through L, which are the same
                // cases where the overlay row is hidden.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (Build.BRAND.equals("OPPO")) {
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    } else {
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                }else{
                    TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }
            }
        } else if (requestCode == RESULT_FOR_AUTO) {
            if (checkPermission()) {
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", true);
                PlugSwitchManager.refreshSwitch(this, "spf_plug_self", false);
                mSwitchAuto.setChecked(true);
                mSwitchSelf.setChecked(false);
                // Uses the same window-type choice as the self branch above.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (Build.BRAND.equals("OPPO")) {
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    } else {
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                }else{
                    TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }
            }
        }
    }
}
