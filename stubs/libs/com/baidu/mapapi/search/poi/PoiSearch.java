// Stand-in for the Baidu search SDK's PoiSearch (a search service, not available here): answers nearby
// searches from Places — keyword equal to the category or contained in the name, within the radius,
// nearest first, pages counted from 1 as the app asks for them (0 is taken as 1) — on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() { return new PoiSearch(); }

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) { listener = l; }

	public void destroy() { listener = null; }

	public boolean searchNearby(final PoiNearbySearchOption o) {
		List<PoiInfo> found = new ArrayList<>();
		for (String row : Places.LIST) {
			String[] f = row.split("\\|");
			PoiInfo p = new PoiInfo();
			p.name = f[2];
			p.address = f[3];
			p.location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
			if ((f[1].equals(o.keyword) || f[2].contains(o.keyword)) && DistanceUtil.getDistance(o.location, p.location) <= o.radius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(o.location, a.location), DistanceUtil.getDistance(o.location, b.location));
			}
		});
		final PoiResult r = new PoiResult();
		// The real search counts pages from 0, so its pageNum 1 is the second page; here 0 and 1
		// both give the first. With pageCapacity 10 and pageNum 3, from is 20 and the page holds
		// matches 20 to 29.
		int from = Math.max(0, o.pageNum - 1) * o.pageCapacity;
		if (from < found.size()) {
			r.error = SearchResult.ERRORNO.NO_ERROR;
			r.allPoi = new ArrayList<>(found.subList(from, Math.min(found.size(), from + o.pageCapacity)));
		} else {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetPoiResult(r);
			}
		});
		return true;
	}
}
