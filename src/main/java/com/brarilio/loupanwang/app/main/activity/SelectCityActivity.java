/*
 * Lets the user pick a city. It starts a location fix, then loads the site list from the
 * application cache, then the local database, then the server, taking the first that has data.
 * Each path that yields data ends in reflashRecycleView. That method sorts the sites, picks hot
 * and nearby ones and, on first use, groups the rest by first pinyin letter into a multi-type
 * RecyclerView. Server replies reach httpOpr, are re-posted to the activity's handler, and are
 * stored and displayed by resolveResult. Choosing a city caches its name and coordinates, then
 * either returns it as a result or opens the main tab screen, depending on the intent's mode.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.adapter.CommRecyclerAdapter;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.app.customviews.SideBarView;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.viewholder.selectcity.SelectCityHolder;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Shared state: mSiteList holds the sorted sites and locatSite the located or matched city. The
 * maps below tie outer list positions to letters and city groups, and all of them are read by
 * ListAdapter.
 */
public class SelectCityActivity extends BaseActivity implements TitleBarImplement,
        View.OnClickListener, HttpFactory.HttpListener, RecycleViewItemClickListener,
        SideBarView.OnTouchingLetterChangedListener {
    private ImageView iv_back;
    private TextView tv_center;

    private List<Site> mSiteList = new ArrayList<Site>();

    /**
     * Maps an uppercase letter to the outer position of its header row, e.g. the first group's
     * letter to 3; filled in reSizeData.
     */
    private HashMap<String, Integer> charPosition = new HashMap<String, Integer>();
    /**
     * Reverse of charPosition, from header position to letter; read when binding header rows, and
     * its size is the number of letter groups.
     */
    private HashMap<Integer, String> positionChar = new HashMap<Integer, String>();
    /**
     * Letters in group order, shown as tiles in the alphabet row; a tapped tile's index is looked
     * up here to find its letter.
     */
    private ArrayList<String> letters = new ArrayList<String>();

    private RecyclerView mRecyclerView;
    private ListAdapter adapter;
    private List<Site> mCachaList;
    private List<Site> mHotSite; // 热门城市
    private List<Site> mHearSite; // 附近城市

    private final int MOD_FROMGUIDE = 1; // 从欢迎界面进入
    private final int MOD_FROMMAIN = 2; // 普通跳转过来
    /**
     * Defaults to MOD_FROMMAIN when the "mod" extra is absent. Any other value makes
     * finishWithSite neither return a result nor start a screen, only call onBackPressed.
     */
    private int mod = MOD_FROMMAIN; // 模式

    private RecyclerView rv_letter;
    private ImageView iv_top;

    @Override
    protected void initGetIntentData() {
        mod = getIntent().getIntExtra("mod", MOD_FROMMAIN);
    }

    @Override
    protected void beforeInitViews() {

    }

    /**
     * Sends the request only when NetworkUtil reports a state other than 0; with no network
     * nothing is sent and the list stays empty. The reply is tagged with the site-list vocational
     * id so resolveResult can route it, and the request handle is kept in httpHandlers.
     */
    private void requestSiet() {

        if (NetworkUtil.getNetworkState() != 0) {// 有网
            HttpFactory requestSiteListHttp = new HttpFactory();
            requestSiteListHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("state", "3");
            params.addQueryStringParameter("type", "1");
            requestSiteListHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_SITELIST_VOCATIONAL_ID);
            httpHandlers.add(requestSiteListHttp.doPost("http://www.house-portal.example/appdata/getSitesList", params, -1));
        }

    }

    /**
     * Re-posts each HTTP event to the activity's handler, with tag as what, taskId as arg1 and
     * vocationalId as arg2; onUIHandlerMessage later reads arg2 to route the result.
     */
    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {

        // Without a handler there is nowhere to post, so the event is dropped.
        if (handler == null) {
            return;
        }
        // Loading events carry the raw result; every other tag carries the parsed DataUnit, which
        // onUIHandlerMessage casts for TAG_HTTP_RESULT.
        if (tag != TAG_HTTP_LOADING) {
            handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
        } else {
            handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        tv_current_city = (TextView) findViewById(R.id.select_current_city);
        // Registers this activity as the title-bar implementation; tv_center and iv_back are
        // assigned only in setTitleBar.
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {
        // The outer list is vertical; each of its rows holds its own nested grid.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initViewsListener() {
        // iv_top scrolls back to position 0, the nearby-cities row.
        iv_top.setOnClickListener(this);
    }

    private LocationService locationService;

    /***
     * 定位SDK监听函数
     */
    private BDLocationListener mListener = new BDLocationListener() {

        // Three error types go to locatfaild; any other type is treated as a usable fix and its
        // city is read.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getLocType() == BDLocation.TypeServerError) {// 服务端定位失败
                locatfaild();
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {// 网络异常
                locatfaild();
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {// 无法获取有效定位依据
                locatfaild();
            } else {
                String cityStr = location.getCity();
                String addStr = location.getDistrict();

                Log.d(getLogTag(), "百度定位 city:" + cityStr);
                Log.d(getLogTag(), "百度定位 addStr:" + addStr);
                Log.d(getLogTag(),
                        "百度定位 location:" + location.getLatitude() + ":"
                                + location.getLongitude());

                // A missing, empty or literal "null" city falls back to a fixed default city name,
                // so the name compared later is never empty.
                if (cityStr == null || cityStr.isEmpty() || cityStr.equals("null")) {
                    cityStr = "长沙";
                }

                // A trailing 市 is dropped before the name is compared by equals with site names in
                // reflashRecycleView.
                if (cityStr.endsWith("市")) {
                    cityStr = cityStr.substring(0, cityStr.length() - 1);
                }

                // Removing the listener after the first usable fix keeps later fixes from
                // reloading the list again.
                locationService.unregisterListener(mListener); // 注销掉监听
                locationService.stop(); // 停止定位服务

                locatSite = new Site();
                locatSite.setName(cityStr);
                // The double coordinates are narrowed to float by parsing their decimal text.
                locatSite
                        .setMap_lat(Float.parseFloat(String.valueOf(location.getLatitude())));
                locatSite.setMap_lng(Float.parseFloat(String.valueOf(location.getLongitude())));
                tv_center.setText("当前城市 -- " + locatSite.getName());
                tv_current_city.setText(locatSite.getName());
                // Only this success path makes the current-city label clickable; locatfaild clears
                // the listener.
                tv_current_city.setOnClickListener(SelectCityActivity.this);
                handlerSites();
            }
        }
    };

    /**
     * Starts as the located city. reflashRecycleView replaces it with the matching site from the
     * list, so a later selection uses that site's own fields.
     */
    private Site locatSite; // 当前位置
    private TextView tv_current_city;
    /**
     * Set to true once a located name matches a site; nothing in this class sets it back to false.
     */
    private boolean isLocSiteOPen = false; // 当前位置是否在开通列表城市中

    /**
     * With an empty list it returns before creating the adapter. Otherwise it matches the located
     * city, sorts, fills mHotSite and mHearSite, then creates or notifies the adapter.
     */
    private void reflashRecycleView() {

        if (mSiteList.size() == 0)
            return;
        // locatSite is non-null here, because the location callback, locatfaild and resolveResult
        // each assign it before calling handlerSites.
        String currentCity = locatSite.getName();

        Log.d("selcity", "locatSite:::" + locatSite.getName());
        // 判断当前城市是否开通
        if (currentCity != null && !currentCity.isEmpty() && !currentCity.equals("null")) {
            // The first site whose name equals the located name replaces locatSite and marks the
            // located city as selectable.
            for (Site site : mSiteList) {
                if (site.getName().equals(currentCity)) {
                    locatSite = site;
                    isLocSiteOPen = true;
                    break;
                }
            }
        }
        Log.d("selcity", "locatSite:::isLocSiteOPen ::" + isLocSiteOPen);

        Log.d("selcity", "准备开始");

        // The comparator defined below determines the order shown in the letter groups.
        mHotSite = new ArrayList<Site>();
        // 对集合数据进行排序
        Comparator<Site> comparator = new Comparator<Site>() {
            @Override
            public int compare(Site con1, Site con2) {
                // Orders by the raw first pinyin character, then by getOrder ascending. For
                // example, "beijing" sorts before "changsha" since 'b' < 'c'. Two 'c' sites with
                // orders 5 and 2 give 5 - 2 = 3, so the order-2 site comes first. This check is
                // case-sensitive, while reSizeData groups by uppercase letter.
                int flag;
                if (con1.getPinyin().charAt(0) < con2.getPinyin().charAt(0))
                    flag = -1;
                else if (con1.getPinyin().charAt(0) > con2.getPinyin().charAt(0))
                    flag = 1;
                else flag = con1.getOrder() - con2.getOrder();
                return flag;
            }
        };
        // Sorting makes sites with the same first letter adjacent, which reSizeData's run-based
        // grouping needs.
        Collections.sort(mSiteList, comparator);

        for (Site site : mSiteList) {
            if (site.getIshot() == 1) {
                mHotSite.add(site);
            }
            // The size check runs after each add, so the loop stops with at most nine hot sites.
            if (mHotSite.size() > 8) {
                break;
            }
        }

        mHearSite = new ArrayList<Site>();
        if (locatSite == null) {
            return;
        }
        for (Site site : mSiteList) {
            boolean lat = false;
            boolean lng = false;
            // A site is nearby when both latitude and longitude lie within 2 degrees of the
            // current city. With current (28.2, 113.0) and site (29.5, 112.1), the differences are
            // 1.3 and 0.9, so it is added. After a failed fix both values are 0, so only sites
            // within 2 degrees of (0, 0) qualify.
            if (Math.abs(locatSite.getMap_lat() - site.getMap_lat()) <= 2) {
                lat = true;
            }
            if (Math.abs(locatSite.getMap_lng() - site.getMap_lng()) <= 2) {
                lng = true;
            }
            if (lat && lng) {
                mHearSite.add(site);

            }
            // Stops at three nearby sites. When the located city matched a site, that site
            // qualifies itself, since both differences are 0.
            if (mHearSite.size() > 2) {
                break;
            }
        }

        // Letter groups and row positions are built only in newAdapter, so later calls notify the
        // existing adapter with the same row layout.
        if (adapter == null) {
            Log.d("selcity", "适配器为null");
            newAdapter();
            adapter.setViewItemClickListener(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            Log.d("selcity", "适配器不为null");
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * reSizeData must run before the adapter is used, since getItemCount reads itemDatas and
     * positionChar.
     */
    private void newAdapter() {
        reSizeData();
        adapter = new ListAdapter();
    }

    @Override
    protected void init() {
        // Only the location starts here; the site list is loaded from the location callback or
        // locatfaild.
        requestLocation();
    }

    /**
     * Prefers the "sites" entry in the application cache. Next it tries the database ordered by
     * site_pinyin, caching the rows if found. It falls back to the server when the database is
     * empty or throws.
     */
    private void handlerSites() {
        mCachaList = (List<Site>) BrariLioApplication.getBrariLioApplicationInstance()
                .getData("sites");
        // mSiteList is null here when nothing is cached; the database path replaces it, and
        // doOnResolveResultSiteList creates it if still null.
        mSiteList = mCachaList;
        if (mCachaList == null || mCachaList.isEmpty()) {
            // 查询数据库
            Log.d("selcity", "缓存中没有数据。。");
            try {
                List<Site> tempList = DBFactory.getDBInstance().findAll(
                        Selector.from(Site.class).orderBy("site_pinyin"));
                if (tempList != null && !tempList.isEmpty()) {
                    mCachaList = tempList;
                    mSiteList = mCachaList;
                    BrariLioApplication.getBrariLioApplicationInstance().cacheData("sites",
                            mCachaList);
                    Log.d("selcity", "数据库有数据刷新");
                    reflashRecycleView();
                } else {
                    Log.d("selcity", "数据库没有数据请求服务器。。");
                    // An empty table means the list must come from the server; the refresh then
                    // happens in resolveResult.
                    requestSiet();
                }
            } catch (DbException e) {
                e.printStackTrace();
                Log.d("selcity", "数据库查询出错：" + e.getMessage());
                requestSiet();
            }
        } else {
            // 缓存中有数据
            reflashRecycleView();
        }
    }

    /***
     * 开始定位
     */
    private void requestLocation() {
        startLocation();
    }

    private void startLocation() {

        Log.d("selcity", "startLocation");

        locationService = ((BrariLioApplication) getApplication()).locationService;

        // 注册监听函数
        locationService.registerListener(mListener);
        // 提交参数

        int type = getIntent().getIntExtra("from", 0);

        // The "from" extra picks the client option: 0 or absent uses the default option, 1 uses
        // getOption, and any other value keeps the service's current option.
        if (type == 0) {
            locationService.setLocationOption(locationService
                    .getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }

        locationService.start();// 定位SDK
    }

    /**
     * Uses a placeholder site named with the failure label at (0, 0) and still loads the site
     * list, so a city can be picked by hand. The current-city label becomes unclickable. Unlike
     * the success path, the listener stays registered here, so a later callback can run either
     * path again.
     */
    void locatfaild() {
        locatSite = new Site();
        locatSite.setName("定位失败");
        locatSite.setMap_lat(0);
        locatSite.setMap_lng(0);
        tv_center.setText("当前城市 -- " + locatSite.getName());
        tv_current_city.setText(locatSite.getName());
        tv_current_city.setOnClickListener(null);
        handlerSites();
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {
        // Only results are handled. Any exception while handling one is printed and swallowed, so
        // a bad reply leaves the screen as it was.
        switch (msg.what) {
            case TAG_HTTP_RESULT:
                try {
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Failed responses are ignored. A site list replaces all stored Site rows, records the save
     * time under site_last_motify and reloads from the database. A location reply takes its first
     * site as the current city and reruns handlerSites.
     */
    private void resolveResult(DataUnit data, int vocationalId) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_SITELIST_VOCATIONAL_ID: {
                    List<Site> sites = (List<Site>) data.getDatas();
                    if (sites != null) {
                        try {
                            // Old rows are deleted first so the table then holds only the latest
                            // server list.
                            DBFactory.getDBInstance().deleteAll(Site.class);
                            DBFactory.getDBInstance().saveBindingIdAll(sites);
                            BrariLioApplication.getBrariLioApplicationInstance()
                                    .cacheBasicData("site_last_motify",
                                            System.currentTimeMillis());
                            doOnResolveResultSiteList();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
                case NetworkConfig.MAIN_DATA_GET_LOCATION_VOCATIONAL_ID: {
                    // get(0) on an empty reply list throws; onUIHandlerMessage catches and prints
                    // it, leaving the views unchanged.
                    locatSite = ((List<Site>) data.getDatas()).get(0);
                    tv_center.setText("当前城市 -- " + locatSite.getName());
                    tv_current_city.setText(locatSite.getName());
                    tv_current_city.setOnClickListener(this);
                    handlerSites();
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops the application's location service even if the success path
        // already did so; locationService is assigned in startLocation from init.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onDestroy();
    }

    /**
     * Re-reads the saved rows sorted by site_pinyin rather than using the reply directly, caches
     * them under "sites", and copies them into mSiteList before refreshing.
     */
    private void doOnResolveResultSiteList() {
        try {
            mCachaList = DBFactory.getDBInstance().findAll(
                    Selector.from(Site.class).orderBy("site_pinyin"));
            BrariLioApplication.getBrariLioApplicationInstance().cacheData("sites",
                    mCachaList);
            if (mSiteList == null) {
                mSiteList = new ArrayList<Site>();
            }
            mSiteList.clear();
            mSiteList.addAll(mCachaList);
            reflashRecycleView();
        } catch (DbException e) {
            e.printStackTrace();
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
        // Zero here and in the next two methods means the title bar gets no right-side view.
        return 0;
    }

    @Override
    public int getTitleBarRightViewId() {
        return 0;
    }

    @Override
    public int getTitleBarRightViewLayoutId() {
        return 0;
    }

    /**
     * Location callbacks and resolveResult write to tv_center, which is assigned only here.
     */
    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView,
                            View mTitleBarCenterView, View mTitleBarRightView) {
        iv_back = (ImageView) mTitleBarLeftView;
        iv_back.setOnClickListener(this);
        tv_center = (TextView) mTitleBarCenterView;
        tv_center.setText("当前城市--正在定位");
        tv_center.setTextColor(Color.WHITE);
        tv_center.setGravity(Gravity.CENTER);

    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            super.onBackPressed();
        } else if (v == tv_current_city) {
            // A located city that matched no site cannot be chosen; a toast is shown and the
            // screen stays open.
            if (!isLocSiteOPen) {
                ToastUtil.displayLongToast("该站点载未开通，请选择其他城市!");
                return;
            }
            finishWithSite(locatSite);
            Log.d("selcity", "tv_current_city Click::" + locatSite.getName());
        } else if (v == iv_top) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Outer list view types: positions 0 to 2 are fixed rows. From position 3 on, odd positions
     * are letter headers and even positions are city grids.
     */
    private final int ITEM_TYPE_NEAR_CITY = 2;
    private final int ITEM_TYPE_HOT_CITY = 3;
    private final int ITEM_TYPE_LETTER = 4;
    private final int ITEM_TYPE_CITY = 0;
    private final int ITEM_TYPE_CITY_CHAR = 1;

    /**
     * Receives clicks from the letter-group grids; data is the clicked Site.
     */
    @Override
    public void onItemClick(View view, int postion, POJO data, int tag) {
        // 切换城市
        finishWithSite((Site) data);
    }

    /**
     * Stores the site name under both current_city and current_address and its coordinates as
     * doubles, then calls onBackPressed. In MOD_FROMMAIN the site is returned in an intent with
     * result code 1. In MOD_FROMGUIDE the main tab screen is started instead.
     */
    private void finishWithSite(Site site) {
        BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData(
                "current_city", site.getName());
        BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData(
                "current_address", site.getName());
        BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData(
                "current_lat", float2Double(site.getMap_lat()));
        BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData(
                "current_lon", float2Double(site.getMap_lng()));

        Intent it = new Intent(SelectCityActivity.this, MainTabActivity.class);
        if (mod == MOD_FROMMAIN) {
            it.putExtra("site", site);
            setResult(1, it);
        } else if (mod == MOD_FROMGUIDE) {
            startActivity(it);
        }
        onBackPressed();
    }

    /**
     * Widens through the decimal text so the double keeps the float's printed digits. For example,
     * 28.2f prints as "28.2" and gives 28.2, whereas a plain cast gives 28.200000762939453.
     */
    double float2Double(float f) {
        return Double.parseDouble(String.valueOf(f));
    }

    /**
     * Maps the outer position of each city grid row (header position + 1, e.g. 4, 6, 8) to that
     * letter group's sites.
     */
    HashMap<Integer, ArrayList<Site>> itemDatas = new HashMap<Integer, ArrayList<Site>>();



    /**
     * Outer adapter: three fixed rows (nearby, hot, alphabet), then pairs of letter header and
     * city grid built from the maps above.
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public void setViewItemClickListener(RecycleViewItemClickListener viewItemClickListener) {
            this.viewItemClickListener = viewItemClickListener;
        }

        RecycleViewItemClickListener viewItemClickListener;

        // 前三项为周边、热门、字母栏，之后字母标题与城市列表交替出现
        @Override
        public int getItemViewType(int position) {
            // Parity must match reSizeData: header positions 3 + 2i are odd and grid positions 4 +
            // 2i are even, so position 5 is a header and 6 its grid.
            int type;
            if (position == 0) type = ITEM_TYPE_NEAR_CITY;
            else if (position == 1) type = ITEM_TYPE_HOT_CITY;
            else if (position == 2) type = ITEM_TYPE_LETTER;
            else type = (position % 2 != 0) ? ITEM_TYPE_CITY_CHAR : ITEM_TYPE_CITY;
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            // All three fixed rows share SelectCityHolder, which supplies tv_title and rv_content.
            if (viewType == ITEM_TYPE_CITY) {
                holder = new CityHolder(getLayoutInflater().inflate(R.layout.list_item_city2,
                        parent, false));
            } else if (viewType == ITEM_TYPE_CITY_CHAR) {
                holder = new CityCharHolder(getLayoutInflater().inflate(
                        R.layout.list_item_city_with_char, parent, false));
            } else {
                holder = new SelectCityHolder(getLayoutInflater().inflate(R.layout.holder_near_city,
                        parent, false));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int itemType = getItemViewType(position);
            if (itemType == ITEM_TYPE_NEAR_CITY) {
                ((SelectCityHolder) holder).tv_title.setText("周边城市");
                loadHotOrNearData((SelectCityHolder) holder, mHearSite);
            } else if (itemType == ITEM_TYPE_HOT_CITY) {
                ((SelectCityHolder) holder).tv_title.setText("热门城市");
                loadHotOrNearData((SelectCityHolder) holder, mHotSite);
            } else if (itemType == ITEM_TYPE_LETTER) {

                ((SelectCityHolder) holder).tv_title.setText("按字母顺序");
                // Builds the alphabet row as a nested 6-column grid of letter tiles via
                // CommRecyclerAdapter. It uses a single item type 0, whose text view is filled
                // from the "name" key.
                int[] itemTypeIndexs = new int[letters.size()];
                for (int i = 0; i < letters.size(); i++) {
                    itemTypeIndexs[i] = 0;// 所有item都一样
                }
                ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < letters.size(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    map.put("name", letters.get(i));
                    data.add(map);
                }
                // 只有一种类型的item
                HashMap<Integer, Integer> itemLayoutIdByItemType = new HashMap<Integer, Integer>();
                itemLayoutIdByItemType.put(0, R.layout.list_item_city_txt);
                HashMap<Integer, int[]> itemViewIdsByItemType = new HashMap<Integer, int[]>();
                itemViewIdsByItemType.put(0, new int[]{R.id.txt});

                HashMap<Integer, String[]> valueKeysByItemType = new HashMap<Integer, String[]>();
                valueKeysByItemType.put(0, new String[]{"name"});

                CommRecyclerAdapter adapter = new CommRecyclerAdapter(SelectCityActivity.this,
                        itemTypeIndexs, data, itemLayoutIdByItemType, itemViewIdsByItemType,
                        valueKeysByItemType);

                adapter.setmItemClickListener(new RecycleViewItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position, POJO data, int tag) {
                        // Scrolls to the grid row below the tapped letter's header, e.g. a header
                        // at 5 scrolls to 6.
                        String s = letters.get(position);
                        mRecyclerView.smoothScrollToPosition(charPosition.get(s) + 1);
                    }
                });

                GridLayoutManager mLayoutManager = new GridLayoutManager(SelectCityActivity.this, 6);
                ((SelectCityHolder) holder).rv_content.setLayoutManager(mLayoutManager);
                ((SelectCityHolder) holder).rv_content.setAdapter(adapter);

            } else {
                if (position <= 2)
                    return;
                // data is null for header positions; only grid rows use it.
                List<Site> data = itemDatas.get(position);
                switch (getItemViewType(position)) {
                    case ITEM_TYPE_CITY_CHAR:
                        ((CityCharHolder) holder).tv_city_char.setText(positionChar.get(position));
                        break;
                    case ITEM_TYPE_CITY:
                        GridLayoutManager mLayoutManager = new GridLayoutManager(
                                SelectCityActivity.this, 3);
                        ((CityHolder) holder).itemContainer.setHasFixedSize(true);
                        ((CityHolder) holder).itemContainer.setItemAnimator(new DefaultItemAnimator());
                        ((CityHolder) holder).itemContainer.setLayoutManager(mLayoutManager);
                        // Each grid row gets a new 3-column adapter over its group; its clicks go
                        // to viewItemClickListener, which is this activity.
                        GridAdapter adapter2 = new GridAdapter(data);
                        adapter2.setRecycleViewItemClickListener(viewItemClickListener);
                        ((CityHolder) holder).itemContainer.setAdapter(adapter2);

                        break;

                    default:
                        break;
                }

            }
        }

        @Override
        public int getItemCount() {
            // Rows = city grids + headers + 3 fixed rows; with two letter groups that is 2 + 2 + 3
            // = 7, positions 0 to 6.
            return itemDatas.size() + positionChar.size() + 3;
        }

    }

    /**
     * Jumps without animation to the touched letter's header row; letters with no group are
     * ignored.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (charPosition.containsKey(s)) {
            int position = charPosition.get(s);
            if (position != -1) mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Splits the sorted mSiteList into runs with the same uppercase first pinyin letter. Run i
     * gets a header at 3 + 2i and a grid at 4 + 2i. Each site needs non-empty pinyin for substring
     * and charAt. Entries are only added, never cleared, so a second call would duplicate letters.
     */
    void reSizeData() {

        // 按拼音首字母分组
        ArrayList<ArrayList<Site>> groups = new ArrayList<ArrayList<Site>>();
        for (int i = 0; i < mSiteList.size(); i++) {
            String currChar = mSiteList.get(i).getPinyin().substring(0, 1).toUpperCase();
            if (i == 0) {
                ArrayList<Site> ls = new ArrayList<Site>();
                ls.add(mSiteList.get(i));
                groups.add(ls);
            } else {
                String perChar = mSiteList.get(i - 1).getPinyin().substring(0, 1).toUpperCase();
                // A new group starts whenever the letter differs from the previous site's. A
                // letter split into two runs gets two groups sharing one charPosition key, and the
                // later run overwrites the earlier one.
                if (!currChar.equals(perChar)) {
                    ArrayList<Site> ls = new ArrayList<Site>();
                    ls.add(mSiteList.get(i));
                    groups.add(ls);
                } else {
                    groups.get(groups.size() - 1).add(mSiteList.get(i));
                }
            }
        }

        for (int i = 0; i < groups.size(); i++) {
            String chr = String.valueOf(groups.get(i).get(0).getPinyin().charAt(0)).toUpperCase();
            // e.g. groups A, B, C get headers 3, 5, 7 and grids 4, 6, 8.
            int chrPosition = 3 + i * 2;
            letters.add(chr);

            charPosition.put(chr, chrPosition);
            positionChar.put(chrPosition, chr);

            itemDatas.put(chrPosition + 1, groups.get(i));

        }
    }

    class CityHolder extends RecyclerView.ViewHolder {
        private RecyclerView itemContainer;

        public CityHolder(View itemView) {
            super(itemView);
            itemContainer = (RecyclerView) itemView.findViewById(R.id.item_container);
        }
    }

    class CityCharHolder extends RecyclerView.ViewHolder {
        private TextView tv_city_char;

        public CityCharHolder(View itemView) {
            super(itemView);
            tv_city_char = (TextView) itemView.findViewById(R.id.tv_city_char);
        }
    }

    /**
     * Shows the given sites' names in a 3-column grid inside a fixed row; a tap finishes with the
     * site at the tapped index of that same list.
     */
    void loadHotOrNearData(SelectCityHolder holder, final List<Site> site) {
        int[] itemTypeIndexs = new int[site.size()];
        for (int i = 0; i < site.size(); i++) {
            itemTypeIndexs[i] = 0;// 所有item都一样
        }

        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < site.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", site.get(i).getName());
            data.add(map);
        }

        // 只有一种类型的item
        HashMap<Integer, Integer> itemLayoutIdByItemType = new HashMap<Integer, Integer>();
        itemLayoutIdByItemType.put(0, R.layout.list_item_city_txt);
        HashMap<Integer, int[]> itemViewIdsByItemType = new HashMap<Integer, int[]>();
        itemViewIdsByItemType.put(0, new int[]{R.id.txt});

        HashMap<Integer, String[]> valueKeysByItemType = new HashMap<Integer, String[]>();
        valueKeysByItemType.put(0, new String[]{"name"});

        CommRecyclerAdapter adapter = new CommRecyclerAdapter(this, itemTypeIndexs, data,
                itemLayoutIdByItemType, itemViewIdsByItemType, valueKeysByItemType);

        adapter.setmItemClickListener(new RecycleViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position, POJO data, int tag) {
                finishWithSite(site.get(position));
            }
        });

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        holder.rv_content.setLayoutManager(mLayoutManager);
        holder.rv_content.setAdapter(adapter);
    }

    /**
     * Adapter for one letter group's grid; it keeps the list it was given and shows each site's
     * name.
     */
    private class GridAdapter extends RecyclerView.Adapter {

        public void setRecycleViewItemClickListener(
                RecycleViewItemClickListener recycleViewItemClickListener) {
            this.recycleViewItemClickListener = recycleViewItemClickListener;
        }

        RecycleViewItemClickListener recycleViewItemClickListener;
        List<Site> mData;

        public GridAdapter(List<Site> data) {
            mData = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new CityItemHolder(getLayoutInflater().inflate(
                    R.layout.list_item_city_txt, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((CityItemHolder) holder).txt.setText(mData.get(position).getName());
            ((CityItemHolder) holder).txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the bound position and site with tag 1; the listener must be set
                    // before a tap, or the call fails.
                    recycleViewItemClickListener.onItemClick(v, position, mData.get(position), 1);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

    }

    class CityItemHolder extends RecyclerView.ViewHolder {
        private TextView txt;

        public CityItemHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.txt);
        }
    }

}
