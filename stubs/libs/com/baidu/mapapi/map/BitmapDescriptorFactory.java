// Stand-in for the Baidu map SDK's BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {
	/**
	 * Only keeps the source; the SDK renders it into a bitmap.
	 */
	public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(resId); }
	public static BitmapDescriptor fromView(View view) { return new BitmapDescriptor(view); }
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap); }
}
