/*
 * Read-only pair of an id string and a name string, with no setters.
 */
package com.brarilio.loupanwang.app.bean.detatil.newhouse;

import com.brarilio.loupanwang.app.bean.POJO;

public class Parameter extends POJO {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
