// Stand-in for the Baidu map SDK's route planner (it opens the Baidu Maps app, not available here): only logs the request.
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.util.Log;

public class BaiduMapRoutePlan {
	/**
	 * Kept but never read; the real planner opens a web route when this is set and no map app is
	 * installed.
	 */
	private static boolean webRoute;

	public static void setSupportWebRoute(boolean support) { webRoute = support; }

	public static void openBaiduMapTransitRoute(RouteParaOption para, Context context) { log("transit", para); }
	public static void openBaiduMapDrivingRoute(RouteParaOption para, Context context) { log("driving", para); }
	public static void openBaiduMapWalkingRoute(RouteParaOption para, Context context) { log("walking", para); }

	private static void log(String mode, RouteParaOption p) {
		Log.i("BaiduMapRoutePlan", mode + " route " + p.startName + " -> " + p.endName + ": no map app here");
	}
}
