/*
 * Holds the server addresses the app requests, most of them paired with an int ID. Most data
 * addresses are built by appending a method name to one of two base prefixes, while the account,
 * feedback and collect addresses are spelled out whole. Every field is implicitly public static
 * final. Each value is a compile-time constant string or int, so the compiler copies it into the
 * classes that read it, and a change here only takes effect once those classes are recompiled too.
 */
package com.brarilio.loupanwang.config;

public interface NetworkConfig {
    //图片资源的路径
    String BASE_URI_IMAGE = "http://static.housing.example";

    String UPDATEVERSION = "http://www.housing.example/index.php/app_data/getVersion";

    /**
     * Both base prefixes end in a slash, so suffixes are appended without one; for example,
     * BASE_MAIN_DATA_V1 + "houseList" gives that prefix followed directly by houseList.
     */
    String BASE_MAIN_DATA_V1 = "http://www.housing.example/appdata/";
    String BASE_MAIN_DATA_V2 = "http://www.housing.example/index.php/app_data_v2/";

    /**
     * The two version-check IDs, 1001 and 1002, lie outside the three-digit ranges used by the
     * endpoint IDs below.
     */
    int TAG_OBTAINVERSION_NAME = 1001;
    int TAG_OBTAINVERSION_APK = 1002;

    String INDEX = "http://www.housing.example/index.php";

    /**
     * 开机广告
     */
    String MAIN_DATA_GET_AD = BASE_MAIN_DATA_V2 + "appGetPrologue";
    /**
     * Endpoint IDs are grouped by their hundreds digit: 1xx for site, location and launch-ad data,
     * 2xx for hot search, 3xx for house and group-buy data, 4xx for account actions, 5xx for
     * filter lists, 6xx for resale and rental, 7xx for collect actions, 8xx for the map and 9xx
     * for service, rate and feedback. All values shown are distinct.
     */
    int MAIN_DATA_GET_AD_VOCATIONAL_ID = 104;
    /**
     * V2版本使用的标识符
     */
    String TAG_V2 = "/app_data_v2/";
    /**
     * 楼盘详情相册列表
     */
    int houseAlbumList_VOCATIONAL_ID = 100001;
    /**
     * 获取热门搜索词
     */
    String MAIN_DATA_GET_HOTSEARCH = BASE_MAIN_DATA_V2 + "appGetHot";
    /**
     * houseAlbumList_VOCATIONAL_ID above has a six-digit value and no address of its own in this
     * interface.
     */
    int MAIN_DATA_GET_HOTSEARCH_VOCATIONAL_ID = 201;
    /**
     * 获取楼盘列表
     */
    String MAIN_DATA_GET_LOUPANLIST = BASE_MAIN_DATA_V1 + "houseList";
    int MAIN_DATA_GET_LOUPANLIST_VOCATIONAL_ID = 301;
    /**
     * 获取楼盘详情
     */
    String MAIN_DATA_GET_LOUPANDETAIL = BASE_MAIN_DATA_V1 + "houseDetail";
    int MAIN_DATA_GET_LOUPANDETAIL_VOCATIONAL_ID = 302;
    /**
     * 获取团购列表
     */
    String MAIN_DATA_GET_YOUHUILIST = BASE_MAIN_DATA_V1 + "youhuiList";
    int MAIN_DATA_GET_YOUHUILIST_VOCATIONAL_ID = 304;
    /**
     * 获取团购详情
     */
    String MAIN_DATA_GET_YOUHUIDETAIL = BASE_MAIN_DATA_V1 + "youhuiDetail";
    int MAIN_DATA_GET_YOUHUIDETAIL_VOCATIONAL_ID = 305;
    /**
     * 团购报名接口
     */
    String MAIN_DATA_GET_TGSINGUP = BASE_MAIN_DATA_V2 + "appGroupBuy";
    int MAIN_DATA_GET_TGSINGUP_VOCATIONAL_ID = 306;
    /**
     * 获取我的团购列表 接口
     */
    String MAIN_DATA_GET_MY_TG = BASE_MAIN_DATA_V2 + "appGetMyYouhui";
    int MAIN_DATA_GET_MY_TG_VOCATIONAL_ID = 307;
    /**
     * 获取楼盘地图列表接口
     */
    String MAIN_DATA_GET_MAP_NEWHOUSELIST_1 = BASE_MAIN_DATA_V1 + "getMapHouseCount";
    /**
     * The three map addresses differ only in their suffix and share the single ID 801 below.
     */
    String MAIN_DATA_GET_MAP_NEWHOUSELIST_2 = BASE_MAIN_DATA_V1 + "getMapHouseCountTwo";
    String MAIN_DATA_GET_MAP_NEWHOUSELIST_3 = BASE_MAIN_DATA_V1 + "getMapHouseCountThree";
    int MAIN_DATA_GET_MAP_NEWHOUSELIST_VOCATIONAL_ID = 801;
    /**
     * 获取位置信息
     */
    String MAIN_DATA_GET_LOCATION = BASE_MAIN_DATA_V2 + "appGetLocation";
    int MAIN_DATA_GET_LOCATION_VOCATIONAL_ID = 103;
    /**
     * 获取站点首页信息
     */
    String MAIN_DATA_GET_SITEINFOS = BASE_MAIN_DATA_V2 + "appGetHome";
    int MAIN_DATA_GET_SITEINFOS_VOCATIONAL_ID = 102;

