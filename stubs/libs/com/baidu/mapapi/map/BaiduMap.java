// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers, info window and map status it is given;
// clicks reach the listeners only through performMarkerClick/performMapClick (for tests).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public final List<Marker> overlays = new ArrayList<>();
	public InfoWindow infoWindow;
	public MapStatusUpdate mapStatus;
	public int mapType = MAP_TYPE_NORMAL;
	private final UiSettings uiSettings = new UiSettings();
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	/**
	 * Takes only MarkerOptions and returns a Marker here; the real addOverlay takes any
	 * OverlayOptions and returns an Overlay, which callers cast to Marker.
	 */
	public Marker addOverlay(MarkerOptions options) {
		Marker m = new Marker(options);
		overlays.add(m);
		return m;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void animateMapStatus(MapStatusUpdate update) { mapStatus = update; }
	public void setMapType(int type) { mapType = type; }
	public UiSettings getUiSettings() { return uiSettings; }
	public void showInfoWindow(InfoWindow w) { infoWindow = w; }
	public void hideInfoWindow() { infoWindow = null; }
	public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

	public boolean performMarkerClick(Marker m) {
		return markerClickListener != null && markerClickListener.onMarkerClick(m);
	}

	public void performMapClick(LatLng p) {
		if (mapClickListener != null) mapClickListener.onMapClick(p);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
