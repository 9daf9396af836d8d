// Stand-in for the Tencent X5 SDK's WebSettings: hands on to the system WebView's settings.
package com.tencent.smtt.sdk;

public class WebSettings {
	public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

	private final android.webkit.WebSettings s;

	WebSettings(android.webkit.WebSettings s) { this.s = s; }

	public void setJavaScriptEnabled(boolean b) { s.setJavaScriptEnabled(b); }
	public void setDefaultTextEncodingName(String name) { s.setDefaultTextEncodingName(name); }
	public void setCacheMode(int mode) { s.setCacheMode(mode); }
	public void setLoadsImagesAutomatically(boolean b) { s.setLoadsImagesAutomatically(b); }
	public boolean getLoadsImagesAutomatically() { return s.getLoadsImagesAutomatically(); }
	public void setAllowFileAccess(boolean b) { s.setAllowFileAccess(b); }
	public void setSupportZoom(boolean b) { s.setSupportZoom(b); }
	public void setBuiltInZoomControls(boolean b) { s.setBuiltInZoomControls(b); }
	// The system WebView has no application cache any more (API 33+): nothing to set.
	public void setAppCacheEnabled(boolean b) {
	}
}
