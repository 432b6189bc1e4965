/*
 * Gson target for an article-list reply: a status string and the category's articles, each made of
 * string fields filled from JSON names that match exactly.
 */
package com.welbevik.newshare.newshareapply.json;

import java.util.List;

/**
 * 文章列表的返回，data为该分类的文章
 */
public class ArticleListUrl {
    /**
     * Null when the reply has no status field, including the empty object that HttpUtil.fromJson
     * falls back to.
     */
    private String status;
    /**
     * Null, not an empty list, when the reply has no data field.
     */
    private List<ArticleList> data;

    public String getStatus() {
        return status;
    }

    public List<ArticleList> getData() {
        return data;
    }

    /**
     * 一篇文章；type为"2"时是视频
     */
    public class ArticleList {
        private String art_id;
        private String title;
        private String price;
        private String read_num;
        private String img_url;
        private String type;
        /**
         * The field name must match the JSON key exactly as spelled; renaming it stops Gson from
         * filling this value.
         */
        private String detials_url;

        public String getArt_id() {
            return art_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getType() {
            return type;
        }

        public String getDetials_url() {
            return detials_url;
        }
    }
}
