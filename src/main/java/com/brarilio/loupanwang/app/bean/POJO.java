package com.brarilio.loupanwang.app.bean;

import java.io.Serializable;

/**
 * Base of the beans; Serializable so that beans can travel in Intents.
 */
public class POJO implements Serializable {
}
