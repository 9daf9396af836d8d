/*
 * Shows one property on a map with its marker, lets the user browse nearby places by category, and
 * starts navigation to the property. The property comes from the "data" intent extra, and its
 * coordinates become pt, which anchors the marker, every nearby search and the end of the route.
 * Category taps call nearbySearch, which either redraws cached results from datas or searches and
 * lets poiSearchListener cache and draw them. showPoi always rebuilds the map through
 * initViewsSetting, so only the property and one category's markers show at a time. The navigation
 * button opens a popup whose choice sets naviMod and requests a location fix, and mListener then
 * hands a route from that fix to the property to doNavi.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Registered as the map's marker click listener in initViewsSetting and as the click listener for
 * the category rows, the navigation button and the popup items; onClick tells these apart by view
 * identity.
 */
public class BrariLioMapActivity extends BaseActivity implements TitleBarImplement,View.OnClickListener,BaiduMap.OnMarkerClickListener {
    private MapView mapView;
    private BaiduMap bdMap;
    /**
     * Property coordinates parsed from the intent data; the first marker, every nearby search and
     * the route end read them, so they have to be set before any of those run.
     */
    private LatLng pt;
    private LocationService locationService;
    private PopupWindow popupWindow;
    /**
     * Cache of nearby results keyed by category keyword; a null value means not fetched yet, so
     * nearbySearch searches again, while a stored list is redrawn without a request. Not-found or
     * failed searches leave the entry null, so the next tap retries.
     */
    private HashMap<String,List<PoiInfo>> datas;
    /**
     * Category whose results are on the map; showPoi picks the marker icon from it and the search
     * callback stores results under it, so it is assigned before every nearbySearch call.
     */
    private String currentSearch;
    private BrariLioDetail mData;

    private LinearLayout ll_gj,ll_dt,ll_jy,ll_yh,ll_yl,ll_cy,ll_cs;
    private TextView tv_navi,tv_bx,tv_zj,tv_gj;
    private ImageView iv_gj,iv_dt,iv_jy,iv_yh,iv_yl,iv_cy,iv_cs;

    private PoiSearch poiSearch;
    public static final String KEY_DT = "地铁";
    public static final String KEY_GJ = "公交";
    public static final String KEY_JY = "教育";
    public static final String KEY_YH = "银行";
    public static final String KEY_YL = "医疗";
    public static final String KEY_CY = "餐饮";
    public static final String KEY_CS = "超市";

    /**
     * Travel mode chosen in the popup, one of the MOD_ constants; set in onClick before
     * requestBaiDuLocat and read only when the location fix arrives, because the route opens from
     * that callback.
     */
    private int naviMod;
    private final int MOD_TRANSIT = 1;
    private final int MOD_DRIVING = 2;
    private final int MOD_WALKING = 3;

