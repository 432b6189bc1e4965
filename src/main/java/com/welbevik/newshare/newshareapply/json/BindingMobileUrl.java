/*
 * Gson target for the phone-binding reply; only its status string is read.
 */
package com.welbevik.newshare.newshareapply.json;

/**
 * 绑定手机接口的返回：验证码以短信发出，核对也在服务器
 */
public class BindingMobileUrl {
    private String status;

    public String getStatus() {
        return status;
    }
}
