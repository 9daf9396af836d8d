// Stand-in for the Baidu location sample's LocationService: wraps one LocationClient for the app.
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
	private final LocationClient client;
	private LocationClientOption option;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) return false;
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public boolean setLocationOption(LocationClientOption o) {
		if (o == null) return false;
		if (client.isStarted()) client.stop();
		option = o;
		client.setLocOption(o);
		return true;
	}

	/**
	 * Only the coordinate type and a 3000 ms scan span are set; the Baidu sample's default option
	 * also sets a location mode and asks for the address.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption o = new LocationClientOption();
		o.setCoorType("bd09ll");
		o.setScanSpan(3000);
		return o;
	}

	public LocationClientOption getOption() {
		if (option == null) option = new LocationClientOption();
		return option;
	}

	public void start() { client.start(); }

	public void stop() { client.stop(); }

	// One fix, whether or not the client was started.
	public void request() { client.requestLocation(); }
}
