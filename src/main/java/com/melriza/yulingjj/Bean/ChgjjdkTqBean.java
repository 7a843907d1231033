package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Reply of the account lookup used by the loan-repayment withdrawals (Gson):
 * recode ("000000" = success), code ("299998" = timeout), msg, result name/info pairs and
 * ykyh, the bank code/name list.
 */
public class ChgjjdkTqBean extends BaseBean {

    /**
     * Either list is null when the reply lacks that key, so callers must check before iterating.
     */
    private List<CommonBean> result;
    private List<YkyhBean> ykyh;

    public List<CommonBean> getResult() {
        return result;
    }

    public List<YkyhBean> getYkyh() {
        return ykyh;
    }

    /**
     * A bank: code and display name.
     */
    public static class YkyhBean {

        /**
         * The field names are the JSON keys, and Gson maps by name, so renaming a field breaks
         * parsing.
         */
        private String apprflagID;
        private String apprflagMSG;

        public String getApprflagID() {
            return apprflagID;
        }

        public String getApprflagMSG() {
            return apprflagMSG;
        }
    }
}
