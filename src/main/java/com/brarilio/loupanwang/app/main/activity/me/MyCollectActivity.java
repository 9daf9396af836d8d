/*
 * Shows the user's collected items as three swipeable pages (NewHouseFragment, ZFFragment,
 * ESFFragment) under three tab labels with a sliding underline. A tab click only moves the
 * ViewPager; the page change listener then recolours the labels and slides the underline from the
 * old third of the screen to the new one. currIndex is the state they share, and it always holds
 * the last selected page. Handler messages are passed on to the fragment whose page index is in
 * arg1. The title bar is filled through the TitleBarImplement callbacks, with a fixed title and a
 * back button.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.adapter.MyFragmentPagerAdapter;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.base.BaseFragment;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.main.fragment.mycollect.ESFFragment;
import com.brarilio.loupanwang.app.main.fragment.mycollect.NewHouseFragment;
import com.brarilio.loupanwang.app.main.fragment.mycollect.ZFFragment;
import com.brarilio.loupanwang.util.ViewUtil;

import java.util.ArrayList;

/***
 * 我的收藏界面
 */
public class MyCollectActivity extends BaseActivity implements TitleBarImplement {

	/**
	 * The order of these labels (new house, ZF, ESF) matches pager positions 0, 1 and 2, which
	 * OnTabClickListener and onPageSelected both assume.
	 */
	private TextView tv_tab_new_house, tv_tab_zf, tv_tab_esf;
	private ImageView ivBottomLine;
	/**
	 * Left-edge X offsets of the underline for tabs 1 and 2; tab 0 sits at offset 0.
	 */
	private int position_one, position_two; // 下划线移动的距离
	/**
	 * Last selected page. onPageSelected reads it to pick the animation start offset and the label
	 * to turn black, then overwrites it.
	 */
	private int currIndex = 0;
	private ViewPager mPager;
	private ArrayList<BaseFragment> fragmentsList;
	private Resources resources;
	private int screenW;

	@Override
	protected void initGetIntentData() {
	}

	@Override
	protected void beforeInitViews() {
		// The width is read here because initViewsWithoutTitleBar runs later and sizes the
		// underline from it.
		screenW = ViewUtil.getScreenWidth(this);
		resources = getResources();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_collect;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		tv_tab_new_house = (TextView) findViewById(R.id.tv_tab_new_house);
		tv_tab_zf = (TextView) findViewById(R.id.tv_tab_zf);
		tv_tab_esf = (TextView) findViewById(R.id.tv_tab_esf);
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);

		// 装载下划线
		position_one = (int) (screenW / 3.0);
		// Each tab spans a third of the screen. With screenW 1080, position_one is 360 and
		// position_two is 720. The int cast truncates, so a width of 1000 gives 333 and 666.
		position_two = position_one * 2;
		// Makes the underline exactly one tab wide and keeps its declared height. LinearLayout
		// params are used, so the line's parent is expected to be a LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(position_one, ivBottomLine.getLayoutParams().height);
		ivBottomLine.setLayoutParams(lp);

		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<BaseFragment>();
		BaseFragment mainFragment1 = new NewHouseFragment();
		BaseFragment mainFragment2 = new ZFFragment();
		BaseFragment mainFragment3 = new ESFFragment();

		mainFragment1.setArguments(new Bundle());
		mainFragment2.setArguments(new Bundle());
		mainFragment3.setArguments(new Bundle());

		// Insertion order defines the page index that the tab listeners and onUIHandlerMessage use
		// to look up fragments.
		fragmentsList.add(mainFragment1);
		fragmentsList.add(mainFragment2);
		fragmentsList.add(mainFragment3);

		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		// The page is set before the listener is attached, so no animation runs for the first
		// page. currIndex already starts at 0 to match.
		mPager.setCurrentItem(0);
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// Hands this activity's TitleBarImplement callbacks to the base class, which uses them to
		// build the title bar.
		setTitleBarImpl(this);
	}

	@Override
	protected int getTitleBarId() {
		return R.id.title_layout;
	}

	@Override
	protected void initViewsSetting() {
		// These indices must follow the fragment order in fragmentsList.
		tv_tab_new_house.setOnClickListener(new OnTabClickListener(0));
		tv_tab_zf.setOnClickListener(new OnTabClickListener(1));
		tv_tab_esf.setOnClickListener(new OnTabClickListener(2));
	}

	@Override
	protected void initViewsListener() {
	}

	@Override
	protected void init() {
		requsetMyCollect();
	}

	private void requsetMyCollect() {
	}

	@Override
	protected void registerReceiver() {
	}

	@Override
	protected void unregisterReceiver() {
	}

	@Override
	protected void onUIHandlerMessage(Message msg) {
		// An arg1 of -1 means the message targets no fragment. Any other value is used directly as
		// an index into fragmentsList, so it must be between 0 and 2.
		if (msg.arg1 != -1) {
			if (fragmentsList.get(msg.arg1) != null) {
				fragmentsList.get(msg.arg1).onUIHandlerMsg(msg);
			}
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
		// All right-side ids are zero because this screen has no right title bar view.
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
		((TextView) mTitleBarCenterView).setText("我的收藏");
		mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Keeps the underline position and label colours in step with the pager, whether the page
	 * changed by a swipe or by a tab click.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		Animation animation = null;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case builds a TranslateAnimation from the old tab's offset to the new one and
			// turns the old label black. For example, going from tab 2 to tab 0 with screenW 1080
			// slides the line from 720 to 0.
			switch (position) {
			case 0:
				if (currIndex == 1) {// -----------------------------------TO ONE
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tv_tab_zf.setTextColor(resources.getColor(android.R.color.black));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					tv_tab_esf.setTextColor(resources.getColor(android.R.color.black));
				}
				tv_tab_new_house.setTextColor(resources.getColor(R.color.appMain));
				break;
			case 1:
				if (currIndex == 0) {// ----------------------------------TO TWO
					animation = new TranslateAnimation(0, position_one, 0, 0);
					tv_tab_new_house.setTextColor(resources.getColor(android.R.color.black));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
					tv_tab_esf.setTextColor(resources.getColor(android.R.color.black));
				}
				tv_tab_zf.setTextColor(resources.getColor(R.color.appMain));
				break;
			case 2:
				if (currIndex == 0) {// ------------------------------------TO THREE
					animation = new TranslateAnimation(0, position_two, 0, 0);
					tv_tab_new_house.setTextColor(resources.getColor(android.R.color.black));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
					tv_tab_zf.setTextColor(resources.getColor(android.R.color.black));
				}
				// The selected label always gets the app's main colour, whatever the previous page
				// was.
				tv_tab_esf.setTextColor(resources.getColor(R.color.appMain));
				break;
			}
			// Updated before the animation starts, so the next selection measures from this page.
			currIndex = position;
			// Fill-after keeps the line drawn at its new offset after the 300 ms animation.
			// Without it the line would appear back at 0, and the next start offset would no
			// longer match what is shown.
			animation.setFillAfter(true); // True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}

	/**
	 * Maps a tab label to a fixed pager index. The visual change is left to MyOnPageChangeListener
	 * when the pager reports the new page.
	 */
	public class OnTabClickListener implements View.OnClickListener {

		private int index = 0;

		public OnTabClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

}
