/*
 * Shows a five-page swipeable introduction with a row of indicator dots and two ways out: one to
 * city selection and one to login. It also offers to uninstall an older installed package.
 * initViewsWithoutTitleBar finds the pager and the dot container. initViewsSetting then inflates
 * the five page layouts, loads one bundled image into each, wires the two exit buttons, installs
 * the adapter and page listener, and builds one dot per page. mViews and mIndicatorList are filled
 * in the same order and must stay the same length, because the page listener indexes both with the
 * same position.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.main.activity.me.LoginActivity;
import com.brarilio.loupanwang.app.transformer.DepthPageTransformer;
import com.brarilio.loupanwang.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;
    /**
     * Page views in display order. The adapter hands these exact instances to the pager, so index
     * i is page i.
     */
    private ArrayList<View> mViews;
    /**
     * One dot per page, in the same order as mViews, so dot i belongs to page i.
     */
    private ArrayList<ImageView> mIndicatorList;
    private LinearLayout mIndicatorLayout;
    private MyPagerAdapter myPagerAdapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView start;
    private TextView tv_login;

    //欢迎页图片id
    int[] imgIds = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap.guide_4, R.mipmap.guide_5};

    @Override
    protected void initGetIntentData() {
    }

    @Override
    protected void beforeInitViews() {
        // Must exist before initViewsSetting appends the dots to it.
        mIndicatorList = new ArrayList<>();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        mViewPager = (ViewPager) findViewById(R.id.id_viewPager);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
        myPagerAdapter = new MyPagerAdapter();
    }

    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected void initViewsSetting() {
        //定义欢迎页的view
        View v_guide_1 = getLayoutInflater().inflate(R.layout.welcome_guide_layout_1, null);
        View v_guide_2 = getLayoutInflater().inflate(R.layout.welcome_guide_layout_2, null);
        View v_guide_3 = getLayoutInflater().inflate(R.layout.welcome_guide_layout_3, null);
        View v_guide_4 = getLayoutInflater().inflate(R.layout.welcome_guide_layout_4, null);
        View v_guide_5 = getLayoutInflater().inflate(R.layout.welcome_guide_layout_5, null);

        ImageView img1 = (ImageView) v_guide_1.findViewById(R.id.img1);
        ImageView img2 = (ImageView) v_guide_2.findViewById(R.id.img2);
        ImageView img3 = (ImageView) v_guide_3.findViewById(R.id.img3);
        ImageView img4 = (ImageView) v_guide_4.findViewById(R.id.img4);
        ImageView img5 = (ImageView) v_guide_5.findViewById(R.id.img5);
        imageLoader.displayImage("drawable://" + imgIds[0], img1);
        imageLoader.displayImage("drawable://" + imgIds[1], img2);
        imageLoader.displayImage("drawable://" + imgIds[2], img3);
        imageLoader.displayImage("drawable://" + imgIds[3], img4);
        imageLoader.displayImage("drawable://" + imgIds[4], img5);
        // ImageView.setAlpha(int) takes 0 to 255, so 255 shows each image fully opaque.
        img1.setAlpha(255);
        img2.setAlpha(255);
        img3.setAlpha(255);
        img4.setAlpha(255);
        img5.setAlpha(255);

        // Both buttons are looked up on the activity layout before any page is attached, so they
        // belong to the fixed layout and stay put while pages swipe.
        start = (TextView) findViewById(R.id.tv_go);
        tv_login = (TextView) findViewById(R.id.tv_login);
        // Starts in the normal look. MyPagerChangeListener switches it to the selected look only
        // on the last page.
        start.setBackgroundResource(R.drawable.shape_guide_go_normal);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到选择城市页
                Toast.makeText(GuideActivity.this, "开始体验", Toast.LENGTH_SHORT).show();
                Intent it = new Intent(GuideActivity.this, SelectCityActivity.class);
                it.putExtra("mod", 1);
                startActivity(it);
                // finish() removes the guide from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到登录页
                Toast.makeText(GuideActivity.this, "开始体验", Toast.LENGTH_SHORT).show();
                Intent it = new Intent(GuideActivity.this, LoginActivity.class);
                it.putExtra("isFromGuide", 1);
                startActivity(it);
                finish();
            }
        });

        mViews = new ArrayList<>();
        //添加欢迎页view
        mViews.add(v_guide_1);
        mViews.add(v_guide_2);
        mViews.add(v_guide_3);
        mViews.add(v_guide_4);
        mViews.add(v_guide_5);

        myPagerAdapter = new MyPagerAdapter();
        // Passing true makes the pager draw its child pages in reverse order while the transformer
        // animates them.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.addOnPageChangeListener(new MyPagerChangeListener());
        // One dot per page, with the first focused to match the pager's initial page 0. Sizes are
        // raw pixels: each dot is 20 by 20 with a 10 px gap on its left.
        for (int i = 0; i < mViews.size(); i++) {
            ImageView indicator = new ImageView(this);
            if (i == 0) {
                indicator.setImageResource(R.drawable.dot_focused);
            } else {
                indicator.setImageResource(R.drawable.dot_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            params.height = 20;
            params.width = 20;
            indicator.setLayoutParams(params);
            mIndicatorLayout.addView(indicator);
            mIndicatorList.add(indicator);
        }
    }

    @Override
    protected void initViewsListener() {
    }

    @Override
    protected void init() {
        // The old-version dialog appears only when SystemUtil.isAvilible reports true for
        // "com.brarilio". The uninstall button passes the same name, so the two strings must match.
        if (SystemUtil.isAvilible(this, "com.brarilio")) {
            showAPKDialog();
        }
    }

    /**
     * Serves the pre-inflated pages instead of creating views. instantiateItem attaches the stored
     * view and returns it as the page key, isViewFromObject matches by identity, and destroyItem
     * only detaches it. A page scrolled back into range is therefore the same instance, with its
     * image already loaded.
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
            // No pager state is saved; every page is rebuilt in initViewsSetting.
            return null;
        }
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Clears every dot and then focuses the selected one, so no record of the previous page is
         * needed. With five pages, position 4 is the last one: it gives the start button the
         * selected background and white text, and any other position restores the normal
         * background with #0d7bd8 text.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mViews.size(); i++) {
                mIndicatorList.get(i).setImageResource(R.drawable.dot_normal);
            }
            mIndicatorList.get(position).setImageResource(R.drawable.dot_focused);

            if (position == mViews.size() - 1) {
                start.setBackgroundResource(R.drawable.shape_guide_go_select);
                start.setTextColor(Color.WHITE);
            } else {
                start.setBackgroundResource(R.drawable.shape_guide_go_normal);
                start.setTextColor(Color.parseColor("#0d7bd8"));
            }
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

    }

    /**
     * Reuses the phone-call dialog layout, relabelling its message and both buttons for the
     * uninstall prompt.
     */
    private void showAPKDialog() {
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        View view = getLayoutInflater().inflate(R.layout.detail_phone_dialog_layout, null);
        TextView phone_txt = (TextView) view.findViewById(R.id.detail_phone_dialog_phone_txt);
        Button sure_btn = (Button) view.findViewById(R.id.detail_phone_dialog_sure_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.detail_phone_dialog_cancel_btn);
        sure_btn.setText("卸载");
        cancel_btn.setText("取消");
        phone_txt.setText("检测到存在旧版本，是否卸载旧版本");
        // The dialog is 90% of the stored screen width. For example, 1080 px gives (int)(1080 * 9
        // / 10.0) = 972; the height wraps its content.
        int dialog_width = (int) (BrariLioApplication.ScreenWidth * 9 / 10.0);
        dialog.setContentView(view, new LinearLayout.LayoutParams(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping outside the dialog closes it, just as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the uninstall request is made. The isShowing check
                // skips dismissing a dialog that is already gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                SystemUtil.uninstallApk(GuideActivity.this, "com.brarilio");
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
}
