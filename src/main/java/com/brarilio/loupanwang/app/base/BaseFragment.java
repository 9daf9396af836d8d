/*
 * Base for the app's fragments: subclasses supply the layout, the title-bar id and setup hooks,
 * and may hand over a TitleBarImplement that says which stubs to inflate into the bar. HTTP
 * handlers a subclass adds to httpHandlers are paused and resumed with the fragment and cancelled
 * on destroy. Subclass state goes into the Bundle through onSaveState.
 */
package com.brarilio.loupanwang.app.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.lidroid.xutils.http.HttpHandler;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;

import java.util.ArrayList;

/**
 * onCreateView runs the abstract hooks in a fixed order, like BaseActivity.onCreate. L, C and R
 * are the view types of the title bar's left, center and right parts.
 */
public abstract class BaseFragment<L extends View, C extends View, R extends View> extends Fragment {

    /**
     * Subclasses add their requests here; nothing removes them, and every loop below skips null
     * entries.
     */
    public ArrayList<HttpHandler<String>> httpHandlers = new ArrayList<HttpHandler<String>>();
    protected View mContentView;
    private TitleBarImplement mTitleBarImpl;
    private boolean isLaunched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        mContentView = inflater.inflate(getContentViewId(), container, false);
        initFragmentView(mContentView);
        // Without setTitleBarImpl in initFragmentView the title bar is left as laid out.
        if (getTitleBarId() != 0 && mTitleBarImpl != null)
            initTitleBar();
        setViewListener();
        initData();
        // Once per instance; a recreated view skips it.
        if (!isLaunched) {
            isLaunched = true;
            onFirstTimeLaunched();
        }
        onInitComplete();
        return mContentView;
    }

    private void initTitleBar() {
        TitleBarImplement impl = mTitleBarImpl;
        // Searched inside this fragment's content view, so getTitleBarId must name a view in that
        // layout.
        View bar = mContentView.findViewById(getTitleBarId());
        View left = null, center = null, right = null;
        // A side is inflated only when all three of its ids are positive; otherwise setTitleBar
        // receives null for that side.
        if (impl.getTitleBarLeftViewStubId() > 0 && impl.getTitleBarLeftViewId() > 0 && impl.getTitleBarLeftViewLayoutId() > 0)
            left = inflateStub(bar, impl.getTitleBarLeftViewStubId(), impl.getTitleBarLeftViewId(), impl.getTitleBarLeftViewLayoutId());
        if (impl.getTiltBarCenterViewId() > 0)
            center = bar.findViewById(impl.getTiltBarCenterViewId());
        if (impl.getTitleBarRightViewStubId() > 0 && impl.getTitleBarRightViewId() > 0 && impl.getTitleBarRightViewLayoutId() > 0)
            right = inflateStub(bar, impl.getTitleBarRightViewStubId(), impl.getTitleBarRightViewId(), impl.getTitleBarRightViewLayoutId());
        impl.setTitleBar(bar, left, center, right);
    }

    /**
     * ViewStub.inflate replaces the stub in its parent, so this can run only once per freshly
     * inflated bar.
     */
    private View inflateStub(View bar, int stubId, int viewId, int layoutId) {
        ViewStub stub = (ViewStub) bar.findViewById(stubId);
        stub.setInflatedId(viewId);
        stub.setLayoutResource(layoutId);
        return stub.inflate();
    }

    /**
     * Read only during onCreateView, so a value set after the view exists takes effect at the next
     * view creation.
     */
    public void setTitleBarImpl(TitleBarImplement titleBarImpl) {
        mTitleBarImpl = titleBarImpl;
    }

    protected void onFirstTimeLaunched() {
    }

    protected void onSaveState(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (HttpHandler<String> httpHandler : httpHandlers) {
            if (httpHandler != null && httpHandler.isPaused())
                httpHandler.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isPaused checks keep pause and resume from being sent twice to the same handler.
        for (HttpHandler<String> httpHandler : httpHandlers) {
            if (httpHandler != null && !httpHandler.isPaused())
                httpHandler.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so requests are stopped while the fragment is still intact;
        // handlers already cancelled are skipped.
        for (HttpHandler<String> httpHandler : httpHandlers) {
            if (httpHandler != null && !httpHandler.isCancelled())
                httpHandler.cancel();
        }
        super.onDestroy();
    }

    /**
     * Simple name of the runtime subclass, so each subclass logs under its own tag.
     */
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public abstract void onUIHandlerMsg(Message msg);

    public abstract int getContentViewId();

    public abstract void initFragmentView(View view);

    public abstract void setViewListener();

    /**
     * Returning 0 skips title-bar setup entirely.
     */
    public abstract int getTitleBarId();

    public abstract void initData();

    public abstract void onInitComplete();
}
