/*
 * Site record stored with xUtils: its id is taken as given rather than assigned, and pinyin is
 * stored in the column site_pinyin; name and coordinates can be changed after loading.
 */
package com.brarilio.loupanwang.app.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class Site extends POJO {
    /**
     * NoAutoIncrement makes the caller-supplied id the key, so two sites with the same id map to
     * the same row key.
     */
    @Id @NoAutoIncrement
    private int id;
    private String name;
    private String domain;
    @Column(column = "site_pinyin")
    private String pinyin;
    private int order;
    private int ishot;
    /**
     * float coordinates, unlike MapUnit's doubles.
     */
    private float map_lat;
    private float map_lng;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getOrder() {
        return order;
    }

    public int getIshot() {
        return ishot;
    }

    public float getMap_lat() {
        return map_lat;
    }

    public void setMap_lat(float map_lat) {
        this.map_lat = map_lat;
    }

    public float getMap_lng() {
        return map_lng;
    }

    public void setMap_lng(float map_lng) {
        this.map_lng = map_lng;
    }
}
