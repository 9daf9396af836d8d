/*
 * Read-only pair of an id and a name; there are no setters.
 */
package com.brarilio.loupanwang.app.bean;

public class Attribute extends POJO {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
