/*
 * Static shortcuts to the application's Resources, captured once when the class first loads, so
 * the application instance must already be available by then.
 */
package com.brarilio.loupanwang.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.brarilio.loupanwang.app.BrariLioApplication;

public class ResourceUtil {
	private static Resources res = BrariLioApplication.getBrariLioApplicationInstance().getResources();

	public static int getDrawableIdIdentifier(String resName) {
		// Android returns 0 when no drawable has that name in this app's package.
		return res.getIdentifier(resName, "drawable", AppUtil.getAppPackageName());
	}

	public static Drawable getDrawable(int id) {
		return res.getDrawable(id);
	}

	public static String getString(int id) {
		return res.getString(id);
	}

	public static String[] getStringArray(int id) {
		return res.getStringArray(id);
	}

	public static int getColor(int id) {
		int ret = res.getColor(id);
		return ret;
	}

	public static int getPx(int id) {
		// The dimension is converted to whole pixels, and a non-zero value is never rounded down
		// to 0.
		int ret = res.getDimensionPixelSize(id);
		return ret;
	}
}
