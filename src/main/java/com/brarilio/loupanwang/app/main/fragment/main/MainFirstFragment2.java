/*
 * Runs the home screen of a property listing app. It picks a site (city), loads that site's home
 * data, and renders a banner carousel, a headline marquee, three ad images, a shortcut grid and a
 * sticky-header list of new homes, second-hand homes, rentals and news. Startup runs
 * onFirstTimeLaunched, then requestSiet if the stored site list is missing or older than a day,
 * then resolveResult and doOnResolveResultSiteList, then requesInfos, and finally resolveResult
 * again into warpListDatas and showInfoData. HTTP callbacks are relayed through the host
 * activity's handler, and onUIHandlerMsg handles both those results and the MSG_WHAT_BANNER ticks
 * a background timer posts. The loading overlay and the list adapter share the isNetOk, isLoading
 * and isHttpSuccess flags, so these must be set before either is redrawn.
 */
package com.brarilio.loupanwang.app.main.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.gyf.barlibrary.ImmersionBar;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.base.BaseFragment;
import com.brarilio.loupanwang.app.bean.IndexBanner;
import com.brarilio.loupanwang.app.bean.IndexHouseInfo;
import com.brarilio.loupanwang.app.bean.IndexNewHouse;
import com.brarilio.loupanwang.app.bean.IndexNews;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.main.activity.CalculatorActivity;
import com.brarilio.loupanwang.app.main.activity.ESFDetailActivity;
import com.brarilio.loupanwang.app.main.activity.InformationActivity;
import com.brarilio.loupanwang.app.main.activity.BrariLioDetailActivity;
import com.brarilio.loupanwang.app.main.activity.BrariLioListActivity;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;
import com.brarilio.loupanwang.app.main.activity.SearchActivity;
import com.brarilio.loupanwang.app.main.activity.SelectCityActivity;
import com.brarilio.loupanwang.app.main.activity.WebActivity;
import com.brarilio.loupanwang.app.main.activity.WebActivity2;
import com.brarilio.loupanwang.app.main.activity.ZFDetailActivity;
import com.brarilio.loupanwang.app.viewholder.index.ESViewHolder;
import com.brarilio.loupanwang.app.viewholder.index.IndexTagHolder;
import com.brarilio.loupanwang.app.viewholder.index.NewHouseViewHolder;
import com.brarilio.loupanwang.app.viewholder.index.NewsViewHolder;
import com.brarilio.loupanwang.app.viewholder.index.TagViewHolder;
import com.brarilio.loupanwang.app.viewholder.index.ZUViewHolder;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ViewUtil;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sunfusheng.marqueeview.MarqueeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own listener for title bar setup, view clicks, HTTP callbacks, list item
 * clicks and carousel page changes. The callbacks therefore share its fields rather than passing
 * state around.
 */
public class MainFirstFragment2 extends BaseFragment<TextView, TextView,View> implements TitleBarImplement, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HttpFactory.HttpListener, RecycleViewItemClickListener,ViewPager.OnPageChangeListener{
    /**
     * Message code posted by ScrollTask on every timer tick. onUIHandlerMsg answers it by moving
     * the carousel to currentItem.
     */
    private final int MSG_WHAT_BANNER = 300;
    /**
     * Sites read back from the local database sorted by pinyin. doOnResolveResultSiteList refills
     * it and picks the current site from it.
     */
    private List<Site> mSiteList = new ArrayList<Site>();
    /**
     * Rental entries from the home data. warpListDatas replaces this list and tags every entry
     * with type 4.
     */
    private List<IndexHouseInfo> zuFang = new ArrayList<IndexHouseInfo>();
    /**
     * Second-hand entries from the home data. warpListDatas replaces this list and tags every
     * entry with type 3.
     */
    private List<IndexHouseInfo> esFang = new ArrayList<IndexHouseInfo>();
    private List<IndexNewHouse> newHouses = new ArrayList<IndexNewHouse>();
    private List<IndexBanner> banners = new ArrayList<IndexBanner>();
    private List<IndexNews> news = new ArrayList<IndexNews>();
    /**
     * The first ad image comes from ad1 and the second and third from ad2. onClick reads the same
     * indexes that warpListDatas displayed.
     */
    private List<IndexBanner> ad1 = new ArrayList<>();
    private List<IndexBanner> ad2 = new ArrayList<>();
    /**
     * Headline items whose titles feed the marquee. A marquee click opens the URL of the entry at
     * the same index.
     */
    private List<IndexBanner> headline = new ArrayList<>();

    /**
     * Request code for the city picker. onActivityResult reacts only to this code, and only when
     * result data is present.
     */
    private final int REQUEST_CODE_SELECT_CITY = 1;

    protected ImmersionBar mImmersionBar;

    LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_6, ll_7;
    private NestedScrollView sv_main;

    /**
     * Carousel page to show next. ScrollTask advances it on the timer thread, and onPageSelected
     * overwrites it after a manual swipe so auto-advance continues from there.
     */
    private int currentItem = 0;
    private LinearLayout ll_banner_dot,ll_ad,ll_marqueeView;
    /**
     * One ImageView per banner, rebuilt by warpListDatas on every home load. Its size is both the
     * carousel page count and the modulus ScrollTask uses.
     */
    private List<ImageView> imageViews;
    /**
     * Indicator dots in banner order. onPageSelected moves the focused drawable from oldPosition
     * to the new page, so every page needs a dot.
     */
    private List<View> dots;
    private RecyclerView mRecyclerView;
    /**
     * Single-thread timer that drives auto-advance. onPause shuts it down and nulls it, which lets
     * startAd create a fresh one on resume.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * True until the first handler message arrives. While it is true, the overlay shows the
     * spinner and the adapter exposes only the tag row.
     */
    private boolean isLoading = true;
    /**
     * Set only after a home payload has been applied, and cleared by an HTTP error message. The
     * adapter shows data rows only while it is true.
     */
    private boolean isHttpSuccess = false;
    /**
     * Result of the last network check made by requestSiet or requesInfos. updataLoadStateView
     * tests it before any other flag.
     */
    private boolean isNetOk = false;
    private View ll_load;
    private TextView tv_city;
    private String currentCity;
    ImageView iv_ad1, iv_ad2, iv_ad3;
    private ViewPager adViewPager;
    private RelativeLayout rl_vp;

