/*
 * Mutable holder pairing a picture count with a list of HousePicType groups; the count is stored
 * separately, and nothing here keeps it equal to the list's size.
 */
package com.brarilio.loupanwang.app.bean;

import java.util.List;

public class HousePic extends POJO {
    private int picarr_num;
    private List<HousePicType> picarrtype;

    public int getPicarr_num() {
        return picarr_num;
    }

    public void setPicarr_num(int picarr_num) {
        this.picarr_num = picarr_num;
    }

    public List<HousePicType> getPicarrtype() {
        return picarrtype;
    }

    public void setPicarrtype(List<HousePicType> picarrtype) {
        this.picarrtype = picarrtype;
    }
}
