// Stand-in for ShareSDK's Platform: share() keeps the params (lastShareParams, for tests) and reports
// through onError, on the main thread, that no share client is here.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static ShareParams lastShareParams;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) { this.name = name; }

	public String getName() { return name; }

	public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

	/**
	 * share() here sends nothing and always ends in onError, so onComplete is never called;
	 * ShareSDK's Platform hands the params to the platform's client.
	 */
	public void share(ShareParams sp) {
		lastShareParams = sp;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onError(Platform.this, 9, new Throwable("no " + name + " client here"));
			}
		});
	}

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<>();

		public HashMap<String, Object> toMap() { return params; }
		public void setText(String s) { params.put("text", s); }
		public void setTitle(String s) { params.put("title", s); }
		public void setTitleUrl(String s) { params.put("titleUrl", s); }
		public void setUrl(String s) { params.put("url", s); }
		public void setSiteUrl(String s) { params.put("siteUrl", s); }
		public void setImageUrl(String s) { params.put("imageUrl", s); }
		public void setLatitude(float f) { params.put("latitude", f); }
		public void setLongitude(float f) { params.put("longitude", f); }
		public void setShareType(int t) { params.put("shareType", t); }
	}
}
