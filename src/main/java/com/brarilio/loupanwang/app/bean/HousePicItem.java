/*
 * Single picture entry exposing its pic_url string, with no setter.
 */
package com.brarilio.loupanwang.app.bean;

public class HousePicItem extends POJO {
    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
