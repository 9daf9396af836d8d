// Stand-in for the Baidu location SDK's LocationClient (the device's position, not available here).
// Reports the position given by JVM properties: location.lat and location.lng (degrees, bd09ll) make a
// network fix (loc type 161) with location.city, location.district, location.street, location.addr and
// location.describe; without location.lat/location.lng it reports a server error (167). Each start()
// and each requestLocation() delivers one report, posted to the main thread (no repeats by scan span).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener l) {
		if (l != null && !listeners.contains(l)) listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public void setLocOption(LocationClientOption o) { option = o; }
	public boolean isStarted() { return started; }

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() { started = false; }

	/**
	 * Posts a report whether or not start() was called; the real client answers requests only
	 * while it is started.
	 */
	public void requestLocation() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BDLocation loc = fix();
				for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(loc);
			}
		});
	}

	private static BDLocation fix() {
		BDLocation loc = new BDLocation();
		loc.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String lat = System.getProperty("location.lat"), lng = System.getProperty("location.lng");
		if (lat == null || lng == null) {
			loc.locType = BDLocation.TypeServerError;
			return loc;
		}
		loc.locType = BDLocation.TypeNetWorkLocation;
		loc.latitude = Double.parseDouble(lat);
		loc.longitude = Double.parseDouble(lng);
		loc.city = System.getProperty("location.city");
		loc.district = System.getProperty("location.district");
		loc.street = System.getProperty("location.street");
		loc.addr = System.getProperty("location.addr");
		loc.describe = System.getProperty("location.describe");
		return loc;
	}
}
