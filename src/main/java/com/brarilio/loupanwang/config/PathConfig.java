/*
 * Holds local storage locations and a free-space threshold. SD_PATH is read from
 * Environment.getExternalStorageDirectory() once, when the interface is first initialized, so
 * THUMB_IMG_PATH is computed then rather than inlined.
 */
package com.brarilio.loupanwang.config;

import android.os.Environment;

public interface PathConfig {
  public static final String PACKAGE_NAME = "com.brarilio.loupanwang";
  public static final String SD_PATH = Environment.getExternalStorageDirectory()
      .getAbsolutePath();
  public static final String ROOT_PATH = "/";
  public static final String DOWNLOAD_DIR_NAME = "LPDownload";


  public static final long LOW_STORAGE_SIZE = 10 * 1024 * 1024;//10M

  //数据库文件名
  public static final String PRIMY_DB_NAME = "LPDB.db";

  /**
   * With storage at /storage/emulated/0, this yields
   * /storage/emulated/0/com.brarilio.loupanwang/LPDownload/, and the trailing slash lets file
   * names be appended directly.
   */
  public static final String THUMB_IMG_PATH = PathConfig.SD_PATH + "/" + PathConfig.PACKAGE_NAME
      + "/" + PathConfig.DOWNLOAD_DIR_NAME + "/";
}
