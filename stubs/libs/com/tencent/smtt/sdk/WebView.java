// Stand-in for the Tencent X5 SDK's WebView (X5 core not available here): a frame holding a system WebView
// that does the work, as X5 does when its core is missing.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
	private final android.webkit.WebView web;
	private final WebSettings settings;

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		web = new android.webkit.WebView(context);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new WebSettings(web.getSettings());
	}

	public WebSettings getSettings() { return settings; }

	public void setWebViewClient(final WebViewClient client) {
		// Only these two callbacks reach the client here; the SDK also passes on onPageStarted,
		// load errors and the rest.
		web.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}
		});
	}

	public void loadUrl(String url) { web.loadUrl(url); }

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	// Touches land on the system WebView, so its listener is the one the app means.
	@Override
	public void setOnTouchListener(OnTouchListener l) { web.setOnTouchListener(l); }
}
