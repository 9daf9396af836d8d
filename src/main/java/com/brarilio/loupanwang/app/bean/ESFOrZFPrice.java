/*
 * Read-only pair of an id and a display price string, with no setters.
 */
package com.brarilio.loupanwang.app.bean;

public class ESFOrZFPrice extends POJO {
    private String id;
    private String price_show;

    public String getId() {
        return id;
    }

    public String getPrice_show() {
        return price_show;
    }
}
