/*
 * Shows a paged, filterable list of listings of one of three kinds (the TYPE_ constants), either
 * as a keyword search result (MODE_SEARCH) or as a browse list with four filter tabs (MODE_LIST).
 * In list mode, init fires the filter-option requests first. Each reply reaching resolveResult
 * stores its option list and decrements tag, and the reply that brings tag to zero starts the
 * first doSearch. Every HTTP reply goes through httpOpr into the base class handler and then to
 * resolveResult through onUIHandlerMessage, keyed by its request code. Filter picks in the shared
 * popup write into requirement and restart the search from offset zero, while scrolling to the
 * footer row advances limit_offset and appends the next page.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.Attribute;
import com.brarilio.loupanwang.app.bean.ESFOrZFPrice;
import com.brarilio.loupanwang.app.bean.EsfOrZf;
import com.brarilio.loupanwang.app.bean.BrariLio;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.Price;
import com.brarilio.loupanwang.app.bean.SiteCity;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.Parameter;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.viewholder.SimpleTextLoadHolder;
import com.brarilio.loupanwang.app.viewholder.index.NewHouseViewHolder;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own HTTP listener, title-bar provider, click, swipe-refresh and list-item
 * listener, so every callback lands in this class and works on the shared fields below.
 */
public class BrariLioListActivity extends BaseActivity implements HttpFactory.HttpListener
        , TitleBarImplement, View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener, RecycleViewItemClickListener {

    /**
     * Read from the "mode" intent extra; a value other than these two makes getTitleBarId return 0
     * and leaves the right title view unset.
     */
    public static final int MODE_SEARCH = 1;
    public static final int MODE_LIST = 2;
    /**
     * The type decides the request endpoint and request code, the query parameter names built in
     * doSearch, which list (mLouPans or mEsfOrZfs) backs the adapter, and the labels of the four
     * filter tabs.
     */
    public static final int TYPE_NEWHOUSE = 1;
    public static final int TYPE_ESF = 2;
    public static final int TYPE_ZF = 3;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ListAdapter listAdapter;
    private View mPopView;
    /**
     * tv_empty serves as the loading, empty-result and tap-to-retry view, depending on what
     * showTagView was given and whether a click listener was attached afterwards.
     */
    private TextView tv_empty, tv_search_1, tv_search_2, tv_search_3, tv_search_4, tv_title, tv_title2, tv_map;
    private ImageView iv_search;
    private RecyclerView rv_pop_qy1, rv_pop_qy2;
    /**
     * mode and type are read once from the intent in initGetIntentData and are not reassigned in
     * this class.
     */
    private int mode;
    private int type;
    private String key;
    /**
     * Defaults to 0 when the extra is missing. It is sent as site_id, cityid or pid depending on
     * the request.
     */
    private int site_id;
    /**
     * Starts from the "isnear" extra and is switched by the area popup. While true, new-house
     * searches send the stored position with a fixed distance of 1000, and new-house rows show a
     * distance label.
     */
    private boolean isNear;
    private String address;
    /**
     * Both default to 0 when the extras are absent. They are only sent when isNear is true.
     */
    private double lat, lon;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    // filters: 0 district, 1 type, 2 price, 3 feature/area, 4 sub-district
    private String[] requirement = new String[5];
    /**
     * First-level area options. After a reply, resolveResult puts "全部" at index 0, and for new
     * houses "附近" right after it, so a server list [A, B] becomes [全部, 附近, A, B] for new houses
     * and [全部, A, B] otherwise.
     */
    private List<SiteCity> mCitys = new ArrayList<>();
    private List<Parameter> mParameters = new ArrayList<>();
    private List<Price> mPrices = new ArrayList<>();
    private List<Attribute> mAttributes = new ArrayList<>();
    private List<ESFOrZFPrice> mEsfOrZFPrices = new ArrayList<>();
    private PopupWindow mPopupWindow = null;
    /**
     * Column ids. Each one is a slot in selectedPopIndex and marks which PopAdapter is which.
     * INDEX_POP_5 is the second-level area column in rv_pop_qy2.
     */
    private final int INDEX_POP_1 = 0, INDEX_POP_2 = 1, INDEX_POP_3 = 2, INDEX_POP_4 = 3, INDEX_POP_5 = 4;
    /**
     * -1 until a popup is first shown. showPupupWindow compares it with the tapped tab to decide
     * whether the tap closes the open popup or switches it.
     */
    private int currentPopIndex = -1;
    /**
     * The row last tapped in each column, read by PopAdapter to grey that row. -1 means nothing
     * has been picked yet.
     */
    private int[] selectedPopIndex = new int[]{-1, -1, -1, -1, -1};
    /**
     * Reassigned by both requestPrice and requestPriceList, so it refers to whichever of those two
     * ran last.
     */
    private HttpFactory requestPriceHttp;
    /**
     * Second-level area lists cached per first-level entry, so opening an area already fetched
     * skips the request. Created lazily on the first second-level reply.
     */
    private HashMap<SiteCity, List<SiteCity>> secondCitys;
    /**
     * The first-level entry tapped last. When a second-level reply arrives, it is stored under
     * this entry, so the cache key is whatever was tapped most recently at that moment.
     */
    private SiteCity currentSiteCity;
    /**
     * Slides the popup content vertically from 700 pixels above its place to the y of tab 1, as
     * measured in initViewsWithoutTitleBar, over 500 ms.
     */
    private TranslateAnimation animation;
    /**
     * Replaced wholesale by a first-page result and appended to by load-more pages. ListAdapter
     * reads these fields directly, so reassigning them changes what it shows.
     */
    private List<BrariLio> mLouPans = new ArrayList<>();
    private List<EsfOrZf> mEsfOrZfs = new ArrayList<>();
    /**
     * Holds the isRearch flag of the last doSearch call. That flag decides whether the loading
     * placeholder covers the list.
     */
    private boolean isRsearch = false;
    /**
     * Set when the footer triggers a page and cleared when a non-empty page arrives. While it is
     * set, the footer row is visible.
     */
    private boolean isLoadMore = false;
    /**
     * Set when a load-more page comes back empty. It stops further paging and makes the footer
     * show the end text until resetList clears it.
     */
    private boolean isMaxData = false;
    /**
     * Paging window sent with every search. After two load-mores the offset is 20 with num 10,
     * which requests items 20 to 29.
     */
    private int limit_offset = 0;
    private int limit_num = 10;
    /**
     * Resource string arrays whose entries are split on a comma. Part 0 goes into requirement and
     * part 1 is the label shown. They are loaded in init only for ESF and ZF.
     */
    private String[] rent_types;
    private String[] rent_areas;
    // number of filter requests still pending before the first search is started
    private int tag;
    /**
     * Pages the list. When scrolling stops with the footer row visible and the end has not been
     * reached, it requests the next page with the current key and filters.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The footer is always the last adapter position, because ListAdapter.getItemCount
            // adds one row. So lastVisibleItem + 1 equal to the count means the footer is on
            // screen.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == listAdapter.getItemCount()) {
                if (!isMaxData) {
                    // The rebind happens on a later layout pass, after isLoadMore is set below, so
                    // the footer then shows its loading text.
                    listAdapter.notifyItemChanged(listAdapter.getItemCount() - 1);
                    // For example, an offset of 0 becomes 10, so the next request asks for items
                    // 10 to 19.
                    limit_offset += limit_num;
                    isLoadMore = true;
                    // false keeps the current rows visible instead of replacing them with the
                    // loading placeholder.
                    doSearch(type, key, requirement, false);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Refreshed on every scroll so that the idle check above compares against the latest
            // position.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    };
    private int lastVisibleItem;

    /**
     * Reads every launch parameter. All are primitives or strings with defaults, so a missing
     * extra gives 0, false or null rather than an exception.
     */
    @Override
    protected void initGetIntentData() {
        site_id = getIntent().getIntExtra("site_id", 0);
        Log.e("trace", "site id__" + site_id);
        mode = getIntent().getIntExtra("mode", 0);
        type = getIntent().getIntExtra("type", 0);
        key = getIntent().getStringExtra("key");
        isNear = getIntent().getBooleanExtra("isnear", false);
        address = getIntent().getStringExtra("address");
        lat = getIntent().getDoubleExtra("lat", 0);
        lon = getIntent().getDoubleExtra("lon", 0);
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lou_pan_list;
    }

    /**
     * Hides the list and shows the message. It clears any click listener, so callers that want
     * tap-to-retry must attach the listener after this call, as the offline and error branches do.
     */
    private void showTagView(String txt) {
        tv_empty.setText(txt);
        mRecyclerView.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
        tv_empty.bringToFront();
        tv_empty.setOnClickListener(null);
    }

    /**
     * Counterpart of showTagView: shows the list and brings it above the message view.
     */
    private void showRecyclerList() {
        tv_empty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.bringToFront();
    }

    /**
     * Wires the pull-to-refresh and the list with its paging scroll listener, and prepares the
     * popup animation. setTitleBarImpl registers this activity as the provider of the title views.
     */
    @Override
    protected void initViewsWithoutTitleBar() {
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_search_1 = (TextView) findViewById(R.id.tv_search_1);
        tv_search_2 = (TextView) findViewById(R.id.tv_search_2);
        tv_search_3 = (TextView) findViewById(R.id.tv_search_3);
        tv_search_4 = (TextView) findViewById(R.id.tv_search_4);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshWidget.setColorSchemeResources(R.color.appMain, R.color.colorAccent,
                R.color.appMain, R.color.colorAccent);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.requestFocus();
        mRecyclerView.addOnScrollListener(onScrollListener);

        // The screen position of tab 1 is read once here, so the animation's end point is fixed
        // from this moment on.
        int[] location = new int[2];
        tv_search_1.getLocationOnScreen(location);
        // TranslateAnimation takes from-x, to-x, from-y and to-y in pixels, so only the vertical
        // position moves.
        animation = new TranslateAnimation(0, 0, -700, location[1]);
        animation.setDuration(500);
        setTitleBarImpl(this);
    }

    /**
     * Picks the title layout for the mode and hides the other one. Search mode also hides the tab
     * row ll_tab, so no filters are offered. Any other mode returns 0.
     */
    @Override
    protected int getTitleBarId() {
        int id = R.id.title_layout_search;
        if (mode == MODE_SEARCH) {
            findViewById(R.id.ll_tab).setVisibility(View.GONE);
            findViewById(R.id.title_layout_list).setVisibility(View.GONE);
        } else if (mode == MODE_LIST) {
            id = R.id.title_layout_list;
            findViewById(R.id.title_layout_search).setVisibility(View.GONE);
        } else {
            id = 0;
        }
        return id;
    }

    @Override
    protected void initViewsSetting() {

    }

    @Override
    protected void initViewsListener() {
        tv_search_1.setOnClickListener(this);
        tv_search_2.setOnClickListener(this);
        tv_search_3.setOnClickListener(this);
        tv_search_4.setOnClickListener(this);
    }

    /**
     * Runs at start and again when the retry view is tapped. Search mode makes one unfiltered
     * search with the intent key. List mode chains the option requests, and each request method
     * returns false when offline, which stops the chain.
     */
    @Override
    protected void init() {
        showTagView("正在加载..");
        if (mode == MODE_SEARCH) {
            doSearch(type, key, null, false);
        } else {
            // The first-level area list is requested with site_id as the parent id. Its reply is
            // one of the tag countdown steps.
            boolean isSuccess = requestCitys(String.valueOf(site_id), NetworkConfig.MAIN_DATA_GET_CITYS_VOCATIONAL_ID, "http://www.listings.example/appdata/getCitysList");
            if (isSuccess) {
                if (type == TYPE_NEWHOUSE) {

                    // Four replies are awaited: cities, parameters, prices and attributes. The
                    // fourth successful reply starts the search, in whatever order they arrive.
                    tag = 4;
                    isSuccess = requestParameters("1");
                    if (isSuccess) {
                        isSuccess = requestPrice(String.valueOf(site_id));
                        if (isSuccess) {
                            requestAttribute(String.valueOf(site_id));
                        }
                    }

                } else if (type == TYPE_ESF || type == TYPE_ZF) {

                    // Two replies are awaited for second-hand and rental lists: cities and the
                    // price-range list.
                    tag = 2;
                    // The type and area tabs of these two kinds take their options from local
                    // resources rather than from a request.
                    rent_types = getResources().getStringArray(R.array.rent_type);
                    rent_areas = getResources().getStringArray(R.array.rent_area);
                    // Both kinds share one request code, so resolveResult stores either reply in
                    // mEsfOrZFPrices. Only the endpoint depends on type.
                    requestPriceList(String.valueOf(site_id), NetworkConfig.MAIN_DATA_GET_ESFPRICERANGELIST_VOCATIONAL_ID,
                            type == TYPE_ESF ? "http://www.listings.example/appdata/esfPriceRange" :
                                    "http://www.listings.example/appdata/rentPriceRange");
                }
            }
        }
    }

    /**
     * Serves both the first-level list from init and the second-level lists from the area popup.
     * requestCode tells resolveResult which of the two the reply is. Offline, it shows the retry
     * view and closes any loading dialog the area popup opened.
     */
    private boolean requestCitys(String pid, int requestCode, String url) {
        boolean isSuccess = false;
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestCitysHttp = new HttpFactory();
            requestCitysHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            // pid is the parent id: site_id for the top level, or the tapped entry's id for a
            // second-level list.
            params.addQueryStringParameter("pid", pid);
            requestCitysHttp.setHttpVocationalId(requestCode);
            // The handle is kept in the base class list httpHandlers together with every other
            // request started here.
            httpHandlers.add(requestCitysHttp
                    .doPost(url,
                            params, -1));
            isSuccess = true;
        } else {
            ToastUtil.displayShortToast("暂无网络");
            showTagView("暂无网络，点我重试");
            tv_empty.setOnClickListener(this);
            cancelLoadingDialog();
        }
        return isSuccess;
    }

    /**
     * The parameter type is a string sent as the "type" query value and hides the int field of the
     * same name inside this method.
     */
    private boolean requestParameters(String type) {
        boolean isSuccess = false;
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestParametersHttp = new HttpFactory();
            requestParametersHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("type", type);
            requestParametersHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_PARAMETERS_VOCATIONAL_ID);
            httpHandlers.add(requestParametersHttp
                    .doPost("http://www.listings.example/appdata/getParametersList",
                            params, -1));
            isSuccess = true;
        } else {
            ToastUtil.displayShortToast("暂无网络");
            showTagView("暂无网络，点我重试");
            tv_empty.setOnClickListener(this);
        }
        return isSuccess;
    }

    /**
     * Fetches the new-house price options. The reply decrements tag and resets adapter3.
     */
    private boolean requestPrice(String cityId) {
        boolean isSuccess = false;
        if (NetworkUtil.getNetworkState() != 0) {
            requestPriceHttp = new HttpFactory();
            requestPriceHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("cityid", cityId);
            requestPriceHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_PRICELIST_VOCATIONAL_ID);
            httpHandlers.add(requestPriceHttp
                    .doPost("http://www.listings.example/appdata/getPriceList",
                            params, -1));
            isSuccess = true;
        } else {
            ToastUtil.displayShortToast("暂无网络");
            showTagView("暂无网络，点我重试");
            tv_empty.setOnClickListener(this);
        }
        return isSuccess;
    }

    /**
     * Last step of the new-house option chain. init does not check its result, and offline it
     * shows the same retry view as the others.
     */
    private boolean requestAttribute(String cityId) {
        boolean isSuccess = false;
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestAttributeHttp = new HttpFactory();
            requestAttributeHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("cityid", cityId);
            requestAttributeHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_ATTRIBUTELIST_VOCATIONAL_ID);
            httpHandlers.add(requestAttributeHttp
                    .doPost("http://www.listings.example/appdata/getAttributeList",
                            params, -1));
            isSuccess = true;
        } else {
            ToastUtil.displayShortToast("暂无网络");
            showTagView("暂无网络，点我重试");
            tv_empty.setOnClickListener(this);
        }
        return isSuccess;
    }

    /**
     * Fetches price ranges for second-hand or rental listings. requestCode and url are chosen by
     * init from type.
     */
    private boolean requestPriceList(String siteId, int requestCode, String url) {
        boolean isSuccess = false;
        if (NetworkUtil.getNetworkState() != 0) {
            requestPriceHttp = new HttpFactory();
            requestPriceHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("site_id", siteId);
            requestPriceHttp.setHttpVocationalId(requestCode);
            httpHandlers.add(requestPriceHttp
                    .doPost(url,
                            params, -1));
            isSuccess = true;
        } else {
            ToastUtil.displayShortToast("暂无网络");
            showTagView("暂无网络，点我重试");
            tv_empty.setOnClickListener(this);
        }
        return isSuccess;
    }

    /**
     * Builds and posts one page request. The parameters type, key and requirement hide the fields
     * of the same names, so init's null arguments mean no filters. Values that are null, empty or
     * "不限" are left out, and for new houses "全部" is left out as well.
     */
    private void doSearch(int type, String key, String[] requirement, boolean isRearch) {
        if (NetworkUtil.getNetworkState() != 0) {
            // true puts the loading placeholder over the list until the reply arrives, which is
            // what the filter pickers use.
            isRsearch = isRearch;
            if (isRsearch) {
                showTagView("正在加载..");
            }

            HttpFactory requestSearchHttp = new HttpFactory();
            requestSearchHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            // The paging window is sent for every type. The first page of a fresh search uses
            // offset 0 after resetList.
            params.addQueryStringParameter("limit_offset", limit_offset + "");
            params.addQueryStringParameter("limit_num", limit_num + "");
            if (type == TYPE_NEWHOUSE) {
                params.addQueryStringParameter("site_id", site_id + "");
                // The keyword is sent as q. Otherwise the server receives no text filter.
                if (key != null && !"".equals(key) && !"不限".equals(key) && !"全部".equals(key))
                    params.addQueryStringParameter("q", key);
                // A nearby search sends the stored position with a fixed distance value of 1000.
                if (isNear) {
                    params.addQueryStringParameter("pos_lat", lat + "");
                    params.addQueryStringParameter("pos_lng", lon + "");
                    params.addQueryStringParameter("pos_distance", "1000");
                }
                // requirement is null for the first list, so only paging, site and keyword are
                // sent.
                if (requirement != null) {
                    // Slot 0 holds the first-level area id from the area popup.
                    String strQy = requirement[0];
                    if (strQy != null && !"".equals(strQy) && !"不限".equals(strQy) && !"全部".equals(strQy))
                        params.addQueryStringParameter("district", strQy);
                    // Slot 4 holds the second-level area id. For new houses only null and empty
                    // are skipped here.
                    String strBq = requirement[4];
                    if (strBq != null && !"".equals(strBq)) {
                        params.addQueryStringParameter("location", strBq);
                    }
                    String strLx = requirement[1];
                    if (strLx != null && !"".equals(strLx) && !"不限".equals(strLx) && !"全部".equals(strLx))
                        params.addQueryStringParameter("house_type", strLx);
                    String strJg = requirement[2];
                    if (strJg != null && !"".equals(strJg) && !"不限".equals(strJg) && !"全部".equals(strJg))
                        params.addQueryStringParameter("price", strJg);
                    String strTs = requirement[3];
                    if (strTs != null && !"".equals(strTs) && !"不限".equals(strTs) && !"全部".equals(strTs))
                        params.addQueryStringParameter("attribute", strTs);
                }
                requestSearchHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_LOUPANLIST_VOCATIONAL_ID);
                httpHandlers.add(requestSearchHttp
                        .doPost("http://www.listings.example/appdata/houseList",
                                params, -1));
            } else if (type == TYPE_ESF) {
                // Second-hand listings send site_id as cityid and use district_id, section, type,
                // price and area for slots 0, 4, 1, 2 and 3.
                params.addQueryStringParameter("cityid", site_id + "");
                if (key != null && !"".equals(key) && !"不限".equals(key)) {
                    params.addQueryStringParameter("q", key);
                }
                if (requirement != null) {
                    String strQy = requirement[0];
                    if (strQy != null && !"".equals(strQy) && !"不限".equals(strQy)) {
                        params.addQueryStringParameter("district_id", strQy);
                    }
                    String strBq = requirement[4];
                    if (strBq != null && !"".equals(strBq) && !"不限".equals(strBq)) {
                        params.addQueryStringParameter("section", strBq);
                    }

                    String strLx = requirement[1];
                    if (strLx != null && !"".equals(strLx) && !"不限".equals(strLx)) {
                        params.addQueryStringParameter("type", strLx);
                    }
                    String strJg = requirement[2];
                    if (strJg != null && !"".equals(strJg) && !"不限".equals(strJg)) {
                        params.addQueryStringParameter("price", strJg);
                    }
                    String strTs = requirement[3];
                    if (strTs != null && !"".equals(strTs) && !"不限".equals(strTs))
                        params.addQueryStringParameter("area", strTs);
                }
                // Second-hand and rental lists share this request code, so resolveResult sends
                // both to showList.
                requestSearchHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_ESFORZFLIST_VOCATIONAL_ID);
                httpHandlers.add(requestSearchHttp
                        .doPost("http://www.listings.example/appdata/getEsfList",
                                params, -1));
            } else if (type == TYPE_ZF) {
                // Rental listings send site_id and use district, location, room, price and square
                // for slots 0, 4, 1, 2 and 3.
                params.addQueryStringParameter("site_id", site_id + "");
                if (key != null && !"".equals(key) && !"不限".equals(key)) {
                    params.addQueryStringParameter("q", key);
                }
                if (requirement != null) {
                    String strQy = requirement[0];
                    if (strQy != null && !"".equals(strQy) && !"不限".equals(strQy)) {
                        params.addQueryStringParameter("district", strQy);
                    }
                    String strBq = requirement[4];
                    if (strBq != null && !"".equals(strBq) && !"不限".equals(strBq)) {
                        params.addQueryStringParameter("location", strBq);
                    }

                    String strLx = requirement[1];
                    if (strLx != null && !"".equals(strLx) && !"不限".equals(strLx)) {
                        params.addQueryStringParameter("room", strLx);
                    }
                    String strJg = requirement[2];
                    if (strJg != null && !"".equals(strJg) && !"不限".equals(strJg)) {
                        params.addQueryStringParameter("price", strJg);
                    }
                    String strTs = requirement[3];
                    if (strTs != null && !"".equals(strTs) && !"不限".equals(strTs))
                        params.addQueryStringParameter("square", strTs);
                }
                requestSearchHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_ESFORZFLIST_VOCATIONAL_ID);
                httpHandlers.add(requestSearchHttp
                        .doPost("http://www.listings.example/appdata/rentList",
                                params, -1));
            }

        } else {
            // Offline, nothing is sent, and the list is replaced by the tap-to-retry message.
            ToastUtil.displayShortToast("暂无网络");
            showTagView("暂无网络，点我重试");
            tv_empty.setOnClickListener(this);
        }
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    /**
     * Runs the reply messages posted by httpOpr. obtainMessage places taskId in arg1 and
     * requestCode in arg2, which is why arg2 is used as the request code.
     */
    @Override
    protected void onUIHandlerMessage(Message msg) {
        switch (msg.what) {
            // A failure of any request shows the retry text, and tapping it runs init again from
            // the start.
            case TAG_HTTP_ERRO:
                showTagView("网络错误,点我重试");
                tv_empty.setOnClickListener(this);
                cancelLoadingDialog();
                break;
            case TAG_HTTP_RESULT:
                // An exception while handling a reply is printed and dropped, so the screen stays
                // in its previous state.
                try {
                    DataUnit dataUnit = (DataUnit) msg.obj;
                    if (dataUnit != null) {
                        resolveResult(dataUnit, msg.arg2);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends a successful reply to the handler for its request code. A reply marked unsuccessful
     * shows the retry view instead. A running refresh spinner stops on any successful reply,
     * including option replies.
     */
    private void resolveResult(DataUnit dataUnit, int requestCode) {
        boolean requestSuccess = dataUnit.isSuccess();
        if (requestSuccess) {
            if (mSwipeRefreshWidget.isRefreshing()) {
                mSwipeRefreshWidget.setRefreshing(false);
            }

            switch (requestCode) {
                case NetworkConfig.MAIN_DATA_GET_CITYS_VOCATIONAL_ID:
                    // The new list replaces the old one. adapter1 is cleared so that the next open
                    // of tab 1 rebuilds its rows from this list.
                    mCitys = dataUnit.getDatas();
                    adapter1 = null;
                    if (type == TYPE_NEWHOUSE) {
                        // For new houses "附近" goes in at index 0 and is pushed to index 1 by "全部"
                        // below.
                        SiteCity mSiteCityNear = new SiteCity();
                        mSiteCityNear.setName("附近");
                        mCitys.add(0, mSiteCityNear);
                    }
                    SiteCity mSiteCityAll = new SiteCity();
                    mSiteCityAll.setName("全部");
                    mCitys.add(0, mSiteCityAll);

                    // Countdown started in init. For new houses 4 becomes 3, 2, 1 and 0 across the
                    // four option replies, and only the reply that reaches 0 starts the search.
                    tag--;
                    if (tag == 0)
                        doSearch(type, null, null, false);
                    break;
                case NetworkConfig.MAIN_DATA_GET_PARAMETERS_VOCATIONAL_ID:
                    mParameters = dataUnit.getDatas();
                    adapter2 = null;

                    tag--;
                    if (tag == 0)
                        doSearch(type, null, null, false);
                    break;
                case NetworkConfig.MAIN_DATA_GET_PRICELIST_VOCATIONAL_ID:
                    mPrices = dataUnit.getDatas();
                    adapter3 = null;

                    tag--;
                    if (tag == 0)
                        doSearch(type, null, null, false);
                    break;
                case NetworkConfig.MAIN_DATA_GET_ATTRIBUTELIST_VOCATIONAL_ID:
                    mAttributes = dataUnit.getDatas();
                    adapter4 = null;

                    tag--;
                    if (tag == 0)
                        doSearch(type, null, null, false);
                    break;
                case NetworkConfig.MAIN_DATA_GET_ESFPRICERANGELIST_VOCATIONAL_ID:
                    mEsfOrZFPrices = dataUnit.getDatas();
                    adapter3 = null;

                    tag--;
                    if (tag == 0)
                        doSearch(type, null, null, false);
                    break;
                // Both list request codes lead to showList, which tells first pages and load-more
                // pages apart by isLoadMore.
                case NetworkConfig.MAIN_DATA_GET_LOUPANLIST_VOCATIONAL_ID:
                    showList(dataUnit.getDatas());
                    break;
                case NetworkConfig.MAIN_DATA_GET_ESFORZFLIST_VOCATIONAL_ID:
                    showList(dataUnit.getDatas());
                    break;
                // Second-level area reply: prepends "全部", caches the list under currentSiteCity,
                // shows it in the second column and closes the dialog opened by the area popup.
                case NetworkConfig.MAIN_DATA_GET_CITYS_VOCATIONAL_SECOND_ID:
                    if (secondCitys == null) {
                        secondCitys = new HashMap<>();
                    }
                    // This local hides the field mCitys, so the first-level list stays unchanged.
                    List<SiteCity> mCitys = dataUnit.getDatas();
                    SiteCity mSiteCity = new SiteCity();
                    mSiteCity.setName("全部");
                    mCitys.add(0, mSiteCity);
                    secondCitys.put(currentSiteCity, mCitys);
                    showSecondCitys(mCitys);
                    cancelLoadingDialog();
                    break;
            }
        } else {
            showTagView("加载失败,点我重试");
            tv_empty.setOnClickListener(this);
            cancelLoadingDialog();

        }
    }

    /**
     * Applies a page to the list. While isLoadMore is set, a non-empty page is appended and an
     * empty one marks the end. Otherwise the page replaces the current list and either shows it or
     * shows the empty text.
     */
    private void showList(List datas) {
        if (isLoadMore) {
            // A non-empty page clears isLoadMore, so the footer hides again on its next bind.
            if (datas != null && datas.size() > 0) {
                isLoadMore = false;
                if (type == TYPE_NEWHOUSE) {
                    mLouPans.addAll(datas);
                } else if (type == TYPE_ESF || type == TYPE_ZF) {
                    mEsfOrZfs.addAll(datas);
                }
                listAdapter.notifyDataSetChanged();
            } else {
                // isLoadMore stays true, so the rebound footer is visible and shows the end text,
                // and the scroll listener stops paging.
                isMaxData = true;
                listAdapter.notifyItemChanged(listAdapter.getItemCount() - 1);
            }
            showRecyclerList();
        } else {
            // The list is replaced by reference, and the adapter reads the field, so
            // notifyDataSetChanged below picks it up.
            if (type == TYPE_NEWHOUSE) {
                mLouPans = datas;
            }
            if (type == TYPE_ESF || type == TYPE_ZF) {
                mEsfOrZfs = datas;
            }

            if (datas != null && datas.size() != 0) {
                // The adapter is created on the first non-empty result and reused afterwards.
                if (listAdapter == null) {
                    listAdapter = new ListAdapter();
                    listAdapter.setMainListItemClickLisner(this);
                    mRecyclerView.setAdapter(listAdapter);
                } else {
                    listAdapter.notifyDataSetChanged();
                }
                showRecyclerList();
            } else {
                showTagView("暂无数据");
            }
        }
    }

    /**
     * Bridges HTTP callbacks to the handler. Loading messages carry the raw data, all other
     * actions carry the resolved data, and taskId and requestCode ride in arg1 and arg2.
     */
    @Override
    public void httpOpr(int actionCode, int taskId, int requestCode,
                        Object originalDataObj, Object resolvedDataObj) {
        if (null != handler) {
            switch (actionCode) {
                case TAG_HTTP_LOADING:
                    handler.sendMessage(handler.obtainMessage(actionCode, taskId,
                            requestCode, originalDataObj));
                    break;
                default:
                    handler.sendMessage(handler.obtainMessage(actionCode, taskId,
                            requestCode, resolvedDataObj));
                    break;
            }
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

    /**
     * In list mode new houses get a right view with text and an image (map and search), other
     * types get an image only. Search mode returns 0.
     */
    @Override
    public int getTitleBarRightViewId() {
        int id = 0;
        if (mode == MODE_LIST) {
            if (type == TYPE_NEWHOUSE) {
                id = R.id.ll_title;
            } else {
                id = R.id.iv_common_titlebar;
            }
        }
        return id;
    }

    @Override
    public int getTitleBarRightViewLayoutId() {
        int id = 0;
        if (mode == MODE_LIST) {
            if (type == TYPE_NEWHOUSE) {
                id = R.layout.common_titlebar_tviv;
            } else {
                id = R.layout.common_titlebar_img;
            }
        }
        return id;
    }

    /**
     * Fills the title views chosen by the id methods above. The left view's click reaches onClick,
     * whose last branch goes back. In search mode the centre view is cast to EditText, in list
     * mode to LinearLayout.
     */
    @Override
    public void setTitleBar(View title, View titleBarLeftView, View titleBarCenterView,
                            View titleBarRightView) {
        titleBarLeftView.setOnClickListener(this);
        if (mode == MODE_SEARCH) {
            EditText et_search = (EditText) titleBarCenterView;
            if (key != null && !key.isEmpty()) {
                et_search.setText(key);
            } else {
                et_search.setHint("请输入楼盘名/地名等关键字");
            }
        } else if (mode == MODE_LIST) {
            LinearLayout ll_title = (LinearLayout) titleBarCenterView;
            tv_title = (TextView) ll_title.findViewById(R.id.title_1);
            tv_title2 = (TextView) ll_title.findViewById(R.id.title_2);
            if (type == TYPE_NEWHOUSE) {
                // Opened as nearby, the title shows "附近" and the address extra underneath.
                if (isNear) {
                    tv_title.setText("附近");
                    tv_title2.setVisibility(View.VISIBLE);
                    tv_title2.setText(address);
                } else {
                    tv_title.setText("新房");
                }

                // The new-house right view holds both the map text and the search icon, found
                // inside the inflated layout.
                tv_map = (TextView) titleBarRightView.findViewById(R.id.textView);
                tv_map.setText("地图");
                tv_map.setPadding(0, 0, 10, 0);
                tv_map.setTextColor(Color.WHITE);
                tv_map.setOnClickListener(this);

                iv_search = (ImageView) titleBarRightView.findViewById(R.id.imageView);
                iv_search.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_search_light));
                iv_search.setOnClickListener(this);

                tv_search_1.setText("区域");
                tv_search_2.setText("类型");
                tv_search_3.setText("价格");
                tv_search_4.setText("特色");
            } else {
                switch (type) {
                    case TYPE_ESF:
                        tv_title.setText("二手房");
                        tv_search_1.setText("区域");
                        tv_search_2.setText("房型");
                        tv_search_3.setText("价格");
                        tv_search_4.setText("面积");
                        break;
                    case TYPE_ZF:
                        tv_title.setText("租房");
                        tv_search_1.setText("区域");
                        tv_search_2.setText("类型");
                        tv_search_3.setText("租金");
                        tv_search_4.setText("面积");
                        break;
                }
                // For the other types the right view itself is the search icon.
                iv_search = (ImageView) titleBarRightView;
                iv_search.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_search_light));
                iv_search.setOnClickListener(this);
            }
        }

    }

    /**
     * Pull-to-refresh: back to the first page with the current key and filters. false keeps the
     * old rows until the reply arrives, and resolveResult stops the spinner.
     */
    @Override
    public void onRefresh() {
        resetList();
        doSearch(type, key, requirement, false);
    }

    /**
     * Looks up the listing by position in the list of the current type and opens its detail
     * screen. New houses also pass the name.
     */
    @Override
    public void onItemClick(View view, int postion, POJO data, int tag) {
        if (type == TYPE_NEWHOUSE) {
            BrariLio lp = mLouPans.get(postion);
            Intent it = new Intent(this, BrariLioDetailActivity.class);
            it.putExtra("id", String.valueOf(lp.getId()));
            it.putExtra("name", lp.getHouse_name());
            startActivity(it);
        } else if (type == TYPE_ESF) {
            EsfOrZf lp = mEsfOrZfs.get(postion);
            Intent it = new Intent(this, ESFDetailActivity.class);
            it.putExtra("id", String.valueOf(lp.getId()));
            startActivity(it);
        } else if (type == TYPE_ZF) {
            EsfOrZf lp = mEsfOrZfs.get(postion);
            Intent it = new Intent(this, ZFDetailActivity.class);
            it.putExtra("id", String.valueOf(lp.getId()));
            startActivity(it);
        }
    }

    /**
     * Back to the first page with no end reached. It runs before every filter change and refresh
     * so that a new search starts from offset 0.
     */
    private void resetList() {
        isRsearch = false;
        isLoadMore = false;
        isMaxData = false;
        limit_offset = 0;
        limit_num = 10;
    }

    /**
     * One handler serves the tabs, the map and search buttons, and the retry view. Any other view,
     * which here means the title back view, leads to onBackPressed.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_search_1) {
            showPupupWindow(0);
        } else if (v == tv_search_2) {
            showPupupWindow(1);
        } else if (v == tv_search_3) {
            showPupupWindow(2);
        } else if (v == tv_search_4) {
            showPupupWindow(3);
        } else if (v == tv_map) {
            Intent it = new Intent(this, MapActivity.class);
            startActivity(it);
        } else if (v == iv_search) {
            Intent it = new Intent(this, SearchActivity.class);
            it.putExtra("site_id", site_id);
            startActivity(it);
        } else if (v == tv_empty) {
            // Retry runs the whole start-up again, including the option requests in list mode.
            init();
        } else {
            onBackPressed();
        }
    }

    /**
     * Tabs 0 to 3 share one popup and its first column. Each tab's adapter is built on the first
     * open after its option list from init arrives. The row labels are copied at that moment, while
     * the click handlers read the current fields. Tapping the tab that is already open closes the
     * popup.
     */
    private void showPupupWindow(int index) {
        // Tab index 0 to 3 is the column shown in rv_pop_qy1.
        Log.d(getLogTag(), "showpop");

        // The window and its content view are built lazily on the first tab tap.
        if (mPopupWindow == null) {
            initPopuWindow();
        }
        if (mPopView == null) {
            mPopView = LayoutInflater.from(this).inflate(R.layout.pop_qy_layout, null);
            mPopView.setFocusableInTouchMode(true);
            // The key listener returns true, so it consumes every key event delivered to the popup
            // view.
            mPopView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            rv_pop_qy1 = (RecyclerView) mPopView.findViewById(R.id.rv_pop_qy1);
            rv_pop_qy2 = (RecyclerView) mPopView.findViewById(R.id.rv_pop_qy2);
            rv_pop_qy1.setLayoutManager(new LinearLayoutManager(this));
            rv_pop_qy1.setItemAnimator(new DefaultItemAnimator());
            rv_pop_qy1.setHasFixedSize(true);
        }
        // Tapping the tab whose popup is open closes it. Any other tab, or a closed popup, falls
        // through to show.
        if (currentPopIndex == index && isShowPop) {
            mPopupWindow.dismiss();
            isShowPop = false;
        } else {
            // For example, tab 2 tapped while tab 1 is open gives currentPopIndex 1, and the popup
            // is refilled with adapter2.
            currentPopIndex = index;
            if (index == 0) {
                // Built only when null. resolveResult nulls it when a fresh city list arrives, so
                // the labels follow the latest list.
                if (adapter1 == null) {
                    List<String> data = new ArrayList<>();
                    for (SiteCity city : mCitys) {
                        data.add(city.getName());
                    }
                    adapter1 = new PopAdapter(INDEX_POP_1);
                    adapter1.setData(data);
                    adapter1.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
                        @Override
                        public void onRecycleItemClick(View v, int position) {
                            // Positions match mCitys because the labels were built from it in the
                            // same order.
                            currentSiteCity = mCitys.get(position);

                            // Nearby clears both area slots and sets isNear, so doSearch sends the
                            // position instead of an area.
                            if (currentSiteCity.getName().equals("附近")) {
                                isNear = true;
                                tv_search_1.setText("附近");
                                tv_title.setText("附近");
                                tv_title2.setText(address);
                                tv_title2.setVisibility(View.VISIBLE);
                                // Both area slots are emptied so that doSearch leaves them out.
                                requirement[0] = "";
                                requirement[4] = "";
                                resetList();
                                doSearch(type, key, requirement, true);
                                mPopupWindow.dismiss();
                            } else {
                                // Any other entry switches nearby off. The area id goes into slot
                                // 0 now, even when a second-level pick is still to follow.
                                isNear = false;
                                if (type == TYPE_NEWHOUSE) {
                                    tv_title.setText("新房");
                                }
                                tv_title2.setVisibility(View.GONE);
                                requirement[0] = currentSiteCity.getId();
                                // getIshave "1" means the entry has a second-level list. The popup
                                // stays open and that list is shown from the cache or fetched. No
                                // search runs until a second-level row is tapped.
                                if (currentSiteCity.getIshave().equals("1")) {
                                    if (secondCitys != null && secondCitys.containsKey(currentSiteCity)) {
                                        showSecondCitys(secondCitys.get(currentSiteCity));
                                    } else {
                                        // The dialog is closed when the second-level reply arrives
                                        // or when requestCitys finds no network.
                                        showLoadingDialog("加载区域");

                                        // New houses use the city list endpoint for sub-areas. The
                                        // other types use the plate list endpoint. Both replies
                                        // use the second-level request code.
                                        if (type == TYPE_NEWHOUSE) {
                                            requestCitys(currentSiteCity.getId(), NetworkConfig.MAIN_DATA_GET_CITYS_VOCATIONAL_SECOND_ID,
                                                    "http://www.listings.example/appdata/getCitysList");
                                        } else {
                                            requestCitys(currentSiteCity.getId(), NetworkConfig.MAIN_DATA_GET_CITYS_VOCATIONAL_SECOND_ID,
                                                    "http://www.listings.example/appdata/getPlateList");
                                        }
                                    }
                                } else {
                                    // An entry without sub-areas searches by district alone and
                                    // clears any earlier sub-area.
                                    tv_search_1.setText(currentSiteCity.getName());
                                    requirement[4] = "";
                                    resetList();
                                    doSearch(type, key, requirement, true);
                                    mPopupWindow.dismiss();
                                }
                            }
                            // The rebind runs on a later layout pass, after PopAdapter has
                            // recorded the tapped row in selectedPopIndex, so the grey highlight
                            // moves to that row.
                            adapter1.notifyDataSetChanged();
                        }
                    });
                }
                // All four tabs share rv_pop_qy1. The second column is hidden unless an area with
                // sub-areas is tapped.
                rv_pop_qy1.setAdapter(adapter1);
                rv_pop_qy2.setVisibility(View.GONE);
            } else if (index == 1) {
                if (adapter2 == null) {
                    List<String> data = new ArrayList<>();
                    adapter2 = new PopAdapter(INDEX_POP_2);
                    // New houses list server parameters. The other types use rent_types, which
                    // init loads for them.
                    if (type == TYPE_NEWHOUSE) {
                        for (Parameter parameter : mParameters) {
                            data.add(parameter.getName());
                        }
                        adapter2.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
                            @Override
                            public void onRecycleItemClick(View v, int position) {
                                tv_search_2.setText(mParameters.get(position).getName());
                                requirement[1] = mParameters.get(position).getId();
                                resetList();
                                doSearch(type, key, requirement, true);
                                mPopupWindow.dismiss();
                            }
                        });
                    } else if (type == TYPE_ESF || type == TYPE_ZF) {
                        for (String str : rent_types) {
                            // For an entry "a,b", the row shows b, and a tap stores a in
                            // requirement[1].
                            data.add(str.split(",")[1]);
                        }
                        adapter2.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
                            @Override
                            public void onRecycleItemClick(View v, int position) {
                                tv_search_2.setText(rent_types[position].split(",")[1]);
                                requirement[1] = rent_types[position].split(",")[0];
                                resetList();
                                doSearch(type, key, requirement, true);
                                mPopupWindow.dismiss();
                            }
                        });
                    }

                    adapter2.setData(data);
                }
                rv_pop_qy1.setAdapter(adapter2);
                rv_pop_qy2.setVisibility(View.GONE);
            } else if (index == 2) {
                if (adapter3 == null) {
                    List<String> data = new ArrayList<>();
                    adapter3 = new PopAdapter(INDEX_POP_3);
                    // New-house prices come from the getPriceList reply. The other types use the
                    // price-range reply, and each stores the chosen id in slot 2.
                    if (type == TYPE_NEWHOUSE) {
                        for (Price price : mPrices) {
                            data.add(price.getPriceshow());
                        }
                        adapter3.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
                            @Override
                            public void onRecycleItemClick(View v, int position) {
                                tv_search_3.setText(mPrices.get(position).getPriceshow());
                                requirement[2] = mPrices.get(position).getId();
                                resetList();
                                doSearch(type, key, requirement, true);
                                mPopupWindow.dismiss();
                            }
                        });
                    } else if (type == TYPE_ESF || type == TYPE_ZF) {
                        for (ESFOrZFPrice priceESF : mEsfOrZFPrices) {
                            data.add(priceESF.getPrice_show());
                        }
                        adapter3.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
                            @Override
                            public void onRecycleItemClick(View v, int position) {
                                tv_search_3.setText(mEsfOrZFPrices.get(position).getPrice_show());
                                requirement[2] = mEsfOrZFPrices.get(position).getId();
                                resetList();
                                doSearch(type, key, requirement, true);
                                mPopupWindow.dismiss();
                            }
                        });
                    }

                    adapter3.setData(data);
                }
                rv_pop_qy1.setAdapter(adapter3);
                rv_pop_qy2.setVisibility(View.GONE);
            } else if (index == 3) {
                if (adapter4 == null) {
                    List<String> data = new ArrayList<>();
                    adapter4 = new PopAdapter(INDEX_POP_4);
                    if (type == TYPE_NEWHOUSE) {
                        for (Attribute attribute : mAttributes) {
                            data.add(attribute.getName());
                        }
                        adapter4.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
                            @Override
                            public void onRecycleItemClick(View v, int position) {
                                tv_search_4.setText(mAttributes.get(position).getName());
                                requirement[3] = mAttributes.get(position).getId();
                                resetList();
                                doSearch(type, key, requirement, true);
                                mPopupWindow.dismiss();
                            }
                        });
                    } else if (type == TYPE_ESF || type == TYPE_ZF) {
                        // Same "id,label" split as rent_types, storing the id in slot 3.
                        for (String str : rent_areas) {
                            data.add(str.split(",")[1]);
                        }
                        adapter4.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
                            @Override
                            public void onRecycleItemClick(View v, int position) {
                                tv_search_4.setText(rent_areas[position].split(",")[1]);
                                requirement[3] = rent_areas[position].split(",")[0];
                                resetList();
                                doSearch(type, key, requirement, true);
                                mPopupWindow.dismiss();
                            }
                        });
                    }
                    adapter4.setData(data);
                }
                rv_pop_qy1.setAdapter(adapter4);
                rv_pop_qy2.setVisibility(View.GONE);
            }
            // The same view is set as content each time and animated in, and the window is
            // anchored under tab 1 with offsets -5 and 10 whichever tab was tapped.
            mPopupWindow.setContentView(mPopView);
            mPopView.setAnimation(animation);
            mPopView.startAnimation(animation);
            mPopupWindow.showAsDropDown(tv_search_1, -5, 10);
            isShowPop = true;
        }
    }

    /**
     * One cached adapter per tab, built in showPupupWindow and nulled in resolveResult when its
     * option list is replaced.
     */
    private PopAdapter adapter1;
    private PopAdapter adapter2;
    private PopAdapter adapter3;
    private PopAdapter adapter4;
    /**
     * Set when the popup is shown and cleared when the toggle branch dismisses it.
     */
    private boolean isShowPop;

    /**
     * Fills the second column with a new adapter on every call. Setting currentPopIndex to
     * INDEX_POP_5 means the next tap on tab 1 (index 0) reopens the popup instead of closing it.
     */
    private void showSecondCitys(final List<SiteCity> siteCities) {
        rv_pop_qy2.setLayoutManager(new LinearLayoutManager(this));
        rv_pop_qy2.setItemAnimator(new DefaultItemAnimator());
        rv_pop_qy2.setHasFixedSize(true);
        List<String> data = new ArrayList<>();
        for (SiteCity city : siteCities) {
            data.add(city.getName());
        }
        currentPopIndex = INDEX_POP_5;
        PopAdapter adapter = new PopAdapter(INDEX_POP_5);
        adapter.setData(data);
        adapter.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
            @Override
            public void onRecycleItemClick(View v, int position) {
                // Recorded for completeness. PopAdapter never greys rows in this column.
                selectedPopIndex[INDEX_POP_5] = position;
                SiteCity mSiteCity = siteCities.get(position);
                tv_search_1.setText(mSiteCity.getName());
                // Slot 0 still holds the parent area's id from the first column, so the search
                // sends both levels.
                requirement[4] = mSiteCity.getId();
                resetList();
                doSearch(type, key, requirement, true);
                mPopupWindow.dismiss();
            }
        });
        rv_pop_qy2.setAdapter(adapter);
        rv_pop_qy2.setVisibility(View.VISIBLE);
    }

    /**
     * A background drawable is set so that touches outside can dismiss the window. It spans the
     * screen size stored in BrariLioApplication. It is not focusable, so the activity keeps input
     * focus.
     */
    private void initPopuWindow() {
        mPopupWindow = new PopupWindow();
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setWidth(BrariLioApplication.ScreenWidth);
        mPopupWindow.setHeight(BrariLioApplication.ScreenHeight);
        // Applies the size set just above to the window.
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        // Not focusable, so the activity keeps input focus while the popup is up.
        mPopupWindow.setFocusable(false);
    }

    /**
     * Detaches the item click listener and the scroll listener from views that hold references
     * back to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listAdapter != null) {
            listAdapter.setMainListItemClickLisner(null);
        }
        mRecyclerView.removeOnScrollListener(onScrollListener);
    }

    /**
     * Holds the single text row of a popup column.
     */
    class PopHolder extends RecyclerView.ViewHolder {
        public TextView tv_txt;

        public PopHolder(View itemView) {
            super(itemView);
            tv_txt = (TextView) itemView
                    .findViewById(R.id.tv_txt);
        }
    }

    /**
     * Rows of one popup column. mIndex selects the slot in selectedPopIndex used for highlighting
     * and recording taps. setData must run before the column is laid out, since getItemCount and
     * binding read mData.
     */
    class PopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> mData;
        int mIndex = -1;

        public PopAdapter(int index) {
            this.mIndex = index;
        }

        /**
         * Keeps the given list itself, without copying, and logs each label and the count.
         */
        public void setData(List<String> data) {
            this.mData = data;
            for (String str : mData) {
                Log.d("trace", "bgu2::" + str);
            }
            Log.d("trace", "size::" + mData.size());
        }

        private OnRecycleItemClickListener onRecycleItemClickListener;

        public void setOnRecycleItemClickListener(OnRecycleItemClickListener onRecycleItemClickListener) {
            this.onRecycleItemClickListener = onRecycleItemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(
                    R.layout.pop_txt, parent, false);
            v.setLayoutParams(new
                    RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                    , RecyclerView.LayoutParams.WRAP_CONTENT));
            return new PopHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Log.d("trace", "onBindViewHolder::" + position + " txt::" + mData.get(position));
            ((PopHolder) holder).tv_txt.setText(mData.get(position));
            Log.d("trace", "onBindViewHolder::mIndex:" + mIndex + "selectedPopIndex:" + selectedPopIndex[mIndex]);
            // Greys the recorded row in columns 1 to 4 and resets all other rows to white, since
            // holders are recycled.
            if (mIndex != INDEX_POP_5 && position == selectedPopIndex[mIndex]) {
                Log.d("trace", "setBackgroundColor::" + position);
                ((PopHolder) holder).tv_txt.setBackgroundColor(getResources().getColor(R.color.button_background_grey));
            } else {

                ((PopHolder) holder).tv_txt.setBackgroundColor(getResources().getColor(R.color.text_color_white));
            }
            ((PopHolder) holder).tv_txt.setOnClickListener(new View.OnClickListener() {

                // The position is captured at bind time. The handler runs first and the selection
                // is stored afterwards, so the handler sees the previous selection in
                // selectedPopIndex.
                @Override
                public void onClick(View v) {
                    if (onRecycleItemClickListener != null) {
                        onRecycleItemClickListener.onRecycleItemClick(v, position);
                        selectedPopIndex[mIndex] = position;
                    }

                }
            });
        }


        @Override
        public int getItemCount() {
            Log.d("trace", "getItemCount::" + mData.size());

            return mData.size();
        }
    }

    interface OnRecycleItemClickListener {
        void onRecycleItemClick(View v, int position);
    }

    /**
     * One row per listing of the current type plus a trailing footer row used for paging status.
     * It reads the activity's lists and flags directly instead of holding its own data.
     */
    public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int ITEM_TYPE_FOOT = 1;
        private final int ITEM_TYPE_ITEM = 2;
        private RecycleViewItemClickListener mainListItemClickLisner;

        public ListAdapter() {

        }

        public void setMainListItemClickLisner(RecycleViewItemClickListener mainListItemClickLisner) {
            this.mainListItemClickLisner = mainListItemClickLisner;
        }

        /**
         * The last position is the footer. For example, 3 listings give a count of 4, positions 0
         * to 2 are items and 3 is the footer. With no listings the only row, position 0, is the
         * footer.
         */
        @Override
        public int getItemViewType(int position) {
            int ret = 0;

            if ((position + 1) == getItemCount()) {
                ret = ITEM_TYPE_FOOT;
            } else if (getItemCount() > 1) {
                ret = ITEM_TYPE_ITEM;
            } else {
                ret = super.getItemViewType(position);
            }

            return ret;
        }

        /**
         * Listing rows use NewHouseViewHolder for all three types. Footer rows use
         * SimpleTextLoadHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            if (viewType == ITEM_TYPE_ITEM) {
                View itemView = getLayoutInflater().inflate(
                        R.layout.list_item_index_new_house, parent, false);
                itemView.setLayoutParams(new
                        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                        , RecyclerView.LayoutParams.WRAP_CONTENT));

                holder = new NewHouseViewHolder(itemView, this.mainListItemClickLisner);
            } else if (viewType == ITEM_TYPE_FOOT) {
                View itemView = getLayoutInflater().inflate(
                        R.layout.pop_txt_load, parent, false);
                itemView.setLayoutParams(new
                        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                        , RecyclerView.LayoutParams.WRAP_CONTENT));
                holder = new SimpleTextLoadHolder(itemView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
            // Fills a listing row from the list of the current type. Fields that only some rows
            // set are reset first, since holders are recycled.
            if (rHolder instanceof NewHouseViewHolder) {
                String name = null, add = null, price = null, zone = null, img = null, style = null, state = null;
                if (type == TYPE_NEWHOUSE) {
                    BrariLio newHouse = mLouPans.get(position);
                    ((NewHouseViewHolder) rHolder).tv_distence.setText(null);
                    ((NewHouseViewHolder) rHolder).iv_distance_icon.setVisibility(View.GONE);
                    ((NewHouseViewHolder) rHolder).iv_youhui.setImageDrawable(null);
                    if (isNear) {
                        String strDis;
                        // The distance string comes from CalculatorActivity.roundHalfUp. A result
                        // of "0.00" shows the within-100-metres text, and anything else gets "km"
                        // appended.
                        String dis = CalculatorActivity.roundHalfUp(Double.valueOf(newHouse.getPos_distence()));
                        if (dis.equals("0.00")) {
                            strDis = "100米内";
                        } else {
                            strDis = dis + "km";
                        }

                        ((NewHouseViewHolder) rHolder).tv_distence.setText(strDis);
                        ((NewHouseViewHolder) rHolder).tv_distence.setPadding(0, 0, 20, 0);

                        ViewUtil.measureView(((NewHouseViewHolder) rHolder).tv_distence);
                        // The pin icon is a square at 70% of the measured text height, for example
                        // 40 px gives 28 px.
                        int distance_width = (int) (((NewHouseViewHolder) rHolder).tv_distence.getMeasuredHeight() * 7 / (double) 10);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(distance_width, distance_width);
                        lp.gravity = Gravity.CENTER;
                        ((NewHouseViewHolder) rHolder).iv_distance_icon.setLayoutParams(lp);
                        ((NewHouseViewHolder) rHolder).iv_distance_icon.setVisibility(View.VISIBLE);
                    }

                    name = newHouse.getHouse_name();
                    add = newHouse.getHouse_addr();
                    // The literal text "null" from the server is shown as empty.
                    if (add.equals("null")) {
                        add = "";
                    }

                    price = newHouse.getPrice();
                    // The unit is appended unless the price is the placeholder text "价格待定".
                    if (!price.equals("价格待定")) {
                        price = price + newHouse.getPrice_unit();
                    }

                    zone = newHouse.getDistrict_name();
                    // Thumbnail paths are relative and are prefixed with the static image host.
                    img = "http://static.listings.example" + newHouse.getHouse_thumb();
                    // 现房 is checked before 期房. When neither flag is 1, style stays null and the
                    // field is cleared.
                    if (newHouse.getIs_xianfang() == 1) {
                        style = "现房";
                    } else if (newHouse.getIs_qifang() == 1) {
                        style = "期房";
                    }
                    if (newHouse.getYouhui_status() == 1) {
                        ViewUtil.measureView(((NewHouseViewHolder) rHolder).tv_name);
                        // The discount badge is a square at 80% of the name's measured height, for
                        // example 40 px gives 32 px.
                        int width = (int) (((NewHouseViewHolder) rHolder).tv_name.getMeasuredHeight() * 4 / (double) 5);
                        LinearLayout.LayoutParams tag_params = new LinearLayout.LayoutParams(width, width);
                        tag_params.setMargins(5, 0, 5, 0);
                        tag_params.gravity = Gravity.CENTER;
                        ((NewHouseViewHolder) rHolder).iv_youhui.setLayoutParams(tag_params);
                        ((NewHouseViewHolder) rHolder).iv_youhui.
                                setImageResource(R.mipmap.ic_zhekou);
                    }
                    String sellState = newHouse.getSale_type();
                    // A sale type that is not numeric throws NumberFormatException here. Codes
                    // outside 1 to 5 leave state null, so the field is cleared.
                    int state_k = Integer.valueOf(sellState);
                    switch (state_k) {
                        case 1:
                            state = "在售";
                            break;
                        case 2:
                            state = "待售";
                            break;
                        case 3:
                            state = "售完";
                            break;
                        case 4:
                            state = "尾盘";
                            break;
                        case 5:
                            state = "在租";
                            break;
                    }
                } else if (type == TYPE_ESF || type == TYPE_ZF) {

                    // Second-hand prices get "万" and rental prices "/月".
                    String unit;
                    if (type == TYPE_ESF) {
                        unit = "万";
                    } else {
                        unit = "/月";
                    }
                    EsfOrZf esfOrZf = mEsfOrZfs.get(position);
                    name = esfOrZf.getTitle();
                    add = esfOrZf.getHouse_addr();
                    price = esfOrZf.getPrice() + unit;
                    zone = esfOrZf.getDistrict_name();
                    img = "http://static.listings.example" + esfOrZf.getHouse_thumb();

                    state = "";
                    // For example, 2 bedrooms and 1 living room show as "2室1厅".
                    style = esfOrZf.getBedroom() + "室" + esfOrZf.getLivingroom() + "厅";
                }
                // The thumbnail is loaded through the Universal Image Loader singleton into the
                // row's icon.
                mImageLoader.displayImage(img, ((NewHouseViewHolder) rHolder).iv_icon);
                ((NewHouseViewHolder) rHolder).tv_name.setText(name);
                ((NewHouseViewHolder) rHolder).tv_add.setText(add);
                ((NewHouseViewHolder) rHolder).tv_price.setText(price);
                ((NewHouseViewHolder) rHolder).tv_zone.setText(zone);
                ((NewHouseViewHolder) rHolder).tv_style.setText(style);
                ((NewHouseViewHolder) rHolder).tv_state.setText(state);
            } else if (rHolder instanceof SimpleTextLoadHolder) {
                ((SimpleTextLoadHolder) rHolder).ll_item.setVisibility(View.GONE);
                // The footer is visible only while isLoadMore is set. With isMaxData it shows the
                // end text, otherwise a spinner with loading text.
                if (isLoadMore) {
                    ((SimpleTextLoadHolder) rHolder).ll_item.setVisibility(View.VISIBLE);
                    if (isMaxData) {
                        ((SimpleTextLoadHolder) rHolder).pb_load.setVisibility(View.GONE);
                        ((SimpleTextLoadHolder) rHolder).tv_txt.setText("没有更多数据");
                    } else {
                        ((SimpleTextLoadHolder) rHolder).tv_txt.setText("正在加载..");
                        ((SimpleTextLoadHolder) rHolder).pb_load.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            int num = 0;
            if (type == TYPE_NEWHOUSE) {
                num = mLouPans.size();
            } else if (type == TYPE_ESF || type == TYPE_ZF) {
                num = mEsfOrZfs.size();
            }
            // The extra row is the footer, so the count is at least 1 even when the list is empty.
            return num + 1;
        }
    }

}
