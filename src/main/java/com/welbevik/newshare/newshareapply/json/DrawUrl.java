/*
 * Mutable holder for eight String values, each with a getter and setter that read or write the
 * field directly with no checks or conversion. Any value, including null, passes through
 * unchanged, and every field is null until something assigns it.
 */
package com.welbevik.newshare.newshareapply.json;

public class DrawUrl {
    private String balance;
    private String sums;
    private String today_ear;
    private String is_dep;
    private String status;
    private String mobile;
    private String wx_openid;
    /**
     * Like every field here it is a String, so a caller that needs a number or a flag must parse
     * or compare it itself.
     */
    private String share_bind_url;

    public String getShare_bind_url() {
        return share_bind_url;
    }

    public void setShare_bind_url(String share_bind_url) {
        this.share_bind_url = share_bind_url;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSums() {
        return sums;
    }

    public void setSums(String sums) {
        this.sums = sums;
    }

    public String getToday_ear() {
        return today_ear;
    }

    public void setToday_ear(String today_ear) {
        this.today_ear = today_ear;
    }

    public String getIs_dep() {
        return is_dep;
    }

    public void setIs_dep(String is_dep) {
        this.is_dep = is_dep;
    }
}
