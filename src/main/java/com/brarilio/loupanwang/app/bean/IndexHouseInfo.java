/*
 * Listing record for index screens: strings for thumbnail, title, address, price, room and hall
 * counts and total area, plus an int type, which is the only field callers may change.
 */
package com.brarilio.loupanwang.app.bean;

public class IndexHouseInfo extends POJO {
    private String id;
    private int type;
    private String house_thumb;
    private String house_title;
    private String address;
    private String price;
    private String house_room;
    private String house_hall;
    private String house_totalarea;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * The one setter here, so code can retag a record after it is received without touching the
     * rest.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getHouse_thumb() {
        return house_thumb;
    }

    public String getHouse_title() {
        return house_title;
    }

    public String getAddress() {
        return address;
    }

    public String getPrice() {
        return price;
    }

    public String getHouse_room() {
        return house_room;
    }

    public String getHouse_hall() {
        return house_hall;
    }

    public String getHouse_totalarea() {
        return house_totalarea;
    }
}
