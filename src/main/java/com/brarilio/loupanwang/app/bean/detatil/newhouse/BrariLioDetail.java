/*
 * Holds the details of one new-house listing as plain mutable state: private fields, each with a
 * getter that returns it and a setter that stores the argument without checks or conversion. No
 * method reads another field or depends on call order, so values can be set in any order or left
 * unset. Unset ints read 0, floats read 0.0 and references read null. toString is the only method
 * that does more than a single field read or write, and it reports a fixed subset of the fields.
 * The class adds no constructor to what it inherits from POJO, so every instance starts from these
 * default values.
 */
package com.brarilio.loupanwang.app.bean.detatil.newhouse;

import com.brarilio.loupanwang.app.bean.POJO;

import java.util.List;

/**
 * 新房详情实体
 */
public class BrariLioDetail extends POJO {
    /**
     * Holds an int count, and 0 is both the default and a valid count, so a value that was never
     * set cannot be detected.
     */
    private int house_sand;//带看

    public int getHouse_sand() {
        return house_sand;
    }

    public void setHouse_sand(int house_sand) {
        this.house_sand = house_sand;
    }

    /**
     * Reads house_trends_total, which is declared further down. Java lets a method use a field
     * declared later in the class body.
     */
    public int getHouse_trends_total() {
        return house_trends_total;
    }

    public void setHouse_trends_total(int house_trends_total) {
        this.house_trends_total = house_trends_total;
    }

    /**
     * Nothing keeps this total in step with the size of house_trends. The two are set separately,
     * so a detail can report a total of 5 while holding a list of 2 entries or a null list.
     */
    private int house_trends_total;//动态总数
    /**
     * An int kept apart from the text price field, so setting one leaves the other unchanged.
     */
    private int price_trend;
    /**
     * Stored exactly as given, with no trimming, so null, empty and whitespace-only values all
     * reach callers as they were set.
     */
    private String borough_content;

    public int getPrice_trend() {
        return price_trend;
    }

    public void setPrice_trend(int price_trend) {
        this.price_trend = price_trend;
    }

    public String getBorough_content() {
        return borough_content;
    }

    public void setBorough_content(String borough_content) {
        this.borough_content = borough_content;
    }

    /**
     * Held as an int, so id text from elsewhere must be converted before setId.
     * Integer.parseInt("12") gives 12, while text like "12a" throws NumberFormatException.
     */
    private int id;
    private String house_name;
    private String district_name;
    private String location_name;
    private String house_addr;
    /**
     * price and price_unit are two separate strings, and either may be null because the setters
     * accept null. A display that joins them must handle that case, and any numeric comparison of
     * price needs parsing first.
     */
    private String price;
    private String price_unit;
    private String sale_type;
    /**
     * youhui and youhui_id are independent: setting the object does not update the id, and setting
     * the id does not update the object. A detail can carry an id of 3 with a null youhui.
     */
    private YouHui youhui;
    private int youhui_id;
    private String house_developer;
    private String house_tel;
    private String sell_time;
    private String house_completion;
    private String house_typeof;
    private String house_level;
    private String house_type;
    private String house_attr;
    /**
     * Floats print in Java's float form, so 2.5f shows as house_volume=2.5 and an unset value as
     * 0.0. A value such as 0.1f is stored as the nearest float, not exactly.
     */
    private float house_volume;
    private float house_green;
    private String house_costs;
    private String house_company;
    private String property_right;
    private String sale_licence;
    private String house_area;
    private String house_totalarea;
    private String house_number;
    private String borough_parking;
    /**
     * The three list fields are null until set. The setters keep the caller's list and the getters
     * hand back that same reference, so adding to a list obtained from a getter changes this
     * detail. Code that iterates one of these lists must check for null first.
     */
    private List<HouseTrend> house_trends;
    private List<ImgFocus> img_focus;
    private List<HouseDraw> house_draw;
    private String house_bus;
    /**
     * The coordinates are text, so using them as numbers takes a parse. Null and empty values must
     * be handled before that, because Double.parseDouble throws on both.
     */
    private String map_lng;
    private String map_lat;
    private String house_thumb;
    private String url_wap;


