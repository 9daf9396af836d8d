// Stand-in for the Baidu map SDK's Marker: a marker added to a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final MarkerOptions o;

	Marker(MarkerOptions options) { o = options; }

	public LatLng getPosition() { return o.position; }
	public String getTitle() { return o.title; }
	public Bundle getExtraInfo() { return o.extraInfo; }
}
