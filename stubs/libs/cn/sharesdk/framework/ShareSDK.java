// Stand-in for ShareSDK (a sign-in/share service and its client apps, not available here).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing in this stub; the real initSDK sets the SDK up before any platform is used.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
