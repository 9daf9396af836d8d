/*
 * Persists app-wide settings and the logged-in user's profile in two private SharedPreferences
 * files. One holds app info: first launch, site update time, located city, coordinates, address,
 * street and the newest version. The other holds the login flag and the profile fields. Each
 * setter opens a fresh editor, writes its keys and saves; app-info setters use commit and return
 * its success flag, while user-info setters use apply and return nothing. Getters read straight
 * from the stores, with a fixed default when a key is absent.
 */
package com.brarilio.loupanwang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.bean.UserInfo;

public class SPUtil {
	/**
	 * Both stores are opened when the class is first loaded, so the application instance must
	 * already exist before any method here is touched.
	 */
	private static SharedPreferences LP_SP_APPINFO = BrariLioApplication.getBrariLioApplicationInstance().getSharedPreferences("LP_APPINFO_SP", Context.MODE_PRIVATE);

	private static SharedPreferences LP_SP_USERINFO = BrariLioApplication.getBrariLioApplicationInstance().getSharedPreferences("LP_USERINFO_SP", Context.MODE_PRIVATE);


	//应用程序信息和用户信息的编辑器
	private static SharedPreferences.Editor sp_appinfo_editor;
	/**
	 * These editors are shared static fields that every setter overwrites; each setter takes a new
	 * editor from edit() before writing, so no setter depends on an editor left by another.
	 */
	private static SharedPreferences.Editor sp_userinfo_editor;

	//定义SharedPreferences保存时的KEY常量
	private static final String SP_KEY_ISFIRSTIN = "SP_KEY_ISFIRSTIN";
	private static final String SP_KEY_SITELASTMOTIFY = "SP_KEY_SITELASTMOTIFY";
	private static final String SP_KEY_CURRENTCITY = "SP_KEY_CURRENTCITY";
	private static final String SP_KEY_CURRENTCITYID = "SP_KEY_CURRENTCITYID";
	private static final String SP_KEY_CURRENTLAT = "SP_KEY_CURRENTLAT";
	private static final String SP_KEY_CURRENTLON = "SP_KEY_CURRENTLON";
	private static final String SP_KEY_CURRENTADDRESS = "SP_KEY_CURRENTADDRESS";
	private static final String SP_KEY_CURRENTSTREET = "SP_KEY_CURRENTSTREET";
	private static final String SP_KEY_NEWVERSION = "SP_KEY_NEWVERSION";
	private static final String SP_KEY_USER_USERID = "SP_KEY_USER_USERID";
	private static final String SP_KEY_USER_CITYID = "SP_KEY_USER_CITYID";
	private static final String SP_KEY_USER_ACCOUNT = "SP_KEY_USER_ACCOUNT";
	private static final String SP_KEY_USER_ISLOGIN = "SP_KEY_USER_ISLOGIN";

	private static final String SP_KEY_USER_NICKNAME = "SP_KEY_USER_NICKNAME";
	private static final String SP_KEY_USER_MOBILE = "SP_KEY_USER_MOBILE";
	private static final String SP_KEY_USER_AVATAR = "SP_KEY_USER_AVATAR";
	private static final String SP_KEY_TOKEN = "SP_KEY_TOKEN";





	/**
	 * Every member is static, and the private constructor keeps the class from being instantiated.
	 */
	private SPUtil() {

	}


	/**
	 * 设置是否是第一次打开应用程序
	 *
	 * @param isFirstIn
	 * @return
	 */
	public static boolean setIsFirstIn(boolean isFirstIn) {
		// commit writes synchronously and returns true only when the value reached storage, so
		// callers can check the result.
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		sp_appinfo_editor.putBoolean(SP_KEY_ISFIRSTIN, isFirstIn);
		return sp_appinfo_editor.commit();
	}

	public static boolean getIsFirstIn() {
		// The default is true, so a fresh install with no saved flag reads as a first launch until
		// setIsFirstIn(false) has been stored.
		return LP_SP_APPINFO.getBoolean(SP_KEY_ISFIRSTIN, true);
	}

	/**
	 * 设置站点信息最后一次更新时间
	 *
	 * @param time
	 * @return
	 */
	public static boolean setSiteLastMotify(long time) {
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		sp_appinfo_editor.putLong(SP_KEY_SITELASTMOTIFY, time);
		return sp_appinfo_editor.commit();
	}

	public static long getSiteLastMotify() {
		// Returns 0 when nothing was ever saved, meaning no update time is recorded yet.
		return LP_SP_APPINFO.getLong(SP_KEY_SITELASTMOTIFY, 0);
	}


	/**
	 * 设置当前城市
	 *
	 * @param city
	 * @return
	 */
	public static boolean setCurrentCity(String city) {
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		sp_appinfo_editor.putString(SP_KEY_CURRENTCITY, city);
		return sp_appinfo_editor.commit();
	}

	public static String getCurrentCity() {
		return LP_SP_APPINFO.getString(SP_KEY_CURRENTCITY, "");
	}


	/**
	 * 设置当前城市ID
	 *
	 * @param cityid
	 * @return
	 */
	public static boolean setCurrentCityId(int cityid) {
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		sp_appinfo_editor.putInt(SP_KEY_CURRENTCITYID, cityid);
		return sp_appinfo_editor.commit();
	}

	public static int getCurrentCityId() {
		// Returns 0 when no city id has been stored.
		return LP_SP_APPINFO.getInt(SP_KEY_CURRENTCITYID, 0);
	}

