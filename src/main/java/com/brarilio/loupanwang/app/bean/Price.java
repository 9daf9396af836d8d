/*
 * Read-only pair of an id and a priceshow display string, with no setters.
 */
package com.brarilio.loupanwang.app.bean;

public class Price extends POJO {
    private String id;
    private String priceshow;

    public String getId() {
        return id;
    }

    public String getPriceshow() {
        return priceshow;
    }
}
