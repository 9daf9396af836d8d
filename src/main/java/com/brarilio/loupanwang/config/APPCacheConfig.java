/*
 * Names cache keys for first launch, site update time, location, the site list and login state,
 * plus an image cache directory and a config file name.
 */
package com.brarilio.loupanwang.config;

/**
 * 一些配置信息
 *
 */
public interface APPCacheConfig {
    String KEY_IS_FIRST_CACHE = "is_first";
    String KEY_SITE_LAST_MOTIFY_CACHE = "site_last_motify";
    String KEY_CURRENT_LAT_CACHE = "current_lat";
    String KEY_CURRENT_LON_CACHE = "current_lon";
    String KEY_CURRENT_ADDRESS_CACHE = "current_address";
    String KEY_CURRENT_CITY_CACHE = "current_city";
    String KEY_CURRENT_CITYID_CACHE = "current_cityid";
    String KEY_CURRENT_STREET_CACHE = "current_street";
    String KEY_SITELIST_CACHE = "sites";

    String KEY_IS_LOGIN = "is_login";
    String KEY_USER_INFO = "user_info";

    /**
     * No leading slash, so this path is relative to whatever base directory it is joined to.
     */
    String CONFIG_FILE_CACHE_DIR = "com.brarilio.loupanwang/Cache/image";
    String CONFIG_FILE_CACHE_PROPERTIES_FILENAME = "config";
}
