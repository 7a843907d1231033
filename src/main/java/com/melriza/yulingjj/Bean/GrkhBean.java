package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Option lists of the account-opening form (Gson): each result row is a list of
 * CommonBean, [0].format = list kind, [0].info = code, [1].info = label.
 */
public class GrkhBean extends BaseBean {

    /**
     * Each row must have at least two entries, because [1] is read.
     */
    private List<List<CommonBean>> result;

    public List<List<CommonBean>> getResult() {
        return result;
    }
}
