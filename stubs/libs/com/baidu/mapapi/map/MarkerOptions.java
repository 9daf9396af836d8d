// Stand-in for the Baidu map SDK's MarkerOptions: collects a marker's icon, position, title and extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
	BitmapDescriptor icon;
	LatLng position;
	String title;
	Bundle extraInfo;

	public MarkerOptions icon(BitmapDescriptor d) { icon = d; return this; }
	public MarkerOptions position(LatLng p) { position = p; return this; }
	public MarkerOptions title(String t) { title = t; return this; }
	public MarkerOptions extraInfo(Bundle b) { extraInfo = b; return this; }
}