    /**
     * Prints the fields from id through url_wap in declaration order. house_sand,
     * house_trends_total, price_trend and borough_content are left out, and a new field appears
     * here only if it is added by hand. String fields are wrapped in single quotes and print as
     * 'null' when unset. Numbers, youhui and the lists print unquoted, with the lists using their
     * own toString. Example: a detail with id 7 and only house_name "A" set starts with
     * BrariLioDetail{id=7, house_name='A', district_name='null'.
     */
    @Override
    public String toString() {
        // Concatenation turns a null youhui or a null list into the bare word null without
        // throwing. For example, a fresh instance prints ", youhui=null, youhui_id=0".
        return "BrariLioDetail{" +
                "id=" + id +
                ", house_name='" + house_name + '\'' +
                ", district_name='" + district_name + '\'' +
                ", location_name='" + location_name + '\'' +
                ", house_addr='" + house_addr + '\'' +
                ", price='" + price + '\'' +
                ", price_unit='" + price_unit + '\'' +
                ", sale_type='" + sale_type + '\'' +
                ", youhui=" + youhui +
                ", youhui_id=" + youhui_id +
                ", house_developer='" + house_developer + '\'' +
                ", house_tel='" + house_tel + '\'' +
                ", sell_time='" + sell_time + '\'' +
                ", house_completion='" + house_completion + '\'' +
                ", house_typeof='" + house_typeof + '\'' +
                ", house_level='" + house_level + '\'' +
                ", house_type='" + house_type + '\'' +
                ", house_attr='" + house_attr + '\'' +
                ", house_volume=" + house_volume +
                ", house_green=" + house_green +
                ", house_costs='" + house_costs + '\'' +
                ", house_company='" + house_company + '\'' +
                ", property_right='" + property_right + '\'' +
                ", sale_licence='" + sale_licence + '\'' +
                ", house_area='" + house_area + '\'' +
                ", house_totalarea='" + house_totalarea + '\'' +
                ", house_number='" + house_number + '\'' +
                ", borough_parking='" + borough_parking + '\'' +
                ", house_trends=" + house_trends +
                ", img_focus=" + img_focus +
                ", house_draw=" + house_draw +
                ", house_bus='" + house_bus + '\'' +
                ", map_lng='" + map_lng + '\'' +
                ", map_lat='" + map_lat + '\'' +
                ", house_thumb='" + house_thumb + '\'' +
                ", url_wap='" + url_wap + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    /**
     * Like every setter here, stores the value directly, with no validation or change tracking
     * afterwards.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getHouse_addr() {
        return house_addr;
    }

    public void setHouse_addr(String house_addr) {
        this.house_addr = house_addr;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public YouHui getYouhui() {
        return youhui;
    }

    public void setYouhui(YouHui youhui) {
        this.youhui = youhui;
    }

    public int getYouhui_id() {
        return youhui_id;
    }

    public void setYouhui_id(int youhui_id) {
        this.youhui_id = youhui_id;
    }

    public String getHouse_developer() {
        return house_developer;
    }

    public void setHouse_developer(String house_developer) {
        this.house_developer = house_developer;
    }

    public String getHouse_tel() {
        return house_tel;
    }

    public void setHouse_tel(String house_tel) {
        this.house_tel = house_tel;
    }

    public String getSell_time() {
        return sell_time;
    }

    public void setSell_time(String sell_time) {
        this.sell_time = sell_time;
    }

    public String getHouse_completion() {
        return house_completion;
    }

    public void setHouse_completion(String house_completion) {
        this.house_completion = house_completion;
    }

    public String getHouse_typeof() {
        return house_typeof;
    }

    public void setHouse_typeof(String house_typeof) {
        this.house_typeof = house_typeof;
    }

    public String getHouse_level() {
        return house_level;
    }

    public void setHouse_level(String house_level) {
        this.house_level = house_level;
    }

    public String getHouse_type() {
        return house_type;
    }

    public void setHouse_type(String house_type) {
        this.house_type = house_type;
    }

    public String getHouse_attr() {
        return house_attr;
    }

    public void setHouse_attr(String house_attr) {
        this.house_attr = house_attr;
    }

    public float getHouse_volume() {
        return house_volume;
    }

    /**
     * Accepts any float, including negative values and NaN, because nothing checks the range.
     */
    public void setHouse_volume(float house_volume) {
        this.house_volume = house_volume;
    }

    public float getHouse_green() {
        return house_green;
    }

    public void setHouse_green(float house_green) {
        this.house_green = house_green;
    }

    public String getHouse_costs() {
        return house_costs;
    }

    public void setHouse_costs(String house_costs) {
        this.house_costs = house_costs;
    }

    public String getHouse_company() {
        return house_company;
    }

    public void setHouse_company(String house_company) {
        this.house_company = house_company;
    }

    public String getProperty_right() {
        return property_right;
    }

    public void setProperty_right(String property_right) {
        this.property_right = property_right;
    }

    public String getSale_licence() {
        return sale_licence;
    }

    public void setSale_licence(String sale_licence) {
        this.sale_licence = sale_licence;
    }

    public String getHouse_area() {
        return house_area;
    }

    public void setHouse_area(String house_area) {
        this.house_area = house_area;
    }

    public String getHouse_totalarea() {
        return house_totalarea;
    }

    public void setHouse_totalarea(String house_totalarea) {
        this.house_totalarea = house_totalarea;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public String getBorough_parking() {
        return borough_parking;
    }

    public void setBorough_parking(String borough_parking) {
        this.borough_parking = borough_parking;
    }

    public List<HouseTrend> getHouse_trends() {
        return house_trends;
    }

    /**
     * Replaces the whole list reference, and house_trends_total is not recomputed.
     */
    public void setHouse_trends(List<HouseTrend> house_trends) {
        this.house_trends = house_trends;
    }

    public List<ImgFocus> getImg_focus() {
        return img_focus;
    }

    public void setImg_focus(List<ImgFocus> img_focus) {
        this.img_focus = img_focus;
    }

    public List<HouseDraw> getHouse_draw() {
        return house_draw;
    }

    public void setHouse_draw(List<HouseDraw> house_draw) {
        this.house_draw = house_draw;
    }

    public String getHouse_bus() {
        return house_bus;
    }

    public void setHouse_bus(String house_bus) {
        this.house_bus = house_bus;
    }

    public String getMap_lng() {
        return map_lng;
    }

    public void setMap_lng(String map_lng) {
        this.map_lng = map_lng;
    }

    public String getMap_lat() {
        return map_lat;
    }

    public void setMap_lat(String map_lat) {
        this.map_lat = map_lat;
    }

    public String getHouse_thumb() {
        return house_thumb;
    }

    public void setHouse_thumb(String house_thumb) {
        this.house_thumb = house_thumb;
    }

    public String getUrl_wap() {
        return url_wap;
    }

    /**
     * Stored as given, with no check that the text is a well-formed address.
     */
    public void setUrl_wap(String url_wap) {
        this.url_wap = url_wap;
    }
}
