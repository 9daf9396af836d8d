/*
 * Mutable record that is both Serializable and an xUtils database entity: every column except the
 * id is a string with a getter and setter, so results are stored as already formatted text. The id
 * has neither getter nor setter, so only the database layer reads or writes it.
 */
package com.brarilio.loupanwang.app.bean;

import com.lidroid.xutils.db.annotation.Id;

public class CalculatorInfo extends POJO {
    /**
     * Unlike Site's id, this one carries no NoAutoIncrement, so xUtils treats it as an
     * auto-increment key assigned by the database.
     */
    @Id
    private int id;
    /**
     * Kept as a string, so any ordering by it is textual; for example "9" sorts after "10".
     */
    private String time;
    /**
     * Years and amounts are strings too; arithmetic needs parsing, and an unset field is null
     * rather than 0.
     */
    private String sy_year;
    private String sy_dk;
    private String gjj_year;
    private String gjj_dk;
    /**
     * The debx_ and debj_ fields form parallel sets with syyg and gjjyg variants; each setter
     * writes only its own field, so a caller filling one set leaves the other null.
     */
    private String debx_syyg;
    private String debx_gjjyg;
    private String debj_syyg;
    private String debj_gjjyg;
    private String first_pay;
    private String dk_all;
    private String debx_rate_money;
    private String debj_rate_money;
    private String symydj;
    private String gjjmydj;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSy_year() {
        return sy_year;
    }

    public void setSy_year(String sy_year) {
        this.sy_year = sy_year;
    }

    public String getSy_dk() {
        return sy_dk;
    }

    public void setSy_dk(String sy_dk) {
        this.sy_dk = sy_dk;
    }

    public String getGjj_year() {
        return gjj_year;
    }

    public void setGjj_year(String gjj_year) {
        this.gjj_year = gjj_year;
    }

    public String getGjj_dk() {
        return gjj_dk;
    }

    public void setGjj_dk(String gjj_dk) {
        this.gjj_dk = gjj_dk;
    }

    public String getDebx_syyg() {
        return debx_syyg;
    }

    public void setDebx_syyg(String debx_syyg) {
        this.debx_syyg = debx_syyg;
    }

    public String getDebx_gjjyg() {
        return debx_gjjyg;
    }

    public void setDebx_gjjyg(String debx_gjjyg) {
        this.debx_gjjyg = debx_gjjyg;
    }

    public String getDebj_syyg() {
        return debj_syyg;
    }

    public void setDebj_syyg(String debj_syyg) {
        this.debj_syyg = debj_syyg;
    }

    public String getDebj_gjjyg() {
        return debj_gjjyg;
    }

    public void setDebj_gjjyg(String debj_gjjyg) {
        this.debj_gjjyg = debj_gjjyg;
    }

    public String getFirst_pay() {
        return first_pay;
    }

    public void setFirst_pay(String first_pay) {
        this.first_pay = first_pay;
    }

    public String getDk_all() {
        return dk_all;
    }

    public void setDk_all(String dk_all) {
        this.dk_all = dk_all;
    }

    public String getDebx_rate_money() {
        return debx_rate_money;
    }

    public void setDebx_rate_money(String debx_rate_money) {
        this.debx_rate_money = debx_rate_money;
    }

    public String getDebj_rate_money() {
        return debj_rate_money;
    }

    public void setDebj_rate_money(String debj_rate_money) {
        this.debj_rate_money = debj_rate_money;
    }

    public String getSymydj() {
        return symydj;
    }

    public void setSymydj(String symydj) {
        this.symydj = symydj;
    }

    public String getGjjmydj() {
        return gjjmydj;
    }

    public void setGjjmydj(String gjjmydj) {
        this.gjjmydj = gjjmydj;
    }
}
