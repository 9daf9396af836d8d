/*
 * Shows the detail screen for one item, identified by the "id" intent extra, as a vertical stack
 * of section views filled from a single HTTP response. initViewsWithoutTitleBar inflates every
 * section and adds it to ll_containner, and init sends the request. httpOpr then posts the result
 * to the UI handler, which passes it through onUIHandlerMessage and resolveResult to showInfos,
 * where each section is filled from mYouHuiDetail. That field stays null until a successful
 * response is parsed, so the share, call and sign-up clicks do nothing before then. When the
 * detail's show flag is not "1", the five lower sections are removed and only the banner, info,
 * detail page and spacer remain.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseTrend;
import com.brarilio.loupanwang.app.bean.detatil.youhui.YouHuiDetail;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.viewholder.detail.YouHui.YouHuiInfoViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.BaseInfoViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.MapViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.RecycleViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.TrendsViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.ViewPageViewHolder;
import com.brarilio.loupanwang.app.viewholder.detail.newhouse.WebViewViewHolder;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.tool.Tool;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ShareUtil;
import com.brarilio.loupanwang.util.SystemUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 团购详情页面
 */
public class TgDetailActivity extends BaseActivity implements TitleBarImplement,
        HttpFactory.HttpListener,View.OnClickListener
{
    /**
     * Read from the intent and sent as the "id" query parameter of the detail request; null if the
     * extra is absent.
     */
    private String id;
    private LinearLayout ll_containner,ll_bottom;
    /**
     * Indicator views, one per banner image, index-aligned with imageViews so a page index picks
     * both its image and its dot.
     */
    private ArrayList<View> dots;
    /**
     * Parsed from getImgs(); each entry is a path appended to the static host prefix, and its
     * length sets both the dot count and the adapter's page count.
     */
    private JSONArray mImgFocuses;
    private ArrayList<ImageView> imageViews;
    /**
     * Sections inflated once in initView: banner, info, detail page, base info, price page,
     * trends, layout list, map and a blank spacer, added to the container in that order.
     */
    private View view1, view2, view3, view5, view6, view7, view8,view9,view10;
    private ADAdapter mAdAdapter;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private YouHuiInfoViewHolder infoViewHolder;
    private BaseInfoViewHolder baseInfoViewHolder;
    private TextView tv_call,tv_tg,tv_txt;
    /**
     * Expansion state of the extra base-info rows; starts false, so the first tap on iv_more
     * expands them.
     */
    private boolean isShowMore;
    private ImageView iv_share;
    /**
     * Set only by resolveResult on a successful response; every click handler that reads it checks
     * for null first.
     */
    private YouHuiDetail mYouHuiDetail;

    @Override
    protected void initGetIntentData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tg_detail;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        // ll_bottom has to be found before initView, which measures it to size the spacer.
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_containner = (LinearLayout) findViewById(R.id.ll_container);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_tg = (TextView) findViewById(R.id.tv_tg);
        tv_tg.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        initView();
        setTitleBarImpl(this);
    }
    /**
     * Views are inflated with a null parent, so the layout's own root params are dropped; that is
     * why each one gets explicit LinearLayout params before it is added.
     */
    private void initView(){
        view1 = LayoutInflater.from(this).inflate(R.layout.detail_banner,null);
        view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view2 = LayoutInflater.from(this).inflate(R.layout.detail_youhui_info,null);
        view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view3 = LayoutInflater.from(this).inflate(R.layout.detail_wv,null);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // lp3 is one shared instance used by view3 and view5 to view9, so changing it later
        // changes the margin of all of them.
        lp3.topMargin = 20;
        view3.setLayoutParams(lp3);
        // Only this copy of detail_wv hides its title and divider; view6 inflates the same layout
        // and keeps them.
        view3.findViewById(R.id.tv_title).setVisibility(View.GONE);
        view3.findViewById(R.id.line).setVisibility(View.GONE);
        view5 = LayoutInflater.from(this).inflate(R.layout.detail_base_info,null);
        view5.setLayoutParams(lp3);
        view6 = LayoutInflater.from(this).inflate(R.layout.detail_wv,null);
        view6.setLayoutParams(lp3);
        view7 = LayoutInflater.from(this).inflate(R.layout.detail_trends,null);
        view7.setLayoutParams(lp3);
        view8 = LayoutInflater.from(this).inflate(R.layout.detail_house_draw,null);
        view8.setLayoutParams(lp3);
        view9 = LayoutInflater.from(this).inflate(R.layout.detail_map,null);
        view9.setLayoutParams(lp3);
        // Measuring ll_bottom before layout gives it a measured height now; view10 takes that
        // height, leaving room at the end of the container equal to the bottom bar.
        ViewUtil.measureView(ll_bottom);
        view10 = LayoutInflater.from(this).inflate(R.layout.detail_blank,null);
        view10.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ll_bottom.getMeasuredHeight()));
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        tv_txt.setOnClickListener(this);
        // Add order is display order, top to bottom; showInfos may later remove view5 to view9.
        ll_containner.addView(view1);
        ll_containner.addView(view2);
        ll_containner.addView(view3);
        ll_containner.addView(view5);
        ll_containner.addView(view6);
        ll_containner.addView(view7);
        ll_containner.addView(view8);
        ll_containner.addView(view9);
        ll_containner.addView(view10);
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

    @Override
    protected void init() {
        requestDetail();
    }

    private void requestDetail(){
        // When NetworkUtil reports state 0 no request is sent and no toast appears, so the
        // sections stay unfilled.
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestDetailHttp = new HttpFactory();
            requestDetailHttp.setHttpListener(this);

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", id);

            // This id is handed back as vocationalId in httpOpr, travels as msg.arg2, and is the
            // value resolveResult switches on.
            requestDetailHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_YOUHUIDETAIL_VOCATIONAL_ID);
            // The returned handle is kept in the base class's httpHandlers list.
            httpHandlers.add(requestDetailHttp.doPost("http://www.house-portal.example/appdata/youhuiDetail",params, -1));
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
        // Only the result and error tags are handled; any other tag, including the loading tag
        // forwarded by httpOpr, falls to default and is ignored.
        switch (msg.what) {
            case TAG_HTTP_RESULT:
                Log.d(getLogTag(), "onUIHandlerMsg TAG_HTTP_RESULT");
                try {
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        // arg2 holds the vocational id because httpOpr builds the message as (tag,
                        // taskId, vocationalId, obj).
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case TAG_HTTP_ERRO:
                // A failed request shows a short toast and closes the loading dialog.
                ToastUtil.displayShortToast("加载失败");
                cancelLoadingDialog();
                break;
            default:
                break;
        }
    }
    private void resolveResult(DataUnit data,int vocationalId){
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_YOUHUIDETAIL_VOCATIONAL_ID:
                    // Only the first parsed element is used, cast to YouHuiDetail.
                    mYouHuiDetail = (YouHuiDetail)data.getDatas().get(0);
                    try {
                        // getImgs() is a JSON array string; if it fails to parse, showInfos is
                        // skipped and no section is filled, but cancelLoadingDialog below still
                        // runs.
                        mImgFocuses = new JSONArray(mYouHuiDetail.getImgs());
                        showInfos();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Runs for every successful response, whatever its vocational id.
            cancelLoadingDialog();
        }
    }

    /**
     * Banner, info and detail page are always filled; the rest depend on the show flag. A
     * JSONException or runtime error in an earlier section stops the later ones from being filled.
     */
    private void showInfos() throws JSONException{
        //设置viewpager banner
        showViewPageBanner(new ViewPageViewHolder(view1));
        //楼盘 info
        infoViewHolder = new YouHuiInfoViewHolder(view2);
        showInfo(infoViewHolder);

        //显示项目详情
        showXQ(new WebViewViewHolder(view3));
        if(mYouHuiDetail.getIf_show_detail().equals("1")){
            //基本信息
            baseInfoViewHolder = new BaseInfoViewHolder(view5);
            // Kept in a field because onClick compares the clicked view against its iv_more.
            showBaseInfo(baseInfoViewHolder);
            //显示价格表
            showPriceList(new WebViewViewHolder(view6));
            //显示动态
            showTrands(new TrendsViewHolder(view7));
            //显示户型图
            RecycleViewHolder rvh = new RecycleViewHolder(view8,this);
            // The layout list gets the whole detail; a click opens HouseDrawActivity with the
            // clicked position and the same detail object.
            rvh.setData(mYouHuiDetail);
            rvh.setClickListener(new RecycleViewItemClickListener() {
                @Override
                public void onItemClick(View view, int postion, POJO data, int tag) {
                    Intent it = new Intent(TgDetailActivity.this,HouseDrawActivity.class);
                    it.putExtra("position",postion);
                    it.putExtra("data",mYouHuiDetail);
                    startActivity(it);
                }
            });
            //显示地图
            showMap(new MapViewHolder(view9));
        }else {
            // Removed views are never filled and baseInfoViewHolder stays null, so the iv_more
            // branch in onClick cannot match.
            ll_containner.removeView(view5);
            ll_containner.removeView(view6);
            ll_containner.removeView(view7);
            ll_containner.removeView(view8);
            ll_containner.removeView(view9);
        }
    }

    /**
     * Builds dots and imageViews in two passes of the same length, then attaches the adapter.
     * Example: three image paths give three dots (the first focused), three ImageViews and a pager
     * count of 3.
     */
    void showViewPageBanner(ViewPageViewHolder holder) throws JSONException{
        if(mImgFocuses != null) {
            imageViews = new ArrayList<>();
            //添加底部的点
            dots = new ArrayList<>();
            for ( int i = 0; i < mImgFocuses.length(); i++) {
                View v = new View(this);
                // 16 by 16 with 10 on each side, all in raw pixels, not dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
                lp.setMargins(10, 0, 10, 0);
                v.setLayoutParams(lp);

                if (i == 0) {
                    // Dot 0 starts focused to match the pager's first page and the listener's
                    // starting oldPosition of 0.
                    v.setBackgroundResource(R.drawable.dot_focused);
                } else {
                    v.setBackgroundResource(R.drawable.dot_normal);
                }

                dots.add(v);
                holder.ll_banner_dot.addView(v);
            }
            //添加下面布局里的ImageView
            for (int i = 0; i < mImgFocuses.length(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundColor(Color.BLACK);
                // Loading is asynchronous; the black background shows until the image arrives, and
                // FIT_XY stretches it to the page.
                mImageLoader.displayImage("http://static.house-portal.example" + mImgFocuses.getString(i), imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViews.add(imageView); //添加图片到集合中
                // dots.get(i) always exists here, since the first loop added one dot for each
                // index this loop visits.
                dots.get(i).setVisibility(View.VISIBLE);
            }
            mAdAdapter = new ADAdapter();
            holder.viewPager.setAdapter(mAdAdapter);
            holder.viewPager.setOnPageChangeListener(new MyPageChangeListener());
            mAdAdapter.notifyDataSetChanged();
        }
    }
    /**
     * ViewPager适配器
     */
    private class ADAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Read live from mImgFocuses, so the count always equals the number of dots and images
            // built from it.
            return mImgFocuses.length();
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
            // Together with the empty restoreState, the pager's adapter state is neither saved nor
            // restored.
            return null;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A view can have only one parent; destroyItem detaches each image, so the same
            // ImageView can be added again when its page returns.
            ImageView iv = imageViews.get(position);
            container.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return iv;
        }

    }
    /**
     * ViewPager监听事件
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the currently focused dot; begins at 0 because dot 0 was set focused when
         * built.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Example: moving from page 0 to page 2 makes dot 0 normal and dot 2 focused, and
            // oldPosition becomes 2.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }
    }

    void showInfo(YouHuiInfoViewHolder infoViewHolder){
        infoViewHolder.tv_title.setText(mYouHuiDetail.getTitle());
        // Each line joins a fixed label string to the detail's raw value.
        infoViewHolder.tv_person.setText(mYouHuiDetail.getNum()+"已报名");
        infoViewHolder.tv_price.setText("参考价格："+mYouHuiDetail.getHouse_price());
        // Both times are parsed as long seconds; the difference is multiplied by 1000 for
        // Tool.formatTime. Example: e_time 1000 and n_time 400 give 600 s, passed as 600000 ms. A
        // non-numeric value throws and is caught in onUIHandlerMessage, leaving later sections
        // unfilled.
        long timeSec = Long.valueOf(mYouHuiDetail.getE_time()) - Long.valueOf(mYouHuiDetail.getN_time());
        infoViewHolder.tv_time.setText("仅剩时间："+Tool.formatTime(timeSec * 1000));
        infoViewHolder.tv_zone.setText("区域："+mYouHuiDetail.getDistrict_name());
    }

    /**
     * 项目详情
     */
    void showXQ(WebViewViewHolder holder){
        // Turns on zoom and JavaScript, turns off file access and app cache, and keeps default
        // cache mode; the client loads every navigated link in this same view, returning true so
        // the page never leaves it.
        WebSettings webseting = holder.wb.getSettings();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wrap-content height lets the WebView grow to the loaded page inside the container.
        holder.wb.setLayoutParams(lp);
        webseting.setAllowFileAccess(false);
        webseting.setSupportZoom(true);
        webseting.setBuiltInZoomControls(true);
        webseting.setJavaScriptEnabled(true);
        webseting.setAppCacheEnabled(false);
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
        holder.wb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // The page address ends with the detail's own id.
        holder.wb.loadUrl("http://m.house-portal.example/index.php/youhui/youhui_detail_app/"+mYouHuiDetail.getId());
    }

    void showBaseInfo(BaseInfoViewHolder holder){
        holder.tv_kpsj.setText(mYouHuiDetail.getSell_time());
        holder.tv_rzsj.setText(mYouHuiDetail.getHouse_completion());
        holder.tv_sldz.setText(mYouHuiDetail.getHouse_addr());
        holder.tv_wylb.setText(mYouHuiDetail.getHouse_type());
        holder.tv_xmts.setText(mYouHuiDetail.getHouse_attr());
        holder.tv_jzlb.setText(mYouHuiDetail.getHouse_typeof());
        holder.tv_zxqk.setText(mYouHuiDetail.getHouse_level());
        // Appending "" makes the argument a String, so setText shows the value as text whatever
        // type the getter returns.
        holder.tv_rjl.setText(mYouHuiDetail.getHouse_volume()+"");
        holder.tv_lhl.setText(mYouHuiDetail.getHouse_green()+"");
        holder.tv_wyf.setText(mYouHuiDetail.getHouse_costs());
        holder.tv_wygs.setText(mYouHuiDetail.getHouse_company());
        holder.tv_kfs.setText(mYouHuiDetail.getHouse_developer());
        holder.tv_cqnx.setText(mYouHuiDetail.getProperty_right());
        holder.tv_xsxkz.setText(mYouHuiDetail.getSale_licence());
        holder.tv_zdmj.setText(mYouHuiDetail.getHouse_area());
        holder.tv_ghhs.setText(mYouHuiDetail.getHouse_number());
        holder.tv_jzmj.setText(mYouHuiDetail.getHouse_totalarea());
        holder.tv_cws.setText(mYouHuiDetail.getBorough_parking());
        // Handled by this activity's onClick, which toggles ll_more.
        holder.iv_more.setOnClickListener(this);
    }

    /**
     * 显示价格表
     */
    void showPriceList(WebViewViewHolder holder){
        // Same settings and in-view navigation as showXQ, but the layout params are left as
        // inflated and the address ends with getHouse_id rather than getId.
        WebSettings webseting = holder.wb.getSettings();
        webseting.setAllowFileAccess(false);
        webseting.setSupportZoom(true);
        webseting.setBuiltInZoomControls(true);
        webseting.setJavaScriptEnabled(true);
        webseting.setAppCacheEnabled(false);
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
        holder.wb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        holder.wb.loadUrl("http://m.house-portal.example/index.php/house/house_price_trend_app/" + mYouHuiDetail.getHouse_id());
    }

    /**
     * 显示动态
     */
    void showTrands(TrendsViewHolder holder){
        // Only the first trend is shown; with a null or empty list the section keeps its layout's
        // default content and a debug line is logged.
        if (mYouHuiDetail.getHouse_trends() != null && mYouHuiDetail.getHouse_trends().size() > 0){
            final HouseTrend trend = mYouHuiDetail.getHouse_trends().get(0);
            holder.tv_title.setText(trend.getTitle());
            holder.tv_content.setText(trend.getBody());

            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(TgDetailActivity.this,WebActivity.class);
                    // The trend is final so the listener can read it; the page address ends with
                    // the trend's id, and the trend object travels as an extra.
                    it.putExtra("url", "http://m.house-portal.example/index.php/news/house_news_app/"+trend.getId());
                    it.putExtra("title", "动态详情");
                    it.putExtra("trend", trend);
                    startActivity(it);
                }
            });
        }else {
            Log.d(getLogTag(),"showTrands()  null");
        }
    }

    /**
     * 显示交通位置
     */
    void showMap(MapViewHolder holder){
        holder.tv_add.setText(mYouHuiDetail.getHouse_addr());
        holder.mapView.showZoomControls(false);
        // Latitude and longitude strings go through Float.valueOf, so they hold float precision
        // before being widened for LatLng; a non-numeric value throws.
        LatLng p = new LatLng(Float.valueOf(mYouHuiDetail.getMap_lat()),Float.valueOf(mYouHuiDetail.getMap_lng()));
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_place);
        markerOptions.icon(icon);
        markerOptions.position(p);
        holder.map.addOverlay(markerOptions);
        // The camera moves to the marker's position at a fixed zoom.
        holder.map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, 14.0F));
        // The map is shown only after the marker and camera have been set.
        holder.mapView.setVisibility(View.VISIBLE);
    }

    /**
     * These getters tell the base class which stubs, layouts and ids make up the title bar.
     */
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
        ((TextView) mTitleBarCenterView).setText("优惠详情");

        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBarRightView.findViewById(R.id.iv_like).setVisibility(View.GONE);
        iv_share = (ImageView) mTitleBarRightView.findViewById(R.id.iv_share);
        // Kept as a field because onClick dispatches by comparing identity with it.
        iv_share.setOnClickListener(this);
    }

    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        // Results go to the UI thread through handler; the loading tag carries the raw srcResult,
        // every other tag the parsed dataUnit. If handler is null the result is dropped.
        if (handler != null) {
            if(tag != TAG_HTTP_LOADING) {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
            }else {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view identity; share, call and sign-up do nothing until
        // mYouHuiDetail is loaded.
        if(v == iv_share){
            if(mYouHuiDetail != null) {
                showShare();
            }
        }else if(v == tv_call){
            if(mYouHuiDetail != null) {
                showPhoneDialog();
            }
        }else if(v == tv_tg){
            if(mYouHuiDetail != null) {
                Intent it = new Intent(this,TgSingUpActivity.class);
                it.putExtra("detail",mYouHuiDetail);
                // The sign-up screen receives the whole detail plus type 1.
                it.putExtra("type",1);
                startActivity(it);
            }
        }else if(baseInfoViewHolder != null && v == baseInfoViewHolder.iv_more){
            // Each tap flips ll_more's visibility and swaps the icon to match the new state.
            if(isShowMore){
                baseInfoViewHolder.ll_more.setVisibility(View.GONE);
                isShowMore = false;
                baseInfoViewHolder.iv_more.setImageResource(R.mipmap.ic_expand_dark);
            }else {
                baseInfoViewHolder.ll_more.setVisibility(View.VISIBLE);
                isShowMore = true;
                baseInfoViewHolder.iv_more.setImageResource(R.mipmap.ic_collapse_dark);
            }
        }
    }
    /**
     * Builds the call dialog from the detail's phone number; the confirm button dismisses and
     * dials, cancel only dismisses.
     */
    private void showPhoneDialog() {
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        View view = getLayoutInflater().inflate(R.layout.detail_phone_dialog_layout, null);
        TextView phone_txt = (TextView) view.findViewById(R.id.detail_phone_dialog_phone_txt);
        Button sure_btn = (Button) view.findViewById(R.id.detail_phone_dialog_sure_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.detail_phone_dialog_cancel_btn);
        String tel = mYouHuiDetail.getHouse_tel();
        // A null or empty number shows a fixed placeholder text instead.
        if (TextUtils.isEmpty(tel)) {
            phone_txt.setText("暂无售楼部电话");
        } else {
            phone_txt.setText(tel);
        }
        // Ninety percent of screen width, computed in double and truncated: 1080 gives 9720 / 10.0
        // = 972.
        int dialog_width = (int) (BrariLioApplication.ScreenWidth * 9 / 10.0);
        dialog.setContentView(view, new LinearLayout.LayoutParams(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping outside the dialog also dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        //确定
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog.isShowing()) {
                    // The dialog is closed before dialing starts.
                    dialog.dismiss();
                }
                SystemUtil.callPhone(TgDetailActivity.this, mYouHuiDetail.getHouse_tel());
            }
        });

        //取消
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
     * 显示分享
     */
    private void showShare() {
        // Fills a ShareUtil with title, link, image, coordinates and a composed text, then opens
        // its dialog.
        ShareUtil shareUtil = new ShareUtil(this);
        String str_url = mYouHuiDetail.getUrl_wap();
        String str_title = mYouHuiDetail.getTitle();
        shareUtil.setStr_title(str_title);
        shareUtil.setStr_url(str_url);

        String str_region_name = mYouHuiDetail.getDistrict_name();
        String str_address = mYouHuiDetail.getHouse_addr();
        String str_img = mYouHuiDetail.getHouse_thumb();
        String str_lat = mYouHuiDetail.getMap_lat();
        String str_lon = mYouHuiDetail.getMap_lng();
        String str_price = mYouHuiDetail.getPrice();
        // str_unit is always empty at this point, so every numeric price gets the per-square-metre
        // unit below.
        String str_unit = "";

        // 处理价格
        if (TextUtils.isEmpty(str_price) || str_price.equals("价格待定")) {
            str_price = "价格待定";
        } else {
            // 只有数字价格需要单位
            if (TextUtils.isEmpty(str_unit)) {
                str_unit = "元/㎡";
            }
            str_price += str_unit;
        }

        // The city name comes from the application's basic data under "current_city", cast to
        // String.
        String city_name = (String) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_city");
        // The text joins title, then city, region and address with no separator, then price, on
        // three lines.
        shareUtil.setmText("我发现一个很不错的优惠楼盘：" +
                str_title +
                "\n地点：" +
                city_name +
                str_region_name +
                str_address +
                "\n价格：" +
                str_price);
        shareUtil.setStr_url(str_url);
        // The thumbnail path gets the same static host prefix as the banner images.
        shareUtil.setStr_img("http://static.house-portal.example" + str_img);
        shareUtil.setStr_lat(str_lat);
        shareUtil.setStr_lon(str_lon);
        shareUtil.showShareDialog();
    }
}
