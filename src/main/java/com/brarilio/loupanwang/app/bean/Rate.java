/*
 * Holds a label and four double annual rates that start from the defaults below; there are no
 * setters, so only direct population of the private fields replaces them.
 */
package com.brarilio.loupanwang.app.bean;

public class Rate extends POJO {
    // Defaults until the server's rates are loaded (HouseDrawActivity never loads them): the
    // published benchmark annual rates from 2015-10-24; g provident fund, s commercial, 5 up to
    // five years, 10 over five years.
    private String title = "2015年10月24日";
    /**
     * Fractions, not percentages: 0.0275 means 2.75%.
     */
    private double g5 = 0.0275;
    private double g10 = 0.0325;
    private double s5 = 0.0475;
    private double s10 = 0.049;

    public String getTitle() {
        return title;
    }

    public double getG5() {
        return g5;
    }

    public double getG10() {
        return g10;
    }

    public double getS5() {
        return s5;
    }

    public double getS10() {
        return s10;
    }
}
