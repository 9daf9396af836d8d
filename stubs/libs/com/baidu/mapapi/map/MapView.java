// Stand-in for the Baidu map SDK's MapView (a map renderer, not available here): a plain View holding its BaiduMap; draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	private boolean zoomControls = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() { return map; }

	public void showZoomControls(boolean show) { zoomControls = show; }

	// Lifecycle calls: no tiles or native resources to pause, resume or free here.
	public void onResume() {}

	public void onPause() {}

	public void onDestroy() {}
}
