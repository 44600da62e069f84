/*
 * Submits an invite code through the BindInviteCodeLoader instance obtained for the current coupon
 * user. The result comes back as a broadcast whose action the loader supplies. The receiver is
 * registered in init and unregistered in onDestroy. A code passed in the "invite_code" extra is
 * filled in and submitted at once. On success a reward dialog shows the loader's money, and
 * closing or dismissing that dialog finishes the activity. On failure the field is cleared and the
 * broadcast's message is shown in a toast.
 */
package com.lf.coupon.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.logic.account.BindInviteCodeLoader;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.view.tools.CustomToastShow;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.WaitDialog;
import com.my.ui.BaseTitleActivity;
import com.umeng.analytics.MobclickAgent;

public class BindInviteCodeActivity extends BaseTitleActivity implements View.OnClickListener {

    private View mSubmitBtn;
    private EditText mNumberEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode);
        // Must run before the extra is handled: it finds the edit text and registers the receiver
        // that bindCode's result depends on.
        init();
        String inviteCode = getIntent().getStringExtra("invite_code");
        if (inviteCode != null && inviteCode.length() > 0) {
            mNumberEditText.setText(inviteCode);
            bindCode(inviteCode);
        }
        MobclickAgent.onEvent(this, getString(R.string.statistics_invite), getString(R.string.statistics_open_invite));
    }

    private void init() {
        mSubmitBtn = findViewById(App.id("tv_commit"));
        mNumberEditText = (EditText) findViewById(App.id("activity_bindinvitecode_number_tip"));
        mSubmitBtn.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BindInviteCodeLoader.getInstance(this, CouponAccountManager.getInstance(this).getCouponUser()).getAction());
        // Registered for the activity's lifetime and paired with the unregister in onDestroy.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmitBtn) {
            MobclickAgent.onEvent(this, getString(R.string.statistics_invite), getString(R.string.statistics_bind_submit));
            // An empty field shows a toast instead of submitting; any other text, including
            // spaces, is sent as-is.
            if (mNumberEditText.getText().toString() == null || mNumberEditText.getText().toString().equals("")) {
                CustomToastShow.showToast(this, getString(R.string.invitate_code_empty), 0);
            } else {
                String inviteCode = mNumberEditText.getText().toString();
                bindCode(inviteCode);
            }
        }
    }

    private void bindCode(String inviteCode) {
        // The wait dialog opened here is cancelled in both branches of the receiver.
        WaitDialog.show(BindInviteCodeActivity.this, "正在提交...", true);
        BindInviteCodeLoader bindInviteLoader = BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this, CouponAccountManager.getInstance(BindInviteCodeActivity.this).getCouponUser());
        LoadParam loadParam = new LoadParam();
        // The loader receives the code and the current user's id as POST parameters.
        loadParam.addPostParams("code", inviteCode);
        loadParam.addPostParams("user_id", CouponAccountManager.getInstance(BindInviteCodeActivity.this).getCouponUser().getUser_id());
        bindInviteLoader.addLoadParam(loadParam);
        bindInviteLoader.loadResource();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again against the loader's action. A missing baseloader_status
            // extra reads as false and takes the failure branch.
            if (intent.getAction().equals(BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this, CouponAccountManager.getInstance(BindInviteCodeActivity.this).getCouponUser()).getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    WaitDialog.cancel(BindInviteCodeActivity.this);
                    double money = BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this, CouponAccountManager.getInstance(BindInviteCodeActivity.this).getCouponUser()).getMoney();

                    // The double is turned into text by concatenation, so 5 shows as "5.0".
                    showRewardDialog("" + money);
                    MobclickAgent.onEvent(BindInviteCodeActivity.this, getString(R.string.statistics_invite), getString(R.string.statistics_bind_invite));
                } else {
                    WaitDialog.cancel(BindInviteCodeActivity.this);
                    mNumberEditText.setText("");
                    String msg = intent.getStringExtra("message");
                    CustomToastShow.showToast(BindInviteCodeActivity.this, msg, 0);
                }
            }
        }
    };

    /**
     * The dialog is 9/10 of the screen width, centered; a 1080 px wide screen gives 972 px. Both
     * the close icon and any dismissal finish the activity.
     */
    public void showRewardDialog(String money) {
        View xmlLayout = LayoutInflater.from(this).inflate(R.layout.dialog_invite_reward_money, null);
        TextView tv = (TextView) xmlLayout.findViewById(R.id.tv_money);
        tv.setText(money);
        xmlLayout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // The no-title feature is requested before setContentView, which Android requires for
        // window features.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable backGround = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(backGround);

        int dialogWidth = ScreenParameter.getDisplayWidthAndHeight(this)[0];

        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(dialogWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        para.gravity = Gravity.CENTER;
        dialog.setContentView(xmlLayout, para);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