    /**
     * 获取城市列表
     */
    String MAIN_DATA_GET_SITELIST = BASE_MAIN_DATA_V1 + "getSitesList";
    int MAIN_DATA_GET_SITELIST_VOCATIONAL_ID = 101;
    /**
     * 楼盘户型列表
     */
    String MAIN_DATA_GET_HOUSEDRAWLIST = BASE_MAIN_DATA_V1 + "houseDrawList";
    int MAIN_DATA_GET_HOUSEDRAWLIST_VOCATIONAL_ID = 321;
    /**
     * 获取区域列表
     */
    String MAIN_DATA_GET_PLATELIST = BASE_MAIN_DATA_V1 + "getPlateList";
    /**
     * 获取价格列表
     */
    String MAIN_DATA_GET_PRICELIST = BASE_MAIN_DATA_V1 + "getPriceList";
    int MAIN_DATA_GET_PRICELIST_VOCATIONAL_ID = 503;
    /**
     * 获取二手房价格区间
     */
    String MAIN_DATA_GET_ESFPRICERANGELIST = BASE_MAIN_DATA_V1 + "esfPriceRange";
    int MAIN_DATA_GET_ESFPRICERANGELIST_VOCATIONAL_ID = 505;
    /**
     * 获取二手房列表
     */
    String MAIN_DATA_GET_ESFLIST = BASE_MAIN_DATA_V1 + "getEsfList";
    /**
     * This one ID is named for both the resale and rental lists, and MAIN_DATA_GET_ZFLIST,
     * MAIN_DATA_GET_ZFPRICERANGELIST and MAIN_DATA_GET_PLATELIST have no ID of their own.
     */
    int MAIN_DATA_GET_ESFORZFLIST_VOCATIONAL_ID = 601;
    /**
     * 获取二手房详情
     */
    String MAIN_DATA_GET_ESFDETAIL = BASE_MAIN_DATA_V1 + "getEsfDetail";
    int MAIN_DATA_GET_ESFDETAIL_VOCATIONAL_ID = 602;
    /**
     * 获取租房价格区间
     */
    String MAIN_DATA_GET_ZFPRICERANGELIST = BASE_MAIN_DATA_V1 + "rentPriceRange";
    /**
     * 获取租房列表
     */
    String MAIN_DATA_GET_ZFLIST = BASE_MAIN_DATA_V1 + "rentList";
    /**
     * 获取租房详情
     */
    String MAIN_DATA_GET_ZFDETAIL = BASE_MAIN_DATA_V1 + "rentDetail";
    int MAIN_DATA_GET_ZFDETAIL_VOCATIONAL_ID = 603;
    //楼盘过滤条件列表
    /**
     * 获取过滤条件间集合
     */
    String MAIN_DATA_GET_ATTRIBUTELIST = BASE_MAIN_DATA_V1 + "getAttributeList";
    int MAIN_DATA_GET_ATTRIBUTELIST_VOCATIONAL_ID = 504;
    /**
     * 获取查询参数
     */
    String MAIN_DATA_GET_PARAMETERS = BASE_MAIN_DATA_V1 + "getParametersList";
    /**
     * MAIN_DATA_GET_CITYS has two IDs, 501 and 5011, while the ID for MAIN_DATA_GET_PARAMETERS,
     * declared above, follows them as 502.
     */
    String MAIN_DATA_GET_CITYS = BASE_MAIN_DATA_V1 + "getCitysList";
    int MAIN_DATA_GET_CITYS_VOCATIONAL_ID = 501;
    int MAIN_DATA_GET_CITYS_VOCATIONAL_SECOND_ID = 5011;
    int MAIN_DATA_GET_PARAMETERS_VOCATIONAL_ID = 502;

