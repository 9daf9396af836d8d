/*
 * Lets the signed-in user view and change their avatar, nickname and mobile number, starting from
 * a UserInfo passed in the launching intent. Tapping a row opens either a photo-source menu or an
 * edit dialog. A picked or captured picture becomes a file and is uploaded, and the URL the server
 * returns is sent in a second request, so an avatar change takes two round trips chained inside
 * resolveResult. Every HttpFactory reply reaches httpOpr, is posted to the UI handler and
 * dispatched by vocational id, where the local UserInfo, the application cache and the views are
 * updated. The fields content, imageFile and backUrl carry values from a request to its reply.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.customviews.CircularImage;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.config.PathConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.http.HttpFactory.HttpListener;
import com.brarilio.loupanwang.tool.DialogFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyAccountActivity extends BaseActivity implements TitleBarImplement, OnClickListener, HttpListener {

	/**
	 * Passed to the upload call as its task id; it comes back in msg.arg1, but replies are
	 * dispatched by the vocational id in arg2.
	 */
	private static final int HEADIMG_UPLOAD_TASK_ID = 10001;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout ll_icon, ll_nick, ll_phone;
	private Dialog showMenuDialog;
	/**
	 * Request codes for startActivityForResult, told apart again in onActivityResult.
	 */
	private final int CAMERA_RESULT = 1, RESULT_LOAD_IMAGE = 2;
    /**
     * Content URI of the empty MediaStore row the camera writes into; onActivityResult reads the
     * photo back from it.
     */
    private Uri imageFileUri;
	private CircularImage ci_icon;
	private TextView tv_nick, tv_phone;
	/**
	 * File to upload: the saved thumbnail for a camera shot, or the picked file itself for a
	 * gallery image; reused to show the new avatar once the server confirms.
	 */
	private File imageFile;
	/**
	 * URL returned by the image upload, kept until the modify-avatar reply so it can be stored in
	 * userInfo.
	 */
	private String backUrl;
	private UserInfo userInfo;
	/**
	 * Text last typed in the edit dialog; read when the nickname or mobile reply arrives, so a
	 * second submit before that reply replaces it.
	 */
	String content;
	/**
	 * These two belong to the most recently opened edit dialog; countdown messages update them.
	 */
	EditText et_dialog_validate;
	TextView tv_get_validate;
	/**
	 * Static countdown state shared by the timer threads and the UI handler; count is the number
	 * of seconds left.
	 */
	public static Thread changeThread;
	public static Thread timeThread;
	public static int count = 0;

	@Override
	protected void initGetIntentData() {
		// The intent must carry a UserInfo under "info"; view setup and every request dereference
		// it.
		userInfo = (UserInfo) getIntent().getSerializableExtra("info");
	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_account;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		ci_icon = (CircularImage) findViewById(R.id.ci_icon);
		ll_icon = (LinearLayout) findViewById(R.id.ll_icon);
		ll_nick = (LinearLayout) findViewById(R.id.ll_nick);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_icon.setOnClickListener(this);
		ll_nick.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		setTitleBarImpl(this);
	}

	@Override
	protected int getTitleBarId() {
		return R.id.title_layout;
	}

	@Override
	protected void initViewsSetting() {
		// The avatar is stored as a server-relative path and appended to a fixed host.
		imageLoader.displayImage("http://static.estate-portal.example" + userInfo.getAvatar(), ci_icon);
		tv_nick.setText(userInfo.getNickname());
		tv_phone.setText(userInfo.getMobile());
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
		// Tags come from httpOpr, or 10000 from the countdown Runnable.
		switch (msg.what) {
		case TAG_HTTP_ERRO:
			cancelLoadingDialog();
			ToastUtil.displayShortToast("上传失败");
			break;
		case TAG_HTTP_RESULT:
			try {
				DataUnit data = (DataUnit) msg.obj;
				if (data != null) {
					// arg2 holds the vocational id, because httpOpr puts the task id in arg1.
					resolveResult(data, msg.arg2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Countdown tick, once per second. While seconds remain it shows them; at zero it
		// re-enables the button and restores its background.
		case 10000:
			if (count > 0) {
				tv_get_validate.setText(count + "秒后重新发送");
			} else {
				tv_get_validate.setText("获取验证码");
				tv_get_validate.setEnabled(true);
				et_dialog_validate.setEnabled(true);
				tv_get_validate.setBackgroundResource(R.drawable.shape_button_main);
			}
			break;
		default:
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
		// Zero here means the title bar has no right-hand view.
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
		((TextView) mTitleBarCenterView).setText("我的账号");
		mTitleBarLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 选择照片
	 */
	private void chosePhoto() {
		// Gallery pick; onActivityResult turns the returned URI into a file path.
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// An empty image row is inserted first so the camera writes the full-size photo to a known
		// URI instead of returning only a small thumbnail.
		imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(i, CAMERA_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Target box for downsampling, 200 by 200 pixels.
		int dw = 200;
		int dh = 200;

		// Cleared so a file from an earlier pick is never uploaded again.
		imageFile = null;
		try {

			// 获取bitmap
			if (requestCode == CAMERA_RESULT) {
				BitmapFactory.Options bmo = new BitmapFactory.Options();
				// First pass reads only the image dimensions, without allocating pixels.
				bmo.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(imageFileUri);
				BitmapFactory.decodeStream(in, null, bmo);
				in.close();

				// Example: a 3000x4000 photo gives heightRatio ceil(4000/200)=20 and widthRatio
				// 15, so inSampleSize becomes 20. If either side is 200 or less, the sample size
				// stays at 1.
				int heightRatio = (int) Math.ceil((float) bmo.outHeight / (float) dh);
				int widthRatio = (int) Math.ceil((float) bmo.outWidth / (float) dw);

				// If both of the ratios are greater than 1,
				// the image is larger than the target size on both sides
				if (heightRatio > 1 && widthRatio > 1) {
					if (heightRatio > widthRatio) {
						bmo.inSampleSize = heightRatio;
					} else {
						bmo.inSampleSize = widthRatio;
					}
				}

				// Decode it for real
				bmo.inJustDecodeBounds = false;

				in = getContentResolver().openInputStream(imageFileUri);
				Bitmap returnBm = BitmapFactory.decodeStream(in, null, bmo);
				in.close();
				// The reduced bitmap is written as a JPEG to the thumbnail directory; saveBitmap
				// sets imageFile to it.
				saveBitmap(returnBm, "temp_thumb.jpg");

			} else if (requestCode == RESULT_LOAD_IMAGE && data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Maps the content URI to a file path through the DATA column. A null cursor, an
				// empty result or a missing column leaves picturePath null, which ends in the
				// error toast below.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String picturePath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				BitmapFactory.Options bmo = new BitmapFactory.Options();
				bmo.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(picturePath, bmo);

				int heightRatio = (int) Math.ceil((float) bmo.outHeight / (float) dh);
				int widthRatio = (int) Math.ceil((float) bmo.outWidth / (float) dw);

				// If both of the ratios are greater than 1,
				// the image is larger than the target size on both sides
				if (heightRatio > 1 && widthRatio > 1) {
					if (heightRatio > widthRatio) {
						bmo.inSampleSize = heightRatio;
					} else {
						bmo.inSampleSize = widthRatio;
					}
				}

				// Decode it for real
				bmo.inJustDecodeBounds = false;

				BitmapFactory.decodeFile(picturePath, bmo);
				// The file at picturePath is what gets uploaded, at its original size.
				if (picturePath != null) {
					Log.d(getLogTag(), picturePath);
					imageFile = new File(picturePath);
				}

			}
			// imageFile stays null when no picture was obtained, for example when no data came
			// back from the picker.
			if (imageFile != null) {
				showLoadingDialog("正在上传");
				// A false return means only that there was no network; otherwise the loading
				// dialog stays up until resolveResult closes it.
				if (!requestImageUpload(userInfo.getId(), userInfo.getToken(), imageFile, HEADIMG_UPLOAD_TASK_ID)) {
					cancelLoadingDialog();
					ToastUtil.displayShortToast("当前无网络");
				}
			} else {
				ToastUtil.displayShortToast("头像文件错误");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Any earlier file of the same name is deleted, so each capture replaces the previous
	 * thumbnail. JPEG quality is 90. A null bitmap writes nothing and leaves imageFile null.
	 */
	public void saveBitmap(Bitmap bm, String fileName) {
		if (bm != null) {
			File destDir = new File(PathConfig.THUMB_IMG_PATH);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			imageFile = new File(destDir.getAbsolutePath(), fileName);
			if (imageFile.exists()) {
				imageFile.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(imageFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				Log.i(getLogTag(), "图片已经保存");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds the three-button source menu. Each button closes the menu through the showMenuDialog
	 * field, which onClick fills with this method's return value.
	 */
	private Dialog showMenuDialogWithType(final Activity act) {
		View parent = getLayoutInflater().inflate(R.layout.dialog_commonmenu_3btn_layout, null);
		Button btn_sure1 = (Button) parent.findViewById(R.id.btn_sure1);
		Button btn_sure2 = (Button) parent.findViewById(R.id.btn_sure2);
		Button btn_cancel = (Button) parent.findViewById(R.id.btn_cancel);

		btn_sure1.setText("从相册中选择");
		btn_sure2.setText("拍照");
		btn_cancel.setText("取消");
		btn_sure1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chosePhoto();

				dismissMenuDialog();
			}
		});
		btn_sure2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();

				dismissMenuDialog();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMenuDialog();
			}
		});

		return DialogFactory.showMenuDialog(act, parent);
	}

	private void dismissMenuDialog() {
		if (showMenuDialog != null && showMenuDialog.isShowing()) {
			showMenuDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by identity, and the edit dialog gets the row's view id as its type.
		if (v == ll_icon) {
			showMenuDialog = showMenuDialogWithType(MyAccountActivity.this);
		} else if (v == ll_nick) {
			showModifyDialog(ll_nick.getId());
		} else if (v == ll_phone) {
			showModifyDialog(ll_phone.getId());
		}
	}

	/**
	 * Returns true as soon as the request is queued, not when it succeeds; the outcome arrives
	 * later through httpOpr.
	 */
	private boolean requestImageUpload(String id, String token, File ImgFile, int taskId) {
		boolean isRequestSucc = false;

		if (NetworkUtil.getNetworkState() != 0) {

			HttpFactory requestHeadImageUploadHttp = new HttpFactory();
			requestHeadImageUploadHttp.setHttpListener(this);
			requestHeadImageUploadHttp.setHttpVocationalId(NetworkConfig.ABOUT_IMAGE_UPLOAD_VOCATIONAL_ID);

			RequestParams params = new RequestParams();
			// The MIME type is derived from the file name's extension.
			params.addBodyParameter("ImgFile", ImgFile, Util.getMimeTypeFromFileName(ImgFile.getAbsolutePath()));
			params.addBodyParameter("id", id);
			params.addBodyParameter("token", token);
			httpHandlers.add(requestHeadImageUploadHttp.upload(
					"https://user.estate-portal.example/index.php/app_user_api/appImageUpload", params, taskId));
			isRequestSucc = true;
		}

		return isRequestSucc;
	}

	/**
	 * Second step of an avatar change: it gives the server the uploaded image URL. A task id of -1
	 * is enough because replies are dispatched by vocational id.
	 */
	private void requestModifyAvatar(String id, String token, String url) {
		if (NetworkUtil.getNetworkState() != 0) {
			HttpFactory requestModifyAvatarHttp = new HttpFactory();
			requestModifyAvatarHttp.setHttpListener(this);
			requestModifyAvatarHttp.setHttpVocationalId(NetworkConfig.ABOUT_MODIFY_AVATAR_VOCATIONAL_ID);

			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id);
			params.addBodyParameter("token", token);
			params.addBodyParameter("avatar", url);
			httpHandlers.add(requestModifyAvatarHttp.upload(
					"https://user.estate-portal.example/index.php/app_user_api/appModifyAvatar", params, -1));
		} else {
			cancelLoadingDialog();
			ToastUtil.displayShortToast("当前无网络");
		}
	}

	private void requestModifyMobile(String id, String token, String mobile, String validate) {
		if (NetworkUtil.getNetworkState() != 0) {
			HttpFactory requestModifyMobileHttp = new HttpFactory();
			requestModifyMobileHttp.setHttpListener(this);
			requestModifyMobileHttp.setHttpVocationalId(NetworkConfig.ABOUT_MODIFY_MOBILE_VOCATIONAL_ID);

			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id);
			params.addBodyParameter("token", token);
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("validate", validate);
			httpHandlers.add(requestModifyMobileHttp.upload(
					"https://user.estate-portal.example/index.php/app_user_api/appModifyMobile", params, -1));
		} else {
			cancelLoadingDialog();
			ToastUtil.displayShortToast("当前无网络");
		}
	}

	private void requestModifyNick(String id, String token, String nickname) {
		if (NetworkUtil.getNetworkState() != 0) {
			HttpFactory requestModifyNickHttp = new HttpFactory();
			requestModifyNickHttp.setHttpListener(this);
			requestModifyNickHttp.setHttpVocationalId(NetworkConfig.ABOUT_MODIFY_NICKNAME_VOCATIONAL_ID);

			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id);
			params.addBodyParameter("token", token);
			params.addBodyParameter("nickname", nickname);
			httpHandlers.add(requestModifyNickHttp.upload(
					"https://user.estate-portal.example/index.php/app_user_api/appModifyNickname", params, -1));
		} else {
			cancelLoadingDialog();
			ToastUtil.displayShortToast("当前无网络");
		}
	}

	/**
	 * Unlike the other requests it has no no-network branch, because its only caller checks the
	 * network first.
	 */
	private void requestValidate(String id, String token, String mobile) {
		if (NetworkUtil.getNetworkState() != 0) {
			HttpFactory requestValidateHttp = new HttpFactory();
			requestValidateHttp.setHttpListener(this);
			requestValidateHttp.setHttpVocationalId(NetworkConfig.ABOUT_GET_VALIDATE_MOBILE_VOCATIONAL_ID);

			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id);
			params.addBodyParameter("token", token);
			params.addBodyParameter("mobile", mobile);

			httpHandlers.add(requestValidateHttp.upload(
					"https://user.estate-portal.example/index.php/app_user_api/appSmsModifyMobile", params, -1));
		}
	}

	@Override
	public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
		if (handler != null) {
			if (tag != TAG_HTTP_LOADING) {
				handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
			} else {
				handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
			}
		}
	}

	/**
	 * On success each vocational id gets its own follow-up. On any failure the server's message is
	 * shown and the loading dialog closed.
	 */
	private void resolveResult(DataUnit data, int vocationalId) {
		boolean isSuccess = data.isSuccess();
		if (isSuccess) {
			switch (vocationalId) {
			case NetworkConfig.ABOUT_IMAGE_UPLOAD_VOCATIONAL_ID:
				// The first datum is the uploaded image's URL. The loading dialog stays open for
				// the chained modify-avatar request.
				backUrl = (String) data.getDatas().get(0);
				Log.d(getLogTag(), backUrl);
				requestModifyAvatar(userInfo.getId(), userInfo.getToken(), backUrl);
				break;
			case NetworkConfig.ABOUT_MODIFY_AVATAR_VOCATIONAL_ID:
				ToastUtil.displayShortToast(data.getMsg());
				userInfo.setAvatar(backUrl);
				BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("user_info", userInfo);
				// Shows the local file, so the new avatar appears without downloading it again.
				imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imageFile.getAbsolutePath()), ci_icon);
				cancelLoadingDialog();
				break;
			case NetworkConfig.ABOUT_MODIFY_NICKNAME_VOCATIONAL_ID:
				ToastUtil.displayShortToast(data.getMsg());
				userInfo.setNickname(content);
				BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("user_info", userInfo);
				tv_nick.setText(content);
				cancelLoadingDialog();
				break;
			case NetworkConfig.ABOUT_MODIFY_MOBILE_VOCATIONAL_ID:
				ToastUtil.displayShortToast(data.getMsg());
				userInfo.setMobile(content);
				BrariLioApplication.getBrariLioApplicationInstance().cacheBasicData("user_info", userInfo);
				tv_phone.setText(content);
				cancelLoadingDialog();
				break;
			case NetworkConfig.ABOUT_GET_VALIDATE_MOBILE_VOCATIONAL_ID:
				ToastUtil.displayShortToast(data.getMsg());
				cancelLoadingDialog();
				break;
			default:
				break;
			}
		} else {
			ToastUtil.displayShortToast(data.getMsg());
			cancelLoadingDialog();
		}
	}

	/**
	 * type is the view id of the tapped row. For nickname the validation row and its divider are
	 * hidden; for phone the get-code button is wired.
	 */
	private void showModifyDialog(final int type) {
		final Dialog dialog = new Dialog(MyAccountActivity.this, R.style.BaseDialog);
		View view = getLayoutInflater().inflate(R.layout.edit_dialog_layout, null);
		final EditText et_content = (EditText) view.findViewById(R.id.et_dialog_content);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_tag = (TextView) view.findViewById(R.id.tv_dialog_tag);
		Button sure_btn = (Button) view.findViewById(R.id.detail_phone_dialog_sure_btn);
		Button cancel_btn = (Button) view.findViewById(R.id.detail_phone_dialog_cancel_btn);
		LinearLayout ll_validate = (LinearLayout) view.findViewById(R.id.ll_validate);
		tv_get_validate = (TextView) view.findViewById(R.id.tv_get_validata);
		et_dialog_validate = (EditText) view.findViewById(R.id.et_dialog_validate);

		if (type == ll_nick.getId()) {
			tv_title.setText("修改昵称");
			tv_dialog_tag.setText("昵称：");
			et_content.setHint("输入要更换的昵称");
			ll_validate.setVisibility(View.GONE);
			view.findViewById(R.id.line2).setVisibility(View.GONE);
		}

		if (type == ll_phone.getId()) {
			tv_title.setText("修改手机");
			et_content.setHint("输入要更换的手机");
			et_content.setInputType(InputType.TYPE_CLASS_PHONE);
			tv_get_validate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// content is set here too, so the code is requested for the number currently
					// typed.
					content = et_content.getText().toString();
					if (content.isEmpty()) {
						ToastUtil.displayShortToast("请填写手机号");
					} else if (NetworkUtil.getNetworkState() == 0) {
						ToastUtil.displayShortToast("当前无网络");
					} else {
						getValidata();
					}

				}
			});
		}

		sure_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before any input check, so after the empty-input toast the
				// user must reopen it.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				content = et_content.getText().toString();

				if (type == ll_nick.getId()) {
					showLoadingDialog("正在提交");
					requestModifyNick(userInfo.getId(), userInfo.getToken(), content);
				} else {
					String validata = et_dialog_validate.getText().toString();
					if (validata.isEmpty() || content.isEmpty()) {
						ToastUtil.displayShortToast("手机或验证码为空");
					} else {
						showLoadingDialog("正在提交");
						requestModifyMobile(userInfo.getId(), userInfo.getToken(), content, validata);
					}

				}

			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		// 90% of the screen width; for example, 1080 gives 972.
		int dialog_width = (int) (BrariLioApplication.ScreenWidth * 9 / 10.0);
		dialog.setContentView(view, new LinearLayout.LayoutParams(dialog_width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * One countdown tick: it posts 10000 to the UI thread, then sleeps one second. timeThread
	 * joins this thread, so each loop pass lasts about a second.
	 */
	public Runnable run = new Runnable() {
		@Override
		public void run() {
			try {
				handler.sendEmptyMessage(10000);// 发送一个消息，在UI线程修改UI
				Thread.sleep(1000);// 休眠1S

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Requests the code and starts a 60-second countdown with the button disabled. Trace: count is
	 * 60, the first pass drops it to 59 and the tick shows 59; the sixtieth pass reaches 0 and the
	 * tick restores the button.
	 */
	private void getValidata() {
		showLoadingDialog("正在获取");
		requestValidate(userInfo.getId(), userInfo.getToken(), content);
		tv_get_validate.setText("60秒后重发");
		tv_get_validate.setEnabled(false);
		tv_get_validate.setBackgroundResource(R.drawable.shape_button_main_unable);
		count = 60;
		// Each pass decrements count before its tick, then waits for that tick to finish.
		timeThread = new Thread() {
			@Override
			public void run() {
				while (count > 0) {
					count--;
					try {
						changeThread = new Thread(run);
						changeThread.start();// 开启线程
						changeThread.join();// 阻塞当前线程
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		timeThread.start();// 开启线程
	}

}
