/*
 * Holder for the response TwoFragment parses. There, status is compared with "1", apprentice_m is
 * prefixed with "￥", and apprentice is suffixed with "人". qrcode_url becomes the shared link,
 * qrcode_img is both loaded as the image and copied, and header_img is the share image.
 */
package com.welbevik.newshare.newshareapply.json;

public class UserDataUrl {
    private String status;
    private String apprentice;
    private String apprentice_m;
    private String qrcode_url;
    private String qrcode_img;
    private String header_img;

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApprentice() {
        return apprentice;
    }

    public void setApprentice(String apprentice) {
        this.apprentice = apprentice;
    }

    public String getApprentice_m() {
        return apprentice_m;
    }

    public void setApprentice_m(String apprentice_m) {
        this.apprentice_m = apprentice_m;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }

    public void setQrcode_img(String qrcode_img) {
        this.qrcode_img = qrcode_img;
    }
}
