package com.welbevik.newshare.newshareapply.json;

/**
 * 绑定手机接口的返回：获取验证码时带回code
 */
public class BindingMobileUrl {
    private String status;
    private String code;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
