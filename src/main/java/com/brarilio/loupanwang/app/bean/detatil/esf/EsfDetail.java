/*
 * Read-only detail record for one listing: contact, description, price and layout, floor, year and
 * decoration, address and community with its coordinates, release date, m_url, thumbnail and an
 * image list. Every scalar is a String, coordinates included, and without setters the object is
 * filled only by populating its fields.
 */
package com.brarilio.loupanwang.app.bean.detatil.esf;

import com.brarilio.loupanwang.app.bean.POJO;

import java.util.List;

public class EsfDetail extends POJO {
    private String title;
    private String linkman;
    private String phone;
    private String show_community;
    private String description;
    private String price;
    private String bedroom;
    private String livingroom;
    /**
     * price_vag is kept as given, separate from price and area; nothing here derives it from them.
     */
    private String price_vag;
    private String area;
    private String orientation;
    /**
     * floor and floor_total are separate strings, so a combined display such as 3/18 is built by
     * the caller.
     */
    private String floor;
    private String floor_total;
    private String year;
    private String decoration;
    private String address;
    private String community;
    /**
     * Latitude and longitude are strings, so map use needs parsing first; an absent value is null,
     * not 0.
     */
    private String community_map_lat;
    private String community_map_lng;
    private String release_date;
    private String m_url;
    private String house_thumb;
    /**
     * List of EsfImg entries, null when absent, so callers check before iterating.
     */
    private List<EsfImg> housing_img;

    public String getTitle() {
        return title;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getPhone() {
        return phone;
    }

    public String getShow_community() {
        return show_community;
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

    public String getPrice_vag() {
        return price_vag;
    }

    public String getArea() {
        return area;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getFloor() {
        return floor;
    }

    public String getFloor_total() {
        return floor_total;
    }

    public String getYear() {
        return year;
    }

    public String getDecoration() {
        return decoration;
    }

    public String getAddress() {
        return address;
    }

    public String getCommunity() {
        return community;
    }

    public String getCommunity_map_lat() {
        return community_map_lat;
    }

    public String getCommunity_map_lng() {
        return community_map_lng;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getM_url() {
        return m_url;
    }

    public String getHouse_thumb() {
        return house_thumb;
    }

    public List<EsfImg> getHousing_img() {
        return housing_img;
    }
}
