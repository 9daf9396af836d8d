/*
 * Read-only listing summary in which every field, including price and the bedroom and livingroom
 * counts, is a String; there are no setters, and unset fields read as null.
 */
package com.brarilio.loupanwang.app.bean;

public class EsfOrZf extends POJO {
    private String id;
    private String hid;
    private String title;
    private String house_addr;
    private String price;
    private String district_name;
    private String house_thumb;
    /**
     * Counts kept as text, so showing them needs no parsing but comparing them does.
     */
    private String bedroom;
    private String livingroom;

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getHouse_addr() {
        return house_addr;
    }

    public String getPrice() {
        return price;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getHouse_thumb() {
        return house_thumb;
    }

    public String getBedroom() {
        return bedroom;
    }

    public String getLivingroom() {
        return livingroom;
    }
}
