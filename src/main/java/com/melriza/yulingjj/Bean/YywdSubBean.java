/*
 * Holds two strings, appodate and appocnt, with no parsing, so callers that need a number must
 * parse appocnt themselves.
 */
package com.melriza.yulingjj.Bean;

/**
 * PackageName:com.melriza.yulingjj.Bean
 */
public class YywdSubBean {
    private String appodate;
    private String appocnt;

    public String getAppodate() {
        return appodate;
    }

    public void setAppodate(String appodate) {
        this.appodate = appodate;
    }

    public String getAppocnt() {
        return appocnt;
    }

    public void setAppocnt(String appocnt) {
        this.appocnt = appocnt;
    }
}
