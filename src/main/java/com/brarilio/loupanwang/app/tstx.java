/*
 * Subclass of `TestFf` that adds no fields or methods.
 */
package com.brarilio.loupanwang.app;

public class tstx extends TestFf {

}
