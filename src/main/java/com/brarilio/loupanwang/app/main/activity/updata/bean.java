/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarilio.loupanwang.app.main.activity.updata;

public class bean {
}
