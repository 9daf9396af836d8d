/*
 * Shows a set of remote images as swipeable full-screen pages, opened at a chosen index, with a
 * one-based counter such as "3/10" in the title bar. The intent supplies a list of relative image
 * paths and a start position. init builds one zoomable ImageView per path ahead of time, starts
 * each download against a fixed host prefix and keeps the views in imageViews. ADAdapter gives
 * those prebuilt views to the HackyViewPager by index. The page listener rewrites the counter
 * through tv_title, which setTitleBar assigns. The urls list drives the counter text, the
 * view-building loop and the page count.
 */
package com.brarilio.loupanwang.app.main.activity.updata;

import android.graphics.Bitmap;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.customviews.HackyViewPager;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class EsfPicActivity extends BaseActivity implements TitleBarImplement{

	/**
	 * Relative image paths; each is appended to a fixed host prefix, and the list size is the page
	 * count.
	 */
	ArrayList<String> urls;
	/**
	 * Zero-based index of the first page shown; defaults to 0.
	 */
	int position;
	TextView tv_title;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_esf_pic;
	}
	
	@Override
	protected void initGetIntentData() {
		urls=getIntent().getStringArrayListExtra("urls");
		position=getIntent().getIntExtra("position",0);
	}


	@Override
	protected void beforeInitViews() {
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		setTitleBarImpl(this);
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
	public void setTitleBar(View mTitleBar, View mTitleBarLeftView,
			View mTitleBarCenterView, View mTitleBarRightView) {
		tv_title = (TextView) mTitleBarCenterView;
		// The counter is one-based, so position 0 with 5 urls shows "1/5"; urls must already be
		// set from the intent.
		tv_title.setText(position+1+"/"+urls.size());
		mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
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

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Holds one view per url in the same order, so the adapter can look up a page's view by its
	 * position.
	 */
	private 	ArrayList<ImageView> imageViews=new ArrayList<>();
	private HackyViewPager vp;
	@Override
	protected void init() {
		for(int i=0;i<urls.size();i++){
			ImageView iv=new ImageView(this);
			// The attacher adds pinch-zoom to the view; it is final so the load listener below can
			// reach it.
			final PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(lp);
			// urls.get(i) is appended to the host with no separator added, and the download
			// completes asynchronously into iv.
			mImageLoader.displayImage("http://static.housing-app.example"+urls.get(i),iv, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// The bitmap arrives after the attacher was created, so update() makes it
					// recompute its scaling for the new drawable.
					mAttacher.update();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			imageViews.add(iv);
		}
		ADAdapter mAdAdapter = new ADAdapter();
		vp=(HackyViewPager)findViewById(R.id.vp);
		vp.setAdapter(mAdAdapter);
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Uses the same one-based format as setTitleBar; the position parameter shadows
				// the field, so the field keeps the start index.
				tv_title.setText(position+1+"/"+urls.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Called after setAdapter so the pager has pages to move to; ViewPager clamps an
		// out-of-range index to the valid pages.
		vp.setCurrentItem(position);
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
	 * Serves the prebuilt views instead of inflating new ones. instantiateItem adds the stored
	 * view for a position to the container and returns that same view as the page key, so
	 * isViewFromObject is a plain identity check.
	 */
	private class ADAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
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
			// Returning null means the pager has no adapter state to save or restore.
			return null;
		}
	}

}
