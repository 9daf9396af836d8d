/*
 * Named picture group with its own num count and a list of HousePicItem; num is not derived from
 * the list.
 */
package com.brarilio.loupanwang.app.bean;

import java.util.List;

public class HousePicType extends POJO {
    private String name;
    private int num;
    private List<HousePicItem> pic;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public List<HousePicItem> getPic() {
        return pic;
    }
}
