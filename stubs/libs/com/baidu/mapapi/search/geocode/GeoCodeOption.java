// Stand-in for the Baidu search SDK's GeoCodeOption: the city and address to look up.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city, address;

	public GeoCodeOption city(String c) { city = c; return this; }
	public GeoCodeOption address(String a) { address = a; return this; }
}
