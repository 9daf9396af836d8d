/*
 * Shows new-house listings on a Baidu map in three levels: city-wide counts, district counts, then
 * single projects with prices. init geocodes the cached city name to a centre point, and
 * onGetGeoCodeResult then posts the level-1 request. Each HTTP reply goes from httpOpr through the
 * handler to onUIHandlerMessage and resolveResult, which picks the level by task id and redraws
 * the map. A marker tap fetches or shows the next level, or opens the detail screen. currentType
 * and the three cached lists act as a back stack for onBackPressed, and the location button adds a
 * my-location marker over the current level.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.MapUnit;
import com.brarilio.loupanwang.app.customviews.MarkerView;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.http.HttpFactory.HttpListener;
import com.brarilio.loupanwang.util.BMapUtil;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ViewUtil;

import java.util.List;

/**
 * 地图找房：按城市、区域、楼盘三级显示标记
 */
public class MapActivity extends BaseActivity implements TitleBarImplement, OnClickListener,
		OnGetGeoCoderResultListener, HttpListener, OnMarkerClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView tv_title;
	private ImageView iv_location;
	private GeoCoder mSearch = null; // 地址编码
	private double currentLatitude;
	private double currentLongitude;
	private Paint regionOverlayItemPaint;
	/**
	 * Zoom levels passed to newLatLngZoom when levels 1, 2 and 3 are drawn.
	 */
	private final int Zoom1 = 12;
	private final int Zoom2 = 14;
	private final int Zoom3 = 16;
	/**
	 * Which level (1, 2 or 3) is on the map; set only by the refresh methods after they draw a
	 * non-empty list.
	 */
	private int currentType = 1;
	private String city;
	/**
	 * Last list drawn or fetched for each level, kept so back navigation and the location refresh
	 * can redraw without a new request.
	 */
	private List<MapUnit> mMapUnitList_1;
	private List<MapUnit> mMapUnitList_2;
	private List<MapUnit> mMapUnitList_3;
	/**
	 * Zoom of the last drawn level; it stays 0 until some level has been drawn, and refreshMyLoca
	 * reuses it.
	 */
	private int currentZomm;
	private HttpFactory request1Http;
	/**
	 * Location description from the last successful fix, shown as the text of the my-location
	 * marker.
	 */
	String add;
	private int cityid;

	@Override
	protected void initGetIntentData() {

	}

	@Override
	protected void beforeInitViews() {
	}

	@Override
	protected int getContentViewId() {

		return R.layout.activity_map;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		// Only the map and the location button are looked up here; the title view is filled in
		// later by setTitleBar.
		mMapView = (MapView) findViewById(R.id.mapView);
		iv_location = (ImageView) findViewById(R.id.iv_location);
		setTitleBarImpl(this);
	}

	@Override
	protected int getTitleBarId() {
		return R.id.title_layout;
	}

	@Override
	protected void initViewsSetting() {
		iv_location.setOnClickListener(this);
		// The paint must exist before refreshFirst or refreshSecond run, because both measure
		// marker text with it.
		initPaints();
		// 不显示缩放控件
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// init calls geocode on mSearch, so the geocoder has to be created and given its listener
		// here first.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void initViewsListener() {

	}

	@Override
	protected void init() {
		// Both values come from application data; cityid is unboxed from Integer, so a missing
		// entry throws here.
		city = (String) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_city");
		cityid = (Integer) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_cityid");

		Log.e("maptrace", "city：：" + city);
		showLoadingDialog("正在定位");
		// The city name serves as both city and address, so the result is a centre point for the
		// city; it arrives in onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city(city).address(city));

	}

	/**
	 * Created once. The paint sizes the round level-1 and level-2 markers and is also handed to
	 * each MarkerView.
	 */
	private void initPaints() {
		if (regionOverlayItemPaint == null) {
			regionOverlayItemPaint = new Paint();
			regionOverlayItemPaint.setTextSize(ViewUtil.spToPx(this, 12));
			regionOverlayItemPaint.setStrokeWidth(0);
			regionOverlayItemPaint.setStyle(Style.FILL_AND_STROKE);
			regionOverlayItemPaint.setTypeface(Typeface.DEFAULT_BOLD);
			regionOverlayItemPaint.setAntiAlias(true);
		}
	}

	/**
	 * taskId tells which level the reply is for, matching the last argument of doPost (1, 2 or 3).
	 * The loading dialog closes on both success and failure, and a failed reply only shows its
	 * message.
	 */
	private void resolveResult(DataUnit data, int vocationalId, int taskId) {
		boolean isSuccess = data.isSuccess();
		if (isSuccess) {

			switch (vocationalId) {

			case NetworkConfig.MAIN_DATA_GET_MAP_NEWHOUSELIST_VOCATIONAL_ID:
				if (taskId == 1) {
					mMapUnitList_1 = data.getDatas();
					refreshFirst(mMapUnitList_1);

				} else if (taskId == 2) {
					mMapUnitList_2 = data.getDatas();
					Log.e("maptrace", "mMapUnitList_2:::" + mMapUnitList_2.size());
					refreshSecond(mMapUnitList_2);
				} else if (taskId == 3) {
					mMapUnitList_3 = data.getDatas();
					refreshThird(mMapUnitList_3);

				}
				break;
			default:
				break;
			}

		} else {
			ToastUtil.displayShortToast(data.getMsg());

		}
		cancelLoadingDialog();
	}

	/**
	 * Draws one marker per project, carrying its name and price, then centres on
	 * currentLatitude/currentLongitude at Zoom3. A null or empty list leaves the map and
	 * currentType as they were.
	 */
	private void refreshThird(List<MapUnit> mMapUnitList_3) {
		if (mMapUnitList_3 != null && mMapUnitList_3.size() > 0) {
			mBaiduMap.clear();
			for (MapUnit mapUnit : mMapUnitList_3) {
				String title = mapUnit.getHouse_name();
				String txt = mapUnit.getPrice();
				// The placeholder price text is shown as it is, while any other price gets its
				// unit appended, so price 12000 with unit 元/㎡ shows as 12000元/㎡.
				if (txt.equals("价格待定")) {
					txt = "价格待定";
				} else {
					txt = txt + mapUnit.getPrice_unit();
				}
				LatLng p = new LatLng(mapUnit.getMap_lat(), mapUnit.getMap_lng());
				MarkerOptions markerOptions = new MarkerOptions();
				View view = mLi.inflate(R.layout.mapthree_item, null);
				TextView name_Txt = (TextView) view.findViewById(R.id.mapthree_item_name);
				TextView priceTxt = (TextView) view.findViewById(R.id.mapthree_item_price);
				name_Txt.setText(title);
				priceTxt.setText(txt);
				// The price view is measured before the whole item view is turned into a bitmap.
				ViewUtil.measureView(priceTxt);

				BitmapDescriptor icon = BitmapDescriptorFactory
						.fromBitmap(BMapUtil.getViewBitmap(view));
				// type and mapUnit in the extra bundle are what onMarkerClick reads back to decide
				// what a tap on this marker does.
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putSerializable("mapUnit", mapUnit);
				markerOptions.extraInfo(bundle);
				markerOptions.icon(icon);
				markerOptions.position(p);
				mBaiduMap.addOverlay(markerOptions);
			}
			currentType = 3;
			// The centre is the tapped level-2 marker, since onMarkerClick stores its coordinates
			// before requesting this level.
			LatLng p = new LatLng(currentLatitude, currentLongitude);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, Zoom3));
			currentZomm = Zoom3;
		}
	}

	/**
	 * Draws one round marker per district showing its name and count with the suffix 套, then
	 * centres at Zoom2. A null or empty list changes nothing.
	 */
	private void refreshSecond(List<MapUnit> mMapUnitList_2) {
		if (mMapUnitList_2 != null && mMapUnitList_2.size() > 0) {
			mBaiduMap.clear();
			for (MapUnit mapUnit : mMapUnitList_2) {

				LatLng p = new LatLng(mapUnit.getMap_lat(), mapUnit.getMap_lng());
				MarkerOptions markerOptions = new MarkerOptions();
				MarkerView view = new MarkerView(this, mapUnit.getName(), mapUnit.getNum() + "套",
						regionOverlayItemPaint);
				if (mapUnit.getName() == null) {
					Log.e("maptrace", "name null");
				}
				if (mapUnit.getNum() == null) {
					Log.e("maptrace", "num null");
				}
				// w is half the wider of the two text widths. The bitmap side is twice the
				// half-diagonal of a 2w square plus 10 px, so the text fits inside a circle:
				// widths 60 and 30 give w = 30, r = 42.43 + 10 = 52.43 and size = ceil(104.85) =
				// 105.
				double w = Math.max(
						regionOverlayItemPaint.measureText(mapUnit.getName()),
						regionOverlayItemPaint.measureText(mapUnit.getNum())) / 2;
				double r = Math.sqrt(2 * Math.pow(w, 2)) + 10;
				int size = (int) Math.ceil(r * 2);
				BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(BMapUtil
						.getBitmapFromViewBySize(view, size, size));
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putSerializable("mapUnit", mapUnit);
				markerOptions.extraInfo(bundle);
				markerOptions.icon(icon);
				markerOptions.position(p);
				mBaiduMap.addOverlay(markerOptions);
			}
			currentType = 2;
			LatLng p = new LatLng(currentLatitude, currentLongitude);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, Zoom2));
			currentZomm = Zoom2;

		}

	}

	/**
	 * Same drawing as refreshSecond for city-level areas, tagged type 1 and centred at Zoom1 on
	 * the geocoded or last tapped point.
	 */
	private void refreshFirst(List<MapUnit> mMapUnitList_1) {
		if (mMapUnitList_1 != null && mMapUnitList_1.size() > 0) {
			mBaiduMap.clear();
			for (MapUnit mapUnit : mMapUnitList_1) {
				LatLng p = new LatLng(mapUnit.getMap_lat(), mapUnit.getMap_lng());
				MarkerOptions markerOptions = new MarkerOptions();
				MarkerView view = new MarkerView(this, mapUnit.getName(), mapUnit.getNum() + "套",
						regionOverlayItemPaint);
				double w = Math.max(
						regionOverlayItemPaint.measureText(mapUnit.getName()),
						regionOverlayItemPaint.measureText(mapUnit.getNum())) / 2;
				double r = Math.sqrt(2 * Math.pow(w, 2)) + 10;
				int size = (int) Math.ceil(r * 2);
				BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(BMapUtil
						.getBitmapFromViewBySize(view, size, size));
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putSerializable("mapUnit", mapUnit);
				markerOptions.extraInfo(bundle);
				markerOptions.icon(icon);
				markerOptions.position(p);
				mBaiduMap.addOverlay(markerOptions);
			}
			currentType = 1;
			LatLng p = new LatLng(currentLatitude, currentLongitude);
			Log.d(getLogTag(), "first");
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, Zoom1));
			currentZomm = Zoom1;
		}
	}

	private LocationService locationService;

	/**
	 * The listener and the default option are set up only on the first call, and later taps just
	 * ask for a new fix. onDestroy unregisters and clears the service, so it would register again.
	 */
	private void requestBaiDuLocat() {
		if (locationService == null) {
			locationService = BrariLioApplication.getBrariLioApplicationInstance().locationService;
			locationService.registerListener(mListener);
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		}
		locationService.request();
	};

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (location.getLocType() == BDLocation.TypeServerError) {
					ToastUtil.displayShortToast("服务端网络定位失败");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					ToastUtil.displayShortToast("网络不同导致定位失败，请检查网络是否通畅");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					ToastUtil.displayShortToast("定位失败");
				} else {
					locationService.stop();
					add = location.getLocationDescribe();
					// refreshMyLoca reads these two keys back, so they must be written before it
					// is called.
					BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lat", location.getLatitude());
					BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lon", location.getLongitude());
					refreshMyLoca();
				}

			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationService != null) {
			locationService.unregisterListener(mListener);
			locationService = null;
		}
		// The geocoder and the MapView get released here, and the MapView also receives the resume
		// and pause calls above.
		mSearch.destroy();
		mMapView.onDestroy();
	}

	/**
	 * The current level is redrawn first because each refresh clears the map, which removes an
	 * older my-location marker. An empty current list skips the clear, so the new marker is added
	 * on top.
	 */
	private void refreshMyLoca() {
		switch (currentType) {
		case 1:
			refreshFirst(mMapUnitList_1);
			break;
		case 2:
			refreshSecond(mMapUnitList_2);
			break;
		case 3:
			refreshThird(mMapUnitList_3);
			break;

		default:
			break;
		}
		// The marker sits at the coordinates stored in application data, which the listener has
		// just set from the fix. Both keys must hold Double values or unboxing throws.
		double lat = (Double) BrariLioApplication.getBrariLioApplicationInstance().getBasicData(
				"current_lat");
		double lng = (Double) BrariLioApplication.getBrariLioApplicationInstance().getBasicData(
				"current_lon");
		LatLng p = new LatLng(lat, lng);
		MarkerOptions markerOptions = new MarkerOptions();
		View view = mLi.inflate(R.layout.map_mylocation, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		// This marker has no extra bundle, so onMarkerClick returns false for it.
		tv_content.setText(add);
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(BMapUtil.getViewBitmap(view));
		markerOptions.icon(icon);
		markerOptions.position(p);
		mBaiduMap.addOverlay(markerOptions);
		// This animation runs after the one started by the refresh, so the view ends up on the
		// user's position at the current level's zoom.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, currentZomm));

	}

	/**
	 * Requests level-1 counts for a city id as task 1. When getNetworkState returns 0 nothing is
	 * sent and no dialog is shown.
	 */
	private void requesFirsrt(String id) {
		if (NetworkUtil.getNetworkState() != 0) {

			showLoadingDialog("正在加载");
			request1Http = new HttpFactory();
			request1Http.setHttpListener(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("cityid", id);
			request1Http.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_MAP_NEWHOUSELIST_VOCATIONAL_ID);
			// The handle returned by doPost is kept in the base class's httpHandlers list.
			httpHandlers.add(request1Http
					.doPost("http://www.estate-site.example/appdata/getMapHouseCount", params, 1));
		}
	}

	/**
	 * Requests level-2 counts for the tapped area's id as task 2, with the same network check.
	 */
	private void requesSecond(String id) {
		if (NetworkUtil.getNetworkState() != 0) {
			showLoadingDialog("正在加载");
			request1Http = new HttpFactory();
			request1Http.setHttpListener(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("cityareaid", id);

			request1Http.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_MAP_NEWHOUSELIST_VOCATIONAL_ID);
			httpHandlers.add(request1Http
					.doPost("http://www.estate-site.example/appdata/getMapHouseCountTwo", params, 2));
		}
	}

	/**
	 * Requests the project list for the tapped district's id, sent as the location parameter, as
	 * task 3.
	 */
	private void requesThird(String id) {
		if (NetworkUtil.getNetworkState() != 0) {
			showLoadingDialog("正在加载");
			request1Http = new HttpFactory();
			request1Http.setHttpListener(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("location", id);

			request1Http.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_MAP_NEWHOUSELIST_VOCATIONAL_ID);
			httpHandlers.add(request1Http
					.doPost("http://www.estate-site.example/appdata/getMapHouseCountThree", params, 3));
		}
	}

	@Override
	protected void registerReceiver() {

	}

	@Override
	protected void unregisterReceiver() {

	}

	/**
	 * Only final results are handled; loading messages are ignored. Any exception thrown while
	 * drawing is printed and swallowed, so a bad reply leaves the previous level on screen.
	 */
	@Override
	protected void onUIHandlerMessage(Message msg) {
		switch (msg.what) {

		case TAG_HTTP_RESULT:
			try {
				DataUnit dataUnit = (DataUnit) msg.obj;
				if (dataUnit != null) {
					// obtainMessage in httpOpr put taskId in arg1 and vocationalId in arg2, so
					// they are passed here in swapped order to match resolveResult's parameters.
					resolveResult(dataUnit, msg.arg2, msg.arg1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int getTitleBarLeftViewStubId() {
		return R.id.common_titlebar_leftviewstub;
	}

	@Override
	public int getTitleBarLeftViewId() {
		return R.id.iv_back;
	}

	@Override
	public int getTitleBarLeftViewLayoutId() {
		return R.layout.common_titlebar_back;
	}

	@Override
	public int getTiltBarCenterViewId() {
		return R.id.common_titlebar_center;
	}

	@Override
	public int getTitleBarRightViewStubId() {
		return R.id.common_titlebar_rightviewstub;
	}

	@Override
	public int getTitleBarRightViewId() {
		return R.id.tv_common_titlebar;
	}

	@Override
	public int getTitleBarRightViewLayoutId() {
		return R.layout.common_titlebar_txt;
	}

	@Override
	public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView,
			View mTitleBarRightView) {
		// Both title buttons call the base onBackPressed directly, so they close the screen at
		// once instead of stepping back a level as the overridden onBackPressed does.
		mTitleBarLeftView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MapActivity.super.onBackPressed();
			}
		});
		mTitleBarRightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MapActivity.super.onBackPressed();
			}
		});
		ViewUtil.measureView(mTitleBarCenterView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtil.dip2px(this, 25),
				ViewUtil.dip2px(this, 25));
		mTitleBarLeftView.setLayoutParams(lp);
		// The centre view is turned into a tappable search field; onClick opens SearchActivity
		// when it is tapped.
		tv_title = (TextView) mTitleBarCenterView;
		int padding = ViewUtil.dip2px(this, 5);
		tv_title.setPadding(padding, padding, padding, padding);
		tv_title.setBackgroundResource(R.drawable.shape_white_main_bg);
		tv_title.setText("搜索");
		tv_title.setTextSize(16);
		tv_title.setTextColor(Color.GRAY);
		tv_title.setGravity(Gravity.CENTER_VERTICAL);
		tv_title.setOnClickListener(this);
		ViewUtil.measureView(mTitleBarLeftView);
		Drawable search = getResources().getDrawable(R.mipmap.ic_title_search);

		if (search != null) {
			// setCompoundDrawables draws the icon within these bounds, here a square 16 sp wide.
			search.setBounds(
					0,
					0,
					ViewUtil.spToPx(this, 16),
					ViewUtil.spToPx(this, 16));

		}
		tv_title.setCompoundDrawables(search, null, null, null);
		tv_title.setCompoundDrawablePadding(10);
		// The right view is hidden, so its text and margins only matter if it is shown again.
		mTitleBarRightView.setVisibility(View.GONE);
		((TextView) mTitleBarRightView).setText("列表");
		((TextView) mTitleBarRightView).setTextColor(Color.WHITE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 0, 10, 0);
		mTitleBarRightView.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_title) {
			Intent it = new Intent(this, SearchActivity.class);
			startActivity(it);

		} else if (v == iv_location) {

			requestBaiDuLocat();

		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// On a failed geocode no listing request is made. The dialog is closed here whether or not
		// requesFirsrt opened a new one just before.
		if (geoCodeResult == null
				|| geoCodeResult.getLocation() == null) {
			ToastUtil.displayShortToast("定位失败");
		} else {
			currentLatitude = geoCodeResult.getLocation().latitude;
			currentLongitude = geoCodeResult.getLocation().longitude;
			requesFirsrt(String.valueOf(cityid));
			Log.e("maptrace", "localLatitude " + currentLatitude + " localLongitude "
					+ currentLongitude);
		}
		cancelLoadingDialog();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

	}

	@Override
	public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult,
			Object dataUnit) {
		// Replies are passed through the handler so that they are resolved in onUIHandlerMessage.
		// Loading messages carry the raw result and all others carry the parsed DataUnit.
		if (handler != null) {
			if (tag != TAG_HTTP_LOADING) {
				handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
			} else {
				handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		Bundle bundle = marker.getExtraInfo();
		// 我的位置标记没有附加数据
		if (bundle == null) {
			return false;
		}
		// The tapped unit's position becomes the centre for whichever level is drawn next.
		int type = bundle.getInt("type");
		MapUnit unit = (MapUnit) bundle.getSerializable("mapUnit");
		currentLatitude = unit.getMap_lat();
		currentLongitude = unit.getMap_lng();
		if (type == 1) {

			// When getIshave is 0, the unit's embedded house list is drawn as level 3 right away.
			// Clearing the level-2 list makes back go from level 3 straight to level 1.
			if (unit.getIshave() == 0) {
				mMapUnitList_2 = null;
				mMapUnitList_3 = unit.getHouselist();
				refreshThird(mMapUnitList_3);
			} else {
				requesSecond(unit.getId());
			}
		} else if (type == 2) {
			requesThird(unit.getId());
		} else if (type == 3) {
			Intent it = new Intent(this, BrariLioDetailActivity.class);
			it.putExtra("name", unit.getHouse_name());
			it.putExtra("id", unit.getId());
			startActivity(it);
		}
		// Returning true consumes the tap for every marker that carries a bundle.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Level 3 steps back to level 2 only when a level-2 list exists, and any other level above
		// 1 goes to level 1. At level 1 the screen closes.
		if (currentType == 3 && mMapUnitList_2 != null) {
			refreshSecond(mMapUnitList_2);
		} else if (currentType != 1) {
			refreshFirst(mMapUnitList_1);
		} else {
			super.onBackPressed();
		}

	}
}
