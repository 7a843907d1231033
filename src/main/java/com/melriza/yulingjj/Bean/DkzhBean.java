package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Loan contract list reply (Gson): each result row is a list of name/info pairs.
 */
public class DkzhBean extends BaseBean {

    /**
     * One inner list per contract. The field is null when the reply has no result key.
     */
    private List<List<CommonBean>> result;

    public List<List<CommonBean>> getResult() {
        return result;
    }
}
