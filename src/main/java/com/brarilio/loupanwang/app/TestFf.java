/*
 * A holder for a name and an age, with an empty constructor.
 */
package com.brarilio.loupanwang.app;

public class TestFf {
    String name;
    int age;
    public TestFf(String name, int age) {
        this.name = name;
        this.age = age;
    }

    public TestFf() {
    }
}
