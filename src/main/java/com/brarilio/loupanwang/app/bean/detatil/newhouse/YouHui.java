/*
 * Field-less bean that only inherits POJO's Serializable marker.
 */
package com.brarilio.loupanwang.app.bean.detatil.newhouse;

import com.brarilio.loupanwang.app.bean.POJO;

public class YouHui extends POJO {
}
