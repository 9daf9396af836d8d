/*
 * Wraps a Baidu LocationClient in a lazily created singleton that forwards each received location
 * to one registered callback. startLocation builds and configures the client on first use.
 * stopLocation stops the client and discards it, so the next start builds a fresh one. The client
 * is held in a static field, while the callback and Context belong to the single instance.
 */
package com.brarilio.loupanwang.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil {
	private static LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private Context context;
	private OnGetLocationListener listener;

	private static LocationUtil util;


	/**
	 * Only the Context from the first call is kept; Context arguments passed later are ignored.
	 */
	public static LocationUtil instance(Context context) {
		if(util == null) {
			util = new LocationUtil(context);
		}
		return util;
	}

	private LocationUtil(Context context) {
		this.context = context;
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		if (mLocationClient == null) {
			initClient();
		}
		// On the first call, initClient has already started the client, so start runs a second
		// time here.
		mLocationClient.start();
	}

	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	/**
	 * 初始化定位配置
	 */
	private void initClient(){

		// The client is built on the application context rather than the Context that was passed
		// in.
		mLocationClient = new LocationClient(context.getApplicationContext()); 
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();


		option.setOpenGps(true);
		option.setPriority(2);

		option.setAddrType("all");

		option.setCoorType("bd09ll"); 

		// The other options turn on GPS, request the full address, set a repeating scan span of
		// 10000 and disable the cache, all before setLocOption applies them.
		option.setScanSpan(10000);

		option.disableCache(true);


		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public interface OnGetLocationListener {
		void getLocation(BDLocation loc);
	}

	public void setOnGetLocationListener(OnGetLocationListener listener) {
		this.listener = listener;
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation loc) {
			// A null result is dropped without notifying the callback.
			if (loc == null) {
				return;
			}
			StringBuffer sb = new StringBuffer(256);
			String time = loc.getTime();
			sb.append("time : ");
			sb.append(time);
			sb.append("\nlocType：");
			int type = loc.getLocType();
			sb.append(type);
			sb.append("\ntypeStr：");
			if (type == BDLocation.TypeGpsLocation) {
				sb.append("gps");
			} else if (type == BDLocation.TypeNetWorkLocation) {
				sb.append("network");
			}
			sb.append("\ncityName：");
			String cityName = loc.getCity();
			sb.append(cityName);
			sb.append("\ncityCode：");

			String cityCode = loc.getCityCode();

			sb.append(cityCode);

			sb.append("\nlatitude : ");
			sb.append(loc.getLatitude()); 
			sb.append("\nlontitude : ");
			sb.append(loc.getLongitude()); 
			sb.append("\nradius : ");
			sb.append(loc.getRadius());

			// Speed and satellite count are added only for a GPS fix, and the address only for a
			// network fix.
			if (loc.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("\nspeed : ");
				sb.append(loc.getSpeed());								
				sb.append("\nsatellite : ");
				sb.append(loc.getSatelliteNumber());
			} else if (loc.getLocType() == BDLocation.TypeNetWorkLocation){ 
				sb.append("\naddr : ");
				sb.append(loc.getAddrStr());
			} 
			// The callback can be set at any time; results that arrive while none is set are
			// dropped.
			if(listener != null) {
				listener.getLocation(loc);
			}
		}

	} 

}
