package com.briroza.findplug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the found coupon's link (extra url, an intent URI) in the Taobao app, then closes.
 */
public class JumpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = Intent.parseUri(getIntent().getStringExtra("url"), Intent.URI_INTENT_SCHEME);
			intent.setPackage("com.taobao.taobao");
			startActivity(intent);
		} catch (Exception e) {
			// no Taobao app to open it
		}
		finish();
	}
}
