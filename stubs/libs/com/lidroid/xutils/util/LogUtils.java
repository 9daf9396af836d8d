// Working stand-in for xUtils 2's LogUtils (com.lidroid.xutils), written from the app's calls: logs to
// android.util.Log under the caller's "Class.method(L:line)" tag, after customTagPrefix and ':' if set.
package com.lidroid.xutils.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

	public static String customTagPrefix = "";

	private static String generateTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		String tag = String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf('.') + 1),
				caller.getMethodName(), caller.getLineNumber());
		return TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
	}

	/**
	 * Every level always logs here, while xUtils first checks its allowV, allowD and like flags
	 * and uses a customLogger when one is set.
	 */
	public static void v(String content) {
		Log.v(generateTag(), content);
	}

	public static void v(String content, Throwable tr) {
		Log.v(generateTag(), content, tr);
	}

	public static void d(String content) {
		Log.d(generateTag(), content);
	}

	public static void d(String content, Throwable tr) {
		Log.d(generateTag(), content, tr);
	}

	public static void i(String content) {
		Log.i(generateTag(), content);
	}

	public static void i(String content, Throwable tr) {
		Log.i(generateTag(), content, tr);
	}

	public static void w(String content) {
		Log.w(generateTag(), content);
	}

	public static void w(String content, Throwable tr) {
		Log.w(generateTag(), content, tr);
	}

	public static void e(String content) {
		Log.e(generateTag(), content);
	}

	public static void e(String content, Throwable tr) {
		Log.e(generateTag(), content, tr);
	}
}
