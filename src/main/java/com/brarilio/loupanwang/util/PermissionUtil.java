/*
 * Probes device capabilities: external storage state, the camera feature, a settings widget
 * receiver that can toggle GPS, root access through su, and whether the app holds a permission.
 * The static flags only keep the last result; every call recomputes its answer from the system.
 */
package com.brarilio.loupanwang.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.brarilio.loupanwang.app.BrariLioApplication;

import java.io.DataOutputStream;

/**
 * 提供与权限相关的工具类方法
 */
public class PermissionUtil {

	/**
	 * 判断是否存在SD Card并可写与读.
	 * 
	 */
	private static boolean isMounted = false;
	private static boolean isSdCardWrittenable = false;
	private static boolean isSdCardReadable = false;

	/**
	 * 判断相机是否可以用于当前环境.
	 * 
	 */
	private static boolean hasCameraFeature = false;

	public static boolean isMounted() {

		// The flag is overwritten on each call, so it only mirrors the latest check.
		isMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return isMounted;
	}

	public static boolean isSdCardWrittenable() {

		isSdCardWrittenable = Environment.getExternalStorageDirectory()
				.canWrite();

		return isSdCardWrittenable;
	}

	public static boolean isSdCardReadable() {

		isSdCardReadable = Environment.getExternalStorageDirectory()
				.canRead();

		return isSdCardReadable;
	}

	public static boolean checkCameraHardware(Context context) {

		PackageManager manager = context.getPackageManager();
		if (manager
				.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			hasCameraFeature = true;
		} else {
			// no camera on this device
			hasCameraFeature = false;
		}
		return hasCameraFeature;

	}

	/**
	 * 验证是否可以通过系统设置的小部件打开或关闭GPS.
	 * @param ctx
	 * @return
	 */
	public static boolean canToggleGPS(Context ctx) {
		boolean flag = false;
		PackageManager pacman = ctx.getPackageManager();
		PackageInfo pacInfo = null;

		try {
			// Looks up the receivers of the system settings package. If the package is missing,
			// the method returns false.
			pacInfo = pacman.getPackageInfo("com.android.settings",
					PackageManager.GET_RECEIVERS);
			if(pacInfo == null) {
				return flag;
			} 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return flag;
		}
		ActivityInfo[] ai = pacInfo.receivers;
		for (ActivityInfo rec : ai) {
			// Both the exact widget class name and the exported flag must match.
			if (rec.name.equals("com.android.settings.widget.SettingsAppWidgetProvider")
					&& rec.exported) {
				flag = true;
				break;
			}  
		}
		return flag;
	}
	/**
	 * 验证当前设备是否经过ROOT认证.
	 * 
	 * @return 如果通过.返回true，否则返回false.
	 */
	public static boolean isRootAuth() {
		boolean rootValid = false;
		Process process = null;
		DataOutputStream dos = null;
		try {
			// Starts su and sends it "exit". An exit status of 0 is taken as root access. If su
			// cannot be started, the exception is logged and false is returned.
			process = Runtime.getRuntime().exec("su");
			dos = new DataOutputStream(process.getOutputStream());
			dos.writeBytes("exit\n");
			dos.flush();
			//Root认证通过.
			if(process.waitFor() == 0){
				rootValid = true;
			}
		} catch (Exception e) {
			Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "+e.getMessage());
		}finally{
			try {
				if(dos != null){
					dos.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rootValid;
	}
	/**
	 * 判断当前应用是否具有指定权限.
	 * 
	 * @param permissionStr
	 * @return
	 */
	public static boolean hasPermission(String permissionStr) {
		boolean flag = false;
			// Returns false until the application instance exists. Otherwise it asks the package
			// manager about this app's own package name.
			if (BrariLioApplication.getBrariLioApplicationInstance() != null){  
				PackageManager pm = BrariLioApplication.getBrariLioApplicationInstance().getPackageManager();  
				if (pm.checkPermission(permissionStr, AppUtil.getAppPackageName())  
						== PackageManager.PERMISSION_GRANTED)  
				{  
					flag = true;
				} 
			}
			return flag;  
		
	}  
}
