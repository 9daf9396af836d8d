/*
 * Abstract base activity that fixes the setup order in onCreate. It first creates the UIHandler,
 * the request list, the inflater and loading dialog, and registers with AppManager. It then calls
 * the subclass hooks in order: intent data, pre-view work, content inflation, non-title views, the
 * title bar (only for a non-zero getTitleBarId), settings, listeners, init and receiver
 * registration. onResume and onPause report to MobclickAgent and resume or pause each tracked
 * xUtils HttpHandler. onDestroy closes the database, drops queued messages, unregisters, leaves
 * AppManager and cancels the requests. The title bar is built by the TitleBarImplement set through
 * setTitleBarImpl, which must be called in a hook that runs before initTitleBar.
 */
package com.brarilio.loupanwang.app.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.http.HttpHandler;
import com.brarilio.loupanwang.app.customviews.LoadingDialog;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.tool.AppManager;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.LogUtil;
import com.brarilio.loupanwang.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * L, C and R are the view types of the title bar's left, centre and right views; R shadows the
 * generated resource class here, so resource ids below are written fully qualified.
 */
public abstract class BaseActivity<L extends View, C extends View, R extends View> extends FragmentActivity {

    //Log过滤标签名所需
    private String TAG = getClass().getSimpleName();
    /**
     * 持有Activity弱引用的UIHandler
     */
    public UIHandler handler;
    /**
     * 通过inflate获取View
     */
    protected LayoutInflater mLi;
    /**
     * Requests that subclasses add here are resumed, paused and cancelled along with the activity;
     * setHttpHandlers can replace the whole list, and null entries or a null list are skipped.
     */
    public ArrayList<HttpHandler<String>> httpHandlers;
    /**
     * contentLayout布局获取到后，保存下来以备以后查找subView
     */
    private View mContentView;
    private LoadingDialog loadingDialog;
    /**
     * titleBar
     */
    private TitleBarImplement mTitleBarImpl;
    private View mTitleBar;
    private ViewStub mTitleBarLeftViewStub;
    private ViewStub mTitleBarRightViewStub;
    protected L mTitleBarLeftView;
    protected C mTitleBarCenterView;
    protected R mTitleBarRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created before any hook runs, so every hook can post to the handler.
        handler = new UIHandler(this);
        httpHandlers = new ArrayList<HttpHandler<String>>();
        //初始化LayoutInflater服务
        initLi();
        //将Activity添加到管理堆栈
        addToActivityStack();
        //初始化保存的数据(从外界intent获取或恢复数据)
        initGetIntentData();
        beforeInitViews();//初始化Views之前预处理受影响的view(早于setContentView)
        MySetContentView(getContentViewId());

        initViewsWithoutTitleBar(); //初始化TitleBar以外的Views

        // A title bar id of 0 means the subclass has no title bar, and initTitleBar is skipped
        // entirely.
        if (getTitleBarId() != 0)
            initTitleBar();//初始化TitleBar

        initViewsSetting();//初始化Views，进行一些设置

        initViewsListener();//初始化Views监听器


        init();//一些其他的初始化工作

