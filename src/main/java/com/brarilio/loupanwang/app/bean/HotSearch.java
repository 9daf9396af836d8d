/*
 * Holds one read-only borough_name string, null until its field is populated.
 */
package com.brarilio.loupanwang.app.bean;

public class HotSearch extends POJO {
    private String borough_name;

    public String getBorough_name() {
        return borough_name;
    }
}
