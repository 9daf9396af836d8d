/*
 * Reads the installed app's version and compares it with a version string from the server to
 * decide whether an update is needed. It also offers static helpers for the version name, the
 * version code and an "Android" plus release label. isUpdate parses the local versionName, then
 * the server string, into three integer parts each, and compares them most significant first. The
 * local lookup uses the package manager of the activity passed to the constructor.
 */
package com.brarilio.loupanwang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brarilio.loupanwang.app.BrariLioApplication;

import java.io.File;

/**
 * @description: 更新版本工具类
 */


public class VersionUtil {
	private String str_size = "";
	private long filesize;
	private long downloadSize;
	private int serVersionCodeOne = 0;
	private int serVersionCodeTwo = 0;
	private int serVersionCodeThree = 0;
	private String serVersionCode = "";
	private int curVersionCodeOne = 0;
	private int curVersionCodeTwo = 0;
	private int curVersionCodeThree = 0;
	private String apk_name = ".apk";
	// 保存路径
	private String apk_path = "";
	private Activity activity;
	private Dialog dialog;
	private int dialog_width;
	private boolean isShowing;
	private LinearLayout middle_layout;
	private Button load_btn;
	private String str_download;
	private String url = "";
	private VersionUtil self;
	/**
	 * Fetched when the class loads, so the application instance must exist before the static
	 * helpers run.
	 */
	private static BrariLioApplication mApp = BrariLioApplication.getBrariLioApplicationInstance();

	public VersionUtil(Activity activity) {
		this.activity = activity;
		str_download = "正在下载安装...";
	}

	/**
	 * 获取服务器版本号,并解析,与当前版本号比较
	 *
	 * @return
	 */
	public boolean isUpdate(String serCode) {
		// The local parse runs first; if it fails, its exception is swallowed and the current
		// parts keep their earlier values (0 on a fresh instance). A server string with fewer than
		// three numeric parts throws out of this method.
		getCurrentVerCode();
		getServerVerCode(serCode);
		// Compares part by part: current 2.0.2 against server 2.1.0 has equal first parts, then 0
		// < 1, so the result is true; an equal or newer local version gives false.
		if (curVersionCodeOne == serVersionCodeOne) {
			if (curVersionCodeTwo == serVersionCodeTwo) {
				if (curVersionCodeThree >= serVersionCodeThree) {
					return false;
				} else {
					return true;
				}
			} else if (curVersionCodeTwo >= serVersionCodeTwo) {
				return false;
			} else {
				return true;
			}
		} else if (curVersionCodeOne >= serVersionCodeOne) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取当前本地软件版本号
	 */
	private void getCurrentVerCode() {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			// Dots become underscores before splitting, so "2.0.2" and "2_0_2" both yield three
			// parts; any parts beyond the third are ignored.
			String[] curVersionCodeStr = info.versionName.replace(".", "_").split("_");
			curVersionCodeOne = Integer.parseInt(curVersionCodeStr[0]);
			curVersionCodeTwo = Integer.parseInt(curVersionCodeStr[1]);
			curVersionCodeThree = Integer.parseInt(curVersionCodeStr[2]);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取当前本地软件版本号
	 */
	public String getCurVersionCode() {

		String vername = "";
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			vername = info.versionName;
		} catch (Exception e) {

		}
		return vername;
	}

	/**
	 * 获取服务器软件版本号
	 */
	private void getServerVerCode(String serCode) {
		String[] serVersionCodeStr = serCode.replace(".", "_").split("_");
		serVersionCodeOne = Integer.parseInt(serVersionCodeStr[0]);
		serVersionCodeTwo = Integer.parseInt(serVersionCodeStr[1]);
		serVersionCodeThree = Integer.parseInt(serVersionCodeStr[2]);
	}

	/**
	 * 安装
	 */
	private void installAPK() {
		try {
			File apkfile = new File(apk_path);
			if (apkfile.exists()) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
				activity.startActivity(i);
			}
		} catch (Exception e) {

		}
	}

	class CancelBtnOnListener implements View.OnClickListener {
		public void onClick(View v) {
			// Clears the flag read by isDialogShowing only when the dialog is actually showing,
			// then dismisses it.
			if (dialog != null && dialog.isShowing()) {
				isShowing = false;
				dialog.dismiss();
			}
		}
	}

	/**
	 * Reports the stored flag, not the dialog's live state.
	 */
	public boolean isDialogShowing() {
		return isShowing;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public static String getVersionName() {
		// This value is returned unchanged when the package lookup fails; otherwise the installed
		// versionName replaces it.
		String mVersion = "2.0.2";
		try {
			PackageManager mPackManager = mApp.getPackageManager();
			PackageInfo mPackInfo = mPackManager.getPackageInfo(mApp.getPackageName(), 0);
			mVersion = mPackInfo.versionName;
		} catch (PackageManager.NameNotFoundException ne) {
			ne.printStackTrace();
		}

		return mVersion;
	}


	/**
	 * 获取versionCode
	 *
	 * @return
	 */
	public static int getVersionCode() {
		// Uses the same fallback pattern as getVersionName, for the numeric versionCode.
		int mVersionCode = 4;
		try {
			PackageManager mPackManager = mApp.getPackageManager();
			PackageInfo mPackInfo = mPackManager.getPackageInfo(mApp.getPackageName(), 0);
			mVersionCode = mPackInfo.versionCode;
		} catch (PackageManager.NameNotFoundException ne) {
			ne.printStackTrace();
		}
		return mVersionCode;
	}


	/**
	 * 获取targetVersion
	 *
	 * @return
	 */
	public static String getTargetVersion() {

		String targetVersion = "Android";
		// No separator is added, so release "9" gives "Android9".
		targetVersion += Build.VERSION.RELEASE;

		return targetVersion;
	}
}