	/**
	 * 设置当前地址
	 *
	 * @param value
	 * @return
	 */
	public static boolean setCurrentAddress(String value) {
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		sp_appinfo_editor.putString(SP_KEY_CURRENTADDRESS, value);
		return sp_appinfo_editor.commit();
	}

	public static String getCurrentAddress() {
		return LP_SP_APPINFO.getString(SP_KEY_CURRENTADDRESS, "");
	}


	/**
	 * 设置当前纬度
	 *
	 * @param value
	 * @return
	 */
	public static boolean setCurrentLat(Double value) {
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		// Coordinates are kept as text and parsed back by the getter, e.g. 31.23 is stored as
		// "31.23" and read as 31.23; a null argument would be stored as "null", which
		// Double.valueOf cannot parse, so pass a value.
		sp_appinfo_editor.putString(SP_KEY_CURRENTLAT, String.valueOf(value));
		return sp_appinfo_editor.commit();
	}

	public static Double getCurrentLat() {
		// A missing key yields "0", so the result is 0.0 rather than null before any location is
		// saved.
		return Double.valueOf(LP_SP_APPINFO.getString(SP_KEY_CURRENTLAT, "0"));
	}


	/**
	 * 设置当前经度
	 *
	 * @param value
	 * @return
	 */
	public static boolean setCurrentLon(Double value) {
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		sp_appinfo_editor.putString(SP_KEY_CURRENTLON, String.valueOf(value));
		return sp_appinfo_editor.commit();
	}

	public static Double getCurrentLon() {
		// Same scheme as latitude: the text default "0" gives 0.0 when no longitude is saved.
		return Double.valueOf(LP_SP_APPINFO.getString(SP_KEY_CURRENTLON, "0"));
	}


	/**
	 * 设置当前街道名称
	 *
	 * @param value
	 * @return
	 */
	public static boolean setCurrentStreet(String value) {
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		sp_appinfo_editor.putString(SP_KEY_CURRENTSTREET, value);
		return sp_appinfo_editor.commit();
	}

	public static String getCurrentStreet() {
		return LP_SP_APPINFO.getString(SP_KEY_CURRENTSTREET, "");
	}


	/**
	 * 设置新版本号
	 *
	 * @return
	 */
	public static boolean setNewVersion(String versionName) {
		sp_appinfo_editor = LP_SP_APPINFO.edit();
		sp_appinfo_editor.putString(SP_KEY_NEWVERSION, versionName);
		return sp_appinfo_editor.commit();
	}


	public static String getNewVersion() {
		// Unlike the other string getters this returns null, not "", when no version has been
		// saved, so callers must null-check.
		return LP_SP_APPINFO.getString(SP_KEY_NEWVERSION, null);
	}


	public static void setIsLogin(boolean isLogin) {
		sp_userinfo_editor = LP_SP_USERINFO.edit();
		sp_userinfo_editor.putBoolean(SP_KEY_USER_ISLOGIN, isLogin);
		// apply saves asynchronously and reports no result, unlike the commit-based app-info
		// setters; getIsLogin sees the new value at once from memory.
		sp_userinfo_editor.apply();
	}

	public static boolean getIsLogin() {
		// The default is false, so a user counts as logged out until setIsLogin(true) is called.
		return LP_SP_USERINFO.getBoolean(SP_KEY_USER_ISLOGIN, false);
	}


	/**
	 * 存储登录用户之后返回的用户信息
	 * @param value
	 */
	public static void setUserInfo(UserInfo value) {
		// All seven profile fields go through one editor and one apply, so they are saved
		// together; value must be non-null because its getters are called directly, and the login
		// flag is not touched here.
		sp_userinfo_editor = LP_SP_USERINFO.edit();
		sp_userinfo_editor.putString(SP_KEY_USER_ACCOUNT, value.getAccount());
		sp_userinfo_editor.putString(SP_KEY_USER_USERID, value.getId());
		sp_userinfo_editor.putString(SP_KEY_USER_CITYID, value.getCity_id());

		sp_userinfo_editor.putString(SP_KEY_USER_NICKNAME, value.getNickname());
		sp_userinfo_editor.putString(SP_KEY_USER_MOBILE, value.getMobile());
		sp_userinfo_editor.putString(SP_KEY_USER_AVATAR, value.getAvatar());
		sp_userinfo_editor.putString(SP_KEY_TOKEN, value.getToken());
		sp_userinfo_editor.apply();

	}

	/**
	 * 获取登录用户之后返回的用户信息
	 *
	 * @return
	 */
	public static UserInfo getUserInfo() {
		// Builds a new UserInfo on each call; any field never saved comes back as "", and
		// getIsLogin is not consulted, so an empty profile is returned when nobody has logged in.
		UserInfo userInfo = new UserInfo();
		userInfo.setAccount(LP_SP_USERINFO.getString(SP_KEY_USER_ACCOUNT, ""));
		userInfo.setAvatar(LP_SP_USERINFO.getString(SP_KEY_USER_AVATAR, ""));
		userInfo.setCity_id(LP_SP_USERINFO.getString(SP_KEY_USER_CITYID, ""));
		userInfo.setId(LP_SP_USERINFO.getString(SP_KEY_USER_USERID, ""));
		userInfo.setMobile(LP_SP_USERINFO.getString(SP_KEY_USER_MOBILE, ""));
		userInfo.setNickname(LP_SP_USERINFO.getString(SP_KEY_USER_NICKNAME, ""));
		userInfo.setToken(LP_SP_USERINFO.getString(SP_KEY_TOKEN, ""));
		return userInfo;
	}



}
