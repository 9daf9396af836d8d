/*
 * Converts sizes to pixels and reads the screen size from the context's display metrics, and
 * measures a view before it has been laid out.
 */
package com.brarilio.loupanwang.util;

import android.content.Context;
import android.view.View;

public class ViewUtil {

	/**
	 * Measures view without limits, so that getMeasuredWidth/Height can be read before layout.
	 */
	public static void measureView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5
		// + 0.5 = 5 px rather than 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int spToPx(Context context, float sp) {
		// scaledDensity also carries the user's font-size setting, so text sizes follow it.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
