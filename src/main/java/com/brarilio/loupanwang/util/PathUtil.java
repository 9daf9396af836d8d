/*
 * Picks base folders for downloaded files: the configured thumbnail path when mkDirs can find or
 * create it, otherwise a fixed SD card root, or "/" when storage is not mounted.
 */
package com.brarilio.loupanwang.util;

import com.brarilio.loupanwang.config.PathConfig;

import java.io.File;

/**
 * 所有动态文件的存储路径
 */
public class PathUtil {
    public static String getSDCardPath() {
        String path = "/";
        if (PermissionUtil.isMounted()) {
            path = "/mnt/sdcard";
            path += File.separator;
        }
        return path;
    }

    public static String getDownloadRootPath() {
        String path = "";
        path = PathConfig.THUMB_IMG_PATH;
        try {
            if(!FileUtil.mkDirs(path)) {
                path = getSDCardPath();
            } 
        } catch (Exception e) {
            e.printStackTrace();
            path = getSDCardPath();
        }   
        return path;
    }
}
