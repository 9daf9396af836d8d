// Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings given (the stand-in client ignores them).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps, disableCache;
	int priority, scanSpan;
	String addrType, coorType;

	public void setOpenGps(boolean b) { openGps = b; }
	public void setPriority(int p) { priority = p; }
	public void setAddrType(String t) { addrType = t; }
	public void setCoorType(String t) { coorType = t; }
	public void setScanSpan(int ms) { scanSpan = ms; }
	public void disableCache(boolean b) { disableCache = b; }
}
