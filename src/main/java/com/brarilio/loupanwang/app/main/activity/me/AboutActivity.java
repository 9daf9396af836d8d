package com.brarilio.loupanwang.app.main.activity.me;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.util.AppUtil;
import com.brarilio.loupanwang.util.ViewUtil;

public class AboutActivity extends BaseActivity implements TitleBarImplement {

	private TextView tv_content;
	private TextView tv_right;
	private ImageView iv_logo;

	@Override
	protected void initGetIntentData() {

	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_logo=(ImageView)findViewById(R.id.iv_logo);
		// Registers this activity as its own title bar provider, so the id getters and setTitleBar
		// below are what configure the bar.
		setTitleBarImpl(this);
	}

	@Override
	protected int getTitleBarId() {
		return R.id.title_layout;
	}

	@Override
	protected void initViewsSetting() {

		// The version line is built from AppUtil.getVersionName each time the views are set up,
		// not fixed in the layout.
		String content="禾木房产是国内优质地产租售信息服务平台，专注于买新房、买二手房、租房三大业务。帮助人们实现“为爱找个家”的愿景，" +
				"同时为开发商提供高效便捷的网络推广平台。禾木房产覆盖已经覆盖全国上百个主流城市，及时跟新楼盘状态、" +
				"提供团购报名、独家优惠活动、百科小助手等全面服务。还等什么，马上来下载吧！\n\n" +
				"手机访问：m.realty-portal.example\n当前版本："+AppUtil.getVersionName();


		tv_content.setText(content);
		tv_right.setText("Copyright © 2016 禾木房产版权所有");

		// The logo is one third of the screen width with wrapped height; for example, a 1080 px
		// wide screen gives a 360 px wide logo. The top margin is converted from 20 dp through
		// ViewUtil.dip2px.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewUtil.getScreenWidth(AboutActivity.this)/3,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity= Gravity.CENTER;
		lp.topMargin= ViewUtil.dip2px(this,20);
		lp.bottomMargin=20;
		iv_logo.setLayoutParams(lp);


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
		// The center view is cast to TextView, so the view under common_titlebar_center must be
		// one; the left view closes the page through onBackPressed.
		TextView tv_Center=(TextView)mTitleBarCenterView;
		tv_Center.setText("关于我们");
		mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


}
