/*
 * Read-only promotion record: an int type plus thumbnail, title, num, price, address, district,
 * youhui text and two time strings, with no setters.
 */
package com.brarilio.loupanwang.app.bean;

public class TgYouhui extends POJO {
    private String id;
    /**
     * An int that reads 0 when absent.
     */
    private int type;
    private String thumb;
    private String title;
    private String num;
    private String price;
    private String house_addr;
    private String district_name;
    private String youhui;
    /**
     * e_time and n_time are kept as strings, so any comparison between them is textual unless they
     * are parsed first.
     */
    private String e_time;
    private String n_time;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getHouse_addr() {
        return house_addr;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getYouhui() {
        return youhui;
    }

    public String getE_time() {
        return e_time;
    }

    public String getN_time() {
        return n_time;
    }
}
