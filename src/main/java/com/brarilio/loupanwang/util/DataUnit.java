/*
 * Turns the outcome of one network request into a uniform result: the constructor sorts the source
 * object into a network failure, a finished file download, or a JSON string handed to resolveData.
 * resolveData reads the top-level code and status, treats code -1 as a forced re-login, and
 * otherwise switches on the request id. Each branch sets success and msg and fills datas with
 * parsed beans, strings or numbers, or fills secondDatas with named lists for the site-info
 * request. Callers then read the outcome through the getters; the class itself changes nothing
 * after construction.
 */
package com.brarilio.loupanwang.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.brarilio.loupanwang.app.bean.Attribute;
import com.brarilio.loupanwang.app.bean.ESFOrZFPrice;
import com.brarilio.loupanwang.app.bean.EsfOrZf;
import com.brarilio.loupanwang.app.bean.HotSearch;
import com.brarilio.loupanwang.app.bean.HousePic;
import com.brarilio.loupanwang.app.bean.HousePicType;
import com.brarilio.loupanwang.app.bean.IndexBanner;
import com.brarilio.loupanwang.app.bean.IndexHouseInfo;
import com.brarilio.loupanwang.app.bean.IndexNewHouse;
import com.brarilio.loupanwang.app.bean.IndexNews;
import com.brarilio.loupanwang.app.bean.BrariLio;
import com.brarilio.loupanwang.app.bean.MapUnit;
import com.brarilio.loupanwang.app.bean.Price;
import com.brarilio.loupanwang.app.bean.Rate;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.app.bean.SiteCity;
import com.brarilio.loupanwang.app.bean.TgYouhui;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.bean.VersionMsg;
import com.brarilio.loupanwang.app.bean.detatil.esf.EsfDetail;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseDraw;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.Parameter;
import com.brarilio.loupanwang.app.bean.detatil.youhui.YouHuiDetail;
import com.brarilio.loupanwang.app.bean.detatil.zf.ZfDetail;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.tool.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUnit {

	/**
	 * A top-level code equal to this overrides every per-request branch.
	 */
	private static final int TAG_RELOGIN_CODE = -1;

	/**
	 * Request id from NetworkConfig; it picks the parsing branch and is kept so callers can tell
	 * responses apart.
	 */
	private int vocationalid;
	/**
	 * Starts false and stays so unless a branch sets it, for example for unknown ids, the re-login
	 * case or a parse failure.
	 */
	private boolean success;
	private String msg;
	/**
	 * code and status stay 0 when absent from the JSON, so a branch testing either against 1 then
	 * reports failure; each branch tests at most one of the two.
	 */
	private int code = 0;
	private int status = 0;
	/**
	 * Flat result list whose element type depends on the branch: beans, a String, an Integer, or
	 * the HttpException on network failure.
	 */
	private List<Object> datas = new ArrayList<Object>();
	/**
	 * Filled only by the site-info branch, keyed by the JSON array name, e.g. "news" or "ad1".
	 */
	private HashMap<String, List> secondDatas = new HashMap<String, List>();
	private ResponseInfo<File> downloadFileInfo;
	private int cur_page;
	private int page_size;
	

	/**
	 * Any other source type, null included, leaves success false, msg null and both collections
	 * empty.
	 */
	public DataUnit(int vocationalId, Object srcStr) {
		this.vocationalid = vocationalId;
		if (srcStr instanceof HttpException) {
			success = false;
			msg = "网络连接错误";
			// The exception stays as the only element of datas so callers can inspect it.
			datas.add(srcStr);
		} else if (srcStr instanceof ResponseInfo) {
			success = true;
			msg = "文件下载成功";
			// The generic type is erased, so this cast does not check that the body is a File.
			downloadFileInfo = (ResponseInfo<File>) srcStr;
		} else if (srcStr instanceof String) {
			resolveData(vocationalid, (String) srcStr);
		}

	}

	/**
	 * Clearing first keeps datas and secondDatas limited to this one response.
	 */
	private void resolveData(int vocationalId, String srcStr) {
		datas.clear();
		secondDatas.clear();
		try {
			// Text that is not a JSON object throws here and is caught at the end, leaving success
			// false and msg null.
			JSONObject srcJSON = new JSONObject(srcStr);
			if (srcJSON.has("code"))
				code = srcJSON.optInt("code");
			if (srcJSON.has("status"))
				status = srcJSON.optInt("status");
			// A code of -1 takes this path whatever the request id, so no payload is parsed and
			// success stays false; only msg tells the caller to log in again.
			if (code == TAG_RELOGIN_CODE) {
				if (AppManager.getAppManager().currentActivity() != null) {
					String title = "您的账号已在他处登录";
					String split = "\n";
					String message = "如果不是本人操作，请注意密码是否泄漏";
					SpannableString sp = new SpannableString(title + split
							+ message);
					sp.setSpan(new RelativeSizeSpan(0.9f), 0, title.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(0.6f), title.length()
							+ split.length(), title.length() + split.length()
							+ message.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} 
				msg = "您的账号已在他处登录";
			} else {
				switch (vocationalId) {
				// Site list: status 1 marks success, datalist is an array of Site, and msg holds
				// the status as text, e.g. "1".
				case NetworkConfig.MAIN_DATA_GET_SITELIST_VOCATIONAL_ID:
					// [LAUNCH_FIST_CITY_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray citesJSON = srcJSON.optJSONArray("datalist");
						List<Site> temp = JSONUtil.parseList(
								citesJSON, List.class, Site.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				// Site info is judged by code; datalist must be an object holding eight arrays,
				// each parsed into a list under its own key.
				case NetworkConfig.MAIN_DATA_GET_SITEINFOS_VOCATIONAL_ID:
					// [LAUNCH_FIST_ALL_BLOCK]
					if (code == 1) {
						success = true;
						JSONObject likeJSON = srcJSON
								.optJSONObject("datalist");
						// getJSONArray throws if a key is absent; success is already true by then,
						// so lists stored before the missing key remain and the later ones are
						// absent.
						JSONArray newsJSON = likeJSON.getJSONArray("news");
						List<IndexNews> tempNews = JSONUtil
								.parseList(newsJSON, List.class, IndexNews.class);
						secondDatas.put("news", tempNews);
						JSONArray newHouseJSON = likeJSON.getJSONArray("guess_like");
						List<IndexNewHouse> tempNewHouse = JSONUtil
								.parseList(newHouseJSON, List.class,
										IndexNewHouse.class);
						secondDatas.put("guess_like", tempNewHouse);
						
						JSONArray esfHouseJSON = likeJSON.getJSONArray("esf");
						List<IndexHouseInfo> tempEsfHouseJSON = JSONUtil
								.parseList(esfHouseJSON, List.class,
										IndexHouseInfo.class);
						secondDatas.put("esf", tempEsfHouseJSON);
						
						JSONArray zuHouseJSON = likeJSON.getJSONArray("zu");
						List<IndexHouseInfo> tempZuHouse = JSONUtil
								.parseList(zuHouseJSON, List.class,
										IndexHouseInfo.class);
						secondDatas.put("zu", tempZuHouse);
						
						JSONArray adJSON = likeJSON.getJSONArray("ad");
						List<IndexBanner> tempAd = JSONUtil
								.parseList(adJSON, List.class,
										IndexBanner.class);
						secondDatas.put("ad", tempAd);
						
						JSONArray ad1JSON = likeJSON.getJSONArray("ad1");
						List<IndexBanner> tempAd1 = JSONUtil
								.parseList(ad1JSON, List.class,
										IndexBanner.class);
						secondDatas.put("ad1", tempAd1);
						
						JSONArray ad2JSON = likeJSON.getJSONArray("ad2");
						List<IndexBanner> tempAd2 = JSONUtil
								.parseList(ad2JSON, List.class,
										IndexBanner.class);
						secondDatas.put("ad2", tempAd2);

						JSONArray headlineJSON = likeJSON.getJSONArray("headline");
						List<IndexBanner> tempheadline = JSONUtil
								.parseList(headlineJSON, List.class,
										IndexBanner.class);
						secondDatas.put("headline", tempheadline);
					} else {
						success = false;
					}
					// msg carries the code as text rather than a server message.
					msg = srcJSON.optString("code");
					break;
				// Location resolves to one Site taken from the datalist object.
				case NetworkConfig.MAIN_DATA_GET_LOCATION_VOCATIONAL_ID:
					// [LAUNCH_FIST_LOCATION_BLOCK]
					if (code == 1) {
						success = true;
						JSONObject dataJSON = srcJSON
								.optJSONObject("datalist");
						Site temp = JSONUtil.parseObject(dataJSON,
								Site.class);
						if (temp != null)
							datas.add(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("msg");
					break;
				// Only the outcome matters here; no payload is read.
				case NetworkConfig.MAIN_DATA_GET_AD_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;
				// Hot searches sit one level deeper, under datalist.hot.
				case NetworkConfig.MAIN_DATA_GET_HOTSEARCH_VOCATIONAL_ID:
					// [FIND_FRAGMENT_HOTSEARCH_BLOCK]
					if (code == 1) {
						success = true;
						JSONObject hotJSON = srcJSON
								.optJSONObject("datalist");
						JSONArray hots = hotJSON
								.optJSONArray("hot");
						List<HotSearch> temp = JSONUtil.parseList(
								hots, List.class, HotSearch.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("code");
					break;
				// The building list follows the site-list shape, with BrariLio beans.
				case NetworkConfig.MAIN_DATA_GET_LOUPANLIST_VOCATIONAL_ID:
					// [HOUSE_FRAGMENT_SEARCH_BLOCK]
					if ( status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON.optJSONArray("datalist");
						List<BrariLio> temp = JSONUtil.parseList(
								dataJSON, List.class, BrariLio.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				// Only the first element of the datalist array becomes the detail bean; an empty
				// array makes getJSONObject throw after success was set, so success is true while
				// datas stays empty.
				case NetworkConfig.MAIN_DATA_GET_LOUPANDETAIL_VOCATIONAL_ID:
					// [HOUSE_DETAIL_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						BrariLioDetail temp = JSONUtil.parseObject(
								dataJSON.getJSONObject(0), BrariLioDetail.class);
						if (temp != null)
							datas.add(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				// Same list shape as the site list, but msg takes the server's msg field.
				case NetworkConfig.MAIN_DATA_GET_YOUHUILIST_VOCATIONAL_ID:
					// [HOUSE_120_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<TgYouhui> temp = JSONUtil.parseList(
								dataJSON, List.class, TgYouhui.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("msg");
					break;
				case NetworkConfig.MAIN_DATA_GET_YOUHUIDETAIL_VOCATIONAL_ID:
					// [HOUSE_120_DETAIL_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						YouHuiDetail temp = JSONUtil.parseObject(
								dataJSON.getJSONObject(0), YouHuiDetail.class);
						if (temp != null)
							datas.add(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				// Sign-up is judged by code alone; nothing is parsed from datalist.
				case NetworkConfig.MAIN_DATA_GET_TGSINGUP_VOCATIONAL_ID:
					// [HOUSE_120_TG_FRAGMENT_SEARCH_BLOCK]
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;
				// Judged by code although msg holds status; the list is nested at datalist.list.
				case NetworkConfig.MAIN_DATA_GET_MY_TG_VOCATIONAL_ID:
					// [HOUSE_120_2_FRAGMENT_SEARCH_BLOCK]
					if (code == 1) {
						success = true;
						JSONObject dataJSON = srcJSON
								.optJSONObject("datalist");
						JSONArray dataJ = dataJSON
								.optJSONArray("list");
						List<TgYouhui> temp = JSONUtil.parseList(
								dataJ, List.class, TgYouhui.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				case NetworkConfig.MAIN_DATA_GET_HOUSEDRAWLIST_VOCATIONAL_ID:
					// [HOUSE_TEXTANDPIC_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<HouseDraw> data = JSONUtil.parseList(
								dataJSON, List.class, HouseDraw.class);
						if (data != null)
							datas.addAll(data);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				// This and the following status-1 list branches share one shape: the datalist
				// array is parsed into the named bean type and msg is set to the status text.
				case NetworkConfig.MAIN_DATA_GET_CITYS_VOCATIONAL_ID:
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<SiteCity> temp = JSONUtil.parseList(
								dataJSON, List.class, SiteCity.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				case NetworkConfig.MAIN_DATA_GET_PARAMETERS_VOCATIONAL_ID:
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<Parameter> temp = JSONUtil.parseList(
								dataJSON, List.class, Parameter.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				case NetworkConfig.MAIN_DATA_GET_PRICELIST_VOCATIONAL_ID:
					// [HOUSE_CHARGEANDPIC_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<Price> temp = JSONUtil.parseList(
								dataJSON, List.class, Price.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				case NetworkConfig.MAIN_DATA_GET_ATTRIBUTELIST_VOCATIONAL_ID:
					// [HOUSE_FADANDPIC_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<Attribute> temp = JSONUtil.parseList(
								dataJSON, List.class, Attribute.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				case NetworkConfig.MAIN_DATA_GET_ESFPRICERANGELIST_VOCATIONAL_ID:
					// [HOUSE_ZUANDPIC_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<ESFOrZFPrice> temp = JSONUtil.parseList(
								dataJSON, List.class, ESFOrZFPrice.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				case NetworkConfig.MAIN_DATA_GET_ESFORZFLIST_VOCATIONAL_ID:
					// [HOUSE_ESF_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<EsfOrZf> temp = JSONUtil.parseList(
								dataJSON, List.class, EsfOrZf.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				// ESF detail, like the other detail branches, keeps only the first array element.
				case NetworkConfig.MAIN_DATA_GET_ESFDETAIL_VOCATIONAL_ID:
					// [HOUSE_ESF_DETAIL_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						EsfDetail temp = JSONUtil.parseObject(
								dataJSON.getJSONObject(0), EsfDetail.class);
						if (temp != null)
							datas.add(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
				// Rental detail likewise keeps only the first element of the datalist array.
				case NetworkConfig.MAIN_DATA_GET_ZFDETAIL_VOCATIONAL_ID:
					// [HOUSE_ZU_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						ZfDetail temp = JSONUtil.parseObject(
								dataJSON.getJSONObject(0), ZfDetail.class);
						if (temp != null)
							datas.add(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;

				// Map results are a flat array of MapUnit, one bean per element.
				case NetworkConfig.MAIN_DATA_GET_MAP_NEWHOUSELIST_VOCATIONAL_ID:
					// [HOUSE_BASEPRICE_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<MapUnit> temp = JSONUtil.parseList(
								dataJSON, List.class, MapUnit.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;

				// Rate is parsed from datalist as a single object, not an array.
				case NetworkConfig.MAIN_DATA_GET_RATE_VOCATIONAL_ID:
					// [HOUSE_LOAN_FRAGMENT_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONObject dataJSON = srcJSON
								.optJSONObject("datalist");
						Rate temp = JSONUtil.parseObject(
								dataJSON, Rate.class);
						if (temp != null)
							datas.add(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;

				// On success datas holds one String, the s_tel field; optString gives an empty
				// string when the field is missing.
				case NetworkConfig.MAIN_DATA_GET_KF_VOCATIONAL_ID:
					// [HOUSE_BENEFICIARYTEL_SEARCH_BLOCK]
					success = code == 1;
					msg = srcJSON.optString("msg");
					if (success)
						datas.add(srcJSON
								.optJSONObject("datalist").optString("s_tel"));
					break;

				// Feedback reports only its outcome; the image feedback below also returns a tag.
				case NetworkConfig.MAIN_DATA_FEEDBACK_VOCATIONAL_ID:
					// [HOUSE_SECRETTEL_SEARCH_BLOCK]
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				// On success datas holds the img_tag value as a String.
				case NetworkConfig.MAIN_DATA_FEEDBACK_IMAGE_VOCATIONAL_ID:
					// [MESSSAGE_UNREAD_FRAGMENT_SEARCH_BLOCK]
					success = code == 1;
					msg = srcJSON.optString("msg");
					if (success)
						datas.add(srcJSON
								.optJSONObject("datalist").optString("img_tag"));
					break;

				// Registration needs status 1 and then an inner code: 0 means success, 1 or a
				// missing code means failure, and any other value leaves success as it was, false
				// by default. E.g. {"status":1,"datalist":{"code":0,"msg":"ok"}} gives success
				// true and msg "ok".
				case NetworkConfig.MAIN_DATA_GET_REG_VOCATIONAL_ID:
					// [MINE_FRAGMENT_SIGN_BLOCK]
					if (status == 1) {
						JSONObject dataJSON = srcJSON
								.optJSONObject("datalist");
						switch (dataJSON.optInt("code", 1)) {
						case 0:
							success = true;
							break;
						case 1:
							success = false;
							break;

						default:
							break;
						}
						// msg comes from the inner object here, not from the top level.
						msg = dataJSON.optString("msg");
					} else {
						success = false;
						msg = srcJSON.optString("status");
					}
					break;
				// Login stores the result of parsing datalist as UserInfo as the single element of
				// datas.
				case NetworkConfig.MAIN_DATA_GET_LOGIN_VOCATIONAL_ID:
					// [MINE_FRAGMENT_MESSAGE_BLOCK]
					if (code == 1) {
						JSONObject dataJSON = srcJSON
								.optJSONObject("datalist");
						success = true;
						datas.add(JSONUtil.parseObject(dataJSON,
								UserInfo.class));
						msg = srcJSON.optString("msg");
					} else {
						success = false;
						msg = srcJSON.optString("msg");

					}
					break;
				// Logout and the account and collect cases below carry no payload: success is code
				// 1 and msg is the server message.
				case NetworkConfig.MAIN_DATA_GET_LOGOUT_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.ABOUT_IMAGE_UPLOAD_VOCATIONAL_ID:
					if (code == 1) {
						JSONObject dataJSON = srcJSON
								.optJSONObject("datalist");
						// The uploaded image URI is stored as a String before success is set.
						datas.add(dataJSON.optString("img_uri"));
						success = true;
					} else {
						success = false;
					}
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.ABOUT_MODIFY_AVATAR_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.ABOUT_MODIFY_NICKNAME_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.ABOUT_MODIFY_MOBILE_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.ABOUT_GET_VALIDATE_MOBILE_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.ABOUT_MODIFY_PWD_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.ABOUT_GET_VALIDATE_PWD_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.ABOUT_FORGOT_PWD_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.MAIN_DATA_DO_COLLECT_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.MAIN_DATA_DO_UNCOLLECT_VOCATIONAL_ID:
					success = code == 1;
					msg = srcJSON.optString("msg");
					break;

				// getJSONObject and getInt are strict: a missing datalist or i_c throws before
				// success is set, so success stays false, msg stays null and datas stays empty.
				// The flag is stored boxed as an Integer.
				case NetworkConfig.MAIN_DATA_CHECK_COLLECT_VOCATIONAL_ID:
					// [MINE_MESSAGE_ADDFAVORITE_SEARCH_BLOCK]
					if (code == 1) {
						JSONObject dataJSON = srcJSON
								.getJSONObject("datalist");
						datas.add(dataJSON.getInt("i_c"));
						success = true;
					} else {
						success = false;
					}
					msg = srcJSON.optString("msg");
					break;

				case NetworkConfig.MAIN_DATA_MY_COLLECT_VOCATIONAL_ID:
					// [MINE_MESSAGE_MESSAGEDETAIL_SEARCH_BLOCK]
					success = code == 1;
					msg = srcJSON.optString("msg");
					// optString yields the datalist value as raw JSON text, which the caller must
					// parse itself.
					if(success)
						datas.add(srcJSON.optString("datalist"));
					break;
					
				case NetworkConfig.MAIN_DATA_GET_CITYS_VOCATIONAL_SECOND_ID:
					// [TOP_CITY_LIST_SEARCH_BLOCK]
					if (status == 1) {
						success = true;
						JSONArray dataJSON = srcJSON
								.optJSONArray("datalist");
						List<SiteCity> temp = JSONUtil.parseList(
								dataJSON, List.class, SiteCity.class);
						if (temp != null)
							datas.addAll(temp);
					} else {
						success = false;
					}
					msg = srcJSON.optString("status");
					break;
					
				case NetworkConfig.TAG_OBTAINVERSION_NAME:
					// An empty or missing list still counts as success, with datas left empty.
					if (status == 1) {
						success = true;
						JSONArray datas_array = srcJSON
								.optJSONArray("datalist");
						List<VersionMsg> data = JSONUtil.parseList(
								datas_array, List.class, VersionMsg.class);
						// Only the first VersionMsg is kept, if any, and msg is not set for this request.
						if (data != null && data.size() > 0)
							datas.add(data.get(0));
					} else {
						success = false;
					}
					break;
				case NetworkConfig.houseAlbumList_VOCATIONAL_ID: 
					// The album is judged by status and msg is never set; datalist must be an
					// object, and HousePic is built field by field instead of being parsed whole.
					if (status == 1) {
						success = true;
						JSONObject dataJSON = srcJSON
								.optJSONObject("datalist");
						// picarr_num falls back to 0 when absent.
						HousePic temp = new HousePic();
						temp.setPicarr_num(dataJSON.optInt("picarr_num"));
						ArrayList<HousePicType> list = new ArrayList<HousePicType>();
						JSONArray picTypeArray = dataJSON.optJSONArray("picarrtype");
						// The null check sits in the loop condition, so a missing picarrtype
						// yields an empty list instead of an exception.
						for(int i=0;picTypeArray != null && i<picTypeArray.length();i++){
							// each entry is keyed by its 1-based position; an entry without it is skipped
							HousePicType type = JSONUtil.parseObject(picTypeArray.getJSONObject(i).optJSONObject(""+(i+1)), HousePicType.class);
							if (type == null)
								continue;
							Log.e("kwan", "" + type.getName());
							list.add(type);
						}
						temp.setPicarrtype(list);
						datas.add(temp);
					} else {
						success = false;
					}
					break;
				// An unrecognised id still records code and status but leaves success false, msg
				// null and datas empty.
				default:
					break;
				}
			}
		} catch (JSONException e) {
			// Parse failures are only printed; fields keep whatever was set before the throw,
			// which can include success true.
			e.printStackTrace();
		}
	}

	public int getVocationalid() {
		return vocationalid;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Returns the live internal list as a raw List; callers cast elements to the type their
	 * request's branch stored.
	 */
	public List getDatas() {
		return datas;
	}

	/**
	 * Returns the internal map itself; it is empty for every request but site info.
	 */
	public HashMap<String, List> getSecondDatas() {
		return secondDatas;
	}

	/**
	 * Non-null only when the source was a download ResponseInfo.
	 */
	public ResponseInfo<File> getDownloadFileInfo() {
		return downloadFileInfo;
	}

	public int getCur_page() {
		return cur_page;
	}

	public int getPage_size() {
		return page_size;
	}
}
