/*
 * Plain data holder for the account, with getters and setters only. CouponAccountManager builds it
 * with fastjson from the backend's data object and from the saved preferences string and writes it
 * back the same way, so the accessor names decide which keys are read and stored. Every field is
 * null until set.
 */
package com.lf.coupon.logic.account;

/**
 * The signed-in user of the app as the backend knows it: an empty user_id means nobody is signed in.
 */
public class CouponUser {
    private String user_id;
    private String name;
    private String icon_url;
    /**
     * Filled in by BindPhoneLoader after a successful bind, then saved.
     */
    private String phone;
    private String invitation_code;
    private String friend_code;
    /**
     * Passed with user_id to ControlManager on each sign-in.
     */
    private String taobao_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getFriend_code() {
        return friend_code;
    }

    public void setFriend_code(String friend_code) {
        this.friend_code = friend_code;
    }

    public String getTaobao_id() {
        return taobao_id;
    }

    public void setTaobao_id(String taobao_id) {
        this.taobao_id = taobao_id;
    }
}
