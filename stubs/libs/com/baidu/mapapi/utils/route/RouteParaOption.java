// Stand-in for the Baidu map SDK's RouteParaOption: a route's start and end.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
	LatLng startPoint, endPoint;
	String startName, endName;

	public RouteParaOption startPoint(LatLng p) { startPoint = p; return this; }
	public RouteParaOption startName(String s) { startName = s; return this; }
	public RouteParaOption endPoint(LatLng p) { endPoint = p; return this; }
	public RouteParaOption endName(String s) { endName = s; return this; }
}
