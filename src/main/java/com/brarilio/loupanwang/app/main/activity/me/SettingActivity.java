/*
 * A settings screen built on BaseActivity's hooks. It binds the two text rows from
 * activity_setting, registers itself as the title bar implementation and routes clicks on the
 * rows. For the title bar it supplies left stub, view and layout ids for a back view plus the
 * centre view id; most lifecycle hooks are left empty.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;

/**
 * Settings: change password (login first when logged out) and feedback.
 */
public class SettingActivity extends BaseActivity implements TitleBarImplement, View.OnClickListener {

	private TextView tv_re_pwd;
	private TextView tv_feedback;

	@Override
	protected void initGetIntentData() {

	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		tv_re_pwd = (TextView) findViewById(R.id.tv_re_pwd);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		// Makes this activity the source of the title bar ids and of setTitleBar.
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
		tv_re_pwd.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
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
	public void onClick(View v) {
		if (v == tv_re_pwd) {
			// Needs a Boolean stored under is_login; unboxing a null value throws.
			if ((Boolean) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("is_login")) {
				startActivity(new Intent(this, RePwdActivity.class));
			} else {
				// Logged-out users go to login instead; this code does not send them on to the
				// password screen afterwards.
				startActivity(new Intent(this, LoginActivity.class));
			}
		} else if (v == tv_feedback) {
			startActivity(new Intent(this, FeedBackActivity.class));
		}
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
		// All three right-side ids are 0, a value no resource id takes.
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

	/**
	 * The centre view must be a TextView, and it gets the title 设置 (Settings). The left view acts
	 * like the system back key.
	 */
	@Override
	public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
		((TextView) mTitleBarCenterView).setText("设置");
		mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
