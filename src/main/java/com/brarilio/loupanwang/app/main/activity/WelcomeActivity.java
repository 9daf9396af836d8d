/*
 * A launch screen: it shows a background image, stores the screen size in static fields of the
 * application, and init calls goNext. After three seconds goNext opens either the guide screen or
 * the main tab screen, depending on the cached "is_first" flag, and finishes this activity. The
 * file also holds location helpers. A location-SDK listener caches the city, district and
 * coordinates itself. The server request takes a longer path: httpOpr, then the base handler, then
 * onUIHandlerMessage and resolveResult, where the site name and coordinates are cached. A helper
 * that requests permissions one at a time is also here.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.tool.AppManager;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements HttpFactory.HttpListener {

    /**
     * Every permission in requestPermission is requested under this one code, so the result
     * callback cannot tell from the code which permission was answered.
     */
    private final int EXTERNAL_STORAGE_REQ_CODE = 10;
    private LocationService locationService;
    private ImageView iv_bg;

    @Override
    protected void initGetIntentData() {

    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        iv_bg = (ImageView) findViewById(R.id.welcome_image);
        iv_bg.setBackgroundResource(R.mipmap.welcome_bg);
        // The size is stored in static fields of the application for other screens to read.
        BrariLioApplication.ScreenHeight = ViewUtil.getScreenHeight(this);
        BrariLioApplication.ScreenWidth = ViewUtil.getScreenWidth(this);
    }

    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected void initViewsSetting() {
    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void init() {
        // Navigation is scheduled right away and does not wait on any location result.
        goNext();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each missing permission is handled on its own. When the system says a rationale should be
     * shown, only a toast pointing to settings appears. Otherwise, which also covers a permission
     * never asked before, a request dialog is made.
     */
    public void requestPermission(List<String> permissions) {
        // Each missing permission gets its own request carrying a one-element array.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(WelcomeActivity.this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this, permission)) {
                    Toast.makeText(WelcomeActivity.this, "请到设置-应用中打开相关权限", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{permission},
                            EXTERNAL_STORAGE_REQ_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE:
                // Only the first entry is checked. Each request holds one permission, so that
                // entry is its only one. The length check covers an empty result array.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 申请成功
                    Log.d(getLogTag(), "");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 调取系统垃圾回收器，回收ImageView占用的内存
     */
    void recycleImage(ImageView imageView) {
        // Only a background that is a BitmapDrawable is handled. After recycling, the bitmap can
        // no longer be drawn, so the ImageView must not be shown again. System.gc is only a
        // request to the runtime.
        Drawable bgDrawable = imageView.getBackground();

        if (bgDrawable != null) {
            if (bgDrawable instanceof BitmapDrawable) {

                BitmapDrawable bitmapDrawable = (BitmapDrawable) bgDrawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // 回收
                    bitmap.recycle();
                    System.gc();
                }
            }
        }
    }

    private void goNext() {
        // Runs on the base handler after 3000 ms. The cached "is_first" value is cast to Boolean
        // and unboxed, so it must be stored as a Boolean.
        handler.postDelayed(new Runnable() {
            public void run() {
                if ((Boolean) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("is_first")) {
                    Intent it = new Intent(WelcomeActivity.this, GuideActivity.class);
                    startActivity(it);
                    // Both branches finish this activity through AppManager once the next screen
                    // is started, so pressing back does not return here.
                    AppManager.getAppManager().finishActivity(WelcomeActivity.this);
                } else {
                    Intent it = new Intent(WelcomeActivity.this, MainTabActivity.class);
                    startActivity(it);
                    AppManager.getAppManager().finishActivity(WelcomeActivity.this);
                }
            }

        }, 3000);
    }

    /**
     * 当前日期与2017-11-01比较，之后返回1，之前返回-1，相同返回0
     */
    public static int compare_date() {
        // result stays 0 unless one of the two comparisons below is true. The parsed date is
        // midnight in the default time zone, so 0 comes back only at that exact millisecond or
        // when parsing throws.
        int result = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = new Date(System.currentTimeMillis());
            Date dt2 = df.parse("2017-11-01");
            if (dt1.getTime() > dt2.getTime()) {
                Log.e("devtag", "dt1 在dt2后");
                result = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                Log.e("devtag", "dt1 在dt2前");
                result = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    // 服务端定位
    private void startServerLocation() {
        // The request is sent only when the network state is not 0. Its handle joins httpHandlers,
        // and the reply returns through httpOpr tagged with the location id.
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestLocationHttp = new HttpFactory();
            requestLocationHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            requestLocationHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_LOCATION_VOCATIONAL_ID);
            httpHandlers.add(requestLocationHttp.doPost(
                    "http://www.house-portal.example/index.php/app_data_v2/appGetLocation", params, -1));
        }
    }

    /***************************************
     * 百度定位 * 定位
     ********************************************/
    private void startLocation() {
        Log.d("devtag", "startLocation");
        // The service belongs to the application. The listener is registered before start so the
        // first result reaches it.
        locationService = ((BrariLioApplication) getApplication()).locationService;
        // 获取locationservice实例
        locationService.registerListener(mListener);
        // 注册监听
        int type = getIntent().getIntExtra("from", 0);
        // The "from" extra picks the option set: 0 gives the default client option, 1 gives
        // getOption, and any other value leaves the current option in place.
        if (type == 0) {
            locationService.setLocationOption(locationService
                    .getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }

    // 百度定位
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Server, network and criteria errors skip caching and go straight to goNext.
            if (location.getLocType() == BDLocation.TypeServerError) {
                goNext();
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                goNext();
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                goNext();
            } else {
                String cityStr = location.getCity();
                String addStr = location.getDistrict();
                Log.d(getLogTag(), "百度定位 city:" + cityStr);
                Log.d(getLogTag(), "百度定位 addStr:" + addStr);
                Log.d(getLogTag(), "百度定位 location:" + location.getLatitude() + ":"
                        + location.getLongitude());

                // The city falls back to a fixed name when the SDK gives null, an empty string, or
                // the text "null".
                if (cityStr == null || cityStr.isEmpty() || cityStr.equals("null")) {
                    cityStr = "长沙";
                }
                // One trailing suffix character is removed, so a three-character name ending in it
                // is cached as its first two characters.
                if (cityStr.endsWith("市")) {
                    cityStr = cityStr.substring(0, cityStr.length() - 1);
                }
                BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_city", cityStr);
                // The district is cached as it came and may be null.
                BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_address",addStr);
                BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lat", location.getLatitude());
                BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lon", location.getLongitude());

                // Listening and locating stop after the first successful fix, so these values are
                // cached once per start.
                locationService.unregisterListener(mListener); // 注销掉监听
                locationService.stop(); // 停止定位服务
                goNext();
            }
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
        switch (msg.what) {
            case TAG_HTTP_RESULT: {
                try {
                    // msg.obj holds the DataUnit that httpOpr passed, and arg2 holds the
                    // vocational id. Any exception, including one thrown inside resolveResult, is
                    // printed and swallowed.
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 处理返回结果
     */
    private void resolveResult(DataUnit data, int vocationalId) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_LOCATION_VOCATIONAL_ID: {
                    // Takes the first result as a Site. An empty list throws here, and the catch
                    // in onUIHandlerMessage absorbs it.
                    Site locatSite = (Site) data.getDatas().get(0);
                    BrariLioApplication.currentSite = locatSite;
                    double lat = locatSite.getMap_lat();
                    double lon = locatSite.getMap_lng();
                    // The site name is cached as both the city and the address.
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_city", locatSite.getName());
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_address", locatSite.getName());
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lat", lat);
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lon", lon);
                    break;
                }
                default:
                    break;
            }
        } else {
            // A failed result shows this toast whatever its vocational id is.
            ToastUtil.displayShortToast("定位失败");
        }
    }

    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult,
                        Object dataUnit) {
        if (handler != null) {
            // Loading messages carry the raw srcResult as obj, while every other tag carries the
            // parsed dataUnit. taskId goes in arg1 and vocationalId in arg2.
            if (tag != TAG_HTTP_LOADING) {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
            } else {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
            }
        }
    }
}
