/*
 * Main screen with three tabs, each an icon that hosts one fragment. init binds ChkVersionService;
 * once connected, the service gets this activity as its update callback and starts its timer, and
 * its chkUpdateEnded call stops the timer and unbinds. Back needs a second press within 2 seconds,
 * which clears the web view cache and ends the process. UI handler messages are forwarded to the
 * fragment of the current tab.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.base.BaseFragment;
import com.brarilio.loupanwang.app.customviews.MyFragmentTabHost;
import com.brarilio.loupanwang.app.main.fragment.main.MainFirstFragment2;
import com.brarilio.loupanwang.app.main.fragment.main.MainSecondFragment;
import com.brarilio.loupanwang.app.main.fragment.main.MainThirdFragment;
import com.brarilio.loupanwang.app.service.ChkVersionService;

import java.util.Timer;
import java.util.TimerTask;

public class MainTabActivity extends BaseActivity implements ChkVersionService.VersionUpdateCallBack {

	private MyFragmentTabHost mTabHost;	//选项卡容器
	/**
	 * Static, so it is shared by all instances; it is set on the first back press and cleared by a
	 * timer after 2000 ms.
	 */
	private static Boolean isExit = false;

	// 存放Fragment/ImageView/TextView数组
	private Class[] mFragmentArray = {MainFirstFragment2.class, MainSecondFragment.class, MainThirdFragment.class};
	/**
	 * The fragment, icon and label arrays are parallel by index, and each label also serves as the
	 * tab's fragment tag.
	 */
	private int[] mImageArray = {R.drawable.tab_home_btn, R.drawable.tab_message_btn, R.drawable.tab_selfinfo_btn};
	private String[] mTextArray = {"首页", "知识", "我"};

	//版本更新检测服务
	private Intent chkVersion;
	private ChkVersionService mChkVersionServiceInstance;
	private boolean mIsBind;

	@Override
	protected void initGetIntentData() {

	}

	@Override
	protected void beforeInitViews() {
		// Once this screen is reached, the "is_first" flag is stored as false.
		if ((Boolean) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("is_first")) {
			BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("is_first", false);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_main_tab;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		mTabHost = (MyFragmentTabHost) findViewById(R.id.tab_host);
		// 实例化TabHost之后要调用setup()方法
		// 第二个参数为发生多个Fragment之间跳转则需要的一个FragmentManager
		// 第三个参数为用来装载Fragment的容器ID
		mTabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.real_tab_content);

		// 得到fragment的个数
		int fragment_count = mFragmentArray.length;
		// Each tab is tagged with its label, which is what onUIHandlerMessage looks up.
		for (int i = 0; i < fragment_count; i++) {
			// 为每一个Tab按钮设置标签、图标
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项当中
			mTabHost.addTab(tabSpec, mFragmentArray[i], new Bundle());
		}
	}

	@Override
	protected int getTitleBarId() {
		return 0;
	}

	@Override
	protected void initViewsSetting() {

	}

	@Override
	protected void initViewsListener() {

	}

	@Override
	protected void init() {
		doBindService();
	}


	@Override
	protected void registerReceiver() {

	}

	@Override
	protected void unregisterReceiver() {

	}

	@Override
	protected void onUIHandlerMessage(Message msg) {
		// Finds the current tab's fragment by its label tag; a tab that has not been shown yet has
		// no fragment, so the message is dropped.
		if (getSupportFragmentManager().findFragmentByTag(mTextArray[mTabHost.getCurrentTab()]) != null)
			((BaseFragment) getSupportFragmentManager().findFragmentByTag(mTextArray[mTabHost.getCurrentTab()])).onUIHandlerMsg(msg);
	}

	/**
	 * 给Tab按钮设置图标
	 */
	private View getTabItemView(int index) {
		// The tab indicator is only an icon; the label is used as the tag, not as visible text.
		ImageView iv = new ImageView(this);
		iv.setImageResource(mImageArray[index]);
		return iv;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		exitBy2Click();
	}

	private void exitBy2Click() {
		// The first press shows a toast and starts the 2-second window; a second press inside that
		// window exits.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The Timer runs on its own thread and only resets the flag after 2000 ms.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// Clears the web view cache, finishes through the normal back handling, then
			// System.exit(0) ends the whole process.
			BrariLioApplication.getBrariLioApplicationInstance().clearWebViewCache();
			super.onBackPressed();
			System.exit(0);
		}
	}

	/*****服务相关******/

	private ServiceConnection mSc = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (mChkVersionServiceInstance != null) {
				mChkVersionServiceInstance = null;
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder hands the service a reference to this activity.
			mChkVersionServiceInstance = ((ChkVersionService.ChkVersionServiceBindler) service).getChkVersionServiceInstance(MainTabActivity.this);
			if (mChkVersionServiceInstance != null) {
				// The callback is registered before startTimer, so chkUpdateEnded can reach this
				// activity.
				mChkVersionServiceInstance.setVersionUpdateCallBack(MainTabActivity.this);
				mChkVersionServiceInstance.startTimer();
			}
		}
	};

	private void doBindService() {
		chkVersion = new Intent(this, ChkVersionService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; mIsBind is set right away,
		// before the connection arrives.
		bindService(chkVersion, mSc, BIND_AUTO_CREATE);
		mIsBind = true;
	}

	private void doUnbindService() {
		if (mChkVersionServiceInstance != null) {
			mChkVersionServiceInstance.stopTimer();
		}
		// The flag keeps unbindService to a single call, since unbinding a connection that is no
		// longer bound throws IllegalArgumentException.
		if (mIsBind) {
			// Detach our existing connection.
			unbindService(mSc);
			mIsBind = false;
		}
	}

	@Override
	public void chkUpdateStarted() {

	}

	@Override
	public void chkUpdateEnded() {
		// Unbinds as soon as the service reports that its check has finished.
		doUnbindService();
	}

}