    /**
     * Fading title bar used when there are no banners. The bar is transparent at the top of the
     * page and grows more opaque linearly until the page has scrolled 220dp minus the title bar's
     * height, after which it is fully opaque. The alpha, count and scale fields keep their values
     * between callbacks.
     */
    NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        int alpha = 0;
        int count = 0;
        float scale = 0f;
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Worked example: if height comes out at 500 px and scrollY is 250, then scale is 0.5
            // and alpha is (int)(255*0.5) = 127. The colour keeps the same RGB and changes only
            // its alpha.
            height = ViewUtil.dip2px(getActivity(), 220)-mTitleBar.getHeight();
            if(scrollY<=height){
                scale = (float)scrollY/height;
                alpha = (int) (255*scale);
                mTitleBar.setBackgroundColor(Color.argb(alpha, 13, 123, 216));
            }else {
                // Past the fade distance, the colour is set only on the first event where alpha is
                // below 255. Later scroll events beyond that point do nothing.
                if(alpha<255){
                    Log.e("执行次数","="+(++count));
                    alpha = 255;
                    mTitleBar.setBackgroundColor(Color.argb(alpha, 13, 123, 216));
                }
            }
        }
    };
    ImageView iv_title;
    View mTitleBar;
    /**
     * Fade distance in pixels. It is recomputed on every scroll event, so it follows the title
     * bar's current measured height.
     */
    int height;
    /**
     * Scroll offsets captured when the fragment is hidden. onHiddenChanged restores them when it
     * is shown again.
     */
    private int scrollY = 0;
    private int scrollX = 0;


    @Override
    public void onUIHandlerMsg(Message msg) {
        // Every message clears isLoading, including the banner tick, so the overlay leaves its
        // spinner state after the first message of any kind.
        isLoading = false;
        switch (msg.what) {
            case TAG_HTTP_RESULT:
                try {
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        // arg2 holds the vocational id because httpOpr passes it in that slot of
                        // obtainMessage. resolveResult uses it to tell the site list, home data
                        // and sign-up responses apart.
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    // Any exception while applying a payload falls back to redrawing the overlay.
                    // With isLoading already cleared, this shows the failure or no-network state
                    // unless isHttpSuccess was set before the exception.
                    e.printStackTrace();
                    updataLoadStateView();
                }

                break;
            case TAG_HTTP_ERRO:
                isHttpSuccess = false;
                updataLoadStateView();
                break;
            case MSG_WHAT_BANNER:
                Log.d("hander","currentItem::"+currentItem);
                // ScrollTask has already advanced currentItem on its own thread. This branch only
                // applies that value to the ViewPager on the handler's thread.
                adViewPager.setCurrentItem(currentItem);
                break;
            default:
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_first2;
    }


    @Override
    public void initFragmentView(View view) {
        Log.e("trace", "initFragmentView");
        ll_load = view.findViewById(R.id.ll_load);

        // The overlay is visible from the start. Only updataLoadStateView's success branch hides
        // it again.
        ll_load.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        sv_main = (NestedScrollView) view.findViewById(R.id.sv_main);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is disabled so the outer NestedScrollView scrolls the whole page. The
        // list then moves as one block with the carousel and grid above it.
        mRecyclerView.setNestedScrollingEnabled(false);
        iv_ad1 = (ImageView) view.findViewById(R.id.iv_ad1);
        iv_ad2 = (ImageView) view.findViewById(R.id.iv_ad2);
        iv_ad3 = (ImageView) view.findViewById(R.id.iv_ad3);
        ll_ad = (LinearLayout) view.findViewById(R.id.ll_ad);
        ll_marqueeView = (LinearLayout) view.findViewById(R.id.ll_marqueeView);

        adViewPager = (ViewPager) view.findViewById(R.id.vp);
        rl_vp = (RelativeLayout) view.findViewById(R.id.rl_vp);
        ll_banner_dot = (LinearLayout) view.findViewById(R.id.ll_banner_dot);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);

        iv_ad1.setOnClickListener(this);
        iv_ad2.setOnClickListener(this);
        iv_ad3.setOnClickListener(this);
        // The carousel keeps a 2:1 shape: full screen width and half that as height. For example,
        // a 1080 px wide screen gives a 540 px tall pager.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewUtil.getScreenWidth(getActivity());
        params.height = ViewUtil.getScreenWidth(getActivity()) / 2;
        adViewPager.setLayoutParams(params);

        ImageView iv_1 = (ImageView) view.findViewById(R.id.imageView1);
        ImageView iv_2 = (ImageView) view.findViewById(R.id.imageView2);
        ImageView iv_3 = (ImageView) view.findViewById(R.id.imageView3);
        ImageView iv_4 = (ImageView) view.findViewById(R.id.imageView4);
        ImageView iv_5 = (ImageView) view.findViewById(R.id.imageView5);
        ImageView iv_6 = (ImageView) view.findViewById(R.id.imageView6);
        ImageView iv_7 = (ImageView) view.findViewById(R.id.imageView7);
        ImageView iv_8 = (ImageView) view.findViewById(R.id.imageView8);

        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
        ll_5 = (LinearLayout) view.findViewById(R.id.ll_5);
        ll_6 = (LinearLayout) view.findViewById(R.id.ll_6);
        ll_7 = (LinearLayout) view.findViewById(R.id.ll_7);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        ll_6.setOnClickListener(this);
        ll_7.setOnClickListener(this);
        // Shortcut icons are sized from a quarter of the screen width and made a third of that, as
        // squares. For example, 1080 px gives 270 px per column and 90x90 px icons.
        int item_width = (int) (ViewUtil.getScreenWidth(getActivity()) / 4.0);
        int goods_width = (int) (item_width / 3.00);
        ImageView[] ivs = {iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7, iv_8};
        for (int i = 0; i < ivs.length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(goods_width, goods_width);
            lp.gravity = Gravity.CENTER;
            ivs[i].setLayoutParams(lp);
        }
        iv_title = (ImageView) view.findViewById(R.id.iv_title);
        // The title image is loaded once here. warpListDatas shows it only when there are no
        // banners and hides it otherwise.
        mImageLoader.displayImage("http://public.house-portal.example/assets/img/app/top750_413.png", iv_title);
        // Registers this fragment as the title bar configuration. setTitleBar later receives the
        // inflated bar and its left and center views.
        setTitleBarImpl(this);

    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        Log.e("trace", "onFirstTimeLaunched");
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        listAdapter = new ListAdapter();
        // The fragment receives both the tag row's shortcut clicks, through onClick, and list item
        // clicks, through onItemClick.
        listAdapter.setOnTagClickListenr(this);
        listAdapter.setRecycleViewItemClickListener(this);
        adAdapter = new ADAdapter();
        // The site list is fetched from the server on first launch or when the cached copy has
        // expired. Otherwise the stored list is used, and that path also ends by requesting the
        // home data.
        if ((boolean) BrariLioApplication.getBrariLioApplicationInstance()
                .getBasicData("is_first") || isSiteCacheOver()) { //是否为第一次 或者 站点缓存是否过期
            requestSiet();
        } else {
            doOnResolveResultSiteList();
        }
    }


    protected void initImmersionBar() {
    }

    /**
     * Checks its branches in a fixed priority: no network, then loading, then success (hide the
     * overlay), then failure with a retry handler. Callers must set the flags first. For example,
     * requestSiet sets isNetOk to true before calling so that the loading branch, not the
     * no-network branch, is reached.
     */
    public void updataLoadStateView() {
        if (!isNetOk) {
            mContentView.findViewById(R.id.pb_load).setVisibility(View.GONE);
            ((TextView) mContentView.findViewById(R.id.tv_txt)).setText("当前没有网络,点我重试..");
            mContentView.findViewById(R.id.tv_txt).setOnClickListener(new View.OnClickListener() {
                // Retry sets isLoading before redrawing so the spinner shows. It then restarts
                // from the site list if no site has been chosen yet, and otherwise reloads only
                // the home data.
                @Override
                public void onClick(View v) {
                    isLoading = true;
                    updataLoadStateView();
                    if (BrariLioApplication.currentSite == null) {
                        requestSiet();
                    } else {
                        requesInfos();
                    }
                }
            });

        } else if (isLoading) {
            mContentView.findViewById(R.id.pb_load).setVisibility(View.VISIBLE);
            ((TextView) mContentView.findViewById(R.id.tv_txt)).setText("努力加载中..");
        } else if (isHttpSuccess) {
            // This is the only branch that hides the overlay. The spinner and text are left in
            // whatever state the previous call put them in.
            ll_load.setVisibility(View.GONE);
        } else {
            ((TextView) mContentView.findViewById(R.id.tv_txt)).setText("加载失败，点我重试..");
            mContentView.findViewById(R.id.tv_txt).setOnClickListener(new View.OnClickListener() {
                // Same retry sequence as the no-network branch. It is reattached each time this
                // failure state is drawn.
                @Override
                public void onClick(View v) {
                    isLoading = true;
                    updataLoadStateView();
                    if (BrariLioApplication.currentSite == null) {
                        requestSiet();
                    } else {
                        requesInfos();
                    }
                }
            });
            mContentView.findViewById(R.id.pb_load).setVisibility(View.GONE);
        }
    }

    @Override
    public void setViewListener() {

    }

    @Override
    public int getTitleBarId() {
        return R.id.title_layout;
    }

    /**
     * Turns the center view into a search-box hint and the left view into the city label. Both
     * send clicks to onClick, which tells them apart by view id.
     */
    @Override
    public void setTitleBar(View mTitleBar,View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarLeftView1) {
        Log.e("trace","setTitleBar");
        this.mTitleBar = mTitleBar;
        TextView centerView = (TextView) mTitleBarCenterView;
        int padding = ViewUtil.dip2px(getActivity(), 5);
        centerView.setPadding(padding, padding, padding, padding);
        centerView.setBackgroundResource(R.drawable.shape_white_main_bg);
        centerView.setText("请输入楼盘名称/地名等关键词");
        centerView.setTextColor(Color.GRAY);
        centerView.setTextSize(12);
        centerView.setGravity(Gravity.CENTER_VERTICAL);
        centerView.setOnClickListener(this);

        ViewUtil.measureView(mTitleBarLeftView);
        Drawable searchl = getResources().getDrawable(R.mipmap.ic_title_search);
        if (searchl != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so the search icon is
            // given a 16sp square here before it is attached.
            searchl.setBounds(0, 0, ViewUtil.spToPx(getActivity(), 16), ViewUtil.spToPx(getActivity(), 16));
        }
        centerView.setCompoundDrawables(searchl, null, null, null);
        centerView.setCompoundDrawablePadding(10);

        tv_city = (TextView) mTitleBarLeftView;
        tv_city.setOnClickListener(this);

        Log.e("hihght:",""+mTitleBar.getHeight());

        // Attaches the list adapter early. showInfoData attaches it again once data has arrived,
        // so that the counts are reread.
        mRecyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onResume() {
        // On resume, the overlay is redrawn and auto-advance restarts only when both banners and
        // their image views exist. Otherwise the carousel area is hidden.
        super.onResume();
        Log.e("trace", "onResume");
        updataLoadStateView();
        if (rl_vp!=null){
            if (banners.size()>0&&imageViews.size()>0){
                rl_vp.setVisibility(View.VISIBLE);
                Log.d("onResume","startAd");
                startAd();
            }else {
                rl_vp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        Log.d(getLogTag(), "onPause");
        // shutdownNow cancels the repeating tick. Nulling the field lets startAd create a new
        // executor the next time it runs.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = null;
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onInitComplete() {

    }


    /**
     * 站点缓存是否过期
     *
     * @return true 已经过期， false: 未过期
     */

    private boolean isSiteCacheOver() {
        Long cacheTime = (Long) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("site_last_motify");
        // The limit is 24*60*60*1000 = 86,400,000 ms, which fits in an int. A stamp 25 hours old
        // counts as expired, and a missing stamp does too. resolveResult writes the stamp after a
        // successful database refresh.
        if (cacheTime == null || System.currentTimeMillis() - cacheTime > (24 * 60 * 60 * 1000)) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the site list when NetworkUtil reports a non-zero state, and shows the no-network
     * overlay otherwise. The response returns through httpOpr and onUIHandlerMsg to resolveResult
     * under the site-list vocational id.
     */
    private void requestSiet() {
        if (NetworkUtil.getNetworkState() != 0) { //网络正常下

            isNetOk = true;
            updataLoadStateView();
            HttpFactory requestSiteListHttp = new HttpFactory();
            requestSiteListHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            // Query parameters state=3 and type=1 are sent with the site-list request.
            params.addQueryStringParameter("state", "3");
            params.addQueryStringParameter("type", "1");
            requestSiteListHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_SITELIST_VOCATIONAL_ID);
            httpHandlers.add(requestSiteListHttp.doPost("http://www.house-portal.example/appdata/getSitesList", params, -1));
        } else {
            isNetOk = false;
            updataLoadStateView();

        }
    }

    private void requesInfos() {
        if (NetworkUtil.getNetworkState() != 0) { //网络正常下
            isNetOk = true;
            updataLoadStateView();
            HttpFactory requestInfosHttp = new HttpFactory();
            requestInfosHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            // Uses the chosen site's id, or falls back to id 11 when no site has been chosen yet.
            params.addQueryStringParameter("site_id", BrariLioApplication.currentSite == null ? "11" : ("" + BrariLioApplication.currentSite.getId()));
            Log.d("trace", "currentSite.getId():" + (BrariLioApplication.currentSite == null ? null : BrariLioApplication.currentSite.getId()));
            requestInfosHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_SITEINFOS_VOCATIONAL_ID);
            httpHandlers.add(requestInfosHttp.doPost("http://www.house-portal.example/index.php/app_data_v2/appGetHome", params, -1));
        } else {
            isNetOk = false;
            updataLoadStateView();

        }
    }

    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        // Relays each HTTP callback through the host activity's handler, and does nothing if that
        // handler is null. The slots are what = tag, arg1 = task id, arg2 = vocational id.
        // Loading-progress messages carry the raw srcResult, and all others carry the parsed
        // DataUnit.
        if (((MainTabActivity) getActivity()).handler != null) {
            if (tag != TAG_HTTP_LOADING) {
                ((MainTabActivity) getActivity()).handler.sendMessage(((MainTabActivity) getActivity()).handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
            } else {
                ((MainTabActivity) getActivity()).handler.sendMessage(((MainTabActivity) getActivity()).handler.obtainMessage(tag, taskId, vocationalId, srcResult));
            }
        }
    }

    private void resolveResult(DataUnit data, int vocationalId) {
        // An unsuccessful response of any kind closes the loading dialog, shows an error toast and
        // redraws the overlay.
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_SITELIST_VOCATIONAL_ID:
                    List<Site> sites = data.getDatas();
                    if (sites != null && sites.size() > 0) {
                        try {
                            // The Site table is replaced as a whole, so sites the server no longer
                            // lists disappear. The cache stamp is written only after both database
                            // writes succeed. On DbException, nothing is stamped and site
                            // selection does not run.
                            DBFactory.getDBInstance().deleteAll(Site.class);
                            DBFactory.getDBInstance().saveBindingIdAll(sites);
                            BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("site_last_motify", System.currentTimeMillis());
                            doOnResolveResultSiteList();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For an empty or missing site list, isLoading is already cleared and
                        // isHttpSuccess is false. The overlay therefore shows the failure retry
                        // message, or the no-network one if isNetOk is false.
                        updataLoadStateView();
                    }
                    break;
                case NetworkConfig.MAIN_DATA_GET_SITEINFOS_VOCATIONAL_ID:
                    HashMap<String, List> datas = data.getSecondDatas();
                    // Order matters here. warpListDatas fills listData before isHttpSuccess
                    // becomes true, so when showInfoData reattaches the adapter, getItemCount
                    // returns listData.size()+1 instead of 1.
                    warpListDatas(datas);

                    isHttpSuccess = true;
                    showInfoData();
                    // The scroll to the top is posted so it runs after the newly filled content
                    // has been laid out.
                    sv_main.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_main.smoothScrollTo(0, 0);
                        }
                    });
                    break;
                case NetworkConfig.MAIN_DATA_GET_TGSINGUP_VOCATIONAL_ID:
                    ((BaseActivity) getActivity()).cancelLoadingDialog();
                    Toast.makeText(getActivity(), "报名成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } else {
            ((BaseActivity) getActivity()).cancelLoadingDialog();
            Toast.makeText(getActivity(), "发生错误", Toast.LENGTH_SHORT).show();
            updataLoadStateView();

        }
    }

    /**
     * Saves the scroll offsets when the fragment is hidden and restores them when it is shown. The
     * restore is posted so it runs after layout.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("trace", "onHidden:" + hidden);
        if (sv_main != null) {
            if (!hidden) {
                sv_main.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_main.smoothScrollTo(scrollX, scrollY);
                    }
                });

            } else {
                scrollX = sv_main.getScrollX();
                scrollY = sv_main.getScrollY();

            }
        }
    }

    private ListAdapter listAdapter;
    private List<Object> listData = new ArrayList<>();
    private ADAdapter adAdapter;

    private MarqueeView marqueeView;

    /**
     * Unpacks one home response into the list data, marquee, ad strip and carousel, and switches
     * the title bar between its banner and no-banner modes.
     */
    private void warpListDatas(HashMap<String, List> datas) {
        listData.clear();
        // Keys read from the response map are headline, ad1, ad2, ad (banners), news, guess_like
        // (new homes), esf and zu. Only the banner key has an empty-list default.
        headline = datas.get("headline");
        ad1 = datas.get("ad1");
        ad2 = datas.get("ad2");
        banners = datas.get("ad") != null ? datas.get("ad") : new ArrayList<IndexBanner>();
        news = datas.get("news");
        newHouses = datas.get("guess_like");
        esFang = datas.get("esf");
        zuFang = datas.get("zu");
        // Types 3 and 4 serve as both the view type in getItemViewType and the sticky header id.
        // This gives second-hand and rental rows, which share the IndexHouseInfo class, their own
        // holders and headers.
        for (IndexHouseInfo info1 : esFang) {
            info1.setType(3);
        }
        for (IndexHouseInfo info1 : zuFang) {
            info1.setType(4);
        }
        // The order is new houses, then second-hand houses, then rentals, then news. The sticky
        // header ids are computed per row from the item's class, so each group must stay
        // contiguous to get a single header per group.
        listData.addAll(newHouses);
        listData.addAll(esFang);
        listData.addAll(zuFang);
        listData.addAll(news);

        if (headline != null && headline.size() > 0) {
            final List<CharSequence> list = new ArrayList<CharSequence>();
            for (IndexBanner indexBanner : headline) {
                list.add(indexBanner.getTitle());
            }
            // The marquee starts one second later with the collected titles.
            marqueeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    marqueeView.startWithList(list);
                }
            }, 1000);
            // The click position indexes headline, the list the titles were built from. The field
            // is read at click time, so a later reload changes which URL opens.
            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    Intent intent = new Intent(getActivity(), WebActivity2.class);
                    intent.putExtra("title","头条");
                    intent.putExtra("url",headline.get(position).getUrl());
                    startActivity(intent);
                }
            });
            ll_marqueeView.setVisibility(View.VISIBLE);
        }else{
            ll_marqueeView.setVisibility(View.GONE);
        }

        // The three ad slots need at least one ad1 entry and two ad2 entries. With fewer, the
        // whole ad strip is hidden.
        if (ad1 != null && ad1.size() > 0 && ad2 != null && ad2.size() > 1) {
            mImageLoader.displayImage("http://static.house-portal.example" + ad1.get(0).getImage(), iv_ad1);
            mImageLoader.displayImage("http://static.house-portal.example" + ad2.get(0).getImage(), iv_ad2);
            mImageLoader.displayImage("http://static.house-portal.example" + ad2.get(1).getImage(), iv_ad3);
            ll_ad.setVisibility(View.VISIBLE);
        }else{
            ll_ad.setVisibility(View.GONE);
        }

        if (banners != null) {
            // New lists are built on every load, so the ADAdapter created below sees only this
            // response's image views.
            dots = new ArrayList<View>();
            imageViews = new ArrayList<ImageView>();
            dots.clear();
            imageViews.clear();
            ll_banner_dot.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageViews.add(imageView);
            }
        }

        // With banners, the title image is hidden and the bar is made opaque. An empty listener
        // disables scroll fading, and the scroll view is pushed down by the bar's height so the
        // carousel is not covered.
        if (banners.size() > 0 && imageViews.size() > 0) {
            iv_title.setVisibility(View.GONE);
            mTitleBar.setBackgroundColor(Color.argb(255, 13, 123, 216));
            sv_main.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
            FrameLayout.LayoutParams lpx = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lpx.setMargins(0,mTitleBar.getHeight(),0,0);
            sv_main.setLayoutParams(lpx);
            dots = new ArrayList<View>();
            // oldPosition is reset so the first onPageSelected clears dot 0, which is the dot
            // marked focused below.
            oldPosition = 0;
            ll_banner_dot.removeAllViews();

            for (int i = 0; i < banners.size(); i++) {
                View v = new View(getActivity());
                // Dots are 16x16 px with 10 px margins on each side. The first dot starts focused.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
                lp.setMargins(10, 0, 10, 0);
                v.setLayoutParams(lp);
                if (i == 0) {
                    v.setBackgroundResource(R.drawable.dot_focused);
                } else {
                    v.setBackgroundResource(R.drawable.dot_normal);
                }
                ll_banner_dot.addView(v);
                dots.add(v);
            }

            rl_vp.setVisibility(View.VISIBLE);
            // A new adapter and page listener are set on every load. startAd does not stack timers
            // if one is already running.
            adAdapter = new ADAdapter();
            adViewPager.setAdapter(adAdapter);
            adViewPager.setOnPageChangeListener(this);
            startAd();
        }else{
            // Without banners, the scroll view starts at the top behind a transparent bar, and the
            // fading listener is reattached.
            rl_vp.setVisibility(View.GONE);
            FrameLayout.LayoutParams lpx = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lpx.setMargins(0,0,0,0);
            sv_main.setLayoutParams(lpx);
            iv_title.setVisibility(View.VISIBLE);
            mTitleBar.setBackgroundColor(Color.argb(0, 13, 123, 216));
            sv_main.setOnScrollChangeListener(scrollChangeListener);
        }


        Log.d("warpListDatas", "banners::" + banners.size());
    }

    /**
     * Reattaching the adapter makes the RecyclerView reread item counts and view types now that
     * the flags have changed. The sticky-header decoration and its touch listener are created only
     * on the first call.
     */
    private void showInfoData() {
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setAdapter(listAdapter);
        if (headersDecor == null) {
            headersDecor = new StickyRecyclerHeadersDecoration(listAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            StickyRecyclerHeadersTouchListener listener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            listener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(View header, int position, long headerId) {
                    // Header ids from getHeaderId map to shortcut clicks: 1 (news) runs ll_6's
                    // action, 2 (new homes) ll_1's, 3 (second-hand) ll_2's and 4 (rentals) ll_3's.
                    switch ((int) headerId) {
                        case 1:
                            onClick(ll_6);
                            break;
                        case 2:
                            onClick(ll_1);
                            break;
                        case 3:
                            onClick(ll_2);
                            break;
                        case 4:
                            onClick(ll_3);
                            break;

                    }
                }
            });

            mRecyclerView.addOnItemTouchListener(listener);
        } else {
            // Later loads remove the existing decoration and add it back, so decorations do not
            // stack up.
            mRecyclerView.removeItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(headersDecor);
        }


        updataLoadStateView();
    }

    /**
     * Chooses the current site from the stored site list and then requests that site's home data.
     */
    private void doOnResolveResultSiteList() {

        try {
            Selector selector = Selector.from(Site.class).orderBy("site_pinyin");
            List<Site> mCachaList = DBFactory.getDBInstance().findAll(selector);
            BrariLioApplication.getBrariLioApplicationInstance().cacheData("sites", mCachaList);
            mSiteList.clear();
            // An empty table triggers a fresh site-list request and returns before requesInfos,
            // which runs after the new list arrives.
            if (mCachaList == null || mCachaList.size() == 0) {
                requestSiet();
                return;
            } else {
                mSiteList.addAll(mCachaList);
            }
            currentCity = (String) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_city");
            // With no located city (missing, empty or the text "null"), the first site in pinyin
            // order is chosen and the user is asked to pick one.
            if (currentCity == null || currentCity.isEmpty() || currentCity.equals("null")) {
                BrariLioApplication.currentSite = mSiteList.get(0);
                ToastUtil.displayLongToast("定位失败,请手动选择城市");
            } else {
                // isLocated becomes true whenever a city name is cached, even if no site matches
                // it. ll_1 and ll_4 then use the cached coordinates instead of requesting a new
                // location.
                isLocated = true;
                for (Site site : mSiteList) {
                    if (site.getName().equals(currentCity)) {
                        BrariLioApplication.currentSite = site;
                        break;
                    }
                }
            }
            // Falls back only when no site matched and none had been set before. Because
            // currentSite is static, a previously chosen site is kept when the name does not
            // match.
            if (BrariLioApplication.currentSite == null) {
                BrariLioApplication.currentSite = mSiteList.get(0);
                ToastUtil.displayLongToast("该站点载未开通，请手动切换城市!");
            }
            BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_cityid", BrariLioApplication.currentSite.getId());
            tv_city.setText(BrariLioApplication.currentSite.getName());
        } catch (DbException e) {
            e.printStackTrace();
        }

        // This runs after the catch as well, so a database error still requests home data with
        // whatever site is set, or with id 11.
        requesInfos();
    }

    private boolean isLocated;


    /**
     * Dispatches news and new-home items by their class, and the rest by tag. Tag 2 means
     * second-hand and tag 3 means rental, the values that ListAdapter's click handlers pass.
     */
    @Override
    public void onItemClick(View view, int postion, POJO data, int tag) {
        if (data instanceof IndexNews) {
            Intent it = new Intent(getActivity(), WebActivity.class);
            it.putExtra("url", ((IndexNews) data).getUrl());
            it.putExtra("title", "详情");
            it.putExtra("data", data);
            startActivity(it);
        } else if (data instanceof IndexNewHouse) {
            Intent it = new Intent(getActivity(), BrariLioDetailActivity.class);
            it.putExtra("id", String.valueOf(((IndexNewHouse) data).getId()));
            it.putExtra("name", ((IndexNewHouse) data).getBorough_name());
            startActivity(it);
        } else if (tag == 2) {
            Intent it = new Intent(getActivity(), ESFDetailActivity.class);
            it.putExtra("id", String.valueOf(((IndexHouseInfo) data).getId()));
            startActivity(it);
        } else if (tag == 3) {

            Intent it = new Intent(getActivity(), ZFDetailActivity.class);
            it.putExtra("id", String.valueOf(((IndexHouseInfo) data).getId()));
            startActivity(it);
        }
    }

    @Override
    public int getTitleBarLeftViewStubId() {
        return R.id.common_titlebar_leftviewstub;
    }

    @Override
    public int getTitleBarLeftViewId() {
        return R.id.tv_txt_with_down;
    }

    @Override
    public int getTitleBarLeftViewLayoutId() {
        return R.layout.text_with_down;
    }

    @Override
    public int getTiltBarCenterViewId() {
        return R.id.common_titlebar_center;
    }

    @Override
    public int getTitleBarRightViewStubId() {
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

    @Override
    public void onRefresh() {
    }

    private void startAd() {
        // A new timer is created only when none exists or the last one was shut down. Repeated
        // calls from onResume and warpListDatas therefore keep a single timer. The first tick
        // comes after 4 s, then every 4 s.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4, TimeUnit.SECONDS);
        }

    }

    private int oldPosition = 0;
    StickyRecyclerHeadersDecoration headersDecor;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A manual swipe updates currentItem, so the next tick continues from the swiped page. The
     * dots are updated by index, which assumes one dot per page.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d(getLogTag(), "onPageSelected:" + position + "  old position:" + oldPosition);
        currentItem = position;
        dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
        dots.get(position).setBackgroundResource(R.drawable.dot_focused);
        oldPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Runs on the timer thread. It advances the page cyclically, so with 3 banners the sequence is
     * 0, 1, 2, 0. It then posts MSG_WHAT_BANNER so the page itself changes on the handler's
     * thread.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // lock is static, so all instances of this fragment share it.
            synchronized (lock) {
                currentItem = (currentItem + 1) % imageViews.size();
                ((MainTabActivity) MainFirstFragment2.this.getActivity()).handler.sendEmptyMessage(MSG_WHAT_BANNER);
            }
        }
    }

    static final Object lock = new Object();


    /**
     * Carousel pages are the prebuilt imageViews, so the page count follows that list, and the
     * image and click target come from banners at the same index.
     */
    private class ADAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same ImageView instance is returned for a position each time. destroyItem
            // removes it from the container so it can be added again later.
            ImageView iv = imageViews.get(position);
            container.addView(iv);
            mImageLoader.displayImage("http://static.house-portal.example" + banners.get(position).getImage(), iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("trace", "Link:" + banners.get(position).getLink());
                    Log.e("trace", "ishouse:" + banners.get(position).ishouse());
                    // Banners flagged as houses open the detail screen with their id and title.
                    // All others open the web screen at their link.
                    if (banners.get(position).ishouse()) {
                        Intent intent = new Intent(getActivity(), BrariLioDetailActivity.class);
                        intent.putExtra("id", banners.get(position).getId());
                        intent.putExtra("name", banners.get(position).getTitle());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", banners.get(position).getLink());
                        intent.putExtra("title", "详情");
                        startActivity(intent);
                    }

                }
            });
            return iv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * A result from the city picker replaces the current site, caches its id and name, updates the
     * label and reloads the home data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == REQUEST_CODE_SELECT_CITY) {
            BrariLioApplication.currentSite = (Site) data.getSerializableExtra("site");
            BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_cityid", BrariLioApplication.currentSite.getId());
            BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_city", BrariLioApplication.currentSite.getName());
            tv_city.setText(BrariLioApplication.currentSite.getName());
            requesInfos();
        }
    }

    private boolean isNear;

    @Override
    public void onClick(View v) {
        // Branches on view id: the search box, the city label, the seven shortcut cells and the
        // three ad images.
        switch (v.getId()) {
            case R.id.common_titlebar_center:  //搜索
                Intent it = new Intent(getActivity(), SearchActivity.class);
                // Passes the chosen site's id, or 11 when none has been chosen.
                it.putExtra("site_id", BrariLioApplication.currentSite != null ? BrariLioApplication.currentSite.getId() : 11);
                startActivity(it);
                break;
            case R.id.tv_txt_with_down:  //切换城市
                Intent it2 = new Intent(getActivity(), SelectCityActivity.class);
                // The picker receives whether location succeeded and the located city name. Its
                // result comes back through onActivityResult.
                it2.putExtra("isLocated", isLocated);
                it2.putExtra("locatCity", currentCity);
                it2.putExtra("mod", 2);
                startActivityForResult(it2, REQUEST_CODE_SELECT_CITY);
                break;
            case R.id.ll_7:  //团购报名
                if (BrariLioApplication.currentSite == null) {
                    break;
                }
                Intent it7 = new Intent(getActivity(), WebActivity2.class);
                // The path segment is the site domain up to its first dot. For example,
                // "abc.example.com" gives "abc".
                String url = "http://m.house-portal.example/" + BrariLioApplication.currentSite.getDomain().substring(0, BrariLioApplication.currentSite.getDomain().indexOf(".")) + "/group_app";
                it7.putExtra("url", url);
                it7.putExtra("title", "团购报名");
                startActivity(it7);
                break;
            case R.id.ll_1:  //最新开盘

                // isNear is set before branching because mListener reads it when it builds the
                // list intent after a new location arrives.
                isNear = false;
                if (isLocated) {
                    Intent it1 = new Intent(getActivity(), BrariLioListActivity.class);
                    it1.putExtra("site_id", BrariLioApplication.currentSite != null ? BrariLioApplication.currentSite.getId() : 11);
                    it1.putExtra("mode", 2);
                    it1.putExtra("type", 1);
                    it1.putExtra("isnear", isNear);
                    // Address and coordinates come from the cache that mListener writes.
                    it1.putExtra("address", (String) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_address"));
                    it1.putExtra("lat", (Double) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_lat"));
                    it1.putExtra("lon", (Double) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_lon"));
                    startActivity(it1);
                } else {
                    requestBaiDuLocat();
                }

                break;
            case R.id.ll_2:  //在售新房
                Intent it2_2 = new Intent(getActivity(), BrariLioListActivity.class);
                it2_2.putExtra("site_id", BrariLioApplication.currentSite != null ? BrariLioApplication.currentSite.getId() : 11);
                it2_2.putExtra("mode", 2);
                it2_2.putExtra("type", 2);
                startActivity(it2_2);
                break;
            case R.id.ll_3:  //热门楼盘
                Intent it3_3 = new Intent(getActivity(), BrariLioListActivity.class);
                it3_3.putExtra("site_id", BrariLioApplication.currentSite != null ? BrariLioApplication.currentSite.getId() : 11);
                it3_3.putExtra("mode", 2);
                it3_3.putExtra("type", 3);
                startActivity(it3_3);
                break;
            case R.id.ll_4: //附近楼盘
                isNear = true;
                if (isLocated) {
                    Intent it4 = new Intent(getActivity(), BrariLioListActivity.class);
                    it4.putExtra("site_id", BrariLioApplication.currentSite != null ? BrariLioApplication.currentSite.getId() : 11);
                    it4.putExtra("mode", 2);
                    it4.putExtra("type", 1);
                    it4.putExtra("isnear", isNear);
                    it4.putExtra("address", (String) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_address"));
                    it4.putExtra("lat", (Double) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_lat"));
                    it4.putExtra("lon", (Double) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_lon"));
                    startActivity(it4);
                } else {
                    requestBaiDuLocat();
                }
                break;
            case R.id.ll_5: //房贷计算
                Intent it5_5 = new Intent(getActivity(), CalculatorActivity.class);
                startActivity(it5_5);
                break;
            case R.id.ll_6:
                Intent it6 = new Intent(getActivity(), InformationActivity.class);
                it6.putExtra("site_id", BrariLioApplication.currentSite != null ? BrariLioApplication.currentSite.getId() : 11);
                startActivity(it6);
                break;
            case R.id.iv_ad1:
                // Ad clicks open the link only when it is non-empty, using the same list indexes
                // that warpListDatas displayed.
                if(ad1.get(0).getLink()!=null&&!ad1.get(0).getLink().isEmpty()){
                    Intent it3 = new Intent(getActivity(), WebActivity2.class);
                    it3.putExtra("url", ad1.get(0).getLink());
                    it3.putExtra("title", ad1.get(0).getTitle());
                    startActivity(it3);
                }

                break;
            case R.id.iv_ad2:
                if(ad2.get(0).getLink()!=null&&!ad2.get(0).getLink().isEmpty()){
                    Intent it4 = new Intent(getActivity(), WebActivity2.class);
                    it4.putExtra("url", ad2.get(0).getLink());
                    it4.putExtra("title", ad2.get(0).getTitle());
                    startActivity(it4);
                }

                break;
            case R.id.iv_ad3:
                if(ad2.get(1).getLink()!=null&&!ad2.get(1).getLink().isEmpty()){
                    Intent it5 = new Intent(getActivity(), WebActivity2.class);
                    it5.putExtra("url", ad2.get(1).getLink());
                    it5.putExtra("title", ad2.get(1).getTitle());
                    startActivity(it5);
                }

                break;

        }
    }

    /**
     * Checks the name, then the phone, then the agreement box. The first failing check shows a
     * toast and the dialog stays open. On success, only the phone number and site id are passed to
     * requestSingUp.
     */
    private void showTgDialog(final int site_id) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MenuDialogStyle);
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_tg, null);
        ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
        final CheckBox cb_agree = (CheckBox) v.findViewById(R.id.cb_agree);
        final EditText et_name = (EditText) v.findViewById(R.id.et_name);
        final EditText et_phone = (EditText) v.findViewById(R.id.et_phone);
        cb_agree.setChecked(true);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName = et_name.getText().toString();
                String strPhone = et_phone.getText().toString();
                Boolean isCheck = cb_agree.isChecked();
                // Only emptiness is checked here. No format check is done on either field.
                if(strName.isEmpty()){
                    Toast.makeText(getActivity(),"请填写姓名",Toast.LENGTH_SHORT).show();
                }else if(strPhone.isEmpty()){
                    Toast.makeText(getActivity(),"请填写电话",Toast.LENGTH_SHORT).show();
                }else if(!isCheck){
                    Toast.makeText(getActivity(),"请阅读并同意，用户协议",Toast.LENGTH_SHORT).show();
                }else{
                    dialog.cancel();
                    requestSingUp(site_id, strPhone);
                }
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }



    private void requestSingUp(int site_id, String strPhone) {
        // With no network, nothing is shown and no request is made.
        if (NetworkUtil.getNetworkState() != 0) { //网络正常下
            ((BaseActivity) getActivity()).showLoadingDialog("正在提交");
            HttpFactory requestSingUpHttp = new HttpFactory();
            requestSingUpHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("mobile", strPhone);
            // link and house are sent as empty parameters. The result is handled in resolveResult
            // under the sign-up vocational id.
            params.addQueryStringParameter("link", "");
            params.addQueryStringParameter("house", "");
            params.addQueryStringParameter("site_id", String.valueOf(site_id));
            Log.d(getLogTag()," mobile:"+strPhone+" link: strHouse: site_id:"+String.valueOf(site_id));
            requestSingUpHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_TGSINGUP_VOCATIONAL_ID);
            httpHandlers.add(requestSingUpHttp.doPost("https://www.house-portal.example/index.php/app_data_v2/appGroupBuy", params, -1));
        }
    }

    private LocationService locationService;

    /**
     * Takes the app-wide location service once, registers mListener on every call and starts a
     * request. The option set depends on the host activity's "from" extra.
     */
    private void requestBaiDuLocat() {

        if (locationService == null) {
            locationService = BrariLioApplication.getBrariLioApplicationInstance().locationService;
        }
        if (locationService != null) {
            locationService.registerListener(mListener);
            // A "from" value of 0 (also the default) uses the service's default client option, and
            // 1 uses getOption. Any other value keeps the option already set.
            int type = getActivity().getIntent().getIntExtra("from", 0);
            if (type == 0) {
                locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            } else if (type == 1) {
                locationService.setLocationOption(locationService.getOption());
            }
            locationService.request();
        }
    }

    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Server, network and criteria errors only show a toast. The listener is unregistered
            // and the service stopped only on a successful fix.
            if (location != null) {
                if (location.getLocType() == BDLocation.TypeServerError) {
                    ToastUtil.displayShortToast("服务端网络定位失败");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    ToastUtil.displayShortToast("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    ToastUtil.displayShortToast("定位失败");
                } else {
                    String cityStr = location.getCity();
                    String addStr = location.getDistrict();
                    String streetStr = location.getStreet();
                    // A missing city, or the text "null", falls back to a fixed city name.
                    if (cityStr == null || cityStr.isEmpty() || cityStr.equals("null")) {
                        cityStr = "长沙";
                    }
                    // Removes a trailing "市", for example "长沙市" becomes "长沙". The cached name is
                    // what doOnResolveResultSiteList later compares with site names.
                    if (cityStr.endsWith("市")) {
                        cityStr = cityStr.substring(0, cityStr.length() - 1);
                    }
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_city", cityStr);
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_address", addStr);
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lat", location.getLatitude());
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_lon", location.getLongitude());
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("current_street", streetStr);
                    // Unregistering before stopping means this fix opens the list only once per
                    // request.
                    locationService.unregisterListener(mListener); //注销掉监听
                    locationService.stop();

                    // Opens the list with this fix's coordinates rather than the cached ones.
                    // isNear comes from whichever shortcut, ll_1 or ll_4, started the request.
                    Intent it4 = new Intent(getActivity(), BrariLioListActivity.class);
                    it4.putExtra("site_id", BrariLioApplication.currentSite != null ? BrariLioApplication.currentSite.getId() : 11);
                    it4.putExtra("mode", 2);
                    it4.putExtra("type", 1);
                    it4.putExtra("isnear", isNear);
                    it4.putExtra("address", addStr);
                    it4.putExtra("lat", location.getLatitude());
                    it4.putExtra("lon", location.getLongitude());
                    Log.e("trace","baidu :"+location.getLatitude()+"---"+location.getLongitude());
                    startActivity(it4);
                }

            }
        }

    };


    void initSticky() {
    }

    /**
     * Position 0 is always the shortcut tag row. Data rows are offset by one into listData, so
     * position n shows listData.get(n-1).
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        private View.OnClickListener onTagClickListenr;
        private RecycleViewItemClickListener mItemClickListener;
        private final int ITEM_TYPE_TAG = 0;
        private final int ITEM_TYPE_NEWS = 1;
        private final int ITEM_TYPE_NEWHOUSE = 2;
        private final int ITEM_TYPE_ES = 3;
        private final int ITEM_TYPE_ZU = 4;

        public ListAdapter() {
            // Stable ids are enabled, and getItemId derives them from item hashCodes.
            setHasStableIds(true);
        }

        public void setOnTagClickListenr(View.OnClickListener listenr) {
            onTagClickListenr = listenr;
        }
        public void setRecycleViewItemClickListener(RecycleViewItemClickListener listener) {
            mItemClickListener = listener;
        }

        @Override
        public long getItemId(int position) {
            if (position==0){
                return new Object().hashCode();
            }else{
                return listData.get(position-1).hashCode();
            }
        }

        /**
         * Returns the view type: 0 for the tag row, and a data row type only once loading has
         * finished successfully.
         */
        @Override
        public int getItemViewType(final int position) {
            int type = 0;
            // While loading or after a failure, only the tag row exists, so type 0 is returned.
            // For IndexHouseInfo rows, the stored type of 3 or 4 is used directly and matches
            // ITEM_TYPE_ES or ITEM_TYPE_ZU.
            if (position != 0 && !isLoading && isHttpSuccess) {
                Object itemData = listData.get(position-1);
                if (itemData instanceof IndexNews) {
                    type = ITEM_TYPE_NEWS;
                } else if (itemData instanceof IndexNewHouse) {
                    type = ITEM_TYPE_NEWHOUSE;
                } else if (itemData instanceof IndexHouseInfo) {
                    type=((IndexHouseInfo) itemData).getType();
                }
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view = null;
            // Second-hand and rental rows inflate the same layout but get different holder
            // classes.
            if (viewType == ITEM_TYPE_TAG) {
                Log.d("trace", "onCreateViewHolder");
                view = getActivity().getLayoutInflater().inflate(R.layout.index_tags, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new TagViewHolder(view, onTagClickListenr,getActivity());
            } else if (viewType == ITEM_TYPE_NEWS) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_index_news, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new NewsViewHolder(view);
            } else if (viewType == ITEM_TYPE_NEWHOUSE) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_index_new_house, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new NewHouseViewHolder(view,mItemClickListener);
            } else if (viewType == ITEM_TYPE_ES) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_index_es, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ESViewHolder(view);
            } else if (viewType == ITEM_TYPE_ZU) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_index_es, parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ZUViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Each branch reads listData at position-1 to skip the tag row.
            if (holder instanceof TagViewHolder) {
                // the tag row needs no binding
            } else if (holder instanceof NewsViewHolder) {
                final IndexNews indexNews = (IndexNews) listData.get(position-1);
                mImageLoader.displayImage("http://static.house-portal.example" + indexNews.getThumb(), ((NewsViewHolder) holder).iv_icon);
                ((NewsViewHolder) holder).tv_title.setText(indexNews.getTitle());
                // ntime is a seconds timestamp string. When it is empty the time is left blank.
                // Otherwise it is parsed and formatted as year-month-day.
                if (indexNews.getNtime().isEmpty()) {
                    ((NewsViewHolder) holder).tv_time.setText("");
                } else {
                    ((NewsViewHolder) holder).tv_time.setText(MainFirstFragment2.milliSecond2Date("yyyy-MM-dd", Long.parseLong(indexNews.getNtime())));
                }
                ((NewsViewHolder) holder).tv_view_num.setText(indexNews.getHits());

                ((NewsViewHolder) holder).tv_from.setText(indexNews.getSource());
                ((NewsViewHolder) holder).ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // News clicks pass tag 1. onItemClick recognises news by class, so it does
                        // not rely on the tag.
                        mItemClickListener.onItemClick(v,holder.getAdapterPosition(), indexNews,1);
                    }
                });
            } else if (holder instanceof NewHouseViewHolder) {
                final IndexNewHouse newHouse = (IndexNewHouse) listData.get(position-1);
                mImageLoader.displayImage("http://static.house-portal.example" + newHouse.getBorough_thumb(), ((NewHouseViewHolder) holder).iv_icon);
                ((NewHouseViewHolder) holder).tv_name.setText(newHouse.getBorough_name());
                ((NewHouseViewHolder) holder).tv_state.setText(newHouse.getBorough_sale_str());
                ((NewHouseViewHolder) holder).tv_add.setText(newHouse.getBorough_address());
                ((NewHouseViewHolder) holder).tv_price.setText(newHouse.getPrice_str());
                ((NewHouseViewHolder) holder).tv_zone.setText(newHouse.getCityarea_name());
                // Completion status: "现房" when is_xianfang is 1, otherwise "期房" when is_qifang is
                // 1, otherwise empty. The first flag wins if both are set.
                StringBuffer style = new StringBuffer("");
                if (newHouse.getIs_xianfang() == 1) {
                    style.append("现房");
                } else if (newHouse.getIs_qifang() == 1) {
                    style.append("期房");
                }
                ((NewHouseViewHolder) holder).tv_style.setText(style);
                ((NewHouseViewHolder) holder).setData(newHouse);
                ((NewHouseViewHolder) holder).setTag(1);
            } else if (holder instanceof ESViewHolder) {
                final IndexHouseInfo info = (IndexHouseInfo) listData.get(position-1);
                mImageLoader.displayImage("http://static.house-portal.example" + info.getHouse_thumb(), ((ESViewHolder) holder).iv_icon);
                ((ESViewHolder) holder).tv_name.setText(info.getHouse_title());
                ((ESViewHolder) holder).tv_room.setText(info.getHouse_room() + "室" + info.getHouse_hall() + "厅");
                ((ESViewHolder) holder).tv_size.setText(info.getHouse_totalarea() + "m²");


                ((ESViewHolder) holder).tv_add.setText(info.getAddress());
                ((ESViewHolder) holder).tv_price.setText(info.getPrice());
                ((ESViewHolder) holder).ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag 2 makes onItemClick open the second-hand detail screen.
                        mItemClickListener.onItemClick(v,holder.getAdapterPosition(), info,2);
                    }
                });
            } else if (holder instanceof ZUViewHolder) {
                final IndexHouseInfo info = (IndexHouseInfo) listData.get(position-1);
                mImageLoader.displayImage("http://static.house-portal.example" + info.getHouse_thumb(), ((ZUViewHolder) holder).iv_icon);
                ((ZUViewHolder) holder).tv_name.setText(info.getHouse_title());
                ((ZUViewHolder) holder).tv_room.setText(info.getHouse_room() + "室" + info.getHouse_hall() + "厅");
                ((ZUViewHolder) holder).tv_size.setText(info.getHouse_totalarea() + "m²");

                ((ZUViewHolder) holder).tv_add.setText(info.getAddress());
                ((ZUViewHolder) holder).tv_price.setText(info.getPrice());
                ((ZUViewHolder) holder).ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag 3 makes onItemClick open the rental detail screen.
                        mItemClickListener.onItemClick(v,holder.getAdapterPosition(), info,3);
                    }
                });
            }

        }




        @Override
        public long getHeaderId(int position) {
            // Header ids are -1 for the tag row or an empty list, 1 for news, 2 for new homes, 3
            // for second-hand and 4 for rentals. showInfoData's header click mapping relies on
            // these numbers.
            int headId = -1;
            if (listData.size()>0){
                if(position>0){
                    Object item = listData.get(position - 1);
                    if (item instanceof IndexNews) {
                        headId=1;
                    } else if (item instanceof IndexNewHouse) {
                        headId=2;
                    } else if (item instanceof IndexHouseInfo) {
                        if(((IndexHouseInfo) item).getType()==3){
                            headId=3;
                        }else{
                            headId=4;
                        }


                    }
                }

            }
            return headId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_index_tag, parent, false);
            // A click on the header view itself only logs. Header clicks that navigate go through
            // the StickyRecyclerHeadersTouchListener set up in showInfoData.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("trace", "position:" + "itemView");
                }
            });
            return new IndexTagHolder(itemView);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Uses the same grouping as getHeaderId to pick the label: news, new homes,
            // second-hand or rentals. The tag row leaves the text unchanged.
            String strType = "";
            if (listData.size()>0){
                if(position>0){
                    Object item = listData.get(position - 1);
                    if (item instanceof IndexNews) {
                        strType = "资讯";
                    } else if (item instanceof IndexNewHouse) {
                        strType = "新房";
                    } else if (item instanceof IndexHouseInfo) {
                        if(((IndexHouseInfo) item).getType()==3){
                            strType = "二手房";
                        }else{
                            strType = "租房";
                        }
                    }

                    ((IndexTagHolder) holder).tv_txt.setText(strType);
                }

            }
        }

        @Override
        public int getItemCount() {
            // Reports only the tag row while loading, after a failure or with no list, and the
            // data plus the tag row otherwise.
            return (isLoading || !isHttpSuccess || listData == null) ? 1 : listData.size()+1;
        }

    }


    /**
     * Turns a millisecond timestamp string into a relative age. The input is trimmed and parsed,
     * and eight hours are added to the difference before bucketing by seconds, minutes, hours,
     * days and months. A null or empty input returns the text "null".
     */
    public static String getStrData(String date) {
        String s = "null";
        if (date == null || date.isEmpty()) {

        } else {
            // A month is taken as 30 days.
            long MIN = 60 * 1000;
            long HOUR = 60 * MIN;
            long DAY = 24 * HOUR;
            long MON = 30 * DAY;
            long date_long = Long.parseLong(date.trim());
            long date_now = System.currentTimeMillis();
            // Worked example: an input 3 days old gives 3 days 8 hours, which is at most MON, so
            // integer division by DAY yields "3天前".
            long time_long = date_now - date_long + 8 * HOUR;
            if (time_long <= MIN) {
                s = time_long / 1000 + "秒前";
            } else if (time_long <= HOUR) {
                s = time_long / MIN + "分钟前";
            } else if (time_long <= DAY) {
                s = time_long / HOUR + "小时前";
            } else if (time_long <= MON) {
                s = time_long / DAY + "天前";
            } else if (time_long <= MON * 3) {
                s = time_long / MON + "个月前";

            } else {
                // Anything older than three 30-day months is shown as a formatted date instead of
                // a relative age.
                s = milliSecond2Date("yyyy-MM-dd", Long.parseLong(date.trim()));
            }
        }

        return s;
    }

    /**
     * 时间戳转换日期
     *
     * @param template 日期模板(未使用，固定为yyyy-MM-dd)
     * @param seconds  要转换的时间戳(秒)
     */
    public static String milliSecond2Date(String template, long seconds) {
        // 10位时间戳长度(1481875359)
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The seconds are multiplied by 1000 to get milliseconds, and the result is formatted in
        // the device's default time zone.
        Date date = new Date(seconds * 1000);
        String timeString = sdf.format(date);
        try {
            // This block only writes a log line. The returned string is not affected by it.
            date = sdf.parse("2017-09-23");
            long l = date.getTime();
            String timeStamp = String.valueOf(l);
            Log.e("trace", "fuck data::" + timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("trace", "fuck time::" + timeString);
        return timeString;
    }


}
