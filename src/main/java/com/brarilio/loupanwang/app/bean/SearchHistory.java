/*
 * Database entity holding one search content string, with an auto-assigned id that has no
 * accessor.
 */
package com.brarilio.loupanwang.app.bean;

import com.lidroid.xutils.db.annotation.Id;

public class SearchHistory extends POJO {
    @Id
    private int id;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
