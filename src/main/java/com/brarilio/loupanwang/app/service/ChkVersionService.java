/*
 * Runs a bound service that checks a version endpoint on a timer, asks the user through a dialog
 * whether to update when the server reports a higher version, downloads the APK with a progress
 * notification, and opens the installer. Each HTTP outcome reaches httpOpr, which forwards it to
 * mHandler, where the handler branches on the operation code and on the vocational id that
 * separates version checks from APK downloads. The flags isVersionChking and isVersionDownloading
 * are shared between the timer task and that handler, and keep a new check from starting while one
 * is pending. Callers bind, call getChkVersionServiceInstance with an Activity, then startTimer.
 */
package com.brarilio.loupanwang.app.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.bean.VersionMsg;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.tool.DialogFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.PathUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.VersionUtil;
import com.brarilio.loupanwang.util.ViewUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements HttpFactory.HttpListener so both HttpFactory instances report back through httpOpr.
 */
public class ChkVersionService extends Service implements HttpFactory.HttpListener {

	private final static String TAG = ChkVersionService.class.getSimpleName();
	/**
	 * Computed once when the class loads. The same path is both the download target and the file
	 * handed to installApk, so each download overwrites the previous APK.
	 */
	private final static String LOCAL_APK_PATH = PathUtil.getDownloadRootPath()+"Brarilio.apk";
	
	private Timer					mChkVersionUpdateTimer;
	/**
	 * Static, so it is shared by every instance of the service. It is set when a newer version is
	 * found and read later when the OK button is clicked.
	 */
	private static String			apkUrl;
	
