/*
 * Static helpers that work from the application instance: whether its process is in the
 * foreground, its package name and version name, and writing a text to a fixed file on external
 * storage.
 */
package com.brarilio.loupanwang.util;

import android.app.ActivityManager;
import android.content.Context;

import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.config.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppUtil {

	/**
	 * True while the app's process is in the foreground.
	 */
	public static boolean isRunningForeground() {
		Context context = BrariLioApplication.getBrariLioApplicationInstance();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which counts as not foreground.
		if (processes == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only a process whose name equals the package name counts; the app's other processes
			// are ignored.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	/**
	 * Writes content (UTF-8) to the file SD_PATH/PACKAGE_NAME/response.txt, replacing it.
	 */
	public static void writeFileToSD(String content) {
		File dir = new File(PathConfig.SD_PATH, PathConfig.PACKAGE_NAME);
		// If the folder cannot be made, the FileOutputStream below throws an IOException, which is
		// printed and not passed on.
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, "response.txt"));
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released whether or not the write failed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getAppPackageName() {
		return BrariLioApplication.getBrariLioApplicationInstance().getPackageName();
	}

	/**
	 * The versionName of this app, as VersionUtil reads it.
	 */
	public static String getVersionName() {
		return VersionUtil.getVersionName();
	}
}
