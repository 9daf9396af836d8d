// Stand-in for the Baidu map SDK's BitmapDescriptor: keeps what the image was made from (resource id, View or Bitmap).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final Object source;

	BitmapDescriptor(Object source) { this.source = source; }
}
