/*
 * Lets a logged-in user change their password from three text fields, each with a clear icon shown
 * only while it holds text. Submitting runs two local checks, shows a loading dialog and posts the
 * old password and both new entries. The HttpFactory callback httpOpr turns each result into a
 * handler message. onUIHandlerMessage receives it and passes the parsed DataUnit to resolveResult,
 * with the vocational id carried in arg2. On success, the cached login state is reset and the
 * login screen is opened with the old account filled in.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.http.HttpFactory.HttpListener;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;

public class RePwdActivity extends BaseActivity implements
		TitleBarImplement, OnClickListener, HttpListener {
	
	private EditText et_current_pwd;
	private EditText et_new_pwd;
	private EditText et_new_repwd;
	
	private ImageView iv_clear_current_pwd;
	private ImageView iv_clear_new_pwd;
	private ImageView iv_clear_new_repwd;
	
	private TextView tv_sub;
	
	/**
	 * Read from the application cache on each submit. resolveResult later reads the account from
	 * this same object, so a submit must come before any result.
	 */
	private UserInfo userInfo;
	
	@Override
	protected void initGetIntentData() {

	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_re_pwd;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		et_current_pwd = (EditText) findViewById(R.id.et_current_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_repwd = (EditText) findViewById(R.id.et_new_repwd);
		
		iv_clear_current_pwd = (ImageView) findViewById(R.id.iv_clear_current_pwd);
		iv_clear_new_pwd = (ImageView) findViewById(R.id.iv_clear_new_pwd);
		iv_clear_new_repwd = (ImageView) findViewById(R.id.iv_clear_new_repwd);
		
		tv_sub = (TextView) findViewById(R.id.tv_sub);
		
		setTitleBarImpl(this);
		
	}

	@Override
	protected int getTitleBarId() {
		return R.id.title_layout;
	}

	@Override
	protected void initViewsSetting() {
		tv_sub.setOnClickListener(this);
		iv_clear_current_pwd.setOnClickListener(this);
		iv_clear_new_pwd.setOnClickListener(this);
		iv_clear_new_repwd.setOnClickListener(this);
		et_current_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The icon becomes INVISIBLE rather than GONE, so it keeps its layout space and
				// the field does not shift when the text is emptied.
				if(s.length() > 0)
					iv_clear_current_pwd.setVisibility(View.VISIBLE);
				else
					iv_clear_current_pwd.setVisibility(View.INVISIBLE);
			}
		});

		et_new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0)
					iv_clear_new_pwd.setVisibility(View.VISIBLE);
				else
					iv_clear_new_pwd.setVisibility(View.INVISIBLE);
			}
		});
		
		et_new_repwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0)
					iv_clear_new_repwd.setVisibility(View.VISIBLE);
				else
					iv_clear_new_repwd.setVisibility(View.INVISIBLE);
			}
		});
		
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
		 // msg.what is the tag handed to httpOpr. An error tag only dismisses the dialog.
		 // Loading-progress messages match no case and are ignored.
		 switch (msg.what) {
		case TAG_HTTP_ERRO:
			 ToastUtil.displayShortToast("网络错误");
			cancelLoadingDialog();
			break;
		
		case TAG_HTTP_RESULT:
			 Log.d(getLogTag(), "onUIHandlerMsg TAG_HTTP_RESULT");
                 // A failed cast or an exception thrown in resolveResult is printed here and not
                 // rethrown.
                 try {
                     DataUnit data = (DataUnit) msg.obj;

                     if (data != null) {
                         resolveResult(data, msg.arg2);
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             break;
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
		((TextView)mTitleBarCenterView).setText("修改密码");
		// The title-bar back icon does the same as the system back key.
		mTitleBarLeftView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Only two checks run here: the current password must be non-empty, and the two new
		// entries must be equal. For example, "abc1" and "abc2" stop at the mismatch toast, while
		// two empty new entries are equal and go through.
		if(v == tv_sub){
			userInfo = (UserInfo) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info");
			String pwd_old = et_current_pwd.getText().toString();
			String pwd1 = et_new_pwd.getText().toString();
			String pwd2 = et_new_repwd.getText().toString();
			if(pwd_old.isEmpty()){
				ToastUtil.displayShortToast("请输入当前密码");
			}else if(!pwd1.equals(pwd2)){
				ToastUtil.displayShortToast("两次密码不一致");
			}else{
				// The dialog opens before the request. It is closed either by the no-network
				// branch in requestRePwd or when the response is handled.
				showLoadingDialog("正在提交");
				requestRePwd(userInfo.getId(), userInfo.getToken(), pwd1, pwd2, pwd_old);
			}
		}else if(v == iv_clear_current_pwd){
			et_current_pwd.setText("");
		}else if(v == iv_clear_new_pwd){
			et_new_pwd.setText("");
		}else if(v == iv_clear_new_repwd){
			et_new_repwd.setText("");
		}
	}
	
	private void requestRePwd(String id,String token,String pwd1,String pwd2,String pwd_old){
		// A network state of 0 counts as offline, so no request is built and the dialog opened by
		// onClick is closed here.
		if (NetworkUtil.getNetworkState() != 0) {
			// 网络可用
			HttpFactory requestRePwdHttp = new HttpFactory();
			requestRePwdHttp.setHttpListener(this);
			RequestParams params = new RequestParams();
			// The user id goes in the query string. The token and all three passwords go in the
			// POST body.
			params.addQueryStringParameter("id", id);
			params.addBodyParameter("token", token);
			params.addBodyParameter("pwd1", pwd1);
			params.addBodyParameter("pwd2", pwd2);
			params.addBodyParameter("pwd_old", pwd_old);
			// This id comes back as arg2 of the result message, and it is the only id
			// resolveResult acts on.
			requestRePwdHttp.setHttpVocationalId(NetworkConfig.ABOUT_MODIFY_PWD_VOCATIONAL_ID);
			httpHandlers.add(requestRePwdHttp.doPost(
					"https://user.housing.example/index.php/app_user_for_housing/appModifyPwd", params, -1));
		} else {
			cancelLoadingDialog();
			ToastUtil.displayShortToast("当前无网络");
		}
	}
	
	@Override
	public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult,
			Object dataUnit) {
		// obtainMessage(what, arg1, arg2, obj) puts taskId in arg1 and vocationalId in arg2.
		// Loading updates carry the raw srcResult, and every other tag carries the parsed
		// dataUnit. With no handler, the callback is dropped.
		if(handler != null){
			if(tag != TAG_HTTP_LOADING){
				handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
			}else{
				handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
			}
		}
		
	}
	
	private void resolveResult(DataUnit data, int vocationalId) {
        boolean isSuccess = data.isSuccess();

        // A successful response with any other vocational id matches no case and does nothing.
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.ABOUT_MODIFY_PWD_VOCATIONAL_ID:
                	cancelLoadingDialog();
                    ToastUtil.displayShortToast(data.getMsg());
        			
                    // Only the cache is replaced. The userInfo field still points at the old
                    // object, so the account read for the login screen is still the previous one.
                    BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("is_login", false);
    				BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("user_info", new UserInfo());
    				
    				Intent it = new Intent(RePwdActivity.this,LoginActivity.class);
    				it.putExtra("phone", userInfo.getAccount());
    				startActivity(it);
                	
                    // Leaves the password screen after starting LoginActivity, so going back from
                    // login does not return here.
                    onBackPressed();
                    break;               
            }
        } else {
        	// On failure the dialog closes and the server's message is shown as is.
        	cancelLoadingDialog();
            ToastUtil.displayShortToast(data.getMsg());

        }
    }

}
