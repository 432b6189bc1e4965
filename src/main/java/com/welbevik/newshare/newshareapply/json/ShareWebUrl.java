/*
 * Holder for a response with top-level String fields and a nested ShareList under data. Getters
 * and setters read and write the fields directly with no checks, and data is returned as the same
 * object, not a copy. So changes made through ShareList setters show in this instance, and data is
 * null until assigned.
 */
package com.welbevik.newshare.newshareapply.json;

public class ShareWebUrl {

    private String art_id;
    private String status;
    private String share_type;
    private ShareList data;
    private String down_url;

    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public String getArt_id() {
        return art_id;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ShareList getData() {
        return data;
    }

    public void setData(ShareList data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so Java code can create one only through an existing outer
     * instance (outer.new ShareList()). Its four String fields are plain getter and setter pairs
     * with no checks.
     */
    public class ShareList {
        private String share_url;
        private String title;
        private String share_palce;

        private String img_url;

        public String getShare_palce() {
            return share_palce;
        }

        public void setShare_palce(String share_palce) {
            this.share_palce = share_palce;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
