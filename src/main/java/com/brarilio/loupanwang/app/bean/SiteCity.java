/*
 * City entry with id, name and ishave, of which only the name can be changed.
 */
package com.brarilio.loupanwang.app.bean;

public class SiteCity extends POJO {
    private String id;
    private String name;
    // the locally built "全部"/"附近" entries have no ishave, and a tap reads it
    private String ishave = "0";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns "0" for any entry whose field was never populated.
     */
    public String getIshave() {
        return ishave;
    }
}
