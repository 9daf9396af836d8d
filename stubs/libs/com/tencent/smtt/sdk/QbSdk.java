// Stand-in for the Tencent X5 SDK's QbSdk (its browser core is not available here): reports that the X5 core
// did not load, so the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
	private static TbsListener tbsListener;

	public static void setTbsListener(TbsListener l) { tbsListener = l; }

	public static void initX5Environment(Context context, final PreInitCallback cb) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The SDK calls onCoreInitFinished first, but here neither it nor the TbsListener
				// is ever called.
				if (cb != null) cb.onViewInitFinished(false);
			}
		});
	}

	public interface PreInitCallback {
		void onCoreInitFinished();
		void onViewInitFinished(boolean x5Loaded);
	}
}
