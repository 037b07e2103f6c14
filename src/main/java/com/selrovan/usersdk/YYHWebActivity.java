/*
 * Opens a web page in a WebView under a title; launch passes the url, the title and the
 * orientation to it as intent extras.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a web page (recharge records, coupon exchange) under a title.
 */
public class YYHWebActivity extends Activity {

	public static void launch(Activity activity, String url, String title, int orientation) {
		Intent intent = new Intent(activity, YYHWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("orientation", orientation);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is set before the layout is inflated. Without the extra it falls back to
		// 1.
		GlobalUtils.setScreenOrientation(this, getIntent().getIntExtra("orientation", 1));
		setContentView(ResourceHelper.getLayoutId(this, "yyh_activity_web"));
		TextView titleView = (TextView) findViewById(ResourceHelper.getId(this, "yyh_web_title"));
		titleView.setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(ResourceHelper.getId(this, "yyh_web_view"));
		// A plain WebViewClient keeps the links the page follows inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
