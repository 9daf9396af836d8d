/*
 * Mutable user profile with id, account, city_id, nickname, mobile, avatar and token, each a
 * string with both a getter and a setter.
 */
package com.brarilio.loupanwang.app.bean;

public class UserInfo extends POJO {
    private String id;
    private String account;
    private String city_id;
    private String nickname;
    private String mobile;
    private String avatar;
    /**
     * token travels with the rest of the bean, so serializing a UserInfo, for example into an
     * Intent, carries it too.
     */
    private String token;

    public String getId() {
        return id;
    }

    /**
     * Setters store exactly what they receive; null and empty strings are kept as they are.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
