/*
 * Single image entry exposing its url string, with no setter.
 */
package com.brarilio.loupanwang.app.bean.detatil.esf;

import com.brarilio.loupanwang.app.bean.POJO;

public class EsfImg extends POJO {
    private String url;

    public String getUrl() {
        return url;
    }
}
