/*
 * Shows a menu dialog of share targets and sends the configured content to Sina Weibo, QQ, SMS,
 * WeChat or WeChat Moments through ShareSDK. The constructor initialises ShareSDK and inflates the
 * dialog view once; callers set the text, url, title, image and coordinates through the setters,
 * then call showShareDialog. A tap on a target builds that platform's ShareParams from the current
 * fields, registers this object as the result listener, starts the share and dismisses the dialog.
 * Results arrive in onComplete, onError or onCancel.
 */
package com.brarilio.loupanwang.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.tool.DialogFactory;

import java.util.HashMap;

/**
 * @description: 分享
 *
 */
public class ShareUtil implements View.OnClickListener, PlatformActionListener {

	private Activity mActivity;
	private Dialog mDialog;
	private View parent;
	private TextView tv_cancel, tv_sinaweibo, tv_wechat, tv_wechatmoments, tv_qq, tv_shortmessage;
	/**
	 * This is the default share text; url, title and image default to empty and the coordinates to
	 * "0", so any field left unset is sent in that form.
	 */
	private String mText = "楼盘网";
	private String str_url = "";
	private String str_title = "";
	private String str_img = "";
	/**
	 * Coordinates stay strings and are parsed with Float.valueOf only for Weibo and QQ, so they
	 * must hold numeric text such as "31.23"; other text makes that parse throw when the target is
	 * tapped.
	 */
	private String str_lat = "0";
	private String str_lon = "0";

	public ShareUtil(Activity activity) {
		this.mActivity = activity;
		ShareSDK.initSDK(mActivity);
		// The view is inflated without a parent and reused by every showShareDialog call, so its
		// listeners are wired only once, here.
		parent = mActivity.getLayoutInflater().inflate(R.layout.dialog_share, null);
		tv_sinaweibo = (TextView) parent.findViewById(R.id.tv_sinaweibo);
		tv_wechat = (TextView) parent.findViewById(R.id.tv_wechat);
		tv_wechatmoments = (TextView) parent.findViewById(R.id.tv_wechatmoments);
		tv_qq = (TextView) parent.findViewById(R.id.tv_qq);
		tv_shortmessage = (TextView) parent.findViewById(R.id.tv_shortmessage);
		tv_cancel = (TextView) parent.findViewById(R.id.tv_cancel);

		tv_sinaweibo.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
		tv_wechatmoments.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_shortmessage.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

	}

	/**
	 * This must be called before any target is tapped, because onClick dismisses mDialog; a second
	 * call builds a new dialog around the same view and replaces mDialog.
	 */
	public Dialog showShareDialog() {
		mDialog = DialogFactory.showMenuDialog(mActivity, parent);
		return mDialog;
	}


	/**
	 * 新浪微博分享
	 */
	private void shareWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(mText);
		sp.setImageUrl(str_img);
		sp.setLatitude(Float.valueOf(str_lat));
		sp.setLongitude(Float.valueOf(str_lon));
		sp.setSiteUrl(str_url);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		weibo.share(sp);
	}


	/**
	 * QQ分享
	 */
	private void shareQQ() {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(mText);
		sp.setImageUrl(str_img);
		sp.setLatitude(Float.valueOf(str_lat));
		sp.setLongitude(Float.valueOf(str_lon));
		sp.setSiteUrl(str_url);
		// QQ receives the url both as site url and as title link, plus a title, which the Weibo
		// params do not get.
		sp.setTitleUrl(str_url);
		sp.setTitle(str_title);

		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		qq.share(sp);
	}

	/**
	 * 短信分享
	 */
	private void shareMsg() {
		// SMS params carry only text, image and title; the url and coordinates are not sent.
		ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		sp.setText(mText);
		sp.setImageUrl(str_img);
		sp.setTitle(str_title);
		Platform msg = ShareSDK.getPlatform(ShortMessage.NAME);
		msg.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		msg.share(sp);
	}

	/**
	 * 微信微聊分享
	 */
	private void shareWeChat() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// WeChat shares as a web page, taking its link from setUrl rather than the setSiteUrl used
		// for Weibo and QQ.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setText(mText);
		sp.setImageUrl(str_img);
		sp.setTitle(str_title);
		sp.setUrl(str_url);
		Log.e("sharelog", "img::" + str_img);
		Log.e("sharelog", "mText::" + mText);
		Log.e("sharelog", "str_title::" + str_title);
		Log.e("sharelog", "str_url::" + str_url);

		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		wechat.share(sp);
	}

	private void shareWeChatMoments() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setText(mText);
		sp.setImageUrl(str_img);
		sp.setTitle(str_title);
		sp.setUrl(str_url);

		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		wechatMoments.share(sp);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_sinaweibo) {
			shareWeibo();
		} else if (v == tv_qq) {
			shareQQ();
		} else if (v == tv_shortmessage) {
			shareMsg();
		} else if (v == tv_wechat) {
			shareWeChat();
		} else if (v == tv_wechatmoments) {
			shareWeChatMoments();
		}
		// This runs for every tapped view, including the cancel button, which matches no branch
		// above and so only closes the dialog.
		mDialog.dismiss();
	}


	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// Goes through ToastUtil, which posts to the main looper, so the message shows whichever
		// thread the callback runs on.
		ToastUtil.displayShortToast("分享成功");
		Log.d("SinaWeibo", "onComplete");
	}

	@Override
	public void onError(Platform platform, int i, final Throwable throwable) {
		Toast.makeText(mActivity, "发起分享失败，请在 设置-应用设置 中打开楼盘网权限", Toast.LENGTH_SHORT).show();
		Log.e("sharelog", platform.getName() + " share onError " + i);
		Log.e("sharelog", "heihei");
		Log.e("sharelog", "" + throwable.getMessage());
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		// A cancelled share only logs, so the user sees no message.
		Log.d("SinaWeibo", "onCancel");
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public void setStr_url(String str_url) {
		this.str_url = str_url;
	}

	public void setStr_title(String str_title) {
		this.str_title = str_title;
	}

	public void setStr_img(String str_img) {
		this.str_img = str_img;
	}

	public void setStr_lat(String str_lat) {
		this.str_lat = str_lat;
	}

	public void setStr_lon(String str_lon) {
		this.str_lon = str_lon;
	}
}
