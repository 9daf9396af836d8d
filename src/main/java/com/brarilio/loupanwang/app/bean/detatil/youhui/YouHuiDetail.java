/*
 * Holds a YouHui detail record as private String and list fields, each paired with a plain getter
 * and setter. The record's own fields come first: ids, title, price, num, three time strings, tel,
 * thumb and several text fields. The building fields follow, mirroring many BrariLioDetail names
 * but holding every scalar value as a String. No method reads more than one field, checks its
 * input or depends on call order. The class declares no toString, so printing an instance uses
 * whatever the superclass or Object provides.
 */
package com.brarilio.loupanwang.app.bean.detatil.youhui;

import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseDraw;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseTrend;

import java.util.List;

/**
 * 优惠详情实体
 */
public class YouHuiDetail extends POJO {
    /**
     * Every scalar field here is a String, so unset values read null rather than 0, unlike the int
     * and float fields of BrariLioDetail.
     */
    private String district_name;
    /**
     * house_id and id are Strings here, while BrariLioDetail uses an int id. Comparing ids across
     * the two classes needs a conversion, and text such as "12" and "012" are not equal as
     * Strings.
     */
    private String house_id;
    private String    id;
    private String    title;
   /**
    * Free text with no numeric check. Comparing it with house_price or with a number needs
    * parsing, which throws NumberFormatException on empty or non-numeric text.
    */
   private  String price;
    /**
     * Held as a String, so sorting by it compares text, and "10" sorts before "9".
     */
    private  String      num;
    /**
     * The three time values are kept as text, and nothing checks their format or order. Comparing
     * the raw strings gives the right order only when all of them share one fixed-width format;
     * otherwise they must be parsed first.
     */
    private  String     b_time;
    private String  n_time;
    private  String e_time;
   private String     tel;
   /**
    * thumb and house_thumb are separate fields, so setting one leaves the other as it was.
    */
   private  String     thumb;
   /**
    * youhui is plain text here, unlike the YouHui object held by BrariLioDetail.
    */
   private  String     youhui;
   /**
    * youhuixq and wenxintishi are separate text fields with no length limit or content handling
    * here, so whatever text is set is returned unchanged.
    */
   private  String     youhuixq;
   private  String     wenxintishi;
   /**
    * A single String, not a list, and the class neither splits nor checks it, so any splitting
    * into parts is left to callers.
    */
   private  String   imgs;
   /**
    * Held as a String rather than a boolean, so callers must compare its text. It stays null until
    * set, so a constant-first equals call avoids a NullPointerException.
    */
   private  String     if_show_detail;


    /**
     * The building fields run in BrariLioDetail's order, except that district_name is declared at
     * the top of the class and there is no youhui or youhui_id pair.
     */
    private String house_name;
    private String location_name;
    private String house_addr;
    /**
     * The building's price is held in house_price, apart from the price field above. Unlike
     * BrariLioDetail, there is no separate unit field.
     */
    private String house_price;
    private String sale_type;
    private String house_developer;
    private String house_tel;
    private String sell_time;
    private String house_completion;
    private String house_typeof;
    private String house_level;
    private String house_type;
    private String house_attr;
    /**
     * house_volume and house_green are Strings here but floats in BrariLioDetail.
     */
    private String house_volume;
    /**
     * Stored as text, so copying it into BrariLioDetail's float field takes Float.parseFloat. That
     * call throws NumberFormatException on empty text and NullPointerException on null.
     */
    private String house_green;
    private String house_costs;
    private String house_company;
    private String property_right;
    private String sale_licence;
    private String house_area;
    private String house_totalarea;
    private String house_number;
    private String borough_parking;
    /**
     * Holds trends and drawings but no img_focus list, unlike BrariLioDetail. The list setters keep
     * the caller's list, and the getters return that same reference.
     */
    private List<HouseTrend> house_trends;
    private List<HouseDraw> house_draw;
    private String house_bus;
    private String map_lng;
    private String map_lat;
    private String house_thumb;
    private String url_wap;




    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getB_time() {
        return b_time;
    }

    public void setB_time(String b_time) {
        this.b_time = b_time;
    }

    public String getN_time() {
        return n_time;
    }

    public void setN_time(String n_time) {
        this.n_time = n_time;
    }

    public String getE_time() {
        return e_time;
    }

    public void setE_time(String e_time) {
        this.e_time = e_time;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getYouhui() {
        return youhui;
    }

    public void setYouhui(String youhui) {
        this.youhui = youhui;
    }

    public String getYouhuixq() {
        return youhuixq;
    }

    public void setYouhuixq(String youhuixq) {
        this.youhuixq = youhuixq;
    }

    public String getWenxintishi() {
        return wenxintishi;
    }

    public void setWenxintishi(String wenxintishi) {
        this.wenxintishi = wenxintishi;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getIf_show_detail() {
        return if_show_detail;
    }

    public void setIf_show_detail(String if_show_detail) {
        this.if_show_detail = if_show_detail;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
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

    public String getHouse_price() {
        return house_price;
    }

    public void setHouse_price(String house_price) {
        this.house_price = house_price;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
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

    public String getHouse_volume() {
        return house_volume;
    }

    public void setHouse_volume(String house_volume) {
        this.house_volume = house_volume;
    }

    public String getHouse_green() {
        return house_green;
    }

    public void setHouse_green(String house_green) {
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
     * Keeps the caller's list as is, so a null argument leaves the field null and code that
     * iterates the result must check for that.
     */
    public void setHouse_trends(List<HouseTrend> house_trends) {
        this.house_trends = house_trends;
    }


    public List<HouseDraw> getHouse_draw() {
        return house_draw;
    }

    /**
     * Follows the same rule as setHouse_trends: the field is null unless a list is passed in.
     */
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

    /**
     * The coordinates are text here as in BrariLioDetail, so values can pass between the two
     * classes without conversion.
     */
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
     * Like every accessor in this class, stores the argument without validation, so a null or
     * empty value is kept as given.
     */
    public void setUrl_wap(String url_wap) {
        this.url_wap = url_wap;
    }
}
