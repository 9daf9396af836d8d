/*
 * Single picture entry exposing only its pic_url string, with no setter.
 */
package com.brarilio.loupanwang.app.bean.detatil.newhouse;

import com.brarilio.loupanwang.app.bean.POJO;

public class ImgFocus extends POJO {
    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
