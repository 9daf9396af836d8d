// Stand-in for the Tencent X5 SDK's WebViewClient: called by the system WebView's client that WebView sets up.
package com.tencent.smtt.sdk;

public class WebViewClient {
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageFinished(WebView view, String url) {
	}
}
