package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Loan progress reply (Gson): recode, msg, overall state and the steps, each a list of
 * name/info pairs (date, acState, dkzt).
 */
public class DkjdBean {

    private String recode;
    private String code;
    private String msg;
    private String apprstate;
    private List<List<CommonBean>> result;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }

    public String getApprstate() {
        return apprstate;
    }

    public List<List<CommonBean>> getResult() {
        return result;
    }
}
