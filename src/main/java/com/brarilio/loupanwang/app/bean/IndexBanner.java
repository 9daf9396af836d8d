/*
 * Read-only banner record with id, title, url, image and link strings plus an ishouse flag; there
 * are no setters.
 */
package com.brarilio.loupanwang.app.bean;

public class IndexBanner extends POJO {
    private String id;
    private String title;
    private String url;
    private String image;
    private String link;
    /**
     * Primitive boolean, so a missing value reads as false.
     */
    private boolean ishouse;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean ishouse() {
        return ishouse;
    }
}
