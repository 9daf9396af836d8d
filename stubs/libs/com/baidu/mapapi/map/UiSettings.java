// Stand-in for the Baidu map SDK's UiSettings: keeps the gesture setting given.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean scrollGestures = true;

	public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
}
