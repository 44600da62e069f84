/*
 * Lets the user submit an order number to claim a rebate and shows the outcome. Submitting shows a
 * wait dialog and sends the user id and trimmed order number to the shared ApplyRebateLoader. The
 * loader's result arrives as a broadcast on the loader's action; this screen registers for it on
 * the first submit and unregisters on destroy. A successful load shows the success or failure
 * panel depending on the record's status, while a failed load only shows a toast.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.coupon.R;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.rebate.ApplyRebateLoader;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.im.ImManager;
import com.my.ui.BaseTitleActivity;

import java.util.HashMap;

public class ApplyRebateActivity extends BaseTitleActivity {

	private EditText mOrderIdEdit;

	/**
	 * Handles the submit button, the link to the rebate explanation page, and the contact link on
	 * the failure panel, which opens the IM conversation screen.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(R.id.activity_applyrebate_submit == v.getId()){
				applyRebateOrder();
			}else if(R.id.activity_applyrebate_des_detail == v.getId()){
				Intent intent = new Intent(ApplyRebateActivity.this, WebActivity.class);
				intent.putExtra("title", getString(R.string.activity_applyrebate));
				intent.putExtra("showUri", getString(R.string.applyrebate_by_user));
				startActivity(intent);
			}else if(R.id.layout_activity_applyrebate_fail_contact == v.getId()){
				Intent intent =ImManager.getInstance().getIMKit().getConversationActivityIntent();
				startActivity(intent);
			}
		}
	};
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The loader reports in the "baseloader_status" extra whether the request itself
			// succeeded, and a missing extra counts as failure.
			boolean status = intent.getBooleanExtra("baseloader_status", false);
			// The wait dialog shown at submit is closed for either outcome.
			WaitDialog.cancel(ApplyRebateActivity.this);
			if(status){
				RebateRecord rebateRecord = (RebateRecord) ApplyRebateLoader.getInstance(ApplyRebateActivity.this).get();
				// Status 0 or 1 counts as accepted. Any other value, e.g. 2, shows the failure
				// panel with the record's failure info.
				if(rebateRecord.getStatus()==1||rebateRecord.getStatus()==0){
					showApplySuccessView(rebateRecord);
				}else{
					showApplyFailView(rebateRecord);
				}
			}else{
				Toast.makeText(ApplyRebateActivity.this, getString(R.string.activity_applyrebate_applyfail), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * True once mBroadcastReceiver is registered, so repeated submits register it only once and
	 * onDestroy unregisters only what was registered.
	 */
	private boolean mInitBr;
	TextView.OnEditorActionListener mOnEditActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId==EditorInfo.IME_ACTION_GO){
				applyRebateOrder();
			}
			// Returning true consumes every editor action, not only GO, so the keyboard's default
			// handling for other actions does not run.
			return true;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyrebate);
		findViewById(R.id.activity_applyrebate_submit).setOnClickListener(mOnClickListener);
		mOrderIdEdit = (EditText) findViewById(R.id.activity_applyrebate_editorder);
		mOrderIdEdit.setOnEditorActionListener(mOnEditActionListener);
		findViewById(R.id.activity_applyrebate_des_detail).setOnClickListener(mOnClickListener);

		DataCollect.getInstance(this).onceEvent(this, getString(R.string.statistics_enter_rebate));
	}
	//申请返利
	private void applyRebateOrder() {
		// Whitespace is trimmed, so "  123 " is sent as "123" and an all-space entry is rejected
		// with a toast.
		if(mOrderIdEdit.getText().toString() != null && mOrderIdEdit.getText().toString().trim().length()>0){
			WaitDialog.show(this, getString(R.string.activity_applywait),true);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id",CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
			map.put("order_num", mOrderIdEdit.getText().toString().trim());
			if(!mInitBr){
				IntentFilter intentFilter = new IntentFilter(ApplyRebateLoader.getInstance(this).getAction());
				registerReceiver(mBroadcastReceiver, intentFilter);
				mInitBr=true;
			}
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_apply_rebate_frequency));
			DataCollect.getInstance(this).onceEvent(this, getString(R.string.statistics_apply_rebate_person));

			// The first argument is passed as null, and the result is read back later with get()
			// in the receiver.
			ApplyRebateLoader.getInstance(this).loadResource(null, map);
		}else{
			Toast.makeText(this, getString(R.string.activity_applyrebate_typeorderid), Toast.LENGTH_SHORT).show();
		}
	}
	//申请成功
	private void showApplySuccessView(RebateRecord rebateRecord) {
		findViewById(R.id.layout_activity_applyrebate_success).setVisibility(View.VISIBLE);
	}
	//失败视图
	private void showApplyFailView(RebateRecord rebateRecord) {
		findViewById(R.id.layout_activity_applyrebate_fail).setVisibility(View.VISIBLE);
		TextView failReasonText = (TextView) findViewById(R.id.layout_activity_applyrebate_fail_reason);
		failReasonText.setText(rebateRecord.getFailure_info());
		TextView contactText = (TextView) findViewById(R.id.layout_activity_applyrebate_fail_contact);
		// The contact link gets its listener only when the failure panel is shown.
		contactText.setOnClickListener(mOnClickListener);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mInitBr){
			unregisterReceiver(mBroadcastReceiver);
		}
		ApplyRebateLoader.getInstance(this).release();
	}
}
