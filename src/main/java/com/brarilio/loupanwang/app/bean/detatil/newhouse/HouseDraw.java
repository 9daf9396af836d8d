/*
 * Read-only picture entry with url, description, area, room, hall and cheap strings; nothing is
 * numeric, so counts and areas need parsing before any arithmetic.
 */
package com.brarilio.loupanwang.app.bean.detatil.newhouse;

import com.brarilio.loupanwang.app.bean.POJO;

public class HouseDraw extends POJO {
    private String pic_url;
    private String pic_desc;
    private String pic_area;
    private String room;
    private String hall;
    private String cheap;

    public String getPic_url() {
        return pic_url;
    }

    public String getPic_desc() {
        return pic_desc;
    }

    public String getPic_area() {
        return pic_area;
    }

    public String getRoom() {
        return room;
    }

    public String getHall() {
        return hall;
    }

    public String getCheap() {
        return cheap;
    }
}
