// Stand-in for the Baidu search SDK's GeoCoder (a search service, not available here): gives the centre of
// a city listed in Places (else no location, RESULT_NOT_FOUND), on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() { return new GeoCoder(); }

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) { listener = l; }

	public void destroy() { listener = null; }

	public boolean geocode(GeoCodeOption o) {
		final GeoCodeResult r = new GeoCodeResult();
		// Only the city is looked up and the address is ignored, unlike the real geocoder, which
		// resolves the address within the city.
		r.location = Places.centre(o.city);
		r.error = r.location == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetGeoCodeResult(r);
			}
		});
		return true;
	}
}
