/*
 * Shows the detail page for one property listing: it reads the listing id and name from the
 * launching intent, requests the detail data and, for a logged-in user, the favourite status, then
 * fills a column of pre-inflated sections from the reply. Every HTTP reply reaches httpOpr on the
 * network side, is posted to the UI handler, and is routed by its vocational id through
 * resolveResult, which also shows or hides the status text and loading dialog. The section views
 * are built once in initView and stay hidden until showInfo has filled them. The sections'
 * buttons, the title bar icons and the bottom bar all send clicks to the single onClick
 * dispatcher, which keys on view identity.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseTrend;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.ImgFocus;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.customviews.ComScrollView;
import com.brarilio.loupanwang.app.customviews.MyViewPage;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.main.activity.updata.HousePicActivity;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.BaseInfoViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.InfoViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.MapViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.RecycleViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.TrendsViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.ViewPageViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.WebViewViewHolder;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.commoninterface.ViewListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ShareUtil;
import com.brarilio.loupanwang.util.SystemUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP listener, title bar provider, click listener and refresh listener, so every
 * callback lands in this one instance and shares its fields.
 */
public class BrariLioDetailActivity extends BaseActivity implements
        HttpFactory.HttpListener, TitleBarImplement, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Vertical container that holds the section views in the fixed order set by initView.
     */
    private LinearLayout ll_containner;
    private LinearLayout ll_bottom;
    private TextView tv_call;
    private TextView tv_tg;
    private TextView tv_txt;
    private String name;
    private String mId;


    /**
     * Login flag read from the application's basic data; it decides whether the favourite check
     * runs in init and whether the like icon sends a request.
     */
    private Boolean isLogin;
    private UserInfo mUserInfo;
    private ComScrollView sv_main;
    /**
     * Favourite type sent as the "type" parameter of the check, add and remove requests.
     */
    private final String CollectType = "1";

    private ImageView iv_share;
    private ImageView iv_like;
    /**
     * Favourite state as last confirmed by the server; onClick sends its negation to pick add or
     * remove, and resolveResult changes it only after a successful reply.
     */
    private boolean isCollect;

    /**
     * Null until the detail reply arrives; the share, call and sign-up clicks are ignored while it
     * is null.
     */
    private BrariLioDetail mBrariLioDetail;
    /**
     * Banner entries from the detail reply; the adapter's page count, the image list and the dot
     * list all follow its size and index order.
     */
    private List<ImgFocus> mImgFocuses;
    private ADAdapter mAdAdapter;
    /**
     * Built in showViewPageBanner with one view per focus image, at the same index as its image,
     * so the adapter and the page listener can reach them by page position.
     */
    private ArrayList<ImageView> imageViews;
    private ArrayList<View> dots;

    /**
     * Section views made in initView: view1 banner, view2 summary, view3 base info, view4 price
     * table, view5 trends, view6 floor plans, view7 map, view8 bottom spacer, view9 build page,
     * view10 disclaimer.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    private View view8;
    private View view9;

    private View view10;

    /**
     * Holders stay null until the detail data is shown; onClick checks for null before comparing
     * against their views.
     */
    private InfoViewHolder infoViewHolder;
    private BaseInfoViewHolder baseInfoViewHolder;
    private MapViewHolder mapViewHolder;

    /**
     * Toggle for the extra base-info rows behind iv_more.
     */
    private boolean isShowMore = false;
    /**
     * Toggle for the description text behind iv_more2, which switches between two lines and no
     * line limit.
     */
    private boolean isShowMore2 = false;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Part of the current site's domain before the first dot, for example "ab.cd" gives "ab"; it
     * is placed into the build page and trends page URLs.
     */
    final String domain = BrariLioApplication.currentSite.getDomain().substring(0, BrariLioApplication.currentSite.getDomain().indexOf("."));

    /**
     * Only the extras "name" (title bar text, share title) and "id" (sent with every request) are
     * read.
     */
    @Override
    protected void initGetIntentData() {
        name = getIntent().getStringExtra("name");
        mId = getIntent().getStringExtra("id");
    }

    @Override
    protected void beforeInitViews() {
        // ShareSDK is set up here, before any view exists, so the share dialog can be opened later
        // from the title bar.
        ShareSDK.initSDK(this);
        // The casts assume the application stored a UserInfo under "user_info" and a Boolean under
        // "is_login".
        mUserInfo = (UserInfo) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info");
        isLogin = (Boolean) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("is_login");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lou_pan_detail1;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        // Looks up the bottom bar, scroll view and container that initView and showInfo depend on,
        // so initView must run after these lookups.
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        sv_main = (ComScrollView) findViewById(R.id.sv_main);

        ll_containner = (LinearLayout) findViewById(R.id.ll_container);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_tg = (TextView) findViewById(R.id.tv_tg);
        tv_tg.setOnClickListener(this);
        tv_call.setOnClickListener(this);


        initView();
        // Registering this instance as title bar provider is what later leads to setTitleBar,
        // where the like and share icons get their references.
        setTitleBarImpl(this);
    }


    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {

    }

    @Override
    protected void initViewsListener() {
    }

    /**
     * Runs the detail request and, when logged in, the favourite check; both replies come back
     * through the handler in whichever order they finish. The retry text calls this again.
     */
    @Override
    protected void init() {
        requstDetail();
        if (isLogin) {
            checkCollect(mUserInfo.getId(), mUserInfo.getToken(), mId, CollectType);
        }
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    /**
     * httpOpr puts the vocational id in arg2, so arg2 tells resolveResult which request a reply
     * belongs to. Any exception from parsing or from filling the sections is caught here and only
     * printed, so a bad field stops the remaining filling steps without closing the page.
     */
    @Override
    protected void onUIHandlerMessage(Message msg) {
        switch (msg.what) {
            // A transport error shows the tappable retry text for any request, the favourite calls
            // included.
            case TAG_HTTP_ERRO:
                cancelLoadingDialog();
                showRetry("加载失败", true);
                break;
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
            default:
                break;
        }
    }

    /**
     * 判断是否收藏
     *
     * @param user_id  当前用户id
     * @param token    token
     * @param house_id 当前详情的id
     * @param type     收藏类型
     */
    private void checkCollect(String user_id, String token, String house_id, String type) {
        // A network state of 0 is treated as offline and only raises a toast. The reply is routed
        // by the check-collect vocational id to the branch in resolveResult that sets isCollect
        // and the like icon.
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory checkHttp = new HttpFactory();
            checkHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("user_id", user_id);
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("house_id", house_id);
            params.addQueryStringParameter("type", type);
            checkHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_CHECK_COLLECT_VOCATIONAL_ID);
            httpHandlers.add(checkHttp.doPost("https://www.house-portal.example/index.php/app_data_v2/appCheckCollect", params, -1));
        } else {
            ToastUtil.displayLongToast("当前没有网络");
        }
    }

    /**
     * 收藏请求
     *
     * @param userId   当前用户id
     * @param token    token
     * @param houseId  当前上个页面得到的ID号
     * @param type     收藏类型
     * @param is2Collect 需要进行的动作是 收藏还是 取消收藏， true ： 收藏 false： 取消收藏
     */
    private void requestCollectOrNot(String userId, String token, String houseId, String type, boolean is2Collect) {
        // is2Collect picks both the endpoint and the vocational id, so resolveResult knows whether
        // the success reply means added or removed. The loading dialog shown here is closed in
        // resolveResult on success and on failure alike.
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestCollectHttp = new HttpFactory();
            requestCollectHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("user_id", userId);
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("house_id", houseId);
            params.addQueryStringParameter("type", type);

            if (is2Collect) {
                showLoadingDialog("正在收藏");
                requestCollectHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_DO_COLLECT_VOCATIONAL_ID);
                requestCollectHttp.doPost("https://www.house-portal.example/index.php/app_data_v2/appCollect", params, -1);
            } else {
                showLoadingDialog("取消收藏");
                requestCollectHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_DO_UNCOLLECT_VOCATIONAL_ID);
                requestCollectHttp.doPost("https://www.house-portal.example/index.php/app_data_v2/appDelCollect", params, -1);
            }
        } else {
            ToastUtil.displayLongToast("当前没有网络");
        }
    }

    /**
     * Puts the non-tappable loading text up before sending; when offline it shows the tappable
     * retry text so the user can call init again.
     */
    private void requstDetail() {
        if (NetworkUtil.getNetworkState() != 0) {
            showRetry("正在加载..", false);
            HttpFactory requestDetailsHttp = new HttpFactory();
            requestDetailsHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", mId);
            requestDetailsHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_LOUPANDETAIL_VOCATIONAL_ID);
            httpHandlers.add(requestDetailsHttp.doPost("http://www.house-portal.example/appdata/houseDetail", params, -1));

        } else {
            ToastUtil.displayShortToast("当前无网络");
            showRetry("当前无网络", true);
            cancelLoadingDialog();
        }
    }

    /**
     * Called with the raw result and the parsed DataUnit; for the loading tag the raw result is
     * posted, otherwise the DataUnit, and the message carries what = tag, arg1 = taskId, arg2 =
     * vocationalId. Nothing is posted once handler is null.
     */
    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        if (handler != null) {

            if (tag != TAG_HTTP_LOADING) {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
            } else {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
            }
        }
    }

    /**
     * On success the first element of getDatas() holds the payload: an Integer for the favourite
     * check, a BrariLioDetail for the detail request. On failure only a failed detail request
     * shows the retry text; failed favourite calls just close the dialog and leave isCollect as it
     * was.
     */
    private void resolveResult(DataUnit data, int vocationalId) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_DO_COLLECT_VOCATIONAL_ID: {
                    ToastUtil.displayLongToast(data.getMsg());
                    // iv_like is set in setTitleBar, so the title bar must have been built before
                    // any favourite reply is handled.
                    iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_like));
                    isCollect = true;
                    cancelLoadingDialog();
                }
                break;
                case NetworkConfig.MAIN_DATA_DO_UNCOLLECT_VOCATIONAL_ID: {
                    isCollect = false;
                    iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_unlike));
                    cancelLoadingDialog();
                    ToastUtil.displayLongToast("已取消收藏");
                }
                break;
                case NetworkConfig.MAIN_DATA_CHECK_COLLECT_VOCATIONAL_ID: {
                    // The server answers 1 for a listing already in favourites; any other value
                    // counts as not in favourites, and the icon keeps whatever it showed.
                    int result = (Integer) data.getDatas().get(0);
                    if (result == 1) {
                        isCollect = true;
                        iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_like));
                    } else {
                        isCollect = false;
                    }
                }
                break;
                case NetworkConfig.MAIN_DATA_GET_LOUPANDETAIL_VOCATIONAL_ID: {
                    // Replaces the stored detail and banner list, then fills every section from
                    // them.
                    mBrariLioDetail = (BrariLioDetail) data.getDatas().get(0);
                    mImgFocuses = mBrariLioDetail.getImg_focus();
                    showInfo();
                }
                break;
                default:
                    break;
            }
            // Also runs after branches that have already closed the dialog, so every successful
            // reply leaves no loading dialog open.
            cancelLoadingDialog();
        } else {
            cancelLoadingDialog();
            if (vocationalId == NetworkConfig.MAIN_DATA_GET_LOUPANDETAIL_VOCATIONAL_ID) {
                showRetry("加载失败", true);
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

    @Override
    public int getTitleBarRightViewId() {
        return R.id.ll_share_like;
    }

    @Override
    public int getTitleBarRightViewLayoutId() {
        return R.layout.title_bar_share_like;
    }

    /**
     * Fills the title bar views built from the stub layouts above: the centre view is expected to
     * be a TextView showing the listing name, and the right view holds the like and share icons.
     */
    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView,
                            View mTitleBarCenterView, View mTitleBarRightView) {
        TextView tv_center = (TextView) mTitleBarCenterView;
        tv_center.setGravity(Gravity.CENTER);
        tv_center.setTextColor(Color.WHITE);
        tv_center.setText(name);

        iv_like = (ImageView) mTitleBarRightView.findViewById(R.id.iv_like);
        iv_share = (ImageView) mTitleBarRightView.findViewById(R.id.iv_share);
        iv_like.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Compares the clicked view with stored references in a fixed order. Section views are checked
     * only once their holders exist, and the summary address and the map's next row both open the
     * map page with the full detail. A tap on the status text reruns init, which requests the
     * detail and favourite state again.
     */
    @Override
    public void onClick(View v) {
        if (v == iv_like) {
            if (isLogin) {
                // Sends the opposite of the current state: an unliked listing gets an add request,
                // a liked one a remove request.
                requestCollectOrNot(mUserInfo.getId(), mUserInfo.getToken(), mId, CollectType, !isCollect);
            } else {
                ToastUtil.displayShortToast("请先登录");
            }
        } else if (v == iv_share && mBrariLioDetail != null) {
            showShare();
        } else if (v == tv_call && mBrariLioDetail != null) {
            showPhoneDialog();

        } else if (v == tv_tg && mBrariLioDetail != null) {
            Intent it = new Intent(this, TgSingUpActivity.class);
            it.putExtra("detail", mBrariLioDetail);
            startActivity(it);
        } else if (baseInfoViewHolder != null && v == baseInfoViewHolder.iv_more) {
            if (isShowMore) {
                baseInfoViewHolder.ll_more.setVisibility(View.GONE);
                isShowMore = false;
                baseInfoViewHolder.iv_more.setImageResource(R.mipmap.ic_expand_dark);
            } else {
                baseInfoViewHolder.ll_more.setVisibility(View.VISIBLE);
                isShowMore = true;
                baseInfoViewHolder.iv_more.setImageResource(R.mipmap.ic_collapse_dark);
            }
        } else if (baseInfoViewHolder != null && v == baseInfoViewHolder.iv_more2) {
            if (isShowMore2) {
                // Collapsing returns the description to two lines; expanding lifts the limit with
                // Integer.MAX_VALUE.
                baseInfoViewHolder.tv_borough_content.setMaxLines(2);
                isShowMore2 = false;
                baseInfoViewHolder.iv_more2.setImageResource(R.mipmap.ic_expand_dark);
            } else {
                baseInfoViewHolder.tv_borough_content.setMaxLines(Integer.MAX_VALUE);
                isShowMore2 = true;
                baseInfoViewHolder.iv_more2.setImageResource(R.mipmap.ic_collapse_dark);
            }
        } else if (infoViewHolder != null && v == infoViewHolder.iv_calculator) {
            Intent it = new Intent(this, CalculatorActivity.class);
            startActivity(it);
        } else if (infoViewHolder != null && v == infoViewHolder.tv_add) {
            Intent it = new Intent(this, BrariLioMapActivity.class);
            it.putExtra("data", mBrariLioDetail);
            startActivity(it);
        } else if (mapViewHolder != null && v == mapViewHolder.ll_next) {
            Intent it = new Intent(this, BrariLioMapActivity.class);
            it.putExtra("data", mBrariLioDetail);
            startActivity(it);
        } else if (v == tv_txt) {
            init();
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 初始化
     */
    private void initView() {
        // The container stays invisible until showInfo has filled it, so empty sections never
        // show. lp3 is one LayoutParams object shared by several sections, each taking a 20 px top
        // margin; changing it for one section changes it for all of them.
        ll_containner.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp3.topMargin = 20;

        view1 = LayoutInflater.from(this).inflate(R.layout.detail_banner, null);
        view1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        view2 = LayoutInflater.from(this).inflate(R.layout.detail_info, null);
        view2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        view3 = LayoutInflater.from(this).inflate(R.layout.detail_base_info, null);
        view3.setLayoutParams(lp3);

        view4 = LayoutInflater.from(this).inflate(R.layout.detail_wv, null);
        view4.setLayoutParams(lp3);

        view5 = LayoutInflater.from(this).inflate(R.layout.detail_trends, null);
        view5.setLayoutParams(lp3);

        view6 = LayoutInflater.from(this).inflate(R.layout.detail_house_draw, null);
        view6.setLayoutParams(lp3);

        view7 = LayoutInflater.from(this).inflate(R.layout.detail_map, null);
        view7.setLayoutParams(lp3);

        // The bottom bar may not be laid out yet, so it is measured first; without this
        // getMeasuredHeight could give 0 and the spacer would have no height.
        ViewUtil.measureView(ll_bottom);

        // 底部留白，高度与底栏一致
        view8 = LayoutInflater.from(this).inflate(R.layout.detail_blank, null);
        view8.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ll_bottom.getMeasuredHeight()));

        view9 = LayoutInflater.from(this).inflate(R.layout.detail_build, null);
        view9.setLayoutParams(lp3);

        view10 = LayoutInflater.from(this).inflate(R.layout.detail_txt, null);
        String html = "<font color=\"#000000\">免责声明：<font color=\"#9e9e9e\">楼盘信息由开发商提供，最终以政府部门登记备案为准，请谨慎核查，如该楼盘信息有误，您可以拨打投诉电话：000-00000000。";
        TextView txt = (TextView) view10.findViewById(R.id.txt);
        txt.setText(Html.fromHtml(html));

        // tv_txt lives in the activity layout, not in the container, and showRetry uses it as the
        // status and retry text.
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        // Views are added in display order; the build page (view9) comes before the map (view7),
        // and the spacer is last so the bottom of the content stays above the bottom bar.
        ll_containner.addView(view1);
        ll_containner.addView(view2);
        ll_containner.addView(view3);
        ll_containner.addView(view4);
        ll_containner.addView(view5);
        ll_containner.addView(view6);
        ll_containner.addView(view9);
        ll_containner.addView(view7);
        ll_containner.addView(view10);
        ll_containner.addView(view8);
    }

    /**
     * A tappable message gets a retry suffix and this activity as click listener, which reruns
     * init; a non-tappable one clears the listener. bringToFront raises the text over its
     * siblings.
     */
    private void showRetry(String msg, boolean clickable) {
        if (clickable) {
            tv_txt.setOnClickListener(this);
            tv_txt.setText(msg + ",点击重试");
        } else {
            tv_txt.setOnClickListener(null);
            tv_txt.setText(msg);
        }
        tv_txt.bringToFront();
        tv_txt.setVisibility(View.VISIBLE);
    }

    /**
     * Splits getHouse_tel() on single spaces and adds one centred row plus a 1 px divider per
     * number. Commas are shown as "转" but the raw string, commas included, is what goes to
     * SystemUtil.callPhone; for "123,45 678" the rows read "123转45" and "678". The dialog takes
     * 9/10 of the screen width, for example 972 px on a 1080 px screen.
     */
    private void showPhoneDialog() {

        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        View view = this.getLayoutInflater().inflate(R.layout.detail_phone_dialog_layout_2, null);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

        String[] tels = mBrariLioDetail.getHouse_tel().split(" ");
        final int padding = ViewUtil.dip2px(this, 10);
        for (final String tel : tels) {
            TextView tv = new TextView(this);
            LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setTextColor(Color.parseColor("#2B2B2B"));
            tv.setTextSize(18);
            tv.setPadding(padding, padding, padding, padding);
            String s = tel.replaceAll(",","转");
            tv.setText(s);
            tv.setGravity(Gravity.CENTER);

            View v = new View(this);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            v.setLayoutParams(lp2);
            v.setBackgroundResource(R.drawable.area_horizontal_line);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before dialling so it is gone when the activity returns
                    // to the front.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    SystemUtil.callPhone(BrariLioDetailActivity.this, tel);
                }
            });
            ll_content.addView(tv);
            ll_content.addView(v);
        }

        Button cancel_btn = (Button) view.findViewById(R.id.detail_phone_dialog_cancel_btn);
        int dialog_width = (int) (((double) BrariLioApplication.ScreenWidth) * 9 / 10);

        dialog.setContentView(view, new LinearLayout.LayoutParams(dialog_width,
                LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Binds each holder to its pre-inflated section and fills it from mBrariLioDetail, then shows
     * the container. showBuild runs before showMap, but the two touch different sections. An
     * exception in any step leaves the container invisible, because setVisibility comes last.
     */
    private void showInfo() {
        showViewPageBanner(new ViewPageViewHolder(view1));

        infoViewHolder = new InfoViewHolder(view2);
        showInfo(infoViewHolder);

        baseInfoViewHolder = new BaseInfoViewHolder(view3);
        showBaseInfo(baseInfoViewHolder);

        showPriceList(new WebViewViewHolder(view4));

        showTrands(new TrendsViewHolder(view5));

        // Floor plan item clicks send the tapped position and the full detail to
        // HouseDrawActivity.
        RecycleViewHolder rvh = new RecycleViewHolder(view6, this);
        rvh.setData(mBrariLioDetail);
        rvh.setClickListener(new RecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, POJO data, int tag) {
                Intent it = new Intent(BrariLioDetailActivity.this, HouseDrawActivity.class);
                it.putExtra("position", postion);
                it.putExtra("data", mBrariLioDetail);
                startActivity(it);
            }
        });

        mapViewHolder = new MapViewHolder(view7);
        showBuild();
        showMap(mapViewHolder);

        ll_containner.setVisibility(View.VISIBLE);

        // Focus moves to the banner, which is the first child of the scrolled container.
        view1.setFocusable(true);
        view1.setFocusableInTouchMode(true);
        view1.requestFocus();
        // Raising the scroll view and then the bottom bar puts the bottom bar on top; if they
        // share a parent with tv_txt, both also end up above the status text raised by showRetry.
        sv_main.bringToFront();
        ll_bottom.bringToFront();
    }

    /**
     * Shown only when getHouse_sand() is 1; any other value hides view9. The embedded page uses
     * the Tencent WebView, blocks every navigation by returning true, and opens the same URL in
     * WebActivity2 when a touch ends or the section is clicked.
     */
    private void showBuild() {
        if (mBrariLioDetail.getHouse_sand() == 1) {
            WebView wb = (WebView) view9.findViewById(R.id.webView);
            WebSettings webseting = wb.getSettings();
            webseting.setAllowFileAccess(true);// 设置可以访问文件
            webseting.setSupportZoom(false);// 不支持缩放
            webseting.setBuiltInZoomControls(false);// 设置内置的缩放控件。若为false，则该WebView不可缩放
            webseting.setJavaScriptEnabled(true);// 设置支持javascript脚本
            webseting.setAppCacheEnabled(false);
            webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
            wb.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                    return true;
                }
            });
            wb.loadUrl("http://m.house-portal.example/" + domain + "/brarilio/" + mId + "/sand/app");

            // Returning true for every touch event keeps the embedded page from scrolling or
            // reacting inside the list; only ACTION_UP starts the full page.
            wb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        String url = "http://m.house-portal.example/" + domain + "/brarilio/" + mId + "/sand/app";
                        Intent intent = new Intent(BrariLioDetailActivity.this, WebActivity2.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    return true;
                }
            });

            view9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("devlog","currentSite.getDomain():"+BrariLioApplication.currentSite.getDomain().substring(0, BrariLioApplication.currentSite.getDomain().indexOf(".")));
                    String url = "http://m.house-portal.example/" + domain + "/brarilio/" + mId + "/sand/app";
                    Intent intent = new Intent(BrariLioDetailActivity.this, WebActivity2.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
            view9.setVisibility(View.VISIBLE);
        } else {
            view9.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化banner
     */
    void showViewPageBanner(ViewPageViewHolder holder) {
        // Does nothing when the reply has no focus list, in which case mAdAdapter stays null. Each
        // image gets one 16x16 px dot with 10 px side margins; dot 0 starts focused so it matches
        // the pager's first page. Image URLs are the static host plus the entry's pic_url.
        if (mImgFocuses != null) {

            imageViews = new ArrayList<>();
            dots = new ArrayList<>();
            for (int i = 0; i < mImgFocuses.size(); i++) {
                View v = new View(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
                lp.setMargins(10, 0, 10, 0);
                v.setLayoutParams(lp);
                if (i == 0) {
                    v.setBackgroundResource(R.drawable.dot_focused);
                } else {
                    v.setBackgroundResource(R.drawable.dot_normal);
                }
                dots.add(v);
                holder.ll_banner_dot.addView(v);
            }
            for (int i = 0; i < mImgFocuses.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundColor(Color.BLACK);
                mImageLoader.displayImage("http://static.house-portal.example" + mImgFocuses.get(i).getPic_url(), imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
                dots.get(i).setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            // The adapter reads imageViews and mImgFocuses, so it is set only after both loops
            // have filled the lists for every index.
            mAdAdapter = new ADAdapter();
            holder.viewPager.setmActivity(this);
            holder.viewPager.setAdapter(mAdAdapter);
            holder.viewPager.addOnPageChangeListener(new MyPageChangeListener());
            holder.viewPager.setListener(new ViewListener() {
                @Override
                public void onViewListener(int state) {

                }
            });
            mAdAdapter.notifyDataSetChanged();

            // A single tap on the pager opens the picture page for this listing id; the click
            // listeners on the image views do nothing.
            holder.viewPager.setOnSingleTouchListener(new MyViewPage.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {
                    Intent intent = new Intent(BrariLioDetailActivity.this, HousePicActivity.class);
                    intent.putExtra("id", mId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 详情简介区域
     * @param holder
     */
    void showInfo(InfoViewHolder holder) {
        // Only the exact text "价格待定" is shown alone; any other price gets the unit appended, for
        // example "12000" and "元/㎡" give "12000元/㎡".
        if (mBrariLioDetail.getPrice().equals("价格待定")) {
            holder.tv_price.setText("价格待定");
        } else {
            holder.tv_price.setText(mBrariLioDetail.getPrice() + mBrariLioDetail.getPrice_unit());
        }
        holder.tv_state.setText(mBrariLioDetail.getSale_type());
        holder.tv_add.setText(mBrariLioDetail.getHouse_addr());
        holder.iv_calculator.setOnClickListener(this);
        holder.tv_add.setOnClickListener(this);
    }

    /**
     * 基本信息
     *
     * @param holder
     */
    void showBaseInfo(BaseInfoViewHolder holder) {
        // Copies the detail fields into their labels and registers this activity for the two
        // expand icons. Volume and green ratio are joined with an empty string so setText gets
        // text rather than the raw value.
        holder.tv_kpsj.setText(mBrariLioDetail.getSell_time());
        holder.tv_rzsj.setText(mBrariLioDetail.getHouse_completion());
        holder.tv_sldz.setText(mBrariLioDetail.getHouse_addr());
        holder.tv_wylb.setText(mBrariLioDetail.getHouse_type());
        holder.tv_xmts.setText(mBrariLioDetail.getHouse_attr());
        holder.tv_jzlb.setText(mBrariLioDetail.getHouse_typeof());
        holder.tv_zxqk.setText(mBrariLioDetail.getHouse_level());
        holder.tv_rjl.setText(mBrariLioDetail.getHouse_volume() + "");
        holder.tv_lhl.setText(mBrariLioDetail.getHouse_green() + "");
        holder.tv_wyf.setText(mBrariLioDetail.getHouse_costs());
        holder.tv_wygs.setText(mBrariLioDetail.getHouse_company());
        holder.tv_kfs.setText(mBrariLioDetail.getHouse_developer());
        holder.tv_cqnx.setText(mBrariLioDetail.getProperty_right());
        holder.tv_xsxkz.setText(mBrariLioDetail.getSale_licence());
        holder.tv_zdmj.setText(mBrariLioDetail.getHouse_area());
        holder.tv_ghhs.setText(mBrariLioDetail.getHouse_number());
        holder.tv_jzmj.setText(mBrariLioDetail.getHouse_totalarea());
        holder.tv_cws.setText(mBrariLioDetail.getBorough_parking());
        holder.tv_borough_content.setText(mBrariLioDetail.getBorough_content());
        holder.iv_more.setOnClickListener(this);
        holder.iv_more2.setOnClickListener(this);
    }

    /**
     * 价格表
     * @param holder
     */
    void showPriceList(WebViewViewHolder holder) {
        // A price trend flag of 0 hides the price table. Unlike showBuild, this uses the platform
        // android.webkit WebView with zoom on, and link taps are loaded inside the same view
        // instead of being blocked.
        if (mBrariLioDetail.getPrice_trend() == 0) {
            holder.ll_web.setVisibility(View.GONE);
        } else {
            holder.ll_web.setVisibility(View.VISIBLE);
            android.webkit.WebSettings webseting = holder.wb.getSettings();
            webseting.setAllowFileAccess(true);// 设置可以访问文件
            webseting.setSupportZoom(true);// 支持缩放
            webseting.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，则该WebView不可缩放
            webseting.setJavaScriptEnabled(true);// 设置支持javascript脚本
            webseting.setAppCacheEnabled(false);
            webseting.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
            holder.wb.setWebViewClient(new android.webkit.WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                    view.loadUrl(url);// 载入网页
                    return true;
                }

                @Override
                public void onPageFinished(android.webkit.WebView view, String url) {
                }
            });
            holder.wb.loadUrl("http://m.house-portal.example/index.php/house/house_price_trend_app/" + mId);
        }
    }

    /**
     * 楼盘动态
     *
     * @param holder
     */
    void showTrands(TrendsViewHolder holder) {
        // Only the first trend is shown, and its header shows the total count, for example a total
        // of 5 gives "楼盘动态(5)". The header opens the full trend list in WebActivity2, while the
        // content row and the detail label both open this one trend in WebActivity. With no trends
        // the section keeps its layout defaults and only a log line is written.
        if (mBrariLioDetail.getHouse_trends() != null && mBrariLioDetail.getHouse_trends().size() > 0) {
            final HouseTrend trend = mBrariLioDetail.getHouse_trends().get(0);
            holder.tv_num.setText("楼盘动态".concat("(").concat(String.valueOf(mBrariLioDetail.getHouse_trends_total())).concat(")"));
            holder.tv_title.setText(trend.getTitle());
            holder.tv_content.setText(trend.getBody());
            holder.tv_time.setText(trend.getTime());

            holder.tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(BrariLioDetailActivity.this, WebActivity2.class);
                    String url = "http://m.house-portal.example/" +domain + "/brarilio/" +mId + "/dongtai/?app=1";
                    it.putExtra("url", url);
                    it.putExtra("title", "楼盘动态");
                    startActivity(it);
                }
            });

            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(BrariLioDetailActivity.this, WebActivity.class);
                    it.putExtra("url", "http://m.house-portal.example/index.php/news/house_news_app/" + trend
                            .getId());
                    it.putExtra("title", "动态详情");
                    it.putExtra("trend", trend);
                    startActivity(it);
                }
            });

            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(BrariLioDetailActivity.this, WebActivity.class);
                    it.putExtra("url", "http://m.house-portal.example/index.php/news/house_news_app/" + trend.getId());
                    it.putExtra("title", "动态详情");
                    it.putExtra("trend", trend);
                    startActivity(it);
                }
            });
        } else {
            Log.d(getLogTag(), "showTrands()  null");
        }
    }

    /**
     * 地图模块
     * @param holder
     */
    void showMap(MapViewHolder holder) {
        // The marker, click targets and map view appear only when both coordinates are present,
        // not empty, and not the text "null". They are parsed with Float.valueOf, so a non-numeric
        // value throws and is caught in onUIHandlerMessage. Without coordinates the next row gets
        // no listener and so does nothing when tapped.
        holder.tv_add.setText(mBrariLioDetail.getHouse_addr());
        // 隐藏缩放控件
        holder.mapView.showZoomControls(false);

        if (mBrariLioDetail.getMap_lat() != null && !mBrariLioDetail.getMap_lat().equals("null")
                && !mBrariLioDetail.getMap_lat().isEmpty() && mBrariLioDetail.getMap_lng() != null
                && !mBrariLioDetail.getMap_lng().equals("null") && !mBrariLioDetail.getMap_lng()
                .isEmpty()) {
            LatLng p = new LatLng(Float.valueOf(mBrariLioDetail.getMap_lat()), Float
                    .valueOf(mBrariLioDetail.getMap_lng()));
            // 加入标记点
            MarkerOptions markerOptions = new MarkerOptions();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_place);
            markerOptions.icon(icon);
            markerOptions.position(p);

            holder.ll_next.setOnClickListener(this);
            holder.mapView.setOnClickListener(this);

            holder.map.addOverlay(markerOptions);
            holder.map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Intent it = new Intent(BrariLioDetailActivity.this, BrariLioMapActivity.class);
                    it.putExtra("data", mBrariLioDetail);
                    startActivity(it);
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {

                    return false;
                }
            });
            // Centres the map on the listing at zoom level 14.
            holder.map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, 14));// 中心点

            // The nearby row opens the surroundings list page with the full detail.
            holder.ll_zb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(BrariLioDetailActivity.this, BrariLioMapListActivity.class);
                    it.putExtra("data", mBrariLioDetail);
                    startActivity(it);
                }
            });
            holder.mapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享
     */
    private void showShare() {
        // The share text joins the listing name, the current city from the application's basic
        // data, district and address, and a price line. The price line stays "价格待定" when the price
        // is empty or equals that text; otherwise the unit is appended, with "元/㎡" used when the
        // unit is empty, for example "9800" with no unit gives "9800元/㎡". The image URL is the
        // static host plus the thumbnail path.
        ShareUtil shareUtil = new ShareUtil(this);

        String str_price = mBrariLioDetail.getPrice();
        String str_url = mBrariLioDetail.getUrl_wap();
        String str_title = name;
        shareUtil.setStr_title(str_title);
        shareUtil.setStr_url(str_url);

        String priceFixed = "价格待定";
        String str_unit = mBrariLioDetail.getPrice_unit();
        String str_district = mBrariLioDetail.getDistrict_name();
        String str_address = mBrariLioDetail.getHouse_addr();
        String str_img = mBrariLioDetail.getHouse_thumb();
        String str_lat = mBrariLioDetail.getMap_lat();
        String str_lon = mBrariLioDetail.getMap_lng();

        if (!TextUtils.isEmpty(str_price) && !str_price.equals("价格待定")) {
            priceFixed = str_price + (TextUtils.isEmpty(str_unit) ? "元/㎡" : str_unit);
        }
        shareUtil.setmText("我发现一个很不错的优惠楼盘：" + str_title +
                "\n地点：" + BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_city") + str_district + str_address +
                "\n价格：" + priceFixed);

        shareUtil.setStr_url(str_url);
        shareUtil.setStr_img("http://static.house-portal.example" + str_img);
        shareUtil.setStr_lat(str_lat);
        shareUtil.setStr_lon(str_lon);
        shareUtil.showShareDialog();
    }

    /**
     * viewpager适配器
     */
    private class ADAdapter extends PagerAdapter {
        /**
         * The page count follows mImgFocuses, while pages come from imageViews, so both lists must
         * have the same length.
         */
        @Override
        public int getCount() {
            return mImgFocuses.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the image views built earlier; each is added to the pager and itself
            // returned as the page key.
            ImageView iv = imageViews.get(position);
            container.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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
            // The page key is the view itself, so identity is the whole check.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across recreation.
            return null;
        }
    }

    /**
     * Moves the focused dot to the selected page by remembering which dot was focused last.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the dot that showViewPageBanner focuses first.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Moving from page 0 to page 2 resets dot 0 to normal, focuses dot 2 and stores 2, so the
         * next change resets dot 2.
         */
        @Override
        public void onPageSelected(int position) {
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
