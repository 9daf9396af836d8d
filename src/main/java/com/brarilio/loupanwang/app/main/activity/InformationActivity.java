/*
 * Shows the mobile news list for a site id in a WebView and lets the user share any article page
 * opened from it. The WebViewClient keeps http and https links inside the WebView and hands other
 * schemes to outside apps. It shows the loading dialog when each page starts and hides it when the
 * page finishes. onPageFinished decides from the URL whether an article is showing and sets
 * isInRoot and the share icon to match. The back key and the share button both act on that state.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.util.ShareUtil;

public class InformationActivity extends BaseActivity implements TitleBarImplement {

    private String site_id;

    private WebView webview;

    private String str_url;

    private String currentUrl;

    private ImageView iv_share;

    /**
     * True while the list page is shown; it starts true so that back closes the screen before any
     * page has finished.
     */
    private boolean isInRoot = true;

    @Override
    protected void initGetIntentData() {
        // A missing extra becomes "0", which init later replaces with the default site.
        site_id = String.valueOf(getIntent().getIntExtra("site_id", 0));
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_information;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        webview = (WebView) findViewById(R.id.info_webview);
        webview.getSettings().setJavaScriptEnabled(true);

        setTitleBarImpl(this);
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
        // For example, with no extra site_id is "0", it becomes "11", and the list page
        // list_app-11.html is loaded.
        if (site_id == null || "0".equals(site_id)) {
            site_id = "11";
        }
        str_url = "http://m.housing-app.example/news/list_app-" + site_id + ".html";
        Log.d("infomation", str_url);
        showLoadingDialog("正在加载");
        webview.loadUrl(str_url);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https URLs itself.
                boolean override = false;
                // Other schemes, such as tel: or mailto:, go out as a browsable VIEW intent.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component leaves the choice of target app to the system.
                    intent.setComponent(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    override = true;
                }

                return override;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                Log.d(getLogTag(), currentUrl);
                // an article page (not the list page) can be shared
                if (!url.equals(str_url) && url.endsWith(".html")) {
                    isInRoot = false;
                    // iv_share is set in setTitleBar, so the title bar must be built before the
                    // first page finishes.
                    iv_share.setVisibility(View.VISIBLE);
                } else {
                    isInRoot = true;
                    iv_share.setVisibility(View.GONE);
                }
                // Pairs with the showLoadingDialog in onPageStarted, so the dialog stays up only
                // while a page is loading.
                cancelLoadingDialog();
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoadingDialog("正在加载");
                Log.d(getLogTag(), url);
                super.onPageStarted(view, url, favicon);
            }

        });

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
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView,
                            View mTitleBarCenterView, View mTitleBarRightView) {
        ((TextView) mTitleBarCenterView).setText("资讯");
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The like icon is hidden on this screen, and share stays hidden until an article page
        // finishes loading.
        mTitleBarRightView.findViewById(R.id.iv_like).setVisibility(View.GONE);
        iv_share = (ImageView) mTitleBarRightView.findViewById(R.id.iv_share);
        iv_share.setVisibility(View.GONE);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(InformationActivity.this);
                shareUtil.setStr_title("安居宝");
                // The page URL is appended straight after the sentence, with no separator.
                shareUtil.setmText("我在安居宝发现了一条有用的楼市资讯" + currentUrl);
                shareUtil.setStr_url(currentUrl);
                shareUtil.showShareDialog();
            }
        });
    }

    /**
     * While an article is showing, back steps back through the WebView history. onPageFinished
     * then recomputes isInRoot for the page it lands on. Only on the list page does back close the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isInRoot) {
            super.onBackPressed();
        } else {
            webview.goBack();
        }

    }

}
