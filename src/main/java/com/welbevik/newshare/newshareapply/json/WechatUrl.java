/*
 * Gson target for the login reply: a status plus the uid, token, name and avatar URL. Any field
 * absent from the reply stays null.
 */
package com.welbevik.newshare.newshareapply.json;

/**
 * 登录接口的返回，由Gson按同名字段填入
 */
public class WechatUrl {
    private String status;
    private String uid;
    private String header_img;
    private String username;
    private String token;

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
