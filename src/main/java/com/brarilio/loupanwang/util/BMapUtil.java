/*
 * Renders a detached view into a new ARGB_8888 bitmap. The view is measured either through
 * ViewUtil or at an exact size, then laid out at the origin and drawn.
 */
package com.brarilio.loupanwang.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

	/**
	 * Draws view at its own measured size into a new bitmap (for map markers).
	 */
	public static Bitmap getViewBitmap(View view) {
		// The bitmap takes whatever size ViewUtil's measuring yields; Bitmap.createBitmap throws
		// for a zero width or height.
		ViewUtil.measureView(view);
		return draw(view, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/**
	 * Draws view laid out at width x height into a new bitmap.
	 */
	public static Bitmap getBitmapFromViewBySize(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		return draw(view, width, height);
	}

	private static Bitmap draw(View view, int width, int height) {
		// A detached view has no bounds until it is laid out, and draw paints within those bounds.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
