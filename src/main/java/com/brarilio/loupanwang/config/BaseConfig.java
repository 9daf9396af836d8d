/*
 * Static, non-final debug and log flags plus a log tag prefix, changeable at runtime.
 */
package com.brarilio.loupanwang.config;

public class BaseConfig {
    public static boolean DEVELOPER_MODE = false;
    public static boolean LOG = false;
    public static String LogTagPrefix = "kwan";

}
