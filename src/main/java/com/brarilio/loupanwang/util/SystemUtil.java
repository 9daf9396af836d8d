/*
 * Wraps three package and intent calls: a lookup of whether a package is installed, and two
 * activity starts that hand uninstalling or dialing to the system.
 */
package com.brarilio.loupanwang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class SystemUtil {

	/**
	 * True if an app with the package name is installed.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Asks the system to uninstall the package.
	 */
	public static void uninstallApk(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}

	/**
	 * Opens the dialer with the number.
	 */
	public static void callPhone(Activity activity, String tel) {
		// ACTION_DIAL only fills in the dialer, so the user still places the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}
}
