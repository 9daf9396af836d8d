/*
 * Shows one of two bundled text assets in a single TextView, under a title bar with a back button.
 * The intent extra "type" picks the asset. The value 1, which is also the default, reads an HTML
 * file line by line and renders it through Html.fromHtml. Any other value reads a plain text file
 * as raw bytes. The TitleBarImplement getters ask for a back view on the left and a centre text
 * view; the zero ids ask for no right view.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserAgreementActivity extends BaseActivity implements TitleBarImplement{

	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_agreement;
	}

	/**
	 * Selects the asset: 1 means the HTML file and any other value means the plain text file.
	 */
	int type=1;
	
	@Override
	protected void initGetIntentData() {
		// Falls back to 1 when the extra is absent, so a launch without extras shows the HTML
		// asset.
		type=getIntent().getIntExtra("type", 1);
	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected void initViewsWithoutTitleBar() {
		TextView textView=(TextView) findViewById(R.id.textView);
		try {

			if(type==1){
				InputStream inputStream = getAssets().open("agreement.html");
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String info = null;
				StringBuilder buffer = new StringBuilder();
				// readLine drops the line terminators and they are not added back, so the HTML
				// layout depends only on its own tags.
				while ((info = bufferedReader.readLine()) != null) {
					buffer.append(info);
				}

				textView.setText(Html.fromHtml(buffer.toString()));
			}else{
				InputStream is = getAssets().open("about.txt");
				int size = is.available();
                /* Read the entire asset into a local byte buffer. */
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				// new String(byte[]) decodes with the platform default charset, while the other
				// branch names UTF-8 explicitly.
				textView.setText(new String(buffer));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// This sits after the try/catch, so the title bar is still wired when reading the asset
		// throws and the text stays empty.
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
		// Returning 0 for all three right-side ids requests no right view.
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
		// The back view finishes the screen the same way the system back key does.
		mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView)mTitleBarCenterView).setText("相关协议");
	}

}
