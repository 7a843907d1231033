package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Loan contract list reply (Gson): each result row is a list of name/info pairs.
 */
public class DkzhBean {

    private String recode;
    private String code;
    private String msg;
    private List<List<CommonBean>> result;

    public String getRecode() {
        return recode;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<List<CommonBean>> getResult() {
        return result;
    }
}
