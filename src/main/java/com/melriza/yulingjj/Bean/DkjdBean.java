package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Loan progress reply (Gson): recode, msg, overall state and the steps, each a list of
 * name/info pairs (date, acState, dkzt).
 */
public class DkjdBean extends BaseBean {

    private String apprstate;
    /**
     * The outer list holds one entry per step, the inner list that step's name/info pairs.
     */
    private List<List<CommonBean>> result;

    public String getApprstate() {
        return apprstate;
    }

    public List<List<CommonBean>> getResult() {
        return result;
    }
}
