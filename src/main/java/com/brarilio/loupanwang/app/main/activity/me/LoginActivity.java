/*
 * Login screen with account and password fields, a password visibility toggle, and links to
 * registration and password recovery. requestLogin reads the fields, uses the phone extra when the
 * account field is empty, validates them with checkForm and posts them through HttpFactory. The
 * result goes through httpOpr, the base class handler, onUIHandlerMessage and resolveResult. On
 * success, resolveResult caches the user info and a login flag in the application object, then
 * finishes the LoadingDialog. The dialog reports back through dialogResult, which closes the
 * screen and, when isFromGuide is 1, first opens MainTabActivity.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.customviews.LoadingDialog;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ValidateUtil;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity implements
		TitleBarImplement, View.OnClickListener, HttpFactory.HttpListener,
		LoadingDialog.OnLoadingDialogResultListener {
	private TextView tv_login, tv_forgot, tv_reg;
	private EditText et_username, et_pwd;
	private ImageView iv_pwd_see, iv_username_clear;
	/**
	 * hint holds the phone extra. It is shown as the account field's hint and sent as the account
	 * when the field is left empty.
	 */
	private String str_user, str_pw, hint;

	private HttpFactory requestLogHttp;
	private LoadingDialog load_dialog;

	/**
	 * 是否从引导页跳转过来的
	 * 1：是；0：不是
	 */
	private int isFromGuide = 0;

	@Override
	protected void initGetIntentData() {
		// hint is null when the extra is absent, and isFromGuide then defaults to 0.
		hint = getIntent().getStringExtra("phone");
		isFromGuide = getIntent().getIntExtra("isFromGuide",0);
	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_forgot = (TextView) findViewById(R.id.tv_forgot);
		tv_reg = (TextView) findViewById(R.id.tv_reg);

		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		iv_pwd_see = (ImageView) findViewById(R.id.iv_pwd_see);
		iv_username_clear = (ImageView) findViewById(R.id.iv_username_clear);

		// One dialog is created per activity and reused for every login attempt. Its outcome is
		// routed to dialogResult.
		load_dialog = new LoadingDialog(this);
		load_dialog.setOnLoadingDialogResultListener(this);
		if (hint != null) {
			et_username.setHint(hint);
		}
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
		tv_login.setOnClickListener(this);
		tv_forgot.setOnClickListener(this);
		tv_reg.setOnClickListener(this);
		iv_pwd_see.setOnClickListener(this);
		iv_username_clear.setOnClickListener(this);

		// The clear icon stays visible only while the account field has text.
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
				if (s.length() == 0) {
					iv_username_clear.setVisibility(View.INVISIBLE);
				} else {
					iv_username_clear.setVisibility(View.VISIBLE);
				}
			}
		});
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
		switch (msg.what) {
		// Only result messages are acted on; any other tag falls through the switch.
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
		((TextView)mTitleBarCenterView).setText("登录");
		mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving a screen opened from the guide also starts MainTabActivity before going
				// back.
				if (isFromGuide==1){
					Intent it = new Intent(LoginActivity.this, MainTabActivity.class);
					startActivity(it);
				}
				onBackPressed();// 回退
			}

		});
	}

	/**
	 * Tracks whether the password is currently shown in plain text; each tap on the eye icon flips
	 * it.
	 */
	private boolean isPwdsee = false;

	@Override
	public void onClick(View v) {
		if (v == tv_login) {
			requestLogin();
		} else if (v == tv_reg) {
			requestReg();
		} else if (v == tv_forgot) {
			requestForgot();
		} else if (v == iv_pwd_see) {
			if (isPwdsee) {
				isPwdsee = false;
				iv_pwd_see.setImageResource(R.mipmap.iconfont_yanjing);
				// Text class plus the password variation masks the input, while the
				// visible-password variation shows it.
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				isPwdsee = true;
				iv_pwd_see.setImageResource(R.mipmap.iconfont_yanjing2);
				et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			// Puts the cursor back at the end of the password after the input type change.
			Editable etable = et_pwd.getText();
			Selection.setSelection(etable, etable.length());
		} else if (v == iv_username_clear) {
			et_username.setText("");
		}
	}

	private void requestForgot() {
		Intent it = new Intent(this, ForgetPwdActivity.class);
		startActivity(it);
	}

	private void requestReg() {
		Intent it = new Intent(this, RegActivity.class);
		// Request code 1 matches onActivityResult, which fills the account field from the returned
		// "name" extra.
		startActivityForResult(it, 1);
	}

	private void requestLogin() {
		str_user = et_username.getText().toString();
		str_pw = et_pwd.getText().toString();
		// Example: opened with a phone extra and the field left empty, the account sent is that
		// phone number.
		if (TextUtils.isEmpty(str_user)) {
			str_user = hint;
		}
		if (checkForm()) {
			// When offline, nothing is sent and no message is shown.
			if (NetworkUtil.getNetworkState() != 0) {
				requestLogHttp = new HttpFactory();
				requestLogHttp.setHttpListener(this);
				RequestParams params = new RequestParams();
				params.addBodyParameter("account", str_user);
				params.addBodyParameter("passwd", str_pw);
				load_dialog.show();
				load_dialog.setText("正在登录");
				requestLogHttp
						.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_LOGIN_VOCATIONAL_ID);
				// The returned handler is added to the base class's httpHandlers list.
				httpHandlers
						.add(requestLogHttp.doPost("https://user.housing.example/index.php/app_user_for_site/appSignIn", params, -1));
			}

		}
	}

	private void resolveResult(DataUnit data, int vocationalId) {
		boolean isSuccess = data.isSuccess();
		Log.d(getLogTag(), "resolveResult isSuccess:" + isSuccess);
		if (isSuccess) {
			switch (vocationalId) {
			case NetworkConfig.MAIN_DATA_GET_LOGIN_VOCATIONAL_ID:
				
				// Takes the first entry of the result's data list as the logged-in user.
				UserInfo info = (UserInfo) data.getDatas().get(0);
				

				// Caches the user under "user_info" and sets "is_login" to true in the
				// application's basic data.
				BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("user_info", info);
				BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("is_login", true);
				
				if (load_dialog != null) {
					// The dialog's outcome is then reported through dialogResult.
					load_dialog.setFinishSuccess("登录成功");
				}
				break;

			}
		} else {
			if (load_dialog != null) {
				load_dialog.setFinishFailure(data.getMsg());
			}
		}
	}

	/**
	 * 校验表单输入信息
	 * 
	 * @return true 校验成功，false 校验失败
	 */
	private boolean checkForm() {
		// Checks run in order and stop at the first failure, which shows a toast: account empty
		// with no hint, password empty, account rejected by ValidateUtil, password shorter than 6.
		// For example, a valid account with a 5-character password focuses the password field and
		// returns false.
		boolean validate = false;
		if (TextUtils.isEmpty(str_user) && TextUtils.isEmpty(hint)) {
			ToastUtil.displayShortToast("帐号不能为空!");
		} else if (TextUtils.isEmpty(str_pw)) {
			ToastUtil.displayShortToast("密码不能为空!");
		} else if(!ValidateUtil.isValidateUserName(str_user)) {
			et_username.requestFocus();
			ToastUtil.displayShortToast("请输入正确的手机号");
		}else if (str_pw.length()<6) {
			et_pwd.requestFocus();
			ToastUtil.displayShortToast("密码不足6位");
		}else {
			validate = true;
		}
		return validate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned Intent of null, such as when registration sends nothing back, is ignored.
		if (data != null) {
			if (requestCode == 1) {
				et_username.setText(data.getStringExtra("name"));
			}
		}
	}

	@Override
	public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult,
			Object dataUnit) {
		// Callbacks that arrive after the handler is gone are dropped. Loading callbacks carry
		// srcResult, and all others carry the parsed dataUnit.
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

	@Override
	public void dialogResult(int tag, int state) {
		// Only state 1 closes the screen; any other state leaves the user on the login form to
		// retry.
		if (state == 1) {
			if (isFromGuide==1){
				Intent it = new Intent(LoginActivity.this, MainTabActivity.class);
				startActivity(it);
			}
			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
