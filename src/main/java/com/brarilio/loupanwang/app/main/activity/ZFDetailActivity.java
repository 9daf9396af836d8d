/*
 * Shows the detail page of one rental listing. It reads the listing id from the launching intent,
 * posts it to the detail endpoint, and waits for the reply on the UI handler. When the reply
 * arrives, it fills a set of inflated sections into the scrolling container and reveals the
 * contact bar. Every HTTP callback passes through httpOpr into the base class handler, and
 * onUIHandlerMessage sends it on to resolveResult by the vocational id carried in arg2. For a
 * logged-in user, the favorite status is checked at start, and the heart icon toggles it through
 * separate collect and uncollect requests, with isCollect holding the current state. A failed
 * detail request turns the status text into a tap-to-retry control that sends the same request
 * again.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.bean.detatil.zf.ZfDetail;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.viewholder.detail.esf.DescriptionViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.esf.TitleViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.BlankViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.ViewPageViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.zf.BaseViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.zf.GoodViewHodler;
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

import org.json.JSONArray;
import org.json.JSONException;

public class ZFDetailActivity extends BaseActivity implements TitleBarImplement, HttpFactory.HttpListener, View.OnClickListener {

    /**
     * Listing id taken from the intent extra "id"; it is sent as the id of the detail request and
     * as house_id of every favorite request.
     */
    private String id;

    /**
     * Type value sent with every favorite check, collect and uncollect request made from this
     * screen.
     */
    private final String CollectType = "3";

    private LinearLayout ll_containner;
    private LinearLayout ll_bottom;

    /**
     * Section views inflated once in initViewsSetting and filled in showData. The numbering is not
     * the display order: view6 is added before view4, and view10 before view5.
     */
    private View view1, view2, view3, view4, view5, view6, view10;

    private UserInfo mUserInfo;
    /**
     * Boxed flag read from the application's basic data; init and the heart click both unbox it
     * directly.
     */
    private Boolean isLogin;
    private ZfDetail mZfDetail;

    /**
     * Amenity numbers parsed from the detail's goods string; each entry is a 1-based index into
     * goodImgSrcs and goodNoImgSrcs.
     */
    private JSONArray goods;

    private TextView tv_txt;

    /*************** 轮播图片的相关变量 ***************/

    private JSONArray mImgFocuses;
    /**
     * Pager adapter over imageViews, created only when the detail carries images.
     */
    private ADAdapter mAdAdapter;
    /**
     * One indicator dot per image, in the same order as imageViews, so the page listener can index
     * both with the same position.
     */
    private ArrayList<View> dots;
    private ArrayList<ImageView> imageViews;

    /*************** title bar ***************/

    private ImageView iv_like;
    /**
     * Current favorite state, set by the check, collect and uncollect responses; a heart click
     * requests the opposite of this value.
     */
    private boolean isCollect;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /*************** bottom bar ***************/
    private ImageView iv_call;
    private TextView tv_person;
    private TextView tv_phone;

    /**
     * Highlighted amenity icons; the 12 positions must stay in the same order as goodNoImgSrcs and
     * the TextView array built in showGood.
     */
    private int[] goodImgSrcs = new int[]{R.mipmap.ic_good_js, R.mipmap.ic_good_zy, R.mipmap.ic_good_tv,
            R.mipmap.ic_good_net, R.mipmap.ic_good_kt, R.mipmap.ic_good_rsq, R.mipmap.ic_good_yg, R.mipmap.ic_good_bx,
            R.mipmap.ic_good_xyj, R.mipmap.ic_good_nq, R.mipmap.ic_good_cw, R.mipmap.ic_good_yt};

    /**
     * Greyed-out variants of the same 12 amenities, used for every amenity the listing lacks.
     */
    private int[] goodNoImgSrcs = new int[]{R.mipmap.ic_good_no_js, R.mipmap.ic_good_no_zy, R.mipmap.ic_good_no_tv,
            R.mipmap.ic_good_no_net, R.mipmap.ic_good_no_kt, R.mipmap.ic_good_no_rsq, R.mipmap.ic_good_no_yg,
            R.mipmap.ic_good_no_bx, R.mipmap.ic_good_no_xyj, R.mipmap.ic_good_no_nq, R.mipmap.ic_good_no_cw,
            R.mipmap.ic_good_no_yt};


    @Override
    protected void initGetIntentData() {
        // getStringExtra yields null when the extra is absent, and that null is then sent as the
        // request id.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void beforeInitViews() {
        // Session data is read before the views are built so that init can decide whether to ask
        // for the favorite status.
        mUserInfo = (UserInfo) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info");
        isLogin = (Boolean) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("is_login");

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_zfdetail;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        iv_call = (ImageView) findViewById(R.id.iv_call);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_containner = (LinearLayout) findViewById(R.id.ll_container);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // Kept hidden until showData fills in the contact fields; INVISIBLE still reserves its
        // space in the layout.
        ll_bottom.setVisibility(View.INVISIBLE);

        // Registers this activity as the title bar provider; its getters supply the stub and
        // layout ids, and setTitleBar wires the share and heart buttons.
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {

        // The bottom bar is measured by hand so the call button can be sized from its height
        // before layout has run.
        ViewUtil.measureView(ll_bottom);
        // The call button is 4:3 to the bar height; for example, a 90 px bar gives a 120 x 90 px
        // button.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ll_bottom.getMeasuredHeight() * 4 / 3, ll_bottom.getMeasuredHeight());
        iv_call.setLayoutParams(lp);

        view1 = LayoutInflater.from(this).inflate(R.layout.detail_banner, null);
        view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        view2 = LayoutInflater.from(this).inflate(R.layout.esf_detail_title, null);
        view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        view3 = LayoutInflater.from(this).inflate(R.layout.zf_detile_base, null);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This one LayoutParams object, with a 20 px top margin, is shared by view3 through view6,
        // so a change to it affects all four sections.
        lp3.topMargin = 20;
        view3.setLayoutParams(lp3);

        view4 = LayoutInflater.from(this).inflate(R.layout.zf_detail_description, null);
        view4.setLayoutParams(lp3);

        view5 = LayoutInflater.from(this).inflate(R.layout.detail_blank, null);
        view5.setLayoutParams(lp3);

        view6 = LayoutInflater.from(this).inflate(R.layout.zf_detail_good, null);
        view6.setLayoutParams(lp3);

        view10 = LayoutInflater.from(this).inflate(R.layout.detail_txt, null);
        // Html.fromHtml turns the font tags into colored spans, giving a black heading and grey
        // disclaimer body.
        String html = "<font color=\"#000000\">免责声明：<font color=\"#9e9e9e\">房源信息由网站用户提供，其真实性，合法性由信息提供者负责，最终以政府部门登记备案为准，本网站不声明或保证内容的正确性和可靠性，购买该房屋时，请谨慎核查，入学情况仅凭经验总结，在此不承诺升学事宜，如该房源信息有误，您可以拨打投诉电话：0000-00000000。";
        ((TextView) view10.findViewById(R.id.txt)).setText(Html.fromHtml(html));

        // Status text shown while loading; showRetry later reuses it as the retry control.
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        tv_txt.setText("正在加载..");

    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void init() {
        // The detail request always goes out. The favorite check runs only for a logged-in user,
        // and the two replies may arrive in either order.
        requestDetail(id);
        if (isLogin) {
            checkCollect(mUserInfo.getId(), mUserInfo.getToken(), id, CollectType);
        }
    }

    private void checkCollect(String user_id, String token, String house_id, String type) {
        // A network state of 0 is treated as offline, so no request is sent and only a toast is
        // shown.
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory checkHttp = new HttpFactory();
            checkHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("user_id", user_id);
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("house_id", house_id);
            params.addQueryStringParameter("type", type);

            checkHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_CHECK_COLLECT_VOCATIONAL_ID);
            // The handler is kept in httpHandlers, the base class list of outstanding requests.
            httpHandlers.add(checkHttp.doPost("https://www.house-portal.example/index.php/app_data_v2/appCheckCollect", params, -1));

        } else {
            ToastUtil.displayLongToast("当前没有网络");
        }
    }

    /**
     * 请求详情
     *
     * @param id 数据的id
     */
    private void requestDetail(String id) {
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestDetailHttp = new HttpFactory();
            requestDetailHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", id);

            requestDetailHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_ZFDETAIL_VOCATIONAL_ID);
            httpHandlers.add(requestDetailHttp.doPost("http://www.house-portal.example/appdata/rentDetail", params, -1));

        } else {
            ToastUtil.displayLongToast("当前没有网络");
            // Unlike the favorite calls, an offline detail request also shows the retry control,
            // because without it the page would stay empty.
            showRetry("当前没有网络");
        }
    }

    /**
     * is2Collect picks between the collect and uncollect endpoints and their vocational ids. The
     * loading dialog opened here is closed in resolveResult or in the error branch of
     * onUIHandlerMessage.
     */
    private void requestCollectOrNot(String userId, String token, String houseId, String type, boolean is2Collect) {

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
                showLoadingDialog("正在取消");
                requestCollectHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_DO_UNCOLLECT_VOCATIONAL_ID);
                requestCollectHttp.doPost("https://www.house-portal.example/index.php/app_data_v2/appDelCollect", params, -1);
            }
        } else {
            ToastUtil.displayLongToast("当前没有网络");
        }

    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {
        // Results arrive with what set to the tag, the DataUnit in obj and the vocational id in
        // arg2, as packed by httpOpr.
        switch (msg.what) {
            case TAG_HTTP_RESULT:
                // Any exception thrown while applying a result is only printed, so a bad payload
                // leaves the page in whatever state it had reached.
                try {
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case TAG_HTTP_ERRO:

                // Every failed request closes the loading dialog, but only a failed detail request
                // offers a retry.
                cancelLoadingDialog();
                if (msg.arg2 == NetworkConfig.MAIN_DATA_GET_ZFDETAIL_VOCATIONAL_ID) {
                    showRetry("加载失败");
                }

                break;
            default:
                break;
        }

    }

    /**
     * 对各个接口的回调数据进行解析
     *
     * @param data         http请求到的结果
     * @param vocationalId 接口的id
     */
    private void resolveResult(DataUnit data, int vocationalId) {
        // Successful replies are dispatched by vocational id; a failed reply takes the same path
        // as a network error.
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_ZFDETAIL_VOCATIONAL_ID:
                    // The detail reply carries the listing as the first element of its data list.
                    mZfDetail = (ZfDetail) data.getDatas().get(0);
                    try {
                        // Images are optional; when they are absent mImgFocuses stays null and
                        // showViewPageBanner builds no carousel.
                        if (mZfDetail.getHouse_images() != null) {
                            mImgFocuses = new JSONArray(mZfDetail.getHouse_images());
                        }

                        // If the goods string is not a valid JSON array, the JSONException skips
                        // showData and the page keeps its loading text.
                        goods = new JSONArray(mZfDetail.getGoods());

                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case NetworkConfig.MAIN_DATA_CHECK_COLLECT_VOCATIONAL_ID:
                    // The check reply holds an Integer; 1 marks the listing as a favorite, and any
                    // other value clears the flag without changing the icon.
                    int result = (Integer) data.getDatas().get(0);
                    if (result == 1) {
                        isCollect = true;
                        iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_like));
                    } else {
                        isCollect = false;
                    }
                    break;

                case NetworkConfig.MAIN_DATA_DO_COLLECT_VOCATIONAL_ID:
                    ToastUtil.displayLongToast(data.getMsg());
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

                default:
                    break;
            }
        } else {
            // Any unsuccessful reply closes the dialog; only the detail call shows the retry text.
            cancelLoadingDialog();
            if (vocationalId == NetworkConfig.MAIN_DATA_GET_ZFDETAIL_VOCATIONAL_ID) {
                showRetry("加载失败");
            }
        }
    }

    /**
     * 展示数据
     */
    private void showData() {


        // Fills the contact bar, and only then enables the call button, since showPhoneDialog
        // needs mZfDetail.
        tv_person.setText("联系人：" + mZfDetail.getContact_name());
        tv_phone.setText("电话：" + mZfDetail.getContact_tel());
        iv_call.setOnClickListener(this);


        // Each holder binds to its section view and is filled before the view is attached to the
        // container.
        showViewPageBanner(new ViewPageViewHolder(view1));
        showTitle(new TitleViewHolder(view2));
        showBase(new BaseViewHolder(view3));
        showGood(new GoodViewHodler(view6));
        showDescription(new DescriptionViewHolder(view4));
        showBlank(new BlankViewHolder(view5));

        // Display order is banner, title, base facts, amenities, description, disclaimer, then the
        // blank spacer.
        ll_containner.addView(view1);
        ll_containner.addView(view2);
        ll_containner.addView(view3);
        ll_containner.addView(view6);
        ll_containner.addView(view4);
        ll_containner.addView(view10);
        ll_containner.addView(view5);

        // bringToFront keeps the bar drawn over the container, which is why the spacer at the
        // bottom matches its height.
        ll_bottom.setVisibility(View.VISIBLE);
        ll_bottom.bringToFront();
    }

    /**
     * 房源配套
     */
    private void showGood(GoodViewHodler holder) {

        // Must list the amenity TextViews in the same order as the two icon arrays, because index
        // i links all three.
        TextView[] tvs = new TextView[]{holder.tv_js, holder.tv_zy, holder.tv_tv, holder.tv_net, holder.tv_kt, holder.tv_rsq, holder.tv_yg, holder.tv_bx, holder.tv_xyj, holder.tv_nq, holder.tv_cw, holder.tv_yt};
        // Cloned so that marking amenities as present does not overwrite the shared grey array.
        int[] goodSrcs = goodNoImgSrcs.clone();

        // Icons are sized from the screen width; for a 1080 px screen, item_width is 180 and the
        // icon is 108 x 108 px.
        int item_width = (int) (BrariLioApplication.ScreenWidth / 6.0);
        int goods_width = (int) (item_width * 3 / 5.0);

        for (int i = 0; i < goods.length(); i++) {
            try {
                // A goods entry of 3 gives index 2, so the third amenity (tv) gets its highlighted
                // icon; duplicate entries just set the same slot again.
                int index = goods.getInt(i);
                goodSrcs[index - 1] = goodImgSrcs[index - 1];
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        for (int i = 0; i < goodNoImgSrcs.length; i++) {
            // A slot holding the highlighted resource id marks a present amenity, whose label then
            // takes the app main color.
            if (goodSrcs[i] == goodImgSrcs[i]) {
                tvs[i].setTextColor(getResources().getColor(R.color.appMain));
            }

            Drawable drawable = getResources().getDrawable(goodSrcs[i]);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the icon has no size.
            drawable.setBounds(0, 0, goods_width, goods_width);
            tvs[i].setCompoundDrawables(null, drawable, null, null);
            tvs[i].setCompoundDrawablePadding(10);
        }


    }

    private void showBlank(BlankViewHolder holder) {
        // The spacer is as tall as the bottom bar so the last content can scroll out from under
        // the bar that overlays the container.
        ViewUtil.measureView(ll_bottom);
        holder.ll_blank.setBackgroundColor(Color.WHITE);
        holder.ll_blank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ll_bottom.getMeasuredHeight()));

    }

    private void showDescription(DescriptionViewHolder holder) {
        // The description field holds HTML markup, which is loaded as page content below rather
        // than fetched as an address.
        final String url = mZfDetail.getDescription();
        final WebView webview = holder.web_description;

        WebSettings mSetting = webview.getSettings();
        // 不执行JavaScript
        mSetting.setJavaScriptEnabled(false);
        mSetting.setDefaultTextEncodingName("UTF-8");
        mSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Before KitKat, images are held back and only switched on in onPageFinished after the
        // text has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSetting.setLoadsImagesAutomatically(true);
        } else {
            mSetting.setLoadsImagesAutomatically(false);
        }
        //设置html页面里的链接在当前webview打开
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Links with a scheme other than http or https are consumed and not loaded; web
                // links open in this same view.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                webView.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }

            }

        });

        //加载html
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webview != null) {
                    webview.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
                }
            }
        }, 100);
    }

    /**
     * 基本信息
     */
    private void showBase(BaseViewHolder holder) {

        // Rent is shown as the raw price string with a per-month suffix.
        holder.tv_price.setText("租金：" + mZfDetail.getPrice() + "/月");
        // Combines bedroom, living room and bathroom counts, area and orientation into one layout
        // line.
        holder.tv_style.setText("户型：" + mZfDetail.getBedroom() + "室" + mZfDetail.getLivingroom() + "厅" + mZfDetail.getBathroom() + "卫 " + mZfDetail.getArea() + "m² " + mZfDetail.getOrientation());
        holder.tv_type.setText("类型：" + mZfDetail.getHosing_type() + " " + mZfDetail.getFloor() + "/" + mZfDetail.getFloor_total() + " " + mZfDetail.getDecoration());
        holder.tv_location.setText("位置：" + mZfDetail.getDistrict_name() + " " + mZfDetail.getLocation_name() + " " + mZfDetail.getHouse_name());
        holder.tv_add.setText("地址：" + mZfDetail.getHouse_addr());

    }

    /**
     * 展示标题
     *
     * @param holder 标题的holder
     */
    private void showTitle(TitleViewHolder holder) {
        // The shared title layout has a time field that this screen hides.
        holder.tv_time.setVisibility(View.GONE);
        holder.tv_title.setText(mZfDetail.getTitle());
    }

    /**
     * 展示图片
     *
     * @param holder 详情viewpager的holder
     */
    private void showViewPageBanner(ViewPageViewHolder holder) {
        // Dots are built before the images so the second loop can look each one up with
        // dots.get(i).
        if (mImgFocuses != null) {
            imageViews = new ArrayList<>();
            dots = new ArrayList<>();

            for (int i = 0; i < mImgFocuses.length(); i++) {
                View v = new View(ZFDetailActivity.this);
                // Each dot is 16 x 16 px with 10 px side margins; only the first starts in the
                // focused style.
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

            for (int i = 0; i < mImgFocuses.length(); i++) {
                ImageView imageView = new ImageView(ZFDetailActivity.this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setLayoutParams(lp);
                // Each image's relative url is appended to a fixed host prefix; if an entry has no
                // url, the prefix alone is handed to the loader.
                StringBuilder sb = new StringBuilder("http://static.house-portal.example");

                try {
                    sb.append(mImgFocuses.getJSONObject(i).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageLoader.getInstance().displayImage(sb.toString(), imageView);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
                dots.get(i).setVisibility(View.VISIBLE);
            }

            // The adapter reads imageViews and mImgFocuses, so it is only created after both are
            // filled.
            mAdAdapter = new ADAdapter();
            holder.viewPager.setAdapter(mAdAdapter);// 设置填充器
            holder.viewPager.setOnPageChangeListener(new MyPageChangeListener());//页面变化时的监听器
            mAdAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 显示重试信息 点击重新加载重试
     *
     * @param msg 显示信息
     */
    private void showRetry(String msg) {
        // Turns the status text into a retry control; onClick matches it against tv_txt and
        // requests the detail again.
        tv_txt.setText(msg + ",点击重试");
        tv_txt.setOnClickListener(this);
        tv_txt.bringToFront();
        tv_txt.setVisibility(View.VISIBLE);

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

    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
        ((TextView) mTitleBarCenterView).setText("租房详情");
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZFDetailActivity.this.onBackPressed();
            }
        });
        mTitleBarRightView.findViewById(R.id.iv_share)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mZfDetail stays null until the first successful detail reply, so an
                        // earlier share tap does nothing.
                        if (mZfDetail != null) {
                            showShare();
                        }
                    }
                });

        // iv_like is assigned here, and later favorite replies set its image.
        iv_like = (ImageView) mTitleBarRightView.findViewById(R.id.iv_like);
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    // Sends !isCollect, so a listing marked as a favorite is uncollected and any
                    // other is collected.
                    requestCollectOrNot(mUserInfo.getId(), mUserInfo.getToken(), id, CollectType, !isCollect);
                } else {
                    ToastUtil.displayShortToast("请先登录");
                }
            }
        });
    }

    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        // Forwards each callback to the UI handler as a message with arg1 = taskId and arg2 =
        // vocationalId. Loading-progress ticks carry srcResult, and every other tag carries the
        // parsed DataUnit.
        if (null != handler) {
            if (tag != TAG_HTTP_LOADING) {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
            } else {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the listener stops repeated taps from sending more detail requests until
        // showRetry attaches it again.
        if (v == tv_txt) {
            tv_txt.setOnClickListener(null);
            tv_txt.setText("正在加载..");
            requestDetail(id);
        } else if (v == iv_call) {
            showPhoneDialog();
        }
    }

    /**
     * 拨打电话dialog
     */

    private void showPhoneDialog() {
        // The dialog is 90% of the screen width; for example, 1080 px gives 972 px.
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        View view = getLayoutInflater().inflate(R.layout.detail_phone_dialog_layout, null);
        TextView phone_txt = (TextView) view.findViewById(R.id.detail_phone_dialog_phone_txt);
        Button sure_btn = (Button) view.findViewById(R.id.detail_phone_dialog_sure_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.detail_phone_dialog_cancel_btn);
        phone_txt.setText(mZfDetail.getContact_tel());

        int dialog_width = (int) (BrariLioApplication.ScreenWidth * 9 / 10.0);
        dialog.setContentView(view, new LinearLayout.LayoutParams(dialog_width, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before SystemUtil.callPhone receives the contact number.
                SystemUtil.callPhone(ZFDetailActivity.this, mZfDetail.getContact_tel());

            }
        });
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
     * 轮播图片的适配器
     */

    private class ADAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Matches the size of imageViews, since both are built from the same mImgFocuses loop.
            return mImgFocuses.length();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt ImageViews added to the pager on demand; isViewFromObject
            // pairs them by identity.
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
     * 监听dot的变化
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the currently focused dot; it starts at 0 to match the first dot set focused in
         * showViewPageBanner.
         */
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // Unfocuses the previous dot and focuses the new one, so exactly one dot is
            // highlighted at any time.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);

            oldPosition = position;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Builds the share text from the title, city, district, address and price, with the listing
     * thumbnail as the image.
     */
    private void showShare() {
        ShareUtil shareUtil = new ShareUtil(ZFDetailActivity.this);

        String str_price = mZfDetail.getPrice();
        String str_url = "www.house-portal.example";
        String str_title = mZfDetail.getHouse_name();
        shareUtil.setStr_title(str_title);
        shareUtil.setStr_url(str_url);

        String priceFixed = "价格待定";
        String str_unit = "/月";
        String str_district = mZfDetail.getDistrict_name();
        String str_address = mZfDetail.getHouse_addr();

        String str_img = mZfDetail.getHouse_thumb();

        // An empty price, or one equal to the placeholder, keeps the placeholder. Since str_unit
        // is never empty, another price such as "2500" becomes "2500/月".
        if (!TextUtils.isEmpty(str_price)) {
            if (!str_price.equals("价格待定")) {
                priceFixed = str_price + (TextUtils.isEmpty(str_unit) ? "元/㎡" : str_unit);
            }
        }

        shareUtil.setmText("我发现一个很不错的优惠楼盘："
                + str_title + "\n"
                + "地点：" + BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_city") + str_district + str_address + "\n"
                + "价格：" + priceFixed);

        // The thumbnail path is relative, so the same static host prefix used by the carousel is
        // prepended.
        shareUtil.setStr_img("http://static.house-portal.example" + str_img);
        shareUtil.showShareDialog();
    }
}
