/*
 * Read-only map marker that can nest: houselist holds further MapUnit entries, so one unit may
 * carry the houses under it, each with its own coordinates, name and price.
 */
package com.brarilio.loupanwang.app.bean;

import java.util.List;

public class MapUnit extends POJO {
    private String id;
    private String name;
    private String num;
    /**
     * Coordinates are doubles that default to 0.0 when absent, so an absent value cannot be told
     * apart from a real zero.
     */
    private double map_lat;
    private double map_lng;
    private String house_name;
    private String price;
    private String price_unit;
    private int ishave;
    private List<MapUnit> houselist;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public double getMap_lat() {
        return map_lat;
    }

    public double getMap_lng() {
        return map_lng;
    }

    public String getHouse_name() {
        return house_name;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public int getIshave() {
        return ishave;
    }

    public List<MapUnit> getHouselist() {
        return houselist;
    }
}
