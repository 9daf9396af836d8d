/*
 * Shows the detail page for one second-hand listing: it fetches the listing by the id passed in
 * the starting Intent, then builds the page from a banner, title, price block, optional map, HTML
 * description, disclaimer and a bottom contact bar. Every request goes through HttpFactory with
 * this activity as listener; httpOpr forwards each callback to the UI handler, and
 * onUIHandlerMessage hands successful results to resolveResult, which picks the action by
 * vocational id. The detail result fills mEsfDetail and mImgFocuses, which every show method and
 * click handler then read. For a logged-in user the collect (favourite) state is checked at start
 * and toggled from the title-bar heart icon, with isCollect and the icon kept in step.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.bean.detatil.esf.EsfDetail;
import com.brarilio.loupanwang.app.bean.detatil.esf.EsfImg;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.customviews.MyViewPage;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.main.activity.updata.EsfPicActivity;
import com.brarilio.loupanwang.app.viewholder.detail.esf.BaseViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.esf.DescriptionViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.esf.TitleViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.BlankViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.MapViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.ViewPageViewHolder;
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
 * Acts as its own title-bar provider, HTTP listener and click listener for the retry text and the
 * call button, so those three roles all meet in this one instance.
 */
public class ESFDetailActivity extends BaseActivity implements TitleBarImplement, HttpFactory.HttpListener, View.OnClickListener {

    /**
     * Sent as the "type" parameter on every collect check, collect and uncollect request for this
     * page.
     */
    private final String CollectType = "4";
    /**
     * Holds one prebuilt ImageView per banner image; ADAdapter hands these same views to the pager
     * instead of creating new ones.
     */
    private ArrayList<ImageView> imageViews;
    private ADAdapter mAdAdapter;
    private List<EsfImg> mImgFocuses;
    /**
     * Indicator dots, indexed in step with imageViews and mImgFocuses, so page position N maps to
     * dots.get(N).
     */
    private ArrayList<View> dots;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Index of the banner page that is currently selected; read by the page-change listener to
     * clear the old dot and by the single-touch handler to open the gallery at the same picture.
     */
    private int oldPosition = 0;
    private String id;
    private UserInfo mUserInfo;
    /**
     * Unboxed directly in init and in the like-button handler, so both rely on the application
     * having stored a value under "is_login".
     */
    private Boolean isLogin;
    private EsfDetail mEsfDetail;
    /**
     * Mirrors the server's collect state; the heart icon's click sends its negation, so true leads
     * to an uncollect request and false to a collect request.
     */
    private Boolean isCollect = false;

    /**
     * Each of these is replaced by a fresh HttpFactory on every request, so only the latest
     * request of each kind is held here.
     */
    private HttpFactory checkHttp;
    private HttpFactory requestCollectHttp;
    private HttpFactory requestDetailHttp;

    @Override
    protected void initGetIntentData() {
        // The listing id used for the detail request, the collect requests and every retry.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void beforeInitViews() {
        // Both values come from the application-wide store, so login changes made elsewhere are
        // only picked up when this activity is created again.
        mUserInfo = (UserInfo) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info");
        isLogin = (Boolean) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("is_login");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_esfdetail;
    }

    private ImageView iv_call;
    private TextView tv_person;
    private TextView tv_phone;
    private LinearLayout ll_containner;
    private LinearLayout ll_bottom;