        registerReceiver();//注册广播或内容提供者监听等.

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Only paused requests are resumed, so a request that is already running is not resumed
        // twice.
        if (httpHandlers != null) {
            for (HttpHandler<String> httpHandler : httpHandlers) {
                if (httpHandler != null) {
                    if (httpHandler.isPaused()) {
                        httpHandler.resume();

                        Log.d(getLogTag(), " httpHandler.resume();");
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        //友盟注销工作
        MobclickAgent.onPause(this);
        if (httpHandlers != null) {
            for (HttpHandler<String> httpHandler : httpHandlers) {
                if (httpHandler != null) {
                    // Only running requests are paused, matching the paused check in onResume.
                    if (!httpHandler.isPaused()) {
                        httpHandler.pause();
                        Log.d(getLogTag(), " httpHandler.pause();");
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ///关闭数据库
        DBFactory.close();

        // Passing null removes every pending callback and message of this handler, so none is
        // delivered after this point.
        handler.removeCallbacksAndMessages(null);
        // The subclass undoes here what it registered in registerReceiver during onCreate.
        unregisterReceiver();
        removeFromActivitySetWithoutFinish();

        if (httpHandlers != null) {
            for (HttpHandler<String> httpHandler : httpHandlers) {
                if (httpHandler != null) {
                    // Cancels each request that is not already cancelled, so no request outlives
                    // the activity.
                    if (!httpHandler.isCancelled()) {
                        httpHandler.cancel();
                        Log.d(getLogTag(), " httpHandler.isCancelled();");
                    }
                }
            }
        }

        super.onDestroy();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * 功能：初始化LayoutInflater服务
     */
    private void initLi() {
        // An inflater that is already set is reused, and the loading dialog is created on every
        // call.
        if (mLi == null) {
            mLi = LayoutInflater.from(this);
        }

        loadingDialog = new LoadingDialog(this);
    }

    public void showLoadingDialog(String txt) {
        if (loadingDialog != null) {
            // When the dialog is already showing, the call does nothing, so its text is not
            // updated; for a new display the text is set right after show.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.setText(txt);
            }
        }
    }

    public void cancelLoadingDialog() {
        // Cancels only a dialog that is showing, so the call can be made repeatedly or before any
        // show.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * 功能：将Activity添加到管理堆栈
     */
    private void addToActivityStack() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 功能：将Activity从管理堆栈删除(不finish)
     */
    private void removeFromActivitySetWithoutFinish() {
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 功能：inflate布局并设置为内容View
     */
    protected void MySetContentView(int layoutResID) {

        // Inflated without a parent and kept in mContentView, which initTitleBar uses to find the
        // title bar.
        mContentView = mLi.inflate(layoutResID, null);
        setContentView(mContentView);
    }

    /**
     * 返回TitleBar的ID
     */
    protected abstract int getTitleBarId();

    /**
     * 功能：初始化TitleBar
     */
    protected void initTitleBar() {
        // With no TitleBarImplement set, only a log line is written; setTitleBarImpl must
        // therefore run in a hook that comes before initTitleBar.
        if (mTitleBarImpl != null) {
            mTitleBar = mContentView.findViewById(getTitleBarId());
            // A side view is inflated from its ViewStub only when the stub id, inflated id and
            // layout id are all positive; the stub takes that id and layout and is replaced by the
            // inflated view.
            if (mTitleBarImpl.getTitleBarLeftViewStubId() > 0 && mTitleBarImpl.getTitleBarLeftViewId() > 0 && mTitleBarImpl.getTitleBarLeftViewLayoutId() > 0) {
                mTitleBarLeftViewStub = (ViewStub) mTitleBar.findViewById(mTitleBarImpl.getTitleBarLeftViewStubId());
                mTitleBarLeftViewStub.setInflatedId(mTitleBarImpl.getTitleBarLeftViewId());
                mTitleBarLeftViewStub.setLayoutResource(mTitleBarImpl.getTitleBarLeftViewLayoutId());
                mTitleBarLeftView = (L) mTitleBarLeftViewStub.inflate();
            }
            // The centre view is not a stub, so it is looked up directly by id.
            if (mTitleBarImpl.getTiltBarCenterViewId() > 0) {
                mTitleBarCenterView = (C) mTitleBar.findViewById(mTitleBarImpl.getTiltBarCenterViewId());
            }
            if (mTitleBarImpl.getTitleBarRightViewStubId() > 0 && mTitleBarImpl.getTitleBarRightViewId() > 0 && mTitleBarImpl.getTitleBarRightViewLayoutId() > 0) {
                mTitleBarRightViewStub = (ViewStub) mTitleBar.findViewById(mTitleBarImpl.getTitleBarRightViewStubId());
                mTitleBarRightViewStub.setInflatedId(mTitleBarImpl.getTitleBarRightViewId());
                mTitleBarRightViewStub.setLayoutResource(mTitleBarImpl.getTitleBarRightViewLayoutId());
                mTitleBarRightView = (R) mTitleBarRightViewStub.inflate();
            }
            if (mTitleBarCenterView != null) {
                if (mTitleBarLeftView != null) {
                    // A back-icon left view is made a square as tall as the centre view's measured
                    // height; for example, a centre view 48px high gives a 48×48 back view.
                    if (mTitleBarImpl.getTitleBarLeftViewId() == com.brarilio.loupanwang.R.id.iv_back) {
                        ViewUtil.measureView(mTitleBarCenterView);
                        int back_width = mTitleBarCenterView.getMeasuredHeight();
                        // The params class follows the centre view's params type; any other type
                        // leaves the back view's params unchanged.
                        if (mTitleBarCenterView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams back_params = new RelativeLayout.LayoutParams(back_width, back_width);
                            back_params.addRule(RelativeLayout.CENTER_VERTICAL);
                            mTitleBarLeftView.setLayoutParams(back_params);
                        } else if (mTitleBarCenterView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams back_params = new LinearLayout.LayoutParams(back_width, back_width);
                            back_params.gravity = Gravity.CENTER_VERTICAL;
                            mTitleBarLeftView.setLayoutParams(back_params);
                        }
                    }
                }
            }
            // A side that was not inflated is passed as null, so implementations must allow null
            // views.
            mTitleBarImpl.setTitleBar(mTitleBar, mTitleBarLeftView, mTitleBarCenterView, mTitleBarRightView);
        }
        else {
            LogUtil.v(TAG + "没有实现TitleBar接口哦...");
        }
    }

    public void setTitleBarImpl(TitleBarImplement titleBarImpl) {
        mTitleBarImpl = titleBarImpl;
    }

    /**
     * 功能：初始化保存的数据(从外界intent获取或恢复数据)
     */
    protected abstract void initGetIntentData();

    /**
     * 初始化Views之前的预处理(早于setContentView)
     */
    protected abstract void beforeInitViews();

    protected abstract int getContentViewId();

    // 功能：初始化Views，进行一些设置
    protected abstract void initViewsSetting();

    // 功能：初始化Views监听器
    protected abstract void initViewsListener();

    /**
     * 功能：初始化TitleBar以外的Views
     */
    protected abstract void initViewsWithoutTitleBar();


    /**
     * 功能：一些其他的初始化工作--除去initViewsWithoutTitleBar和initViewsSetting和initViewsListener等
     */
    protected abstract void init();

    protected abstract void registerReceiver();

    protected abstract void unregisterReceiver();

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * 处理UIHandler发来的消息
     */
    protected abstract void onUIHandlerMessage(Message msg);

    @Override
    public void onBackPressed() {
        // Tells AppManager to finish this activity before the default back handling runs.
        AppManager.getAppManager().finishActivity(this);
        super.onBackPressed();
    }

    public void setHttpHandlers(ArrayList<HttpHandler<String>> httpHandlers) {
        this.httpHandlers = httpHandlers;
    }

    public ArrayList<HttpHandler<String>> getHttpHandlers() {
        return httpHandlers;
    }

    /**
     * A static nested class holding only a weak reference, so a queued message does not keep a
     * destroyed activity strongly reachable.
     */
    public static class UIHandler extends Handler {

        WeakReference<BaseActivity> mActivity;

        public UIHandler(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        //由于此handler会在onDestroy时移除所有消息，此后此方法不执行,可用handler更新UI
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped without being
            // handled.
            if (mActivity.get() != null) {
                mActivity.get().onUIHandlerMessage(msg);
            }
        }

    }
}
