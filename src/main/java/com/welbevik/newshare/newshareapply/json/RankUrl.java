/*
 * Gson target for the ranking reply. Next to status, the top level holds the current user's own
 * rank, name, avatar and su_ap value. data holds one RankList per listed row, each with the same
 * four fields.
 */
package com.welbevik.newshare.newshareapply.json;

import java.util.List;

/**
 * 排行榜的返回：自己的名次信息和排行列表data
 */
public class RankUrl {
    private String status;
    /**
     * A string like every field here, so ranks are never parsed as numbers.
     */
    private String my_rank;
    private String username;
    private String su_ap;
    private String header_img;
    /**
     * Null when the reply has no data field.
     */
    private List<RankList> data;

    public String getStatus() {
        return status;
    }

    public String getMy_rank() {
        return my_rank;
    }

    public String getUsername() {
        return username;
    }

    public String getSu_ap() {
        return su_ap;
    }

    public String getHeader_img() {
        return header_img;
    }

    public List<RankList> getData() {
        return data;
    }

    /**
     * 排行榜的一行
     */
    public class RankList {
        private String rank;
        private String header_img;
        private String username;
        private String su_ap;

        public String getRank() {
            return rank;
        }

        public String getHeader_img() {
            return header_img;
        }

        public String getUsername() {
            return username;
        }

        public String getSu_ap() {
            return su_ap;
        }
    }
}
