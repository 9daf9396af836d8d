/*
 * Reports the device's connection from the active network that ConnectivityManager gives through
 * the application instance; isNetworkAvailable only checks that the code is non-zero.
 */
package com.brarilio.loupanwang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarilio.loupanwang.app.BrariLioApplication;

public class NetworkUtil {

	/**
	 * 0 no connection, 1 WiFi, 2 any other (mobile) connection.
	 */
	public static int getNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) BrariLioApplication
				.getBrariLioApplicationInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected also counts as 0.
		if (info == null || !info.isConnected())
			return 0;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isNetworkAvailable() {
		return getNetworkState() != 0;
	}
}
