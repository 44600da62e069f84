/*
 * Shows the page from the showUri extra in a WebView with JavaScript on. The toolbar shows the
 * title extra, or else the page's own title once it arrives. http and https links load in place,
 * while other schemes go to an ACTION_VIEW intent. Back steps through the WebView history before
 * it closes the screen.
 */
package com.lf.view.tools.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lf.base.R;

/**
 * A web page (extra showUri) under a title (extra title, else the page's own). Links to web pages
 * open here; any other link goes to the app that handles it.
 */
public class WebActivity extends AppCompatActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_web);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final String title = getIntent().getStringExtra("title");
		if (title != null) {
			getSupportActionBar().setTitle(title);
		}
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the link itself.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					// no app opens that link
				}
				// Returning true stops the WebView from loading a link that was handed outside,
				// whether or not an app opened it.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A title from the intent always wins, and an empty page title leaves the bar
				// unchanged.
				if (title == null && !TextUtils.isEmpty(pageTitle)) {
					getSupportActionBar().setTitle(pageTitle);
				}
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("showUri"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow goes through onBackPressed, so it also steps back through the
			// history first.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
