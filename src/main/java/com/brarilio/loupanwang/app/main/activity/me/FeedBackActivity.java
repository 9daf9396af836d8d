/*
 * Collects a feedback message, a phone number and an optional picture and posts them to the
 * server. Tapping the image slot opens a menu that launches the gallery or the camera.
 * onActivityResult downscales the picture for a preview, picks a file to send and uploads it at
 * once, and the reply puts an image tag into img_tag. Submitting requires a phone number, appends
 * img_tag to the body and posts it. Both requests report through httpOpr, which forwards to the
 * handler so that onUIHandlerMessage and resolveResult tell the two replies apart by their
 * vocational id.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.brarilio.loupanwang.config.PathConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.tool.DialogFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FeedBackActivity extends BaseActivity implements TitleBarImplement, View.OnClickListener, HttpFactory.HttpListener {

	/**
	 * Logged-in user taken from the application's shared data; its id and token go with both
	 * requests.
	 */
	private UserInfo info;
	private ImageView iv_add;
	private EditText et_content;
	private EditText et_phone;
	private TextView tv_sub;
	/**
	 * Tag returned by the image upload; it stays null until an upload succeeds and is appended to
	 * the feedback body on submit.
	 */
	private String img_tag;
	/**
	 * File to upload, set by onActivityResult or saveBitmap and reset to null at the start of each
	 * result, so a file from an earlier pick is not sent again.
	 */
	private File imageFile;

	@Override
	protected void initGetIntentData() {
		info=(UserInfo)BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info");
	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_feed_back;
	}

	@Override
	protected void initViewsWithoutTitleBar() {
		iv_add=(ImageView)findViewById(R.id.iv_add);
		et_content=(EditText)findViewById(R.id.et_content);
		et_phone=(EditText)findViewById(R.id.et_phone);
		tv_sub=(TextView)findViewById(R.id.tv_sub);

		setTitleBarImpl(this);
	}

	@Override
	protected int getTitleBarId() {
		return R.id.title_layout;
	}

	@Override
	protected void initViewsSetting() {

		iv_add.setOnClickListener(this);
		tv_sub.setOnClickListener(this);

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
		switch (msg.what){

			case TAG_HTTP_ERRO:{//网络错误
				ToastUtil.displayShortToast("网络错误");
				cancelLoadingDialog();
				break;
			}

			case TAG_HTTP_RESULT:{//请求成功 后台执行完毕

				try {
					// msg.arg2 carries the vocational id that httpOpr packed into the message. Any
					// exception from resolveResult, such as a bad cast of the returned data, is
					// shown as a toast and closes the loading dialog.
					DataUnit innerDataUnit = (DataUnit) msg.obj;
					if(innerDataUnit!=null){
						resolveResult(innerDataUnit,msg.arg2);
					}
				} catch (Exception e) {
					ToastUtil.displayShortToast(e.toString());
					cancelLoadingDialog();
					e.printStackTrace();
				}
				break;
			}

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
	public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView)
	{
		TextView tv_title=(TextView)mTitleBarCenterView;
		tv_title.setText("意见反馈");
		mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {

		if(v==tv_sub){
			String mobile=et_phone.getText().toString();
			String bodys=et_content.getText().toString();

			// The phone number is the only required field; an empty body is still sent.
			if (!TextUtils.isEmpty(mobile)){

				// An uploaded image's tag is joined straight onto the text with no separator.
				if (!TextUtils.isEmpty(img_tag)){
					bodys+=img_tag;
				}
				showLoadingDialog("正在提交");
				requestFeedBack(info.getId(),info.getToken(),mobile,bodys);
			}else {
				ToastUtil.displayShortToast("请填写电话");
			}

		}else if (v==iv_add){
			// The returned dialog is kept in this field so the menu buttons can dismiss it; their
			// listeners read the field when clicked, which is after this assignment.
			showMenuDialog=showMenuDialogWithType(this);
		}
	}

	/**
	 * 意见反馈
	 * @param user_id
	 * @param token
	 * @param mobile
	 * @param body
	 */
	private void requestFeedBack(String user_id,String token,String mobile,String body) {

		// Sends only when getNetworkState returns nonzero; otherwise nothing is posted and no
		// reply reaches resolveResult.
		if(NetworkUtil.getNetworkState() != 0) {

			HttpFactory requestFeedBackHttp = new HttpFactory();
			requestFeedBackHttp.setHttpListener(this);

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("user_id",user_id);
			params.addQueryStringParameter("token",token);
			params.addQueryStringParameter("mobile",mobile);
			params.addQueryStringParameter("bodys",body);
			// This vocational id comes back as msg.arg2 and selects the submit branch in
			// resolveResult; the request handler is kept in httpHandlers.
			requestFeedBackHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_FEEDBACK_VOCATIONAL_ID);
			httpHandlers.add(requestFeedBackHttp.doPost("https://www.realty-portal.example/index.php/app_data_v2/appFeedback", params, -1));
		}
	}

	/**
	 * 意见反馈图片
	 * @param user_id
	 * @param token
	 * @param ImgFile
	 */
	private void requestFeedBackImage(String user_id, String token, File ImgFile) {

		if(NetworkUtil.getNetworkState() != 0) {
			HttpFactory requestFeedBackImageHttp = new HttpFactory();
			requestFeedBackImageHttp.setHttpListener(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			// The picture goes as a body part with a MIME type derived from its file name, while
			// the user fields stay in the query string.
			params.addBodyParameter("ImgFile", ImgFile, Util.getMimeTypeFromFileName(ImgFile.getAbsolutePath()));
			requestFeedBackImageHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_FEEDBACK_IMAGE_VOCATIONAL_ID);
			httpHandlers.add(requestFeedBackImageHttp.upload("https://www.realty-portal.example/index.php/app_data_v2/appFeedbackImage", params, -1));
		}
	}

	/**
	 * Forwards every HTTP callback to the handler, with taskId as arg1 and the vocational id as
	 * arg2. obj is the raw result for loading progress and the parsed DataUnit for every other
	 * tag. Nothing is sent while the handler is null.
	 */
	@Override
	public void httpOpr(int tag,int taskId, int vocationalId, Object srcResult, Object dataUnit) {
		if(handler != null) {
			if(tag != TAG_HTTP_LOADING){
				handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
			} else {
				handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
			}
		}
	}

	/**
	 * A failed DataUnit shows the server's message whichever request it answers; on success the
	 * vocational id picks the branch.
	 */
	private void resolveResult(DataUnit dataUnit,int vocationalId){

		boolean flag=dataUnit.isSuccess();
		if (flag){

			switch (vocationalId){

				case NetworkConfig.MAIN_DATA_FEEDBACK_VOCATIONAL_ID:{
					ToastUtil.displayShortToast("提交成功");
					cancelLoadingDialog();
					onBackPressed();
					break;
				}

				case NetworkConfig.MAIN_DATA_FEEDBACK_IMAGE_VOCATIONAL_ID:{
					// The first entry of the reply data is taken as the image tag, and the preview
					// decoded in onActivityResult replaces the add icon.
					img_tag=(String)dataUnit.getDatas().get(0);
					iv_add.setImageBitmap(returnBm);
					ToastUtil.displayShortToast(dataUnit.getMsg());
					cancelLoadingDialog();
					break;
				}

			}

		}else {
			ToastUtil.displayShortToast(dataUnit.getMsg());
			cancelLoadingDialog();
		}
	}

	private Dialog showMenuDialog;

	/**
	 * 弹出拍照上传图片dialog
	 * @param act
	 */
	private Dialog showMenuDialogWithType(final Activity act) {

		// Builds the three-button menu from its layout; each choice starts its action and then
		// dismisses the menu, and DialogFactory shows the dialog and returns it.
		final View parent = getLayoutInflater().inflate(R.layout.dialog_commonmenu_3btn_layout, null);
		Button btn_sure1 = (Button) parent.findViewById(R.id.btn_sure1);
		Button btn_sure2 = (Button) parent.findViewById(R.id.btn_sure2);
		Button btn_cancel = (Button) parent.findViewById(R.id.btn_cancel);
		btn_sure1.setText("从相册中选择");
		btn_sure2.setText("拍照");
		btn_cancel.setText("取消");

		btn_sure1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosePhoto();
				dismissMenuDialog();
			}
		});

		btn_sure2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				takePhoto();
				dismissMenuDialog();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMenuDialog();
			}
		});
		return DialogFactory.showMenuDialog(act, parent);
	}

	/**
	 * Does nothing if the menu was never created or is already closed.
	 */
	private void dismissMenuDialog(){
		if(showMenuDialog != null && showMenuDialog.isShowing()){
			showMenuDialog.dismiss();
		}
	}

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
	 */
	private final int CAMERA_RESULT = 1;
	private final int RESULT_LOAD_IMAGE = 2;
	private Uri imageFileUri;
	/**
	 * Scaled preview of the latest pick, shown in iv_add only once the upload succeeds.
	 */
	Bitmap returnBm;

	/**
	 * 弹出选择相册图片
	 */
	private void chosePhoto() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	/**
	 * 弹出拍照
	 */
	private void takePhoto() {
		// An empty MediaStore entry is created first and passed as EXTRA_OUTPUT, so the camera
		// writes the full photo there and onActivityResult reads it back through imageFileUri.
		imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(i, CAMERA_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Target bounds for the preview; both decode paths below scale toward 200 by 200.
		int dw = 200;
		int dh = 200;
		imageFile=null;

		try {

			if (requestCode == CAMERA_RESULT) {

				//缩放拍照图片并保存
				BitmapFactory.Options bmo = new BitmapFactory.Options();
				// The first pass only reads the size into outWidth and outHeight, and no pixels
				// are decoded.
				bmo.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(imageFileUri);
				returnBm = BitmapFactory.decodeStream(in, null, bmo);
				in.close();
				// Example: a 4000 by 3000 photo gives widthRatio ceil(4000/200)=20 and heightRatio
				// ceil(3000/200)=15, so inSampleSize is 20. If either side fits within 200, as in
				// 300 by 100, no sample size is set and the image decodes at full size.
				int heightRatio = (int) Math.ceil(bmo.outHeight / (float) dh);
				int widthRatio = (int) Math.ceil(bmo.outWidth / (float) dw);

				if (heightRatio > 1 && widthRatio > 1) {
					if (heightRatio > widthRatio) {
						bmo.inSampleSize = heightRatio;
					} else {
						bmo.inSampleSize = widthRatio;
					}
				}
				// The second pass decodes the pixels with the sample size on a newly opened
				// stream, since the first stream was read and closed.
				bmo.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(imageFileUri);
				returnBm = BitmapFactory.decodeStream(in, null, bmo);
				in.close();
				// The camera photo is uploaded as this scaled JPEG copy, and saveBitmap stores its
				// path in imageFile.
				saveBitmap(returnBm, "temp_thumb.jpg");


				//加载图片
			} else if (requestCode == RESULT_LOAD_IMAGE && null != data) {

				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				// Resolves the picked uri to a file path through the DATA column. picturePath
				// stays null when the cursor is null, empty or lacks that column, which leaves
				// imageFile null.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String picturePath = null;
				if(cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if(cursor.moveToFirst() && columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				if(picturePath != null) {

					BitmapFactory.Options bmo = new BitmapFactory.Options();
					bmo.inJustDecodeBounds = true;
					returnBm = BitmapFactory.decodeFile(picturePath, bmo);
					int heightRatio = (int) Math.ceil(bmo.outHeight / (float) dh);
					int widthRatio = (int) Math.ceil(bmo.outWidth / (float) dw);

					if (heightRatio > 1 && widthRatio > 1) {
						if (heightRatio > widthRatio) {
							bmo.inSampleSize = heightRatio;
						} else {
							bmo.inSampleSize = widthRatio;
						}
					}
					bmo.inJustDecodeBounds = false;
					// Unlike the camera branch, the gallery branch uploads the original file at
					// picturePath; the scaled bitmap is only the preview.
					returnBm = BitmapFactory.decodeFile(picturePath, bmo);

					Log.d(getLogTag(), picturePath);
					imageFile = new File(picturePath);
				}
			}
			//上传反馈图片
			if(imageFile != null) {
				showLoadingDialog("正在上传");
				requestFeedBackImage(info.getId(),info.getToken(),imageFile);
			} else {
				// Reached when no file was produced, for example a gallery pick that returned no
				// data or a path lookup that failed.
				ToastUtil.displayShortToast("头像文件错误");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The superclass call runs after the upload handling, including after an IOException has
		// been caught.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void saveBitmap(Bitmap bm, String fileName){
		if(bm != null) {
			// Writes into PathConfig.THUMB_IMG_PATH, creating it if needed. Any existing file of
			// the same name is deleted first, so each capture replaces the previous
			// temp_thumb.jpg.
			File destDir = new File(PathConfig.THUMB_IMG_PATH);
			if(!destDir.exists()) {
				destDir.mkdirs();
			}
			imageFile=new File(destDir.getAbsolutePath(),fileName);
			if(imageFile.exists()) {
				imageFile.delete();
			}

			try {
				FileOutputStream out = new FileOutputStream(imageFile);
				// Saved as JPEG at quality 90.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				Log.i(getLogTag(), "图片已经保存");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
