/*
 * Holds one row of three strings, remainpeople, timeinterval and appotpldetailid, with no parsing.
 */
package com.melriza.yulingjj.Bean;

/**
 * PackageName:com.melriza.yulingjj.Bean
 */
public class YysjListBean {
    /**
     * remainpeople is stored as text, so a caller that wants a count must parse it and handle null
     * or non-numeric values itself.
     */
    private String remainpeople;
    private String timeinterval;
    private String appotpldetailid;

    public String getRemainpeople() {
        return remainpeople;
    }

    public void setRemainpeople(String remainpeople) {
        this.remainpeople = remainpeople;
    }

    public String getTimeinterval() {
        return timeinterval;
    }

    public void setTimeinterval(String timeinterval) {
        this.timeinterval = timeinterval;
    }

    public String getAppotpldetailid() {
        return appotpldetailid;
    }

    public void setAppotpldetailid(String appotpldetailid) {
        this.appotpldetailid = appotpldetailid;
    }
}
