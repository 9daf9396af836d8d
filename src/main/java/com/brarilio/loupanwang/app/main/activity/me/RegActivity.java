/*
 * Registers a new user from a name, a password, a repeated password and an agreement checkbox,
 * with links to login and to the user agreement. requsetReg copies the fields into the str_ fields
 * and validates them in checkForm. It then derives a token, finds the device IP, reads the cached
 * city id and posts the data. httpOpr sends the result to the handler, and resolveResult marks the
 * LoadingDialog finished as success or failure. The dialog then calls dialogResult, which hands
 * the name back to the calling activity. load_dialog is created in init, so init must run before
 * any submit.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.customviews.LoadingDialog;
import com.brarilio.loupanwang.app.customviews.LoadingDialog.OnLoadingDialogResultListener;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.http.HttpFactory.HttpListener;
import com.brarilio.loupanwang.tool.NetHelper;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ValidateUtil;

public class RegActivity extends BaseActivity implements
		TitleBarImplement, OnClickListener,HttpListener,
		OnLoadingDialogResultListener {

	private TextView tv_login;
	private TextView tv_agreement;
	private TextView tv_reg;
	
	private EditText et_username;
	private EditText et_pwd;
	private EditText et_repwd;
	
	private CheckBox cb_agree;
	
	private ImageView iv_clear_name;
	private ImageView iv_clear_pwd;
	private ImageView iv_clear_repwd;
	
	/**
	 * These hold the values of the latest submit. str_name is also what dialogResult returns to
	 * the caller.
	 */
	private String str_name;
	private String str_pw;
	private String str_repw;
	private int str_siteid;
	private String str_ip;
	private String str_token;
	
	/**
	 * Built in init with this activity as its listener. It is shown on submit, finished by
	 * resolveResult, and reports back through dialogResult.
	 */
	private LoadingDialog load_dialog;

	@Override
	protected void initGetIntentData() {

	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_reg;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_reg = (TextView) findViewById(R.id.tv_reg);

		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_repwd = (EditText) findViewById(R.id.et_repwd);
		
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		
		iv_clear_name = (ImageView) findViewById(R.id.iv_clear_name);
		iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		iv_clear_repwd = (ImageView) findViewById(R.id.iv_clear_repwd);

		setTitleBarImpl(this);

	}

	@Override
	protected int getTitleBarId() {
		return R.id.title_layout;
	}

	@Override
	protected void initViewsSetting() {
		
		et_username.addTextChangedListener(new TextWatcher() {
			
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
				// The clear icon is shown while the field has text and hidden, while keeping its
				// space, when the field is empty.
				if(s.length() > 0)
					iv_clear_name.setVisibility(View.VISIBLE);
				else
					iv_clear_name.setVisibility(View.INVISIBLE);
			}
		});
		
		et_pwd.addTextChangedListener(new TextWatcher() {
			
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
					iv_clear_pwd.setVisibility(View.VISIBLE);
				else
					iv_clear_pwd.setVisibility(View.INVISIBLE);
			}
		});
		
		et_repwd.addTextChangedListener(new TextWatcher() {
			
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
					iv_clear_repwd.setVisibility(View.VISIBLE);
				else
					iv_clear_repwd.setVisibility(View.INVISIBLE);
			}
		});

	}

	@Override
	protected void initViewsListener() {

		tv_login.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		tv_reg.setOnClickListener(this);
		
		iv_clear_name.setOnClickListener(this);
		iv_clear_pwd.setOnClickListener(this);
		iv_clear_repwd.setOnClickListener(this);
		
	}

	@Override
	protected void init() {
		// The listener must be set here, or a finished dialog would never reach dialogResult.
		load_dialog = new LoadingDialog(this);
		load_dialog.setOnLoadingDialogResultListener(this);

	}

	@Override
	protected void registerReceiver() {

	}

	@Override
	protected void unregisterReceiver() {

	}

	@Override
	protected void onUIHandlerMessage(Message msg) {
		// Only result messages are handled. Error and loading tags match no case, so an error
		// leaves the dialog as it is.
		switch (msg.what) {
		case TAG_HTTP_RESULT:
			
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
		((TextView) mTitleBarCenterView).setText("普通用户注册");
		mTitleBarLeftView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == tv_reg) {
			requsetReg();
		} else if(v == tv_login){
			// Opens the login screen and closes this one, so registration is not left on the back
			// stack behind it.
			startActivity(new Intent(RegActivity.this,LoginActivity.class));
			onBackPressed();
		} else if(v == tv_agreement){
			Intent intent = new Intent(RegActivity.this, UserAgreementActivity.class);
			// The agreement screen gets "type" 1 as an extra.
			intent.putExtra("type", 1);
			startActivity(intent);
		} else if(v == iv_clear_name){
			et_username.setText("");
		} else if(v == iv_clear_pwd){
			et_pwd.setText("");
		} else if(v == iv_clear_repwd){
			et_repwd.setText("");
		}
	}
	
	/**
	 * 注册
	 */
	private void requsetReg(){
		// The text is copied into fields so that checkForm, the request and dialogResult all see
		// the same values.
		str_name = et_username.getText().toString();
		str_pw = et_pwd.getText().toString();
		str_repw = et_repwd.getText().toString();
		if(checkForm()){
			
			// The token is built from the name and password by ValidateUtil before anything is
			// sent.
			str_token = ValidateUtil.getAuthcodeString(str_name, str_pw);
			
			// The Wi-Fi address is used when Wi-Fi is enabled. Otherwise the general IP lookup is
			// used.
			if (NetHelper.isWifiEnable(this)) {
				str_ip = NetHelper.getWifiIpAddress(this);
			} else {
				str_ip = NetHelper.getIpAddress();
			}
			
			// ip没有的话写 1
			if (str_ip == null || "".equals(str_ip)) {
				str_ip = "1";
			}
			
			// The city id must already be cached. A missing value makes the Integer unboxing throw
			// a NullPointerException before any request is made.
			str_siteid = (Integer) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_cityid");
			
			if (NetworkUtil.getNetworkState() != 0) {
				// 网络可用
				HttpFactory requestRegHttp = new HttpFactory();
				requestRegHttp.setHttpListener(this);
				RequestParams params = new RequestParams();
				// The name, IP and site id go in the query string. The password and token go in
				// the POST body.
				params.addQueryStringParameter("user", str_name);
				params.addBodyParameter("pass", str_pw);
				params.addQueryStringParameter("ip", str_ip);
				params.addQueryStringParameter("site_id", ""+str_siteid);
				params.addBodyParameter("token", str_token);
				
				// The dialog opens only on the online path. When offline, the user sees only a
				// toast and nothing is posted.
				load_dialog.show();
				load_dialog.setText("正在提交");
				requestRegHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_REG_VOCATIONAL_ID);
				httpHandlers.add(requestRegHttp.doPost(
						"https://www.housing.example/appdata/userRegist", params, -1));
			} else {
				ToastUtil.displayShortToast("当前无网络访问");
			}
		}
	}
	
	@Override
	public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult,
			Object dataUnit) {
		// Sends taskId as arg1 and vocationalId as arg2. Loading updates carry the raw result, and
		// other tags carry the parsed DataUnit.
		if (handler != null) {
			if (tag != TAG_HTTP_LOADING) {
				handler.sendMessage(handler.obtainMessage(tag, taskId,
						vocationalId, dataUnit));
			} else {
				handler.sendMessage(handler.obtainMessage(tag, taskId,
						vocationalId, srcResult));
			}
		}

	}
	
	private void resolveResult(DataUnit data, int vocationalId) {
		boolean isSuccess = data.isSuccess();
		// Success with the registration id shows the server message as a finished success. Any
		// failure shows it as a finished failure. Success with another id does nothing.
		if (isSuccess) {
			switch (vocationalId) {
			case NetworkConfig.MAIN_DATA_GET_REG_VOCATIONAL_ID:
				if (load_dialog != null) {
					load_dialog.setFinishSuccess(data.getMsg());
				}
				break;
			}
		} else {
			if (load_dialog != null) {
				load_dialog.setFinishFailure(data.getMsg());
			}
		}
	}
	
	private boolean checkForm() {

		// Checks run in a fixed order, and the first failure shows its toast and returns false.
		// For example, an invalid name clears the name field, so the password is never examined. A
		// valid name with a 4-character password stops at the length check before ValidateUtil
		// sees it.
		boolean formOk = false;
		if (TextUtils.isEmpty(str_name)) {
			ToastUtil.displayShortToast("帐号不能为空!");
		} else if (TextUtils.isEmpty(str_pw)) {
			ToastUtil.displayShortToast("密码不能为空!");
		} else if (!ValidateUtil.isValidateUserName(str_name)) {
			et_username.setText("");
			et_username.requestFocus();
			ToastUtil.displayShortToast("请输入正确的手机号");
		} else if (str_pw.length() < 6) {
			et_pwd.requestFocus();
			ToastUtil.displayShortToast("密码不足6位");
		} else if (!ValidateUtil.isValidatePasswod(str_pw)) {
			et_pwd.setText("");
			et_pwd.requestFocus();
			ToastUtil.displayShortToast("请输入6-8位的数字与字母混合");
		} else if (TextUtils.isEmpty(str_repw)) {
			et_repwd.setText("");
			et_repwd.requestFocus();
			ToastUtil.displayShortToast("重输的密码不能为空!");
		} else if (!str_repw.equals(str_pw)) {
			et_pwd.requestFocus();
			et_repwd.setText("");
			et_pwd.requestFocus();
			ToastUtil.displayShortToast("两次密码不一致!");
		} else if (!cb_agree.isChecked()) {
			ToastUtil.displayShortToast("请先同意协议!");
		} else {
			formOk = true;
		}
		return formOk;
	}
	
	@Override
	public void dialogResult(int tag, int state) {
		// Only state 1 returns to the caller. Any other state leaves this screen open for another
		// try.
		if(state == 1){
			Intent intent = new Intent();
			// The registered name is returned under "name" with RESULT_OK for the activity that
			// started this one.
			intent.putExtra("name", str_name);
			setResult(Activity.RESULT_OK, intent);
			onBackPressed();
		}
	}

}
