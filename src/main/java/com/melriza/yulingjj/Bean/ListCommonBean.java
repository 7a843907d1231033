package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * One row made of several name/title/info entries (e.g. one repayment-plan period).
 */
public class ListCommonBean {

    /**
     * setList keeps the list passed in, so later changes to that list show here too.
     */
    private List<CommonBean> list;

    public List<CommonBean> getList() {
        return list;
    }

    public void setList(List<CommonBean> list) {
        this.list = list;
    }
}