    @Override
    protected void initGetIntentData() {
        // The detail bean must be present, and its map_lat and map_lng strings must parse as
        // doubles, or this line throws.
        mData = (BrariLioDetail) getIntent().getSerializableExtra("data");
        pt = new LatLng(Double.valueOf(mData.getMap_lat()),Double.valueOf(mData.getMap_lng()));
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lou_pan_map;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        tv_navi = (TextView) findViewById(R.id.tv_navi);
        ll_gj = (LinearLayout) findViewById(R.id.ll_gj);
        ll_dt = (LinearLayout) findViewById(R.id.ll_dt);
        ll_jy = (LinearLayout) findViewById(R.id.ll_jy);
        ll_yl = (LinearLayout) findViewById(R.id.ll_yl);
        ll_yh = (LinearLayout) findViewById(R.id.ll_yh);
        ll_cy = (LinearLayout) findViewById(R.id.ll_cy);
        ll_cs = (LinearLayout) findViewById(R.id.ll_cs);
        iv_gj = (ImageView)findViewById(R.id.iv_gj);
        iv_dt = (ImageView)findViewById(R.id.iv_dt);
        iv_jy = (ImageView)findViewById(R.id.iv_jy);
        iv_yl = (ImageView)findViewById(R.id.iv_yl);
        iv_yh = (ImageView)findViewById(R.id.iv_yh);
        iv_cy = (ImageView)findViewById(R.id.iv_cy);
        iv_cs = (ImageView)findViewById(R.id.iv_cs);
        mapView = (MapView) findViewById(R.id.mapView);
        bdMap = mapView.getMap();
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {
        // Clears every overlay and re-adds only the property marker, so this also acts as a reset:
        // showPoi and the not-found branch call it to drop the previous category's markers.
        bdMap.clear();
        bdMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes any info window opened by onMarkerClick.
                bdMap.hideInfoWindow();
            }
        });
        bdMap.setOnMarkerClickListener(this);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.myhouse);
        markerOptions.icon(icon);
        markerOptions.position(pt);
        markerOptions.title(mData.getHouse_name());
        //在地图上添加Marker，并显示
        bdMap.addOverlay(markerOptions);
        // Recenters on the property at zoom 15 on every call, so switching categories also resets
        // the view.
        bdMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(pt, 15));
    }

    @Override
    protected void initViewsListener() {
        ll_gj.setOnClickListener(this);
        ll_dt.setOnClickListener(this);
        ll_jy.setOnClickListener(this);
        ll_yl.setOnClickListener(this);
        ll_yh.setOnClickListener(this);
        ll_cy.setOnClickListener(this);
        ll_cs.setOnClickListener(this);
        tv_navi.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Each category key starts mapped to null, the marker nearbySearch uses to choose between
        // a network search and the cache.
        datas = new HashMap<>();
        datas.put(KEY_CS,null);
        datas.put(KEY_CY,null);
        datas.put(KEY_DT,null);
        datas.put(KEY_GJ,null);
        datas.put(KEY_JY,null);
        datas.put(KEY_YH,null);
        datas.put(KEY_YL,null);
        currentSearch = KEY_GJ;
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        // KEY_GJ starts selected, as if ll_gj were tapped; the listener is attached on the line
        // above so this first search's result is delivered.
        nearbySearch(1,currentSearch);
        iv_gj.setImageResource(R.mipmap.jiaotong);
    }

    //周边检索结果回调，结果按当前检索关键字缓存
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null result or RESULT_NOT_FOUND resets the map to just the property marker, so the
            // previous category's markers disappear, and the cache entry stays null.
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                initViewsSetting();
                ToastUtil.displayShortToast("未找到结果");
                cancelLoadingDialog();
            }else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // Results are cached under whatever currentSearch holds when the callback runs,
                // then drawn; each branch closes the loading dialog that nearbySearch opened.
                datas.put(currentSearch,poiResult.getAllPoi());
                showPoi(poiResult.getAllPoi());
                cancelLoadingDialog();
            }else {
                // Other error codes only show a toast; the map keeps its current markers and the
                // entry stays null for a retry.
                ToastUtil.displayShortToast("检索失败");
                cancelLoadingDialog();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    };
    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {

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
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
        ((TextView)mTitleBarCenterView).setText("位置及周边");
        ((TextView)mTitleBarRightView).setText("列表");
        ((TextView)mTitleBarRightView).setTextColor(Color.WHITE);
        mTitleBarRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BrariLioMapActivity.this,BrariLioMapListActivity.class);
                it.putExtra("data", mData);
                startActivity(it);
                // Opens the list view of the same property and then goes back, so the list
                // replaces this screen instead of sitting on top of it.
                onBackPressed();
            }
        });
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //发起周边检索
    private void nearbySearch(int page,String key) {
        // A cached category redraws at once with no dialog; only an uncached one shows the loading
        // dialog and waits for poiSearchListener.
        if (datas.get(key) == null) {
            showLoadingDialog("正在检索");
            PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
            nearbySearchOption.location(pt);
            nearbySearchOption.keyword(key);
            // Searches within 3000 metres of the property, 30 results per page; every caller
            // passes page 1, so only the first page is ever fetched.
            nearbySearchOption.radius(3000);
            nearbySearchOption.pageNum(page);
            nearbySearchOption.pageCapacity(30);
            poiSearch.searchNearby(nearbySearchOption);// 发起附近检索请求
        }else {
            showPoi(datas.get(key));
        }
    }

    void showPoi(List<PoiInfo> infos) {
        // initViewsSetting clears the old markers and restores the property marker before this
        // category's markers are added.
        initViewsSetting();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.myhouse);
        // Picks the marker icon for the current category; a key not listed keeps the property
        // icon.
        switch (currentSearch) {
            case KEY_CS:
                icon = BitmapDescriptorFactory.fromResource(R.mipmap.zuobiao_gouwu);
                break;
            case KEY_CY:
                icon = BitmapDescriptorFactory.fromResource(R.mipmap.zuobiao_canyin);
                break;
            case KEY_DT:
                icon = BitmapDescriptorFactory.fromResource(R.mipmap.zuobiao_ditie);
                break;
            case KEY_GJ:
                icon = BitmapDescriptorFactory.fromResource(R.mipmap.zuobiao_jiaotong);
                break;
            case KEY_JY:
                icon = BitmapDescriptorFactory.fromResource(R.mipmap.zuobiao_xuexiao);
                break;
            case KEY_YH:
                icon = BitmapDescriptorFactory.fromResource(R.mipmap.zuobiao_yinhang);
                break;
            case KEY_YL:
                icon = BitmapDescriptorFactory.fromResource(R.mipmap.zuobiao_yiliao);
                break;
            default:
                break;
        }
        // Each result gets a marker titled with its name, which onMarkerClick later shows; an
        // empty list leaves only the property marker.
        for (PoiInfo poiInfo : infos) {
            Log.d(getLogTag(),poiInfo.name + ":"+ poiInfo.address);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(icon);
            markerOptions.title(poiInfo.name);
            markerOptions.position(poiInfo.location);
            //在地图上添加Marker，并显示
            bdMap.addOverlay(markerOptions);
        }
    }

    @Override
    public void onClick(View v) {
        // tv_bx, tv_gj and tv_zj belong to the popup and stay null until showPopupWindow first
        // runs, so before then those comparisons never match.
        if (v == tv_navi ){
            showPopupWindow(tv_navi);
        }else if (v == tv_bx){
            naviMod = MOD_WALKING;
            requestBaiDuLocat();
        }else if (v == tv_gj){
            naviMod = MOD_TRANSIT;
            requestBaiDuLocat();
        }else if (v == tv_zj){
            naviMod = MOD_DRIVING;
            requestBaiDuLocat();
        }else {
            // Any other view is handled as a category row: all icons are set inactive first, then
            // the tapped row's icon gets its active image, so one category is highlighted.
            resetImage();
            if (v == ll_cs) {
                currentSearch = KEY_CS;
                nearbySearch(1,currentSearch);
                iv_cs.setImageResource(R.mipmap.gouwu);
            }else if (v == ll_cy) {
                currentSearch = KEY_CY;
                nearbySearch(1,currentSearch);
                iv_cy.setImageResource(R.mipmap.canyin);
            }else if (v == ll_dt) {
                currentSearch = KEY_DT;
                nearbySearch(1, currentSearch);
                iv_dt.setImageResource(R.mipmap.ditie);
            }else if (v == ll_gj) {
                currentSearch = KEY_GJ;
                nearbySearch(1, currentSearch);
                iv_gj.setImageResource(R.mipmap.jiaotong);
            }else if (v == ll_jy) {
                currentSearch = KEY_JY;
                nearbySearch(1,currentSearch);
                iv_jy.setImageResource(R.mipmap.jiaoyu);
            }else if (v == ll_yh) {
                currentSearch = KEY_YH;
                nearbySearch(1,currentSearch);
                iv_yh.setImageResource(R.mipmap.yinhang);
            }else if (v == ll_yl) {
                currentSearch = KEY_YL;
                nearbySearch(1,currentSearch);
                iv_yl.setImageResource(R.mipmap.yiliao);
            }
        }
    }

    /**
     * Sets each category icon to its inactive image; onClick calls it before highlighting the
     * chosen one.
     */
    private void resetImage() {
        iv_gj.setImageResource(R.mipmap.jiaotong_2);
        iv_dt.setImageResource(R.mipmap.ditie_2);
        iv_jy.setImageResource(R.mipmap.jiaoyu_2);
        iv_yl.setImageResource(R.mipmap.yiliao_2);
        iv_yh.setImageResource(R.mipmap.yinhang_2);
        iv_cy.setImageResource(R.mipmap.canyin_2);
        iv_cs.setImageResource(R.mipmap.gouwu_2);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // The info window content is a TextView rendered to a bitmap, built on each click so it
        // shows the tapped marker's title.
        TextView v = new TextView(getApplicationContext());
        v.setBackgroundResource(R.drawable.location_tips);
        v.setGravity(Gravity.CENTER);
        v.setText(marker.getTitle());
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(v);

        // This local pt shadows the field and holds the tapped marker's position, not the
        // property's.
        LatLng pt = marker.getPosition();
        // The window sits at the marker, offset by -70 vertically, and its click listener does
        // nothing.
        InfoWindow mInfoWindow = new InfoWindow(icon, pt, -70, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
            }
        });
        bdMap.showInfoWindow(mInfoWindow);
        // Returning true reports the marker click as handled here.
        return true;
    }

    /**
     * 请求百度定位，定位成功后按选择的方式导航
     */
    private void requestBaiDuLocat() {
        // popupWindow is only set by showPopupWindow, and this method runs only from the popup's
        // items, so it exists here; dismissing it hides the choice while locating.
        popupWindow.dismiss();
        showLoadingDialog("正在定位");
        // The service is taken from the application and the listener registered only on the first
        // request; later requests reuse both. The "from" extra picks the option: 0, also used when
        // the extra is absent, takes the default option, 1 takes getOption(), and any other value
        // sets none.
        if (locationService == null) {
            locationService = ((BrariLioApplication) getApplication()).locationService;
            locationService.registerListener(mListener);
            // 设置定位模式
            int type = getIntent().getIntExtra("from", 0);
            if (type == 0) {
                locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            } else if (type == 1) {
                locationService.setLocationOption(locationService.getOption());
            }
        }
        // Each mode tap asks for a new fix; mListener answers and stops the service after a
        // success.
        locationService.request();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location listener exists only if a location was ever requested, hence the check; the
        // POI search and map view are released unconditionally.
        if (locationService != null) {
            locationService.unregisterListener(mListener);
        }
        poiSearch.destroy();
        mapView.onDestroy();
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // These three failure types end with a toast and close the locating dialog, without
            // stopping the service or opening a route; any other type is handled as a success.
            if (location.getLocType() == BDLocation.TypeServerError) {
                ToastUtil.displayShortToast("服务端网络定位失败");
                cancelLoadingDialog();
                return;
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                ToastUtil.displayShortToast("网络不同导致定位失败，请检查网络是否通畅");
                cancelLoadingDialog();
                return;
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                ToastUtil.displayShortToast("定位失败");
                cancelLoadingDialog();
                return;
            }
            // 定位成功：缓存当前位置，再发起导航
            String city = location.getCity();
            String address = location.getAddrStr();
            // A null or empty city, or the literal text "null", falls back to "长沙", so the cached
            // city is never empty.
            if (city == null || city.isEmpty() || city.equals("null")) {
                city = "长沙";
            }
            // A trailing "市" is removed, so "北京市" becomes "北京" and "长沙" stays unchanged.
            if (city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            // Stored on the application; latitude and longitude come from the same fix that starts
            // the route.
            BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_city", city);
            BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_address", address);
            BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lat", location.getLatitude());
            BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lon", location.getLongitude());
            // Updates stop once a fix is used, so the next mode tap triggers request() again.
            locationService.stop();
            // The route runs from the fix to the property; its end is parsed again from mData,
            // giving the same point as pt.
            RouteParaOption para = new RouteParaOption()
                    .startPoint(new LatLng(location.getLatitude(),location.getLongitude()))
                    .startName("我的位置")
                    .endPoint(new LatLng(Double.valueOf(mData.getMap_lat()),Double.valueOf(mData.getMap_lng())))
                    .endName("目的地");
            doNavi(para,naviMod);
        }
    };

    //调用地图app界面进行导航
    private void doNavi(RouteParaOption para, int mod) {
        // Enables the web route option before any of the open calls below.
        BaiduMapRoutePlan.setSupportWebRoute(true);
        // A mode outside the three constants opens nothing.
        switch (mod) {
            case MOD_TRANSIT:
                BaiduMapRoutePlan.openBaiduMapTransitRoute(para, this);
                break;
            case MOD_DRIVING:
                BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
                break;
            case MOD_WALKING:
                BaiduMapRoutePlan.openBaiduMapWalkingRoute(para, this);
                break;
        }
    }

    //显示popup
    private void showPopupWindow(View view) {
        // 获取自定义布局文件的视图
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window_navi_tyoe, null);
        // A new focusable popup is inflated on every tap of tv_navi, and the three tv_ fields are
        // rebound to its views, so onClick always compares against the newest popup.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tv_gj = (TextView) popupView.findViewById(R.id.tv_gj);
        tv_zj = (TextView) popupView.findViewById(R.id.tv_zj);
        tv_bx = (TextView) popupView.findViewById(R.id.tv_bx);
        tv_gj.setOnClickListener(this);
        tv_zj.setOnClickListener(this);
        tv_bx.setOnClickListener(this);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        // 设置触摸事件拦截器
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 这样的话pop就不能响应onTouch事件了
                Log.i("navipop", "onTouch : ");
                // Returning false lets touches reach the popup's items, which is how their clicks
                // reach onClick.
                return false;
            }
        });
        // 设置背景，点击PopupWindow外部区域可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }
}
