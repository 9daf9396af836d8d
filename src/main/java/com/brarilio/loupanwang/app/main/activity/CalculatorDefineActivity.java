/*
 * Shows the static activity_calculator_define layout under a title bar that reads "定义" and has a
 * back icon on the left that calls onBackPressed. The TitleBarImplement methods supply the bar's
 * pieces: the left stub uses common_titlebar_back, and every right-side id is 0. Once
 * setTitleBarImpl(this) has registered these ids, setTitleBar receives the views and sets their
 * text and click handling.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;

public class CalculatorDefineActivity extends BaseActivity implements TitleBarImplement {
    
    @Override
    protected void initGetIntentData() {
        
    }
    
    @Override
    protected void beforeInitViews() {
        
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.activity_calculator_define;
    }
    
    @Override
    protected void initViewsWithoutTitleBar() {
        // Registers this activity as the source of the title bar ids declared below; it is the
        // only view setup this screen does.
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
        // All three right-side ids are 0, so no right view id is supplied.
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
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView,
            View mTitleBarRightView) {
        ((TextView) mTitleBarCenterView).setText("定义");
        // The left view is the back icon named by getTitleBarLeftViewId; tapping it runs the
        // normal back handling.
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
