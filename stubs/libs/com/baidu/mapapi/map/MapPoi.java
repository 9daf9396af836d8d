// Stand-in for the Baidu map SDK's MapPoi (a place tapped on the map's own layer; never produced here).
package com.baidu.mapapi.map;

public class MapPoi {
}
