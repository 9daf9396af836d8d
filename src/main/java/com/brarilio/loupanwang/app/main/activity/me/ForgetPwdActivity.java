/*
 * Lets a user reset a password in two steps: request an SMS code for a phone number, then submit
 * the phone, two passwords and the code. Both requests go through an HttpFactory with this
 * activity as listener. httpOpr forwards each callback to the base class handler, and
 * onUIHandlerMessage passes results to resolveResult, keyed by the vocational id. Requesting a
 * code also starts a 60-second countdown kept in the static count field. Background threads post
 * message 10000 once a second, and when count reaches zero the button and phone field are enabled
 * again.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;

public class ForgetPwdActivity extends BaseActivity implements
		TitleBarImplement, View.OnClickListener, HttpFactory.HttpListener {

	/**
	 * Both requests share this field, and each call replaces it with a new factory, so it only
	 * refers to the latest request.
	 */
	private HttpFactory requestValidateHttp;

	private TextView tv_get_validata, tv_sub;
	private EditText et_phone, et_validata, et_pwd1, et_pwd2;

	private ImageView iv_clear_phone, iv_clear_validata, iv_clear_pwd1,
			iv_clear_pwd2;

	private String strPhone;

	/**
	 * Overwritten by every request, so only the most recent upload's handler is kept.
	 */
	private HttpHandler<String> requestValidateHttpHandler;

	@Override
	protected void initGetIntentData() {

	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		tv_get_validata = (TextView) findViewById(R.id.tv_get_validata);
		tv_sub = (TextView) findViewById(R.id.tv_sub);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_validata = (EditText) findViewById(R.id.et_validata);
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
		iv_clear_validata = (ImageView) findViewById(R.id.iv_clear_validata);
		iv_clear_pwd1 = (ImageView) findViewById(R.id.iv_clear_pwd1);
		iv_clear_pwd2 = (ImageView) findViewById(R.id.iv_clear_pwd2);
		// Hands this activity to the base class as the title bar source, so the title bar getters
		// and setTitleBar below supply its ids and setup.
		setTitleBarImpl(this);
	}

	@Override
	protected int getTitleBarId() {
		return R.id.title_layout;
	}

	@Override
	protected void initViewsSetting() {
		tv_get_validata.setOnClickListener(this);
		tv_sub.setOnClickListener(this);
		iv_clear_phone.setOnClickListener(this);
		iv_clear_validata.setOnClickListener(this);
		iv_clear_pwd1.setOnClickListener(this);
		iv_clear_pwd2.setOnClickListener(this);
	}

	@Override
	protected void initViewsListener() {

		et_phone
				.addTextChangedListener(new MyTextWatch(iv_clear_phone));
		et_validata.addTextChangedListener(new MyTextWatch(
				iv_clear_validata));
		et_pwd1.addTextChangedListener(new MyTextWatch(iv_clear_pwd1));
		et_pwd2.addTextChangedListener(new MyTextWatch(iv_clear_pwd2));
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

	/**
	 * Static countdown state shared across instances. count is the number of seconds left; the
	 * background timeThread decrements it and the UI thread reads it when handling message 10000.
	 */
	public static Thread timeThread;
	public static Thread changeThread;
	public static int count = 0;

	/**
	 * Shows the given clear icon while its field has text and hides it when the field is empty.
	 * INVISIBLE keeps the icon's layout space, so the field does not shift.
	 */
	class MyTextWatch implements TextWatcher {

		View view;

		public MyTextWatch(View v) {
			view = v;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}

	};

	@Override
	protected void onUIHandlerMessage(Message msg) {
		switch (msg.what) {
		// httpOpr builds messages with obtainMessage(tag, taskId, vocationalId, obj), so arg2
		// carries the vocational id that resolveResult switches on.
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
		case TAG_HTTP_ERRO:
			cancelLoadingDialog();
			ToastUtil.displayShortToast("上传失败");
			break;
		// Countdown tick posted by run. count is read when the message is handled. After the first
		// pass it is 59, so the label shows 59 seconds. Once it reaches 0, the button label,
		// enabled state and background are restored, and the phone field unlocks.
		case 10000:
			if (count>0) {
				tv_get_validata.setText(count + "秒后重新发送");
			}else {
				tv_get_validata.setText("获取验证码");
				tv_get_validata.setEnabled(true);
				et_phone.setEnabled(true);
				tv_get_validata.setBackgroundResource(R.drawable.shape_button_main);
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
		((TextView) mTitleBarCenterView).setText("找回密码");
		mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A code is requested only when the phone field is non-empty and the network state is not
		// 0.
		if (v == tv_get_validata) {
			strPhone = et_phone.getText().toString();
			if (TextUtils.isEmpty(strPhone)) {
				ToastUtil.displayShortToast("请填写手机号");
			} else if (NetworkUtil.getNetworkState() == 0) {
				ToastUtil.displayShortToast("当前无网络");
			} else {
				getValidata();
			}
		} else if (v == tv_sub) {
			strPhone = et_phone.getText().toString();
			String pwd = et_pwd1.getText().toString();
			String pwd_again = et_pwd2.getText().toString();
			String validate = et_validata.getText().toString();
			showLoadingDialog("正在提交");
			requestForgot(strPhone, pwd, pwd_again, validate);
		} else if (v == iv_clear_phone) {
			et_phone.setText("");
		} else if (v == iv_clear_validata) {
			et_validata.setText("");
		} else if (v == iv_clear_pwd1) {
			et_pwd1.setText("");
		} else if (v == iv_clear_pwd2) {
			et_pwd2.setText("");
		}
	}

	// Posts one countdown tick to the UI and waits a second
	public Runnable run = new Runnable() {

		@Override
		public void run() {
			try {
				// The message is sent before the sleep. timeThread joins this thread, so the
				// one-second sleep sets the pace of the whole countdown.
				handler.sendEmptyMessage(10000);
				Thread.sleep(1000l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Locks the code button and phone field and starts the countdown right after sending the
	 * request, whatever the request's outcome.
	 */
	private void getValidata() {
		showLoadingDialog("正在获取");
		requestValidate(strPhone);
		tv_get_validata.setText("60秒后重发");
		tv_get_validata.setEnabled(false);
		et_phone.setEnabled(false);
		tv_get_validata.setBackgroundResource(R.drawable.shape_button_main_unable);
		count = 60;
		timeThread = new Thread() {
			@Override
			public void run() {
				// Each pass decrements count, then runs one tick thread and waits for it, giving
				// 60 passes of about a second each. On the last pass count goes from 1 to 0, and
				// the tick it posts restores the button.
				while (count > 0) {
					count--;
					try {
						changeThread = new Thread(run);
						changeThread.start();

						changeThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		timeThread.start();
	}

	private void requestValidate(String mobile) {
		// onClick has already checked the network before getValidata reaches this call.
		if (NetworkUtil.getNetworkState() != 0) {
			requestValidateHttp = new HttpFactory();
			requestValidateHttp.setHttpListener(this);
			// This vocational id comes back in arg2 and selects the code branch in resolveResult.
			requestValidateHttp.setHttpVocationalId(NetworkConfig.ABOUT_GET_VALIDATE_PWD_VOCATIONAL_ID);
			RequestParams params1 = new RequestParams();
			params1.addBodyParameter("mobile", mobile);
			requestValidateHttpHandler = requestValidateHttp.upload(
					"https://user.housing.example/index.php/app_user_for_site/appSmsPwd", params1, -1);
		}
	}

	private void requestForgot(String mobile, String pwd, String pwd_again,
			String validate) {
		if (NetworkUtil.getNetworkState() != 0) {
			requestValidateHttp = new HttpFactory();
			requestValidateHttp.setHttpListener(this);
			requestValidateHttp.setHttpVocationalId(NetworkConfig.ABOUT_FORGOT_PWD_VOCATIONAL_ID);
			RequestParams params1 = new RequestParams();
			params1.addBodyParameter("mobile", mobile);
			params1.addBodyParameter("pwd", pwd);
			params1.addBodyParameter("pwd_again", pwd_again);
			params1.addBodyParameter("validate", validate);
			requestValidateHttpHandler = requestValidateHttp.upload(
					"https://user.housing.example/index.php/app_user_for_site/appModifyPasswd", params1, -1);
		} else {
			// Offline submission ends here: it closes the dialog that onClick opened and shows a
			// toast.
			cancelLoadingDialog();
			ToastUtil.displayShortToast("当前无网络");
		}
	}

	@Override
	public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult,
			Object dataUnit) {
		// Callbacks that arrive after the handler is gone are dropped.
		if (handler == null)
			return;
		// Loading callbacks forward the raw srcResult. All other tags forward the parsed dataUnit,
		// which onUIHandlerMessage casts to DataUnit.
		if (tag != TAG_HTTP_LOADING) {
			handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId,
					dataUnit));
		} else {
			handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId,
					srcResult));
		}
	}

	/**
	 * Every outcome shows the server message and closes the loading dialog. Only a successful
	 * password reset also leaves the screen through onBackPressed.
	 */
	private void resolveResult(DataUnit data, int vocationalId) {
		boolean isSuccess = data.isSuccess();
		if (isSuccess) {
			switch (vocationalId) {
			case NetworkConfig.ABOUT_GET_VALIDATE_PWD_VOCATIONAL_ID:
				ToastUtil.displayShortToast(data.getMsg());
				cancelLoadingDialog();
				break;
			case NetworkConfig.ABOUT_FORGOT_PWD_VOCATIONAL_ID:
				ToastUtil.displayShortToast(data.getMsg());
				cancelLoadingDialog();
				onBackPressed();// 回退
				break;
			}
		} else {
			ToastUtil.displayShortToast(data.getMsg());
			cancelLoadingDialog();
		}
	}

}
