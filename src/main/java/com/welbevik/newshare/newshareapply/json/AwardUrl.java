/*
 * Gson target for list replies such as the withdrawal records: a status string plus records whose
 * four string fields fill the rows in DrawDetailActivity.
 */
package com.welbevik.newshare.newshareapply.json;

import java.util.List;

/**
 * 收徒奖励明细、提现明细的返回，data为列表
 */
public class AwardUrl {
    private String status;
    /**
     * Null when the reply has no data field; DrawDetailActivity's adapter shows that as no rows.
     */
    private List<AwardList> data;

    public String getStatus() {
        return status;
    }

    public List<AwardList> getData() {
        return data;
    }

    /**
     * 一条记录：时间、名字、状态、金额
     */
    public class AwardList {
        private String add_time;
        private String username;
        /**
         * Shown verbatim in the tv_isdarw column, with no mapping of its values in the shown
         * adapter.
         */
        private String is_dep;
        private String inv_price;

        public String getAdd_time() {
            return add_time;
        }

        public String getUsername() {
            return username;
        }

        public String getIs_dep() {
            return is_dep;
        }

        public String getInv_price() {
            return inv_price;
        }
    }
}
