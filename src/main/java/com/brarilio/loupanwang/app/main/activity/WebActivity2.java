/*
 * Shows a web page from an intent URL in a WebView, with a title bar that has only a back button
 * and a centered title. initGetIntentData reads url and title and replaces a null title with an
 * empty string. initViewsWithoutTitleBar then sets up the WebView, the retry label and the link
 * handling, and loads the page. The WebViewClient hides the WebView behind a retry label when the
 * main frame fails and shows it again at the next page start.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.util.ToastUtil;

public class WebActivity2 extends BaseActivity implements TitleBarImplement {

    private String url, title;
    private WebView mWebView;
    private TextView tv_retry;

    @Override
    protected void initGetIntentData() {
        url = getIntent().getStringExtra("url");
        // Logs the incoming URL at error level under a fixed tag each time the activity reads its
        // extras.
        Log.e("devtag", "url:" + url);
        title = getIntent().getStringExtra("title");
        // Replacing null with an empty string means setTitleBar always gets a non-null title for
        // its text view.
        if (title == null) {
            title = "";
        }
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        mWebView = (WebView) findViewById(R.id.webView);
        tv_retry = (TextView) findViewById(R.id.tv_retry);
        WebSettings webseting = mWebView.getSettings();
        // Access to local files is turned off here, while JavaScript is turned on a few lines
        // below.
        webseting.setAllowFileAccess(false);
        webseting.setAllowFileAccessFromFileURLs(false);
        webseting.setAllowUniversalAccessFromFileURLs(false);
        webseting.setSupportZoom(true);
        webseting.setBuiltInZoomControls(true);
        webseting.setJavaScriptEnabled(true);
        webseting.setAppCacheEnabled(false);
        webseting.setDisplayZoomControls(false);
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retry label first, then reloads. The page-start callback makes the
                // WebView visible again.
                tv_retry.setVisibility(View.GONE);
                mWebView.reload();
            }
        });
        // Registers this activity as the title bar implementation, so the base class gets the ids
        // below and the setTitleBar callback.
        setTitleBarImpl(WebActivity2.this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link opens the dialer with the number filled in. Any other link loads in
                // this WebView. Returning true in both cases means the WebView does no loading of
                // its own.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the loading dialog that onPageStarted showed.
                cancelLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.bringToFront();
                // A loading dialog is shown for each page start, including reloads from the retry
                // label.
                showLoadingDialog("正在加载");
                Log.d(getLogTag(), "url:" + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main document counts. Failed subresources leave the page
                // shown.
                if (!request.isForMainFrame()) {
                    return;
                }
                tv_retry.setVisibility(View.VISIBLE);
                tv_retry.bringToFront();
                mWebView.setVisibility(View.GONE);
                ToastUtil.displayShortToast("加载失败");
            }
        });
        // Starts loading only after the client is attached, so the first load already goes through
        // the callbacks above.
        mWebView.loadUrl(url);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {

    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {

    }

    @Override
    public int getTitleBarLeftViewStubId() {
        return R.id.common_titlebar_leftviewstub;
    }

    @Override
    public int getTitleBarLeftViewId() {
        return R.id.iv_back;
    }

    @Override
    public int getTitleBarLeftViewLayoutId() {
        return R.layout.common_titlebar_back;
    }

    @Override
    public int getTiltBarCenterViewId() {
        return R.id.common_titlebar_center;
    }

    /**
     * All three right-side ids are 0, so unlike WebActivity this screen asks for no right-side
     * view, and setTitleBar never touches it.
     */
    @Override
    public int getTitleBarRightViewStubId() {
        return 0;
    }

    @Override
    public int getTitleBarRightViewId() {
        return 0;
    }

    @Override
    public int getTitleBarRightViewLayoutId() {
        return 0;
    }

    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
        // The cast assumes the center view is a TextView.
        TextView tvCenter = (TextView) mTitleBarCenterView;
        tvCenter.setText(title);
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
