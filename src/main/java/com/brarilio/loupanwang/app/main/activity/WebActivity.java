/*
 * Shows a web page whose URL and title arrive as intent extras, with a title bar holding a back
 * button and a share button. initGetIntentData fills url and title, and uses the title to choose
 * which serializable extra to read into news or trend. setTitleBar reads title, so
 * initGetIntentData must run before it. The share handler then reads whichever of news or trend
 * was set. The WebViewClient switches between the WebView and a retry label: a main-frame error
 * hides the page, and the next page start shows it again.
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
import com.brarilio.loupanwang.app.bean.IndexNews;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseTrend;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.util.ShareUtil;
import com.brarilio.loupanwang.util.ToastUtil;

public class WebActivity extends BaseActivity implements TitleBarImplement {

    /**
     * url is loaded into the WebView and is also the link shared for a trend; title is shown in
     * the title bar and picks which extra is read.
     */
    private String url, title;
    private WebView mWebView;
    /**
     * initGetIntentData sets at most one of news and trend; the share button tries news first.
     */
    private IndexNews news;
    private HouseTrend trend;
    private TextView tv_retry;

    @Override
    protected void initGetIntentData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Calling equals on the literal means a null title does not throw. A null title takes the
        // else branch, which reads the "trend" extra and may store null.
        if ("详情".equals(title)) {
            // The cast throws ClassCastException if the "data" extra holds a different
            // Serializable type.
            news = (IndexNews) getIntent().getSerializableExtra("data");
        } else {
            trend = (HouseTrend) getIntent().getSerializableExtra("trend");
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
        // File access is turned off on all three settings, while JavaScript is turned on below.
        webseting.setAllowFileAccess(false);
        webseting.setAllowFileAccessFromFileURLs(false);
        webseting.setAllowUniversalAccessFromFileURLs(false);
        webseting.setSupportZoom(true);
        webseting.setBuiltInZoomControls(true);
        webseting.setJavaScriptEnabled(true);
        webseting.setAppCacheEnabled(false);
        webseting.setDisplayZoomControls(false);
        // LOAD_DEFAULT lets the WebView use its cache as the HTTP headers allow.
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label hides itself before reloading; onPageStarted then makes the WebView
                // visible again.
                tv_retry.setVisibility(View.GONE);
                mWebView.reload();
            }
        });
        // Passes this activity to the base class as the source of the title bar ids and of the
        // setTitleBar callback.
        setTitleBarImpl(WebActivity.this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with the number filled in, and nothing is called.
                // Every other link loads in this same WebView. Returning true for both stops the
                // WebView's own handling, so the loadUrl call is what navigates.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    // NEW_TASK is set on the dial intent before it starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                cancelLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Restores the WebView if an earlier main-frame error had hidden it behind the
                // retry label.
                mWebView.setVisibility(View.VISIBLE);
                mWebView.bringToFront();
                showLoadingDialog("正在加载");
                Log.d(getLogTag(), "url:" + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for images, scripts or frames are ignored, so a single broken resource
                // does not replace the whole page with the retry label.
                if (!request.isForMainFrame()) {
                    return;
                }
                tv_retry.setVisibility(View.VISIBLE);
                tv_retry.bringToFront();
                mWebView.setVisibility(View.GONE);
                ToastUtil.displayShortToast("加载失败");
            }
        });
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

    @Override
    public int getTitleBarRightViewStubId() {
        return R.id.common_titlebar_rightviewstub;
    }

    @Override
    public int getTitleBarRightViewId() {
        return R.id.ll_share_like;
    }

    @Override
    public int getTitleBarRightViewLayoutId() {
        return R.layout.title_bar_share_like;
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
        // The right view is checked for null before use; only then are the like icon hidden and
        // the share button wired.
        if (mTitleBarRightView != null) {
            mTitleBarRightView.findViewById(R.id.iv_like).setVisibility(View.GONE);
            mTitleBarRightView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil shareUtil = new ShareUtil(WebActivity.this);
                    if (news != null) {
                        shareUtil.setmText(news.getDescription());
                        shareUtil.setStr_title(news.getTitle());
                        // The image link is built by putting a fixed host in front of the
                        // thumbnail path from the news item.
                        shareUtil.setStr_img("http://static.house-portal.example" + news.getThumb());
                        shareUtil.setStr_url(news.getUrl());
                    } else if (trend != null) {
                        shareUtil.setmText(trend.getBody());
                        shareUtil.setStr_title(trend.getTitle());
                        // For a trend, the shared link is the page URL this activity loaded, and
                        // no image is set.
                        shareUtil.setStr_url(url);
                    }
                    // If both news and trend are null, the dialog opens with none of its fields
                    // set.
                    shareUtil.showShareDialog();
                }
            });
        }
    }
}
