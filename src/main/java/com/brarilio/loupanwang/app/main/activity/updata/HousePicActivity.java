/*
 * Shows a house's photo album as a swipeable gallery of zoomable pictures, with a tab row that
 * jumps to each picture type. The house id from the intent is sent as an album request in init(),
 * and httpOpr re-posts each network callback as a handler message. onUIHandlerMessage passes the
 * reply to resolveResult, which keeps the first HousePic and calls showInfo. showInfo flattens all
 * types into allPics, builds one tab per type and one ImageView per picture, then attaches the
 * pager adapter. The title shows the current position over the total, and the right title button
 * opens HouseAllPicActivity with the type list.
 */
package com.brarilio.loupanwang.app.main.activity.updata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.HousePic;
import com.brarilio.loupanwang.app.bean.HousePicItem;
import com.brarilio.loupanwang.app.bean.HousePicType;
import com.brarilio.loupanwang.app.customviews.HackyViewPager;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class HousePicActivity extends BaseActivity implements TitleBarImplement, HttpFactory.HttpListener {
    /**
     * House id taken from the "id" extra and sent as the house_id query parameter.
     */
    String id;
    TextView tv_title;
    /**
     * Row of type tabs; showInfo adds one TextView per type, and the tab click handler casts every
     * child to TextView.
     */
    LinearLayout hs_bottom;

    @Override
    protected void initGetIntentData() {
        // The starting intent must carry extras; with none, getExtras returns null and the next
        // call fails.
        Bundle b = getIntent().getExtras();
        id = b.getString("id");
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_house_pic;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        // tv_title is assigned in setTitleBar, and showInfo writes to it, so the title bar must be
        // set up before the album arrives.
        setTitleBarImpl(this);
        hs_bottom = (LinearLayout) findViewById(R.id.hs_bottom);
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
        // The album request is made once, here.
        requstDetail();
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {
        // what carries the response state and arg2 the vocational id, packed that way in httpOpr.
        switch (msg.what) {

            case TAG_HTTP_RESULT:

                try {
                    DataUnit data = (DataUnit) msg.obj;

                    if (data != null) {
                        // Any exception from parsing or building the views is caught, printed
                        // and reported as a failed load.
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    ToastUtil.displayShortToast("加载失败");
                }

                break;
            // A network error only closes the dialog; no message is shown.
            case TAG_HTTP_ERRO:
                cancelLoadingDialog();


                break;
        }

    }

    /**
     * 读取信息
     */
    private void requstDetail() {
        // A state of 0 is treated as no network: a toast is shown and no request is sent.
        if (NetworkUtil.getNetworkState() != 0) {

            showLoadingDialog("正在加载");
            HttpFactory requestDetailsHttp = new HttpFactory();
            requestDetailsHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("house_id", id);
            // This id comes back as arg2 and selects the case in resolveResult's switch.
            requestDetailsHttp.setHttpVocationalId(NetworkConfig.houseAlbumList_VOCATIONAL_ID);
            // The returned handler is kept in httpHandlers, a list held by the base class.
            httpHandlers.add(requestDetailsHttp.doGet("http://www.estate-app.example/appdata/houseAlbumList", params, -1));
        } else {
            ToastUtil.displayShortToast("当前无网络");
            cancelLoadingDialog();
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
        return R.id.tv;
    }

    @Override
    public int getTitleBarRightViewLayoutId() {
        return R.layout.layout_title_right_txt;
    }

    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {

        // Kept so showInfo and the page listener can update it; it reads "0/0" until the album
        // loads.
        tv_title = (TextView) mTitleBarCenterView;
        ((TextView) mTitleBarCenterView).setText("0/0");
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBarRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (housePicTypes != null) {
                    Intent mIntent = new Intent(HousePicActivity.this, HouseAllPicActivity.class);
                    // Sends the type list that showInfo fills as the "data" extra.
                    mIntent.putExtra("data", housePicTypes);
                    startActivity(mIntent);
                }
            }
        });
    }

    /**
     * First element of the album reply; read by showInfo and by the adapter's getCount.
     */
    HousePic mHousePic;

    @Override
    public void httpOpr(int responseState, int TaskID, int vocationalID, Object srcResult, Object dataUnit) {
        if (handler != null) {
            // While loading, the raw result is posted instead of the parsed data unit; arg1 is the
            // task id and arg2 the vocational id.
            if (responseState != TAG_HTTP_LOADING) {
                handler.sendMessage(handler.obtainMessage(responseState, TaskID, vocationalID, dataUnit));
            } else {
                handler.sendMessage(handler.obtainMessage(responseState, TaskID, vocationalID, srcResult));
            }
        }
    }


    /**
     * Only successful results are handled. A failed one closes the loading dialog and says so.
     */
    private void resolveResult(DataUnit data, int vocationalid) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalid) {
                case NetworkConfig.houseAlbumList_VOCATIONAL_ID:

                    // Only the first element is used. An empty list throws here, and the catch in
                    // onUIHandlerMessage reports it.
                    mHousePic = (HousePic) data.getDatas().get(0);
                    showInfo();
                    break;

            }
            // Reached only if showInfo returns normally; if it throws, the catch in
            // onUIHandlerMessage closes the dialog.
            cancelLoadingDialog();
        } else {
            cancelLoadingDialog();
            ToastUtil.displayShortToast("加载失败");
        }
    }

    /**
     * Every picture of every type in type order; pager page i shows allPics entry i.
     */
    ArrayList<HousePicItem> allPics = new ArrayList<>();
    ArrayList<Integer> nums = new ArrayList<>();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private HackyViewPager vp;
    /**
     * Index-aligned with allPics: entry i displays allPics entry i.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

    //保存类型和其对应的位置
    HashMap<HousePicType, Integer> map = new HashMap<>();
    //每种类型第一张图片在列表中的位置
    int[] indexs;
    //类型
    ArrayList<HousePicType> housePicTypes = new ArrayList<>();


    private void showInfo() {

        // The total comes from getPicarr_num here, while onPageSelected later uses allPics.size().
        tv_title.setText("1/" + mHousePic.getPicarr_num());
        housePicTypes.addAll(mHousePic.getPicarrtype());

        // One start index per type.
        indexs = new int[housePicTypes.size()];

        // p is the index of the current type in housePicTypes and is stored in map.
        int p = 0;
        for (final HousePicType type : housePicTypes) {
            List<HousePicItem> items = type.getPic();
            allPics.addAll(items);
            map.put(type, p);

            final TextView textView = new TextView(this);
            textView.setText(type.getName());
            if (p == 0) {
                textView.setTextColor(getResources().getColor(R.color.appMain));
                // The first type starts at page 0, and its tab starts highlighted.
                indexs[p] = 0;
            } else {
                int num = 0;
                // Adds getNum of every earlier type; for counts 3, 5 and 2 the start indexes
                // become 0, 3 and 8.
                for (int z = 0; z < map.get(type); z++) {
                    num += housePicTypes.get(z).getNum();
                }
                indexs[p] = num;
                textView.setTextColor(Color.WHITE);
            }

            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            textView.setPadding(60, 40, 60, 40);
            // Copies p, which keeps changing in the loop, so each tab jumps to its own start
            // index.
            final int finalP = p;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type.getNum();
                    // Every tab is reset to white before the clicked one is highlighted.
                    for (int k = 0; k < hs_bottom.getChildCount(); k++) {
                        ((TextView) hs_bottom.getChildAt(k)).setTextColor(Color.WHITE);
                    }
                    textView.setTextColor(getResources().getColor(R.color.appMain));


                    // vp is assigned later in showInfo, but this runs only on a click, after
                    // showInfo has returned.
                    vp.setCurrentItem(indexs[finalP]);
                }
            });


            p++;
            hs_bottom.addView(textView);
        }

        WindowManager manager = getWindowManager();
        manager.getDefaultDisplay().getWidth();
        manager.getDefaultDisplay().getHeight();
        final Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        for (int i = 0; i < allPics.size(); i++) {
            final ImageView iv = new ImageView(this);
            // PhotoViewAttacher adds pinch zoom; update() runs once the bitmap arrives
            // asynchronously so zoom bounds match the image.
            final PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(lp);
            // The picture's path is appended to a fixed host.
            mImageLoader.displayImage("http://static.estate-app.example" + allPics.get(i).getPic_url(), iv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    mAttacher.update();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            imageViews.add(iv);
        }


        ADAdapter mAdAdapter = new ADAdapter();
        // The pager is looked up only now, after the tab listeners that use it were created.
        vp = (HackyViewPager) findViewById(R.id.vp);
        vp.setAdapter(mAdAdapter);  // 设置填充ViewPager页面的适配器

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so 1 is added; page 0 shows "1/total".
                tv_title.setText(position + 1 + "/" + allPics.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Serves the ImageViews prebuilt in showInfo instead of creating pages.
     */
    private class ADAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // instantiateItem reads imageViews by position, so this count must not exceed
            // imageViews.size().
            return mHousePic.getPicarr_num();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViews.get(position);
            // The same ImageView is reused for its page; destroyItem removes it first, so it has
            // no parent when it is added again.
            container.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return iv;
        }


        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; restoreState ignores what it is given.
            return null;
        }
    }


}
