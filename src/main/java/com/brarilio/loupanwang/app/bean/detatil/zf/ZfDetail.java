/*
 * Read-only detail record for one listing: title, images, goods, contact name and phone,
 * description, price, room counts, area, orientation, type, floors, decoration, location, address
 * and thumbnail. All are strings with getters only, so unset fields read as null.
 */
package com.brarilio.loupanwang.app.bean.detatil.zf;

import com.brarilio.loupanwang.app.bean.POJO;

public class ZfDetail extends POJO {
    private String title;
    /**
     * house_images is one string, not a list as in EsfDetail, so any splitting into separate
     * images is left to the caller.
     */
    private String house_images;
    private String goods;
    private String contact_name;
    private String contact_tel;
    private String description;
    private String price;
    /**
     * bedroom, livingroom and bathroom are text counts; arithmetic on them needs parsing, and any
     * of them can be null.
     */
    private String bedroom;
    private String livingroom;
    private String bathroom;
    private String area;
    private String orientation;
    private String hosing_type;
    /**
     * floor and floor_total are separate, so any combined display is built by the caller.
     */
    private String floor;
    private String floor_total;
    private String decoration;
    private String district_name;
    private String location_name;
    private String house_name;
    private String house_addr;
    private String house_thumb;

    public String getTitle() {
        return title;
    }

    public String getHouse_images() {
        return house_images;
    }

    public String getGoods() {
        return goods;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getBedroom() {
        return bedroom;
    }

    public String getLivingroom() {
        return livingroom;
    }

    public String getBathroom() {
        return bathroom;
    }

    public String getArea() {
        return area;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getHosing_type() {
        return hosing_type;
    }

    public String getFloor() {
        return floor;
    }

    public String getFloor_total() {
        return floor_total;
    }

    public String getDecoration() {
        return decoration;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getHouse_name() {
        return house_name;
    }

    public String getHouse_addr() {
        return house_addr;
    }

    public String getHouse_thumb() {
        return house_thumb;
    }
}
