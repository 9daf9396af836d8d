// Stand-in for the Baidu location SDK's BDLocation: one fix (or error) as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	int locType;
	double latitude, longitude;
	String time, city, district, street, addr, describe;

	public int getLocType() { return locType; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getTime() { return time; }
	public String getCity() { return city; }
	public String getCityCode() { return null; }
	public String getDistrict() { return district; }
	public String getStreet() { return street; }
	public String getAddrStr() { return addr; }
	public String getLocationDescribe() { return describe; }
	/**
	 * Radius, speed and satellite count are always zero in this stub, and the city code always
	 * null, where the real BDLocation reports them from the fix.
	 */
	public float getRadius() { return 0f; }
	public float getSpeed() { return 0f; }
	public int getSatelliteNumber() { return 0; }
}
