package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Message-centre reply (Gson): recode ("000000" = success), msg and the message list.
 */
public class MsgCenterBean extends BaseBean {

    /**
     * Null when the reply has no result key, so check before sizing a list from it.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One message: title, creation date and detail text.
     */
    public static class ResultBean {

        private String title;
        /**
         * The date is kept as sent, and nothing here parses it.
         */
        private String datecreated;
        private String detail;

        public String getTitle() {
            return title;
        }

        public String getDatecreated() {
            return datecreated;
        }

        public String getDetail() {
            return detail;
        }
    }
}
