/*
 * Mutable row holding an int indexYear, a second int and four string values, each with a getter
 * and setter; the strings hold whatever text the caller sets, so any number formatting happens
 * before the set.
 */
package com.brarilio.loupanwang.app.bean;

public class CalculatorDetail extends POJO {
    /**
     * Plain int, 0 until setIndexYear is called.
     */
    private int indexYear;
    private int qs;
    private String ygbj;
    private String yglx;
    private String yg;
    private String sybj;

    public int getIndexYear() {
        return indexYear;
    }

    public void setIndexYear(int indexYear) {
        this.indexYear = indexYear;
    }

    public int getQs() {
        return qs;
    }

    public void setQs(int qs) {
        this.qs = qs;
    }

    public String getYgbj() {
        return ygbj;
    }

    public void setYgbj(String ygbj) {
        this.ygbj = ygbj;
    }

    public String getYglx() {
        return yglx;
    }

    public void setYglx(String yglx) {
        this.yglx = yglx;
    }

    public String getYg() {
        return yg;
    }

    public void setYg(String yg) {
        this.yg = yg;
    }

    public String getSybj() {
        return sybj;
    }

    public void setSybj(String sybj) {
        this.sybj = sybj;
    }
}
