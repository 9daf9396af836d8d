// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (no reverse look-up is made here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
