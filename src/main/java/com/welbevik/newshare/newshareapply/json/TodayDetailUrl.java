/*
 * Holder for a status, two String summaries and a list of EarnList rows under data. getData
 * returns the stored list itself, so a caller that adds or removes rows changes this object. The
 * list is null, not empty, until setData or a deserializer assigns it.
 */
package com.welbevik.newshare.newshareapply.json;

import java.util.List;

public class TodayDetailUrl {
    private String status;
    private String td_profit;
    private String td_child;
    private List<EarnList> data;
    public List<EarnList> getData() {
        return data;
    }

    public void setData(List<EarnList> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTd_profit() {
        return td_profit;
    }

    public void setTd_profit(String td_profit) {
        this.td_profit = td_profit;
    }

    public String getTd_child() {
        return td_child;
    }

    public void setTd_child(String td_child) {
        this.td_child = td_child;
    }

    /**
     * Non-static inner class holding one row of three Strings; outside code can create one only
     * through a TodayDetailUrl instance.
     */
    public class EarnList{
        private String read_time;
        private String read_price;
        private String title;

        public String getRead_time() {
            return read_time;
        }

        public void setRead_time(String read_time) {
            this.read_time = read_time;
        }

        public String getRead_price() {
            return read_price;
        }

        public void setRead_price(String read_price) {
            this.read_price = read_price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
