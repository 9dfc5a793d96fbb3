/*
 * Uses a WebView as the whole content and loads the page named in the "site" extra. The plain
 * WebViewClient keeps followed links inside this view instead of handing them to another app, and
 * JavaScript is turned on for the loaded pages.
 */
package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose URL comes in the "site" extra.
 */
public class WebViewActivity extends Activity {
	WebView webv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webv1 = new WebView(this);
		setContentView(webv1);
		webv1.setWebViewClient(new WebViewClient());
		webv1.getSettings().setJavaScriptEnabled(true);
		webv1.loadUrl(getIntent().getStringExtra("site"));
	}
}
