package com.briroza.findplug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lf.app.App;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;

/**
 * Opens the rebate goods page of the found goods (extra goods_id), then closes.
 */
public class JumpTKActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, AliSdkWebViewProxyActivity.class);
		intent.putExtra("goods_id", getIntent().getStringExtra("goods_id"));
		intent.putExtra("title", App.string("layout_taobaohtml_title"));
		startActivity(intent);
		finish();
	}
}
