package com.melriza.yulingjj.Bean;

/**
 * One appointment business type (Gson): id and name.
 */
public class YylxBean {

    /**
     * Only Gson fills these fields, under these exact key names.
     */
    private String appobusiid;
    private String appobusiname;

    public String getAppobusiid() {
        return appobusiid;
    }

    public String getAppobusiname() {
        return appobusiname;
    }
}