    @Override
    protected void initViewsWithoutTitleBar() {
        iv_call = (ImageView) findViewById(R.id.iv_call);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_containner = (LinearLayout) findViewById(R.id.ll_container);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // INVISIBLE rather than GONE keeps the bar's space in layout, so it can still be measured
        // in initViewsSetting before any data has arrived.
        ll_bottom.setVisibility(View.INVISIBLE);
        // Registers this activity as the source of title-bar ids and as the target of setTitleBar,
        // which is where iv_like gets assigned.
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    private View view1;
    private View view2;
    private View view3;
    private View view7;
    private View view4;
    private View view10;
    private View view5;

    @Override
    protected void initViewsSetting() {

        // Measures the bar before it is laid out, so its height is already known here; the call
        // button becomes a 4:3 box matching it, for example a 90 px bar gives a 120 x 90 button.
        ViewUtil.measureView(ll_bottom);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ll_bottom.getMeasuredHeight() * 4 / 3, ll_bottom.getMeasuredHeight());
        iv_call.setLayoutParams(lp);

        // The section views are only inflated here and stay detached; showData fills them and adds
        // them to the container once the detail has arrived.
        view1 = LayoutInflater.from(this).inflate(R.layout.detail_banner, null);
        view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view2 = LayoutInflater.from(this).inflate(R.layout.esf_detail_title, null);
        view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view3 = LayoutInflater.from(this).inflate(R.layout.esf_detile_base, null);
        // lp3 is one LayoutParams instance shared by the base, map and description views, so
        // changing it moves all three sections together.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.topMargin = 20;
        view3.setLayoutParams(lp3);
        view7 = LayoutInflater.from(this).inflate(R.layout.detail_map, null);
        view7.setLayoutParams(lp3);
        view4 = LayoutInflater.from(this).inflate(R.layout.zf_detail_description, null);
        view4.setLayoutParams(lp3);
        view5 = LayoutInflater.from(this).inflate(R.layout.detail_blank, null);
        view5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        view10 = LayoutInflater.from(this).inflate(R.layout.detail_txt, null);
        // The disclaimer is marked up with font colours, a black label followed by grey body text,
        // and Html.fromHtml turns that into styled text for the TextView.
        String html = "<font color=\"#000000\">免责声明：<font color=\"#9e9e9e\">房源信息由网站用户提供，其真实性，合法性由信息提供者负责，最终以政府部门登记备案为准，本网站不声明或保证内容的正确性和可靠性，购买该房屋时，请谨慎核查，入学情况仅凭经验总结，在此不承诺升学事宜，如该房源信息有误，您可以拨打投诉电话：0000-12345678。";
        ((TextView) view10.findViewById(R.id.txt)).setText(Html.fromHtml(html));

        // The same TextView first shows the loading text and later turns into the tap-to-retry
        // prompt through showRetry.
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        tv_txt.setText("正在加载..");

    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void init() {

        // The detail request always runs; the collect check runs only for a logged-in user,
        // because it needs the user's id and token.
        requestDetail(id);
        if (isLogin) {
            checkCollect(mUserInfo.getId(), mUserInfo.getToken(), id, CollectType);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {
        // HTTP results arrive here through the handler messages built in httpOpr, where arg2
        // carries the vocational id that tells the requests apart.
        try {
            switch (msg.what) {
                // An error only dismisses the dialog and leaves the switch, so the retry prompt
                // check below still runs.
                case TAG_HTTP_ERRO:
                    cancelLoadingDialog();
                    break;
                case TAG_HTTP_RESULT:
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        // A handled result returns at once; a null payload breaks out instead, and
                        // an exception thrown while handling is caught below, so both of those
                        // cases reach the retry check.
                        resolveResult(data, msg.arg2);
                    } else {
                        break;
                    }
                    return;
                default:
                    // Other tags, such as loading progress, are ignored and never show the retry
                    // prompt.
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The retry prompt is offered only when the listing itself failed; a failed collect or
        // check call leaves the page as it is.
        if (msg.arg2 == NetworkConfig.MAIN_DATA_GET_ESFDETAIL_VOCATIONAL_ID) {
            showRetry("加载失败");
        }
    }

    /**
     * Reacts to a successful result according to the request that produced it; a failed result
     * dismisses any loading dialog and offers a retry only for the detail request.
     */
    private void resolveResult(DataUnit data, int vocationalId) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_DO_COLLECT_VOCATIONAL_ID:
                    ToastUtil.displayLongToast(data.getMsg());
                    // iv_like is assigned in setTitleBar, so collect results rely on the title bar
                    // having been set up before any response comes in.
                    iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_like));
                    isCollect = true;
                    cancelLoadingDialog();
                    break;
                case NetworkConfig.MAIN_DATA_DO_UNCOLLECT_VOCATIONAL_ID:
                    isCollect = false;
                    iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_unlike));
                    cancelLoadingDialog();
                    ToastUtil.displayLongToast("已取消收藏");
                    break;
                case NetworkConfig.MAIN_DATA_CHECK_COLLECT_VOCATIONAL_ID:
                    // The first data item is read as an Integer: 1 means already collected and
                    // fills the heart; any other value clears isCollect and leaves the icon as it
                    // is.
                    int result = (Integer) data.getDatas().get(0);
                    if (result == 1) {
                        isCollect = true;
                        iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_like));
                    } else {
                        isCollect = false;
                    }
                    break;
                case NetworkConfig.MAIN_DATA_GET_ESFDETAIL_VOCATIONAL_ID:
                    // The first data item is the listing; its image list is cached separately
                    // because the banner adapter's count reads it.
                    mEsfDetail = (EsfDetail) data.getDatas().get(0);
                    mImgFocuses = mEsfDetail.getHousing_img();
                    showData();
                    break;
                default:
                    break;
            }
        } else {
            cancelLoadingDialog();
            if (vocationalId == NetworkConfig.MAIN_DATA_GET_ESFDETAIL_VOCATIONAL_ID) {
                showRetry("加载失败");
            }
        }
    }

    /**
     * Turns the status text into a tappable retry prompt; onClick recognises it by identity and
     * runs the detail request again.
     */
    private void showRetry(String msg) {
        tv_txt.setText(msg + ",点击重试");
        tv_txt.setOnClickListener(this);
        // Brought to front so the prompt stays on top of the container and the bottom bar.
        tv_txt.bringToFront();
        tv_txt.setVisibility(View.VISIBLE);
    }

    /**
     * Fills every section from mEsfDetail and then adds them to the container in display order; it
     * is only reached after a successful detail result.
     */
    private void showData() {

        tv_person.setText("联系人：" + mEsfDetail.getLinkman());
        tv_phone.setText("电话：" + mEsfDetail.getPhone());
        iv_call.setOnClickListener(this);

        showViewPageBanner(new ViewPageViewHolder(view1));

        showTitle(new TitleViewHolder(view2));

        showBase(new BaseViewHolder(view3));

        showMap(new MapViewHolder(view7));

        showDescription(new DescriptionViewHolder(view4));

        showBlank(new BlankViewHolder(view5));

        ll_containner.addView(view1);
        ll_containner.addView(view2);
        ll_containner.addView(view3);
        // The map section is added only when show_community is "1"; its holder is still filled
        // above either way.
        if (mEsfDetail.getShow_community().equals("1")) {
            ll_containner.addView(view7);
        }
        ll_containner.addView(view4);
        // The disclaimer needs no data, so it is added as inflated, between the description and
        // the trailing blank.
        ll_containner.addView(view10);
        ll_containner.addView(view5);

        // The contact bar is shown only now that it holds the contact name and phone.
        ll_bottom.setVisibility(View.VISIBLE);
        ll_bottom.bringToFront();

    }

    /**
     * Makes the white blank at the end of the page as tall as the bottom bar, giving the last
     * content room beneath the bar that is brought to front.
     */
    private void showBlank(BlankViewHolder holder) {
        ViewUtil.measureView(ll_bottom);
        holder.ll_blank.setBackgroundColor(Color.WHITE);
        holder.ll_blank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ll_bottom.getMeasuredHeight()));
    }

    /**
     * The description field is passed to the WebView as HTML markup through loadDataWithBaseURL,
     * not fetched as a URL.
     */
    private void showDescription(DescriptionViewHolder holder) {
        final String url = mEsfDetail.getDescription();

        final WebView webview = holder.web_description;

        WebSettings mSetting = webview.getSettings();

        //支持javascript
        mSetting.setJavaScriptEnabled(true);
        mSetting.setDefaultTextEncodingName("UTF-8");
        mSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // From KitKat on, images load with the page; on older versions image loading stays off
        // until onPageFinished turns it back on, so text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSetting.setLoadsImagesAutomatically(true);
        } else {
            mSetting.setLoadsImagesAutomatically(false);
        }


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String clickedUrl) {
                // http and https links open inside the same WebView; any other scheme returns
                // true, so the WebView does not load it.
                if (clickedUrl.startsWith("http:") || clickedUrl.startsWith("https:")) {
                    view.loadUrl(clickedUrl);
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }


        });


        // Loading is posted with a 100 ms delay rather than run right away.
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webview != null) {
                    webview.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
                }
            }
        }, 100);


    }

    private void showBase(BaseViewHolder holder) {
        // The calculator icon just opens CalculatorActivity and passes no listing data to it.
        holder.iv_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ESFDetailActivity.this, CalculatorActivity.class);
                startActivity(it);
            }
        });

        holder.tv_price.setText("售价：" + mEsfDetail.getPrice() + "万");
        // Built from two fields, so bedroom 3 and livingroom 2 show as "房型：3室2厅"; the floor line
        // likewise shows floor over total, e.g. "5/18".
        holder.tv_style.setText("房型：" + mEsfDetail.getBedroom() + "室" + mEsfDetail.getLivingroom() + "厅");
        holder.tv_perprice.setText("单价：" + mEsfDetail.getPrice_vag());
        holder.tv_size.setText("面积：" + mEsfDetail.getArea() + "㎡");
        holder.tv_orientation.setText("朝向：" + mEsfDetail.getOrientation());
        holder.tv_floor.setText("楼层：" + mEsfDetail.getFloor() + "/" + mEsfDetail.getFloor_total());
        holder.tv_year.setText("年代：" + mEsfDetail.getYear());
        holder.tv_decoration.setText("装修情况：" + mEsfDetail.getDecoration());
    }


    /**
     * Centres the map on the community's coordinates with a place marker and sets up three ways
     * into the full-map screens.
     */
    void showMap(MapViewHolder holder) {
        holder.tv_add.setText(mEsfDetail.getAddress());
        holder.mapView.showZoomControls(false);
        // Latitude and longitude arrive as strings and are parsed with Float.valueOf before the
        // LatLng is built.
        LatLng p = new LatLng(Float.valueOf(mEsfDetail.getCommunity_map_lat()), Float.valueOf(mEsfDetail.getCommunity_map_lng()));
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_place);
        markerOptions.icon(icon);
        markerOptions.position(p);

        // The next arrow and a tap on the map both open BrariLioMapActivity with a BrariLioDetail
        // that carries only the community's coordinates and name.
        holder.ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ESFDetailActivity.this, BrariLioMapActivity.class);
                BrariLioDetail mBrariLioDetail = new BrariLioDetail();
                mBrariLioDetail.setMap_lat(mEsfDetail.getCommunity_map_lat());
                mBrariLioDetail.setMap_lng(mEsfDetail.getCommunity_map_lng());
                mBrariLioDetail.setHouse_name(mEsfDetail.getCommunity());

                it.putExtra("data", mBrariLioDetail);
                startActivity(it);
            }
        });

        holder.mapView.setOnClickListener(this);
        holder.map.addOverlay(markerOptions);
        holder.map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent it = new Intent(ESFDetailActivity.this, BrariLioMapActivity.class);
                BrariLioDetail mBrariLioDetail = new BrariLioDetail();
                mBrariLioDetail.setMap_lat(mEsfDetail.getCommunity_map_lat());
                mBrariLioDetail.setMap_lng(mEsfDetail.getCommunity_map_lng());
                mBrariLioDetail.setHouse_name(mEsfDetail.getCommunity());

                it.putExtra("data", mBrariLioDetail);
                startActivity(it);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Zoom level 14 around the marker, with the zoom buttons hidden above, so the map works as
        // a fixed preview.
        holder.map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, 14));

        // The surroundings entry opens the list-style map screen with the same coordinates and
        // name.
        holder.ll_zb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ESFDetailActivity.this, BrariLioMapListActivity.class);
                BrariLioDetail mBrariLioDetail = new BrariLioDetail();
                mBrariLioDetail.setMap_lat(mEsfDetail.getCommunity_map_lat());
                mBrariLioDetail.setMap_lng(mEsfDetail.getCommunity_map_lng());
                mBrariLioDetail.setHouse_name(mEsfDetail.getCommunity());

                it.putExtra("data", mBrariLioDetail);
                startActivity(it);
            }
        });
        holder.mapView.setVisibility(View.VISIBLE);
    }

    private void showTitle(TitleViewHolder holder) {
        holder.tv_time.setText("发布时间：" + mEsfDetail.getRelease_date());
        holder.tv_title.setText(mEsfDetail.getTitle());
    }

    /**
     * Builds one dot and one ImageView per listing image and attaches the adapter; when the image
     * list is null nothing is set up and the pager gets no adapter.
     */
    private void showViewPageBanner(ViewPageViewHolder holder) {

        if (mImgFocuses != null) {

            imageViews = new ArrayList<ImageView>();
            dots = new ArrayList<View>();

            for (int i = 0; i < mImgFocuses.size(); i++) {

                View v = new View(this);
                // Dots are 16 x 16 px with 10 px margins on each side; only the first starts
                // focused, matching the pager's first page.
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
            for (int j = 0; j < mImgFocuses.size(); j++) {

                ImageView imageView = new ImageView(ESFDetailActivity.this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setLayoutParams(lp);
                // The image URL is the static host followed by the path returned by the server.
                mImageLoader.displayImage("http://static.estate-app.example" + mImgFocuses.get(j).getUrl(), imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
                dots.get(j).setVisibility(View.VISIBLE);

            }

            mAdAdapter = new ADAdapter();
            holder.viewPager.setAdapter(mAdAdapter);
            holder.viewPager.setOnPageChangeListener(new MyPageChangeListener());
            // A single tap opens the full-screen gallery with every image path and starts it at
            // the page currently shown, tracked by oldPosition.
            holder.viewPager.setOnSingleTouchListener(new MyViewPage.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {
                    Intent intent = new Intent(ESFDetailActivity.this, EsfPicActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    for (EsfImg img : mEsfDetail.getHousing_img()) {
                        images.add(img.getUrl());
                    }
                    intent.putStringArrayListExtra("urls", images);
                    intent.putExtra("position", oldPosition);
                    startActivity(intent);
                }
            });
            mAdAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Asks the server whether this user has already collected the listing; the answer is handled
     * in resolveResult, which sets isCollect and the heart icon.
     */
    private void checkCollect(String user_id, String token, String house_id, String type) {
        if (NetworkUtil.getNetworkState() != 0) {

            checkHttp = new HttpFactory();
            checkHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("user_id", user_id);
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("house_id", house_id);
            params.addQueryStringParameter("type", type);

            checkHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_CHECK_COLLECT_VOCATIONAL_ID);
            httpHandlers.add(checkHttp.doPost("https://www.estate-app.example/index.php/app_data_v2/appCheckCollect", params, -1));

        } else {
            ToastUtil.displayLongToast("当前没有网络");
        }

    }

    /**
     * Sends a collect or an uncollect request depending on is2Collect, each under its own
     * vocational id, so resolveResult can set the icon and isCollect to match.
     */
    private void requestCollectOrNot(String userId, String token, String houseId, String type, boolean is2Collect) {

        if (NetworkUtil.getNetworkState() != 0) {

            requestCollectHttp = new HttpFactory();
            requestCollectHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("user_id", userId);
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("house_id", houseId);
            params.addQueryStringParameter("type", type);

            if (is2Collect) {
                // The loading dialog opened here is closed by resolveResult on success or failure,
                // and by onUIHandlerMessage on a transport error.
                showLoadingDialog("正在收藏");
                requestCollectHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_DO_COLLECT_VOCATIONAL_ID);
                requestCollectHttp.doPost("https://www.estate-app.example/index.php/app_data_v2/appCollect", params, -1);
            } else {
                showLoadingDialog("正在取消");
                requestCollectHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_DO_UNCOLLECT_VOCATIONAL_ID);
                requestCollectHttp.doPost("https://www.estate-app.example/index.php/app_data_v2/appDelCollect", params, -1);
            }

        } else {
            ToastUtil.displayLongToast("当前没有网络");
        }

    }

    /**
     * Fetches the listing; with no network it shows a toast and puts up the retry prompt at once,
     * so the user can tap to try again.
     */
    private void requestDetail(String id) {

        if (NetworkUtil.getNetworkState() != 0) {

            requestDetailHttp = new HttpFactory();
            requestDetailHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", id);

            requestDetailHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_ESFDETAIL_VOCATIONAL_ID);
            // The handler returned by doPost is kept in the base class's httpHandlers list.
            httpHandlers.add(requestDetailHttp.doPost("http://www.estate-app.example/appdata/getEsfDetail", params, -1));

        } else {
            ToastUtil.displayLongToast("当前没有网络");
            showRetry("当前没有网络");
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

    private ImageView iv_like;

    /**
     * Sets the page title and wires back, share and like; share does nothing until the detail has
     * loaded, and like asks the user to log in first.
     */
    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
        ((TextView) mTitleBarCenterView).setText("二手房详情");

        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTitleBarRightView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEsfDetail != null) {
                    showShare();
                }
            }
        });
        iv_like = (ImageView) mTitleBarRightView.findViewById(R.id.iv_like);
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isLogin) {
                    // The request asks for the opposite of the current isCollect, so each tap
                    // toggles the collect state.
                    requestCollectOrNot(mUserInfo.getId(), mUserInfo.getToken(), id, CollectType, !isCollect);
                } else {
                    ToastUtil.displayShortToast("请先登录");
                }
            }
        });
    }

    /**
     * Moves HTTP callbacks onto the UI thread: taskId goes in arg1 and the vocational id in arg2,
     * and the payload is the raw result for loading progress or the parsed DataUnit for everything
     * else.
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

    private TextView tv_txt;

    @Override
    public void onClick(View view) {
        if (view == tv_txt) {
            // The listener is removed before retrying so the prompt stays inert until showRetry
            // turns it on again.
            tv_txt.setVisibility(View.GONE);
            tv_txt.setOnClickListener(null);
            requestDetail(id);
        } else if (view == iv_call) {
            showPhoneDialog();
        }
    }

    /**
     * Confirms the listing's phone number in a dialog nine tenths of the screen wide, for example
     * 972 px on a 1080 px screen, and places the call only after confirmation.
     */
    private void showPhoneDialog() {
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        View view = getLayoutInflater().inflate(R.layout.detail_phone_dialog_layout, null);

        TextView phone_txt = (TextView) view.findViewById(R.id.detail_phone_dialog_phone_txt);
        Button sure_btn = (Button) view.findViewById(R.id.detail_phone_dialog_sure_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.detail_phone_dialog_cancel_btn);

        phone_txt.setText(mEsfDetail.getPhone());

        int dialog_width = (int) (BrariLioApplication.ScreenWidth * 9 / 10.0);
        dialog.setContentView(view, new LinearLayout.LayoutParams(dialog_width, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before dialling, so it is already closed when the user
                // comes back from the call.
                SystemUtil.callPhone(ESFDetailActivity.this, mEsfDetail.getPhone());
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the share card from the listing: community name as the title, a text with city,
     * address and price, the page link, a thumbnail and the coordinates.
     */
    private void showShare() {
        ShareUtil shareUtil = new ShareUtil(this);

        String str_price = mEsfDetail.getPrice_vag();
        String str_url = mEsfDetail.getM_url();
        String str_title = mEsfDetail.getCommunity();
        shareUtil.setStr_title(str_title);
        String priceFixed = "价格待定";
        String str_district = "";
        String str_address = mEsfDetail.getAddress();
        String str_img = mEsfDetail.getHouse_thumb();
        String str_lat = mEsfDetail.getCommunity_map_lat();
        String str_lon = mEsfDetail.getCommunity_map_lng();
        // An empty price, or one already equal to the placeholder, shares as the placeholder; any
        // other value is shared as it is.
        if (TextUtils.isEmpty(str_price)) {
            priceFixed = "价格待定";
        } else if (str_price.equals("价格待定")) {
            priceFixed = "价格待定";
        } else {
            priceFixed = str_price;
        }
        // The city comes from the application store, and str_district is empty, so the location
        // reads as the city followed directly by the address.
        shareUtil.setmText("我发现一个很不错的二手房：" + str_title + "\n地点：" + BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_city")+str_district + str_address + "\n价格：" + priceFixed);
        shareUtil.setStr_url(str_url);
        // The thumbnail path is joined to the static image host in the same way as the banner
        // images.
        shareUtil.setStr_img("http://static.estate-app.example" + str_img);
        shareUtil.setStr_lat(str_lat);
        shareUtil.setStr_lon(str_lon);
        shareUtil.showShareDialog();
    }

    /**
     * Serves the prebuilt banner ImageViews by position; the page count follows mImgFocuses, which
     * is set together with imageViews in showViewPageBanner.
     */
    private class ADAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImgFocuses.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Reuses the view prepared for this position, so a page returned after destroyItem is
            // the same ImageView put back into the pager.
            ImageView iv = imageViews.get(position);
            container.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return iv;
        }

        @Override
        public Parcelable saveState() {

            // Returns no saved state, so the pager's position is not kept by this adapter across a
            // state restore.
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Pages are the ImageViews themselves, so plain identity is enough to match a view to
            // its page object.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Keeps the dot indicator and oldPosition in step with the page the user swipes to.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // The previous dot is cleared before the new one is set, so exactly one dot stays
            // focused, and oldPosition is updated last for the next change and for the gallery
            // tap.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }
    }
}
