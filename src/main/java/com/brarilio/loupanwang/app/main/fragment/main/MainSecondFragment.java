/*
 * Shows a fixed mobile web page in a WebView under a title bar with a back button and a share
 * button. The view is built once in onCreate through the base class's onCreateView, and the same
 * view is returned from each later onCreateView call. initFragmentView configures the WebView and
 * registers the title bar. onInitComplete loads the start URL and installs a client that sends
 * tel: links to the dialer, keeps other links inside the WebView and records each finished URL.
 * The share button shares the recorded URL, and the back button steps back through the WebView
 * history.
 */
package com.brarilio.loupanwang.app.main.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseFragment;
import com.brarilio.loupanwang.app.customviews.LoadingDialog;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.util.ShareUtil;
import com.brarilio.loupanwang.util.ViewUtil;

public class MainSecondFragment extends BaseFragment implements TitleBarImplement {

    private WebView webview;

    private ImageView iv_back;


    private LoadingDialog load_dialog;
    private boolean isInRoot = true;
    private View view;
    private ImageView iv_share;
    /**
     * Last page that finished loading; shared by showShare.
     */
    private String currentUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here with no container; onCreateView returns this view.
        view = super.onCreateView(getActivity().getLayoutInflater(), null, savedInstanceState);
    }

    // 页面需要重新加载，销毁不释放
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void onUIHandlerMsg(Message msg) {
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_second;
    }

    @Override
    public void initFragmentView(View view) {

        load_dialog = new LoadingDialog(getActivity());
        webview = (WebView) view.findViewById(R.id.webView);
        WebSettings webseting = webview.getSettings();
        // JavaScript, DOM storage and database storage are enabled.
        webseting.setJavaScriptEnabled(true);
        webseting.setDisplayZoomControls(false);
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webseting.setDomStorageEnabled(true);
        webseting.setDatabaseEnabled(true);

        // The database path and the app cache path both point to the webcache folder under the
        // app's files directory.
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath()
                + "/webcache";
        webseting.setDatabasePath(cacheDirPath);
        webseting.setAppCachePath(cacheDirPath);
        webseting.setAppCacheEnabled(true);
        setTitleBarImpl(this);
    }

    @Override
    public void setViewListener() {

    }

    @Override
    public int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    public void initData() {

    }

    @Override

    public void onInitComplete() {
        String str_url = "http://m.estate-app.example/zhishi/?app=1";
        // Shown before the first load; onPageFinished dismisses it.
        load_dialog.show();
        currentUrl = str_url;
        webview.loadUrl(str_url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link opens the dialer in a new task instead of loading in the WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(
                            "android.intent.action.DIAL", Uri
                            .parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the URL was handled here, including the ones
                // reloaded into it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Updated on every finished page, so sharing follows navigation.
                currentUrl = url;
                load_dialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only the text changes here; the dialog is shown only in onInitComplete.
                load_dialog.setText("正在加载");
                Log.d(getLogTag(), "url:" + url);
                super.onPageStarted(view, url, favicon);

            }
        });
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
        ((TextView) mTitleBarCenterView).setText("知识");
        mTitleBarCenterView.setPadding(10, 10, 10, 10);
        iv_back = (ImageView) mTitleBarLeftView;
        // The center title is measured so its height can size the back icon; a 40 px tall title
        // gives a 40 by 40 px icon.
        ViewUtil.measureView(mTitleBarCenterView);
        int back_width = mTitleBarCenterView.getMeasuredHeight();
        RelativeLayout.LayoutParams back_params = new RelativeLayout.LayoutParams(back_width, back_width);
        back_params.addRule(RelativeLayout.CENTER_VERTICAL);
        iv_back.setLayoutParams(back_params);
        // Only the share icon of this layout is used.
        mTitleBarRightView.findViewById(R.id.iv_like).setVisibility(View.GONE);
        iv_share = (ImageView) mTitleBarRightView.findViewById(R.id.iv_share);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back in the WebView history and does not leave the fragment; with no
                // history, goBack has no effect.
                webview.goBack();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * 分享
     */
    private void showShare() {
        ShareUtil shareUtil = new ShareUtil(getActivity());
        shareUtil.setStr_title("楼盘知识");
        // Before any page finishes, this is the start URL set in onInitComplete.
        shareUtil.setStr_url(currentUrl);
        shareUtil.setmText("我在楼盘网App上找到一条楼盘知识");
        shareUtil.showShareDialog();
    }
}