	private HttpFactory				mVersionUpdateHttp;
	private HttpHandler<String>		mVersionUpdateHttpHandler;
	private HttpFactory				mDownloadAPKHttp;
	private HttpHandler<File>		mDownloadAPKHttpHandler;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the service. The timer thread reaches HTTP setup only by posting Runnables here.
	 */
	private Handler					mHandler							= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始请求（1001：检查版本，1002：下载安装包）
			case TAG_HTTP_START:
				// arg2 carries the vocational id set on each HttpFactory, so both requests share
				// these cases and are told apart here.
				if (msg.arg2 == NetworkConfig.TAG_OBTAINVERSION_NAME) {
					isVersionChking = true;
					isVersionDownloading = false;
				} else if (msg.arg2 == NetworkConfig.TAG_OBTAINVERSION_APK) {
					isVersionChking = false;
					isVersionDownloading = true;
				}
				break;
			// 下载安装包进度
			case TAG_HTTP_LOADING:
				if (msg.arg2 == NetworkConfig.TAG_OBTAINVERSION_APK) {
					isVersionChking = false;
					isVersionDownloading = true;
					// msg.obj is the raw progress string from httpOpr. For example "0.425" becomes
					// 42.5, which is cast down to 42 and shown as 42%.
					int progress = (int) (Float.valueOf((String) msg.obj)*100);
					
					// The RemoteViews and the Notification are created lazily and reused by the
					// progress, success and error branches. Every notify uses download_notify_id,
					// so each update replaces the previous notification.
					if (mContentView == null) {
				        mContentView = new RemoteViews(getPackageName(),R.layout.notify_download);
			        }

					mContentView.setViewVisibility(R.id.notify_pd, View.VISIBLE);
			        mContentView.setProgressBar(R.id.notify_pd, 100, progress, false);
			        mContentView.setTextViewText(R.id.notify_txt, "\u5df2\u4e0b\u8f7d"+progress+"%");
			        if (mNotification == null) {
				        mNotification = new Notification(R.mipmap.logo,getString(R.string.app_name)+"\u66f4\u65b0", System.currentTimeMillis());
				        mNotification.defaults = Notification.DEFAULT_LIGHTS;
					}
			        mNotification.contentView = mContentView;
			        mNotificationManager.notify(download_notify_id, mNotification);
				}
				break;
			// 请求检查版本或下载安装包成功
			case TAG_HTTP_RESULT:
				if (msg.arg2 == NetworkConfig.TAG_OBTAINVERSION_NAME) {
					DataUnit mChkVersionReturn = (DataUnit) msg.obj;

					// isVersionChking stays true from TAG_HTTP_START while the dialog is open, so
					// timer ticks skip new checks until the user chooses.
					if (mChkVersionReturn != null && mChkVersionReturn.isSuccess()) {
						try {
							// 获取服务器版本号
							VersionMsg mVersionMsg = (VersionMsg) mChkVersionReturn.getDatas().get(0);
							// 如果服务器版本高于本地版本
							if (isNewVersion(getVersionNameNum(VersionUtil.getVersionName()),
									getVersionNameNum(mVersionMsg.getVersion()))) {
								// 取得服务器apk的下载地址
								apkUrl = mVersionMsg.getDownload();
								Log.d("dev","\u68c0\u6d4b\u53d1\u73b0\u670d\u52a1\u5668\u6709\u65b0\u7248\u672c\uff0c\u53d6\u51fa\u7248\u672c\u5730\u5740:"+apkUrl);
								// A newer version without a download address ends the update at
								// once. closeChkVersionService resets both flags, so the next tick
								// checks again.
								if (TextUtils.isEmpty(apkUrl)) {
									closeChkVersionService();
									return;
								}

								// 弹出确定框，是否要更新
								LayoutInflater inflater = LayoutInflater.from(mActivity);
								final View agreeView = inflater.inflate(R.layout.system_dialog_layout, null);
															
								ImageView mTitleImage = (ImageView) agreeView.findViewById(R.id.system_dialog_title_img);
								TextView mTitle = (TextView) agreeView.findViewById(R.id.system_dialog_title_txt);
								mTitle.setText("\u66f4\u65b0");
								
								TextView mMsg = (TextView) agreeView.findViewById(R.id.system_dialog_msg);
								mMsg.setText("\u6709\u65b0\u7248\u672c\u4e86\uff0c\u4f60\u8981\u66f4\u65b0\u4e48\uff1f");
								
								Button mCancelBtn = (Button) agreeView.findViewById(R.id.system_dialog_cancel_btn);
								mCancelBtn.setText("\u4ee5\u540e\u518d\u8bf4");
								
								Button mOKBtn = (Button) agreeView.findViewById(R.id.system_dialog_sure_btn);
								mOKBtn.setText("\u786e\u5b9a");
								
								// Measures the title so the icon can be square with the same
								// height as the text.
								ViewUtil.measureView(mTitle);
								int height = mTitle.getMeasuredHeight();
								LinearLayout.LayoutParams mTitleParam = new LinearLayout.LayoutParams(height, height);
								mTitleImage.setLayoutParams(mTitleParam);
								
								// The dialog is 90% of the screen width. For example, a 1080-pixel
								// screen gives (int)(1080 * 9 / 10.0) = 972.
								int mAgreePopupWinWidth = (int) ((ViewUtil.getScreenWidth(mActivity)) * 9 / 10.0);
								ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mAgreePopupWinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

								mCancelBtn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Declining resets the flags through
										// closeChkVersionService. The timer is not stopped, so the
										// prompt can return on a later tick.
										clearDialog();
										closeChkVersionService();
									}
								});

								mOKBtn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Reads the static apkUrl when clicked, not when the
										// dialog was built.
										clearDialog();
										// 下载更新文件
										downloadApkFile(apkUrl, LOCAL_APK_PATH);
									}
								});

								// Uses mActivity as the dialog context, so the binder method must
								// have supplied an Activity before a check result is handled.
								mAgreeDialog = DialogFactory.showCustomDialog(mActivity, R.style.MenuDialogStyle, null, null, null,
										null, null, null, agreeView, lp, true, true);
							} else {
								// The server version is not higher, so only the check flag is
								// cleared and the next tick checks again.
								isVersionChking = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Reached when the data list is empty, its first item is not a
							// VersionMsg, or building the dialog fails. The update is ended and
							// the flags are reset.
							closeChkVersionService();
						}
					} else {
						// A null or unsuccessful response clears both flags, so the next timer
						// tick simply retries.
						isVersionChking = false;
						isVersionDownloading = false;
					}
				} else if (msg.arg2 == NetworkConfig.TAG_OBTAINVERSION_APK) {
					if (mContentView == null) {
				        mContentView = new RemoteViews(getPackageName(),R.layout.notify_download);
			        }

					// On success the progress bar is hidden, the completion text is shown, and the
					// downloaded file goes to installApk.
					mContentView.setViewVisibility(R.id.notify_pd, View.GONE);
			        mContentView.setProgressBar(R.id.notify_pd, 100, 100, false);
			        mContentView.setTextViewText(R.id.notify_txt, "\u4e0b\u8f7d\u5b8c\u6210\uff01");
			        if (mNotification == null) {
				        mNotification = new Notification(R.mipmap.logo,getString(R.string.app_name)+"\u66f4\u65b0", System.currentTimeMillis());
				        mNotification.defaults = Notification.DEFAULT_LIGHTS;
					}
			        mNotification.contentView = mContentView;
			        mNotificationManager.notify(download_notify_id, mNotification);
			        
			        // 安装该apk文件
			        installApk(LOCAL_APK_PATH);
				}
				break;
			// 请求检查版本或下载安装包失败
			case TAG_HTTP_ERRO:
				if (msg.arg2 == NetworkConfig.TAG_OBTAINVERSION_NAME) {
					isVersionChking = false;
				} else if (msg.arg2 == NetworkConfig.TAG_OBTAINVERSION_APK) {
					
					if (mContentView == null) {
				        mContentView = new RemoteViews(getPackageName(),R.layout.notify_download);
			        }
			        if (mNotification == null) {
				        mNotification = new Notification(R.mipmap.logo,getString(R.string.app_name)+"\u66f4\u65b0", System.currentTimeMillis());
				        mNotification.defaults = Notification.DEFAULT_LIGHTS;
					}
					
					mContentView.setViewVisibility(R.id.notify_pd, View.GONE);
			        mContentView.setProgressBar(R.id.notify_pd, 100, 0, false);
			        
					String txtShow = "\u4e0b\u8f7d\u5931\u8d25\uff01";
			        // On error the handler expects msg.obj to be a DataUnit whose first item
			        // describes the failure.
			        DataUnit dataunit = (DataUnit)msg.obj;
			        String tipsStr = dataunit.getDatas().get(0).toString();
			        // If the library reports that the file was already fully downloaded, the
			        // existing file at LOCAL_APK_PATH is installed instead of being treated as a
			        // failure.
			        if (tipsStr.contains("maybe the file has downloaded completely")) {
						txtShow = "\u5df2\u4e0b\u8f7d\u8fc7\uff0c\u76f4\u63a5\u8fdb\u884c\u5b89\u88c5\uff01";
						mContentView.setTextViewText(R.id.notify_txt, txtShow);
				        mNotification.contentView = mContentView;
				        mNotificationManager.notify(download_notify_id, mNotification);
				        // 安装该apk文件
				        installApk(LOCAL_APK_PATH);
					} else {
						mContentView.setTextViewText(R.id.notify_txt, txtShow);
						mNotification.contentView = mContentView;
						mNotificationManager.notify(download_notify_id, mNotification);
						// Any other download error updates the notification and ends the update,
						// which resets both flags.
						closeChkVersionService();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Written by the handler and by closeChkVersionService, and read by the timer task on the
	 * Timer's thread. They are declared without volatile or locking.
	 */
	private boolean							isVersionChking							= false;
	private boolean							isVersionDownloading					= false;
	/**
	 * Set only through ChkVersionServiceBindler.getChkVersionServiceInstance.
	 */
	Activity 								mActivity;
	
	private NotificationManager				mNotificationManager;
	private Notification					mNotification;
	private RemoteViews 					mContentView 							= null;
	private static final int 				download_notify_id						= 10101;
	private Dialog 							mAgreeDialog;
	
	@Override
	public void onCreate() {
		// Replaces any existing timer with a fresh one, so startTimer always schedules on a live
		// Timer after onCreate.
		if(mChkVersionUpdateTimer	== null) {
			mChkVersionUpdateTimer					= new Timer();
		} else {
			mChkVersionUpdateTimer.purge();
			mChkVersionUpdateTimer.cancel();
			mChkVersionUpdateTimer = null;
			mChkVersionUpdateTimer					= new Timer();
		}
		if(mNotificationManager == null) {
		    // Taken from the application instance rather than from the service context, and
		    // fetched only once.
		    mNotificationManager = (NotificationManager)BrariLioApplication.getBrariLioApplicationInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ChkVersionServiceBindler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Dismisses any open update prompt so it does not stay on screen after the client unbinds.
		clearDialog();
		return super.onUnbind(intent);
	}
	
	/**
	 * 开启定时器 
	 */
	public void startTimer() {
		if(mChkVersionUpdateTimer	!= null) {
			// Runs at once and then every 1000 * 60 * 2 = 120000 ms. After stopTimer the field is
			// null, so startTimer does nothing until onCreate creates a new Timer.
			mChkVersionUpdateTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// 如果网络正常并且不处于检查或下载状态
					if ((NetworkUtil.isNetworkAvailable() && !isVersionChking) && !isVersionDownloading) {
						prepareVersionData();
					} else {
						if (!NetworkUtil.isNetworkAvailable()) {
							Log.e(TAG, "\u7f51\u7edc\u65e0\u6548");
						}
						if (isVersionChking) {
							Log.e(TAG, "\u68c0\u67e5\u7248\u672c\u4e2d");
						}
						if (isVersionDownloading) {
							Log.e(TAG, "\u4e0b\u8f7d\u7248\u672c\u4e2d");
						}
					}
				}
			}, 0, 1000 * 60 * 2);
		}
	}

	/**
	 * 停止定时器
	 */
	public void stopTimer() {
		if(mChkVersionUpdateTimer	!= null) {
			mChkVersionUpdateTimer.cancel();
			mChkVersionUpdateTimer.purge();
			mChkVersionUpdateTimer					= null;
		}
	}

	/**
	 * 准备版本信息内容数据
	 */
	private void prepareVersionData() {
		// The timer fires on its own thread. Posting moves the HttpFactory setup onto mHandler's
		// thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mVersionUpdateHttp					= new HttpFactory();
				mVersionUpdateHttp.setHttpListener(ChkVersionService.this);
				// 设置连接超时
				mVersionUpdateHttp.setHttpConnectTimeout(15000);
				// 设置读取超时
				mVersionUpdateHttp.setHttpSoTimeout(15000);
				mVersionUpdateHttp.setHttpVocationalId(NetworkConfig.TAG_OBTAINVERSION_NAME);
				// The returned handle is kept so closeChkVersionService can cancel a check that is
				// still pending.
				mVersionUpdateHttpHandler	= mVersionUpdateHttp.doGet("http://www.updates.example/index.php/app_data/getVersion", null, -1);
			}
		});
	}
	
	/**
	 * 获取版本号(整形保存)
	 * @param versionName 0.6.7
	 * @return 6007
	 */
	private int getVersionNameNum(String versionName) {
		// Each of the first three parts takes three digits, so "0.6.7" gives 6007 and "1.0" gives
		// 1000000. A null or non-numeric name gives 0.
		int versionNameNum = 0;
		
		try {
			String[] mTempStr = versionName.split("\\.");
			for (int i = 0; i < 3; i++) {
				versionNameNum = versionNameNum * 1000 + (i < mTempStr.length ? Integer.parseInt(mTempStr[i]) : 0);
			}
		} catch (Exception e) {
			versionNameNum = 0;
		}
		
		return versionNameNum;
	}

	/**
	 * 判断是否为新版本 当服务器版本大于本地版本时，返回true，否则，返回false
	 * 
	 * @param versionName
	 *            当前版本
	 * @param newVersionName
	 *            服务器版本
	 * @return 是否为新版本
	 */
	private boolean isNewVersion(int versionName, int newVersionName) {
		// Compares the packed numbers from getVersionNameNum. For example, local 0.6.7 gives 6007
		// and server 0.7 gives 7000, so the result is true. Equal numbers give false.
		if (newVersionName > versionName) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 下载apk文件线程
	 * @param apkUrl apk下载地址
	 * @param targetFilePath 本地文件路径，包括文件名
	 */
    private void downloadApkFile(final String apkUrl,final String targetFilePath) {
        // The download directory must exist or be created. If it cannot be created, a toast is
        // shown and the update ends.
        File mPath = new File(PathUtil.getDownloadRootPath());
        final boolean hasDir = (mPath.exists() || mPath.mkdirs());

        if (hasDir) {
            // The Runnable runs on mHandler's thread. The flags are set right after posting, so
            // the timer skips checks from this point on.
            mHandler.post(new DownloadApkFileThread(apkUrl,targetFilePath));
            isVersionChking					= false;
            isVersionDownloading			= true;
        } else {
        	ToastUtil.displayShortToast("\u521b\u5efa\u5b58\u50a8\u6587\u4ef6\u5939\u5931\u8d25\uff01");
            closeChkVersionService();
        }
    }
    
    /**
     * 线程下载apk文件
     *
     */
    class DownloadApkFileThread implements Runnable {
    	private String mApkUrl;
    	private String mTargetFilePath;
    	
    	public DownloadApkFileThread(String apkUrl,String targetFilePath) {
    		this.mApkUrl 					= apkUrl;
    		this.mTargetFilePath	 		= targetFilePath;
    	}
    	
    	@Override
		public void run() {
    		// Uses a longer 120-second read timeout than the version check, two retries and a pool
    		// size of 5. The handle is kept for cancellation.
    		mDownloadAPKHttp					= new HttpFactory();
    		mDownloadAPKHttp.setHttpListener(ChkVersionService.this);
            // 设置连接超时
    		mDownloadAPKHttp.setHttpConnectTimeout(15000);
            // 设置读取超时
    		mDownloadAPKHttp.setHttpSoTimeout(120000);
    		mDownloadAPKHttp.setThreadPoolSize(5);
    		mDownloadAPKHttp.setHttpVocationalId(NetworkConfig.TAG_OBTAINVERSION_APK);
    		mDownloadAPKHttp.setHttpRetryCount(2);
    		mDownloadAPKHttpHandler				= mDownloadAPKHttp.download(mApkUrl, mTargetFilePath, null, true,
    																		false, -1);
		}
    	
    }
    
    /**
     * 安装apk文件
     * @param updateFilePath 程序存放路径
     */
	public void installApk(String updateFilePath) {
        try {
            File updateFile = new File(updateFilePath);
            // A file that fails the signature check is deleted rather than installed. Any
            // exception in this method is swallowed silently.
            if (!hasSameSignature(updateFile)) {
                updateFile.delete();
                return;
            }

            Intent intent = new Intent();  
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        intent.setAction(Intent.ACTION_VIEW);  
	        intent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");  
	        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service
	        // context.
	        startActivity(intent);
        } catch (Exception e) {
        }
    }

	/**
	 * Returns true only when the archive can be parsed, its package name matches this app, and its
	 * signing certificates equal the installed ones. A parse failure, a missing signature array or
	 * any exception yields false.
	 */
	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Both arrays are compared as sets, so order and duplicates do not affect the result.
			return installedInfo.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 关闭自动更新
	 */
	public void closeChkVersionService() {
		// Each handle is cancelled only if it exists and is not already cancelled, so this is
		// harmless to call repeatedly. The timer keeps running.
		if(mVersionUpdateHttpHandler != null && !mVersionUpdateHttpHandler.isCancelled()) {
			mVersionUpdateHttpHandler.cancel();
		}
		if(mDownloadAPKHttpHandler != null && !mDownloadAPKHttpHandler.isCancelled()) {
			mDownloadAPKHttpHandler.cancel();
		}
		
		isVersionChking = false;
		isVersionDownloading = false;

		// Only chkUpdateEnded is called from this class. The listener is optional and may be null.
		if (mChkVersionCallBack != null) {
			mChkVersionCallBack.chkUpdateEnded();
		}
	}
	
	/**
	 * 清除对话框
	 */
	private void clearDialog() {
		// Passes mAgreeDialog even when no dialog has been shown, so it may be null at this point.
		DialogFactory.dismissDialog(mAgreeDialog);
	}
	
	
	/** 产生http回调方法 **/
	@Override
	public void httpOpr(int opr, int id, int vocationalId, Object srcResult, Object dataUnit) {
		if (mHandler != null) {
			// Progress messages carry the raw srcResult, which the TAG_HTTP_LOADING case parses as a
			// fraction string. Every other code carries the parsed dataUnit.
			if (opr != TAG_HTTP_LOADING) {
				mHandler.sendMessage(mHandler.obtainMessage(opr, id, vocationalId, dataUnit));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(opr, id, vocationalId, srcResult));
			}
		}
	}

	/**
	 * Set by the bound client through setVersionUpdateCallBack.
	 */
	private VersionUpdateCallBack mChkVersionCallBack;

	public void setVersionUpdateCallBack(VersionUpdateCallBack callback) {
		mChkVersionCallBack = callback;
	}

	public class ChkVersionServiceBindler extends Binder {
		/**
		 * Stores the caller's Activity for the update dialog before returning the service. Calling
		 * it again replaces the stored Activity.
		 */
		public ChkVersionService getChkVersionServiceInstance(Activity mActivity) {
			ChkVersionService.this.mActivity = mActivity;
			return ChkVersionService.this;
		}
	}
	
	// 版本升级检查回调接口
	public interface VersionUpdateCallBack {

		public void chkUpdateStarted();

		public void chkUpdateEnded();
	}
}
