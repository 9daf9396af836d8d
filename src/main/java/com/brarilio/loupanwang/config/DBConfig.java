/*
 * As a compile-time constant, this value is copied into the classes that read it, so they must be
 * recompiled after it changes.
 */
package com.brarilio.loupanwang.config;

/**
 * 数据库版本常量
 */
//常量，如果数据库的结构有更改，这个值必须增加
public interface DBConfig {
    public final int NOW_DB_VERSION = 2;
}
