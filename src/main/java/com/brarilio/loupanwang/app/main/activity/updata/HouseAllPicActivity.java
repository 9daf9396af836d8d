/*
 * Lists every picture group for a house as vertical rows, each showing the group name above a
 * horizontal strip of images. The intent extra "data" supplies the HousePicType groups. The outer
 * BaseQuickAdapter binds one group per row and builds an inner BaseQuickAdapter over that group's
 * HousePicItem list for the nested RecyclerView. Each image is loaded from a fixed host prefix
 * followed by the item's pic_url.
 */
package com.brarilio.loupanwang.app.main.activity.updata;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.HousePicItem;
import com.brarilio.loupanwang.app.bean.HousePicType;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseAllPicActivity extends BaseActivity implements TitleBarImplement{

	/**
	 * Groups to display, one outer row each; assigned only from the intent.
	 */
	private List<HousePicType> housePicTypes;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_house_all_pic;
	}
	
	@Override
	protected void initGetIntentData() {
		// The cast is unchecked, so the extra must have been stored as a serializable List of
		// HousePicType.
		housePicTypes=(List<HousePicType>) getIntent().getSerializableExtra("data");
	}
	
	@Override
	protected void beforeInitViews() {
	}
	private TextView tv_title;
	private RecyclerView recyclerView;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	@Override
	protected void initViewsWithoutTitleBar() {
		setTitleBarImpl(this);
		recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The outer adapter uses housePicTypes directly as its data list, one row per group.
		recyclerView.setAdapter(new BaseQuickAdapter<HousePicType, BaseViewHolder>(R.layout.list_item_allpic,housePicTypes) {
			@Override
			protected void convert(BaseViewHolder helper, HousePicType item) {
				helper.setText(R.id.tv_name,item.getName());
				RecyclerView ll=(RecyclerView) helper.getView(R.id.ll_content);
				// A new layout manager and adapter are made on every bind, including when a
				// recycled row is rebound to another group, so the strip always shows the current
				// group's pictures.
				ll.setLayoutManager(new LinearLayoutManager(HouseAllPicActivity.this,LinearLayoutManager.HORIZONTAL,false));
				ll.setAdapter(new BaseQuickAdapter<HousePicItem, BaseViewHolder>(R.layout.list_item_image,item.getPic()) {
					@Override
					protected void convert(BaseViewHolder helper, HousePicItem item) {
						// Loading is asynchronous; the loader fills the ImageView when the
						// download finishes, and pic_url is appended to the host with no separator
						// added.
						mImageLoader.displayImage("http://static.housing-app.example"+item.getPic_url(), (ImageView) helper.getView(R.id.image));
					}
				});
			}
		});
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
		((TextView)mTitleBarCenterView).setText("全部图片");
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
}