    //用户登陆、注册、修改
    /**
     * 用户注册
     */
    String MAIN_DATA_GET_REG = BASE_MAIN_DATA_V1 + "userRegist";
    int MAIN_DATA_GET_REG_VOCATIONAL_ID = 401;
    /**
     * 用户登陆、退出登录
     */
    String MAIN_DATA_GET_LOGIN = "http://user.housing.example/index.php/app_user_for_portal/appSignIn";
    int MAIN_DATA_GET_LOGIN_VOCATIONAL_ID = 402;
    /**
     * Login and logout, like the account addresses below, use a separate host from the data
     * addresses, so they are written out whole instead of being built on a base prefix.
     */
    String MAIN_DATA_GET_LOGOUT = "http://user.housing.example/index.php/app_user_for_portal/appSignOut";
    int MAIN_DATA_GET_LOGOUT_VOCATIONAL_ID = 403;
    /**
     * 上传图片接口
     */
    String ABOUT_IMAGE_UPLOAD = "http://user.housing.example/index.php/app_user_for_portal/appImageUpload";
    int ABOUT_IMAGE_UPLOAD_VOCATIONAL_ID = 404;
    /**
     * 修改头像接口
     */
    String ABOUT_MODIFY_AVATAR = "http://user.housing.example/index.php/app_user_for_portal/appModifyAvatar";
    int ABOUT_MODIFY_AVATAR_VOCATIONAL_ID = 405;
    /**
     * 修改昵称接口
     */
    String ABOUT_MODIFY_NICKNAME = "http://user.housing.example/index.php/app_user_for_portal/appModifyNickname";
    int ABOUT_MODIFY_NICKNAME_VOCATIONAL_ID = 406;
    /**
     * 修改手机号接口
     */
    String ABOUT_MODIFY_MOBILE = "http://user.housing.example/index.php/app_user_for_portal/appModifyMobile";
    int ABOUT_MODIFY_MOBILE_VOCATIONAL_ID = 407;
    /**
     * 发送修改手机验证码
     */
    String ABOUT_GET_VALIDATE_MOBILE_VALIDATE = "http://user.housing.example/index.php/app_user_for_portal/appSmsModifyMobile";
    int ABOUT_GET_VALIDATE_MOBILE_VOCATIONAL_ID = 408;
    /**
     * 修改密码接口
     */
    String ABOUT_MODIFY_PWD = "http://user.housing.example/index.php/app_user_for_portal/appModifyPwd";
    int ABOUT_MODIFY_PWD_VOCATIONAL_ID = 409;
    /**
     * 发送修改密码验证码接口
     */
    String ABOUT_GET_VALIDATE_PWD_VALIDATE = "http://user.housing.example/index.php/app_user_for_portal/appSmsPwd";
    int ABOUT_GET_VALIDATE_PWD_VOCATIONAL_ID = 410;
    /**
     * 忘记密码接口
     */
    String ABOUT_FORGOT_PWD = "http://user.housing.example/index.php/app_user_for_portal/appModifyPasswd";
    int ABOUT_FORGOT_PWD_VOCATIONAL_ID = 411;
    /**
     * 获取客服信息接口
     */
    String MAIN_DATA_GET_KF = BASE_MAIN_DATA_V2 + "appCustomerService";
    int MAIN_DATA_GET_KF_VOCATIONAL_ID = 902;
    /**
     * 获取利率
     */
    String MAIN_DATA_GET_RATE = "http://www.housing.example/appdata/getLilv";
    /**
     * MAIN_DATA_GET_RATE equals BASE_MAIN_DATA_V1 + "getLilv" but is written literally, so it will
     * not follow a change to that prefix.
     */
    int MAIN_DATA_GET_RATE_VOCATIONAL_ID = 901;
    /**
     * 反馈
     */
    String MAIN_DATA_FEEDBACK = "http://www.housing.example/index.php/app_data_v2/appFeedback";
    /**
     * MAIN_DATA_FEEDBACK and the collect addresses below are written out in full, yet they contain
     * the TAG_V2 substring, just as every address built on BASE_MAIN_DATA_V2 does, so a test for
     * TAG_V2 in an address groups them with those.
     */
    int MAIN_DATA_FEEDBACK_VOCATIONAL_ID = 903;
    /**
     * 反馈 上传图片接口
     */
    String MAIN_DATA_FEEDBACK_IMAGE = "http://www.housing.example/index.php/app_data_v2/appFeedbackImage";
    int MAIN_DATA_FEEDBACK_IMAGE_VOCATIONAL_ID = 904;
    /**
     * 收藏
     */
    String MAIN_DATA_DO_COLLECT = "http://www.housing.example/index.php/app_data_v2/appCollect";
    /**
     * The four collect actions use consecutive IDs from 701 to 704, in the order add, remove,
     * check and list.
     */
    int MAIN_DATA_DO_COLLECT_VOCATIONAL_ID = 701;

    /**
     * 取消收藏
     */
    String MAIN_DATA_DO_UNCOLLECT = "http://www.housing.example/index.php/app_data_v2/appDelCollect";
    int MAIN_DATA_DO_UNCOLLECT_VOCATIONAL_ID = 702;

    /**
     * 检查是否收藏
     */
    String MAIN_DATA_CHECK_COLLECT = "http://www.housing.example/index.php/app_data_v2/appCheckCollect";
    int MAIN_DATA_CHECK_COLLECT_VOCATIONAL_ID = 703;

    /**
     * 获取收藏列表数据
     */
    String MAIN_DATA_MY_COLLECT = "http://www.housing.example/index.php/app_data_v2/appCollectList";
    int MAIN_DATA_MY_COLLECT_VOCATIONAL_ID = 704;
}
