/*
 * Read-only entry with id, title, body and time strings; time stays text, so ordering entries by
 * it is textual, for example "9" after "10".
 */
package com.brarilio.loupanwang.app.bean.detatil.newhouse;

import com.brarilio.loupanwang.app.bean.POJO;

public class HouseTrend extends POJO {
    private String id;
    private String title;
    private String body;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }
}
