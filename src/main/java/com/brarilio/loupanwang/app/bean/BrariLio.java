/*
 * Read-only listing record with house name, address, price and unit, district, thumbnail, sale
 * type and distance as strings, plus three int flags; with private fields and no setters, values
 * arrive only by populating those fields directly.
 */
package com.brarilio.loupanwang.app.bean;

public class BrariLio extends POJO {
    private String id;
    private String hid;
    private String house_name;
    private String house_addr;
    private String price;
    private String price_unit;
    private String district_name;
    private String house_thumb;
    private String sale_type;
    /**
     * A string, not a number, so sorting by distance needs parsing first.
     */
    private String pos_distence;
    /**
     * Plain ints rather than booleans; this class gives no meaning to any value, and an absent one
     * reads as 0.
     */
    private int is_xianfang;
    private int is_qifang;
    private int youhui_status;

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getHouse_name() {
        return house_name;
    }

    public String getHouse_addr() {
        return house_addr;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getHouse_thumb() {
        return house_thumb;
    }

    public String getSale_type() {
        return sale_type;
    }

    public String getPos_distence() {
        return pos_distence;
    }

    public int getIs_xianfang() {
        return is_xianfang;
    }

    public int getIs_qifang() {
        return is_qifang;
    }

    public int getYouhui_status() {
        return youhui_status;
    }
}
