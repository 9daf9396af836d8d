/*
 * Read-only new-house summary: name, thumbnail, sale text, address, price text and area name as
 * strings, plus two int flags; nothing here formats or checks them.
 */
package com.brarilio.loupanwang.app.bean;

public class IndexNewHouse extends POJO {
    private String id;
    private String borough_name;
    private String borough_thumb;
    private String borough_sale_str;
    private String borough_address;
    /**
     * price_str and borough_sale_str are already text, so callers display them as given.
     */
    private String price_str;
    private String cityarea_name;
    /**
     * The int flags read 0 when absent.
     */
    private int is_xianfang;
    private int is_qifang;

    public String getId() {
        return id;
    }

    public String getBorough_name() {
        return borough_name;
    }

    public String getBorough_thumb() {
        return borough_thumb;
    }

    public String getBorough_sale_str() {
        return borough_sale_str;
    }

    public String getBorough_address() {
        return borough_address;
    }

    public String getPrice_str() {
        return price_str;
    }

    public String getCityarea_name() {
        return cityarea_name;
    }

    public int getIs_xianfang() {
        return is_xianfang;
    }

    public int getIs_qifang() {
        return is_qifang;
    }
}
