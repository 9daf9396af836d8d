/*
 * Shows a listing's floor plans as a zoomable swipe gallery. For the plan in view it also shows
 * the room layout, an estimated total price, a 30% down payment and a 20-year equal-installment
 * monthly payment. initGetIntentData takes the plan list, unit price and listing name from the
 * serialized listing in the intent. initViewsWithoutTitleBar builds one zoomable ImageView and one
 * dot per plan, and initViewsSetting fills in the text for the starting plan and shows it in the
 * pager. Every page change recomputes the same figures in MyPagerChangeListener, so the two copies
 * of the price steps must be changed together.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.Rate;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseDraw;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.bean.detatil.youhui.YouHuiDetail;
import com.brarilio.loupanwang.app.customviews.HackyViewPager;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class HouseDrawActivity extends BaseActivity implements TitleBarImplement, View.OnClickListener {

    /**
     * position is the index of the plan to open first; allSize is the number of plans.
     */
    private int position,allSize;
    private POJO data;
    /**
     * Plan list shared by the pager, the dots and the text fields: index i here is pager page i
     * and dot i.
     */
    private List<HouseDraw> draws;
    private HackyViewPager mViewPager;
    private ArrayList<View> mViews;
    /**
     * One dot per plan, in the same order as mViews.
     */
    private ArrayList<View> dots;
    private MyPagerAdapter myPagerAdapter;
    private TextView tv_title, tv_des;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView tv_state;
    private TextView tv_msg;
    private TextView tv_price;
    private TextView tv_all_price;
    private TextView tv_sf;
    private TextView tv_yg;
    private TextView tv_housename;
    /**
     * price is the unit price as display text. strPrice is the raw unit price per m², either a
     * number or text containing 待定. housename is the listing name shown in bold.
     */
    private String price, strPrice, housename;
    //设置轮播小圆点布局
    private LinearLayout ll_banner_dot;
    private ImageView iv_calculator;

    @Override
    protected void initGetIntentData() {
        // Defaults to 0 when no extra is given. The value must be a valid index into draws, since
        // it is used directly with draws.get and dots.
        position = getIntent().getIntExtra("position", 0);
        data = (POJO) getIntent().getSerializableExtra("data");
        // Any price extra is overwritten below by text built from strPrice.
        price = getIntent().getStringExtra("price");
        // Only BrariLioDetail and YouHuiDetail carry floor plans. draws, strPrice and housename are
        // read from whichever of the two arrived.
        if (data instanceof BrariLioDetail) {
            draws = ((BrariLioDetail) data).getHouse_draw();
            strPrice = ((BrariLioDetail) data).getPrice();
            housename = ((BrariLioDetail)data).getHouse_name();
        } else if (data instanceof YouHuiDetail) {
            draws = ((YouHuiDetail) data).getHouse_draw();
            strPrice = ((YouHuiDetail) data).getPrice();
            housename = ((YouHuiDetail)data).getHouse_name();
        }
        // A price containing 待定 is shown as it is. Otherwise a value such as 12000 becomes
        // 价格：12000元/m².
        if(strPrice.contains("待定")){
            price = strPrice;
        }else{
            price = "价格：" + strPrice + "元/m²";
        }
        allSize = draws.size();
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_house_draw;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        tv_des = (TextView) findViewById(R.id.tv_title);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        tv_sf = (TextView) findViewById(R.id.tv_sf);
        tv_yg = (TextView) findViewById(R.id.tv_yg);
        tv_housename = (TextView) findViewById(R.id.tv_housename);
        ll_banner_dot = (LinearLayout) findViewById(R.id.ll_banner_dot);
        iv_calculator = (ImageView) findViewById(R.id.iv_calculator);
        mViews = new ArrayList<View>();
        dots = new ArrayList<>();
        mViewPager = (HackyViewPager) findViewById(R.id.id_viewPager);
        WindowManager manager = getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        Rect frame = new Rect();

        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // One zoomable ImageView per plan, added in list order so that page i shows draws.get(i).
        for (final HouseDraw hd : draws) {
            final ImageView iv = new ImageView(this);
            final PhotoViewAttacher mAttacher;
            mAttacher = new PhotoViewAttacher(iv);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(lp);
            // The image address is the fixed host followed by pic_url.
            imageLoader.displayImage("http://static.house-images.example" + hd.getPic_url(), iv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The attacher was created while the view was still empty, so it recalculates
                    // its zoom bounds once the bitmap is in place.
                    mAttacher.update();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            mViews.add(iv);
        }

        // Dots are 16 by 16 px with 10 px on each side. The dot at the starting position is
        // focused, matching setCurrentItem in initViewsSetting.
        for (int i = 0; i < mViews.size(); i++) {
            View v = new View(this);
            LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(16, 16);
            lpx.setMargins(10, 0, 10, 0);
            v.setLayoutParams(lpx);
            if (i == position) {
                v.setBackgroundResource(R.drawable.dot_focused);
            }else{
                v.setBackgroundResource(R.drawable.dot_normal);
            }
            dots.add(v);
            ll_banner_dot.addView(v);
        }
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {
        // tv_title is assigned only in setTitleBar, so that must already have run before this
        // point.
        HouseDraw hd = draws.get(position);
        String area = hd.getPic_area();
        tv_title.setText(hd.getPic_desc());
        tv_msg.setText(hd.getRoom() + "室" + hd.getHall() + "厅" + hd.getCheap() + "卫 " + area + "m²");
        tv_price.setText(price);
        // Total price in units of 10,000 yuan is area times unit price divided by 10000. For a
        // range area such as 89-120 with a unit price of 12000, only the lower bound is used: 89 ×
        // 12000 / 10000 = 106.8. The down payment is 0.3 × 106.8 = 32.04, and the loan passed to
        // computerDEBX is 0.7 × 106.8 × 10000 = 747600 yuan. A pending price gives 0 for all
        // three.
        double d_price;
        if(strPrice.contains("待定")){
            d_price = 0;
        }else{
            if(area.contains("-")){
                d_price = Double.valueOf(area.split("-")[0]) * Double.valueOf(strPrice) / 10000;
            }else{
                d_price = Double.valueOf(area) * Double.valueOf(strPrice) / 10000;
            }
        }
        tv_all_price.setText("约" + CalculatorActivity.roundHalfUp(d_price) + "万元/套");
        tv_sf.setText("首付：" + CalculatorActivity.roundHalfUp(d_price * 0.3) + "万（3成）");
        computerDEBX(d_price * 0.7 * 10000);
        //加粗案场名称字体
        Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        tv_housename.setTypeface(font);
        tv_housename.setText(housename);
        myPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.addOnPageChangeListener(new MyPagerChangeListener());
        // Opens on the plan chosen by the caller, which matches the dot focused earlier.
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void initViewsListener() {
        iv_calculator.setOnClickListener(this);
    }

    @Override
    protected void init() {

    }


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
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
        // The center view becomes tv_title, where each plan's description is written.
        tv_title = (TextView) mTitleBarCenterView;
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Same scheme as the guide pager: the pre-built image views are attached and detached, never
     * recreated, so loaded images and zoom attachers survive scrolling.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position));
            return mViews.get(position);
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
            return null;
        }
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Takes the intent's starting index, because the listener is constructed after
         * initGetIntentData has run. It records the previously focused dot so that only two dots
         * change on each selection.
         */
        int oldPosition = position;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The parameter is the newly selected page and shadows the field; the field keeps the
            // starting index.
            HouseDraw hd = draws.get(position);
            tv_title.setText(hd.getPic_desc());
            tv_msg.setText(hd.getRoom() + "室" + hd.getHall() + "厅" + hd.getCheap() + "卫 " + hd.getPic_area() + "m²");
            //计算总价，月供，首付
            String area = hd.getPic_area();
            double d_price;
            if(strPrice.contains("待定")){
                d_price = 0;
            }else{
                if(area.contains("-")){
                    d_price = Double.valueOf(area.split("-")[0]) * Double.valueOf(strPrice) / 10000;
                }else{
                    d_price = Double.valueOf(area) * Double.valueOf(strPrice) / 10000;
                }
            }
            tv_all_price.setText("约" + CalculatorActivity.roundHalfUp(d_price) + "万元/套");
            tv_sf.setText("首付：" + CalculatorActivity.roundHalfUp(d_price * 0.3) + "万（3成）");
            double dkSy = d_price * 0.7 * 10000;
            computerDEBX(dkSy);

            //设置小圆点
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the calculator with no extras, so none of this plan's figures are passed to it.
        if(view == iv_calculator){
            startActivity(new Intent(this,CalculatorActivity.class));
        }

    }

    /**
     * 计算商业贷款20年等额本息月供
     *
     * @param dkSy 贷款金额（元）
     */
    private void computerDEBX(double dkSy) {
        Rate rate = new Rate();
        double syRate = rate.getS10();
        int syMonth = 240;
        // Equal-installment formula with monthly rate r = annual rate / 12 and n = 240 months:
        // payment = r × P × (1+r)^n / ((1+r)^n − 1). For any positive rate, tempSy is greater than
        // 1, so a zero loan from a pending price gives a payment of 0.
        double tempSy = Math.pow(1 + syRate / 12, syMonth);
        double syOfMonthPay;
        syOfMonthPay = (syRate / 12) * dkSy * tempSy / (tempSy - 1);// 商业贷款月交款额
        tv_yg.setText("月供：" + CalculatorActivity.roundHalfUp(syOfMonthPay) + "元（20年）");
    }

}
