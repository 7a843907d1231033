/*
 * Groups YywdSubBean entries under one appobranchid and appobranchname, with content holding the
 * nested list.
 */
package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * PackageName:com.melriza.yulingjj.Bean
 */
public class YywdListBean {
    private String appobranchid;
    private String appobranchname;
    /**
     * content is kept by reference and starts null, so callers must check it before iterating.
     */
    private List<YywdSubBean> content;

    public String getAppobranchname() {
        return appobranchname;
    }

    public void setAppobranchname(String appobranchname) {
        this.appobranchname = appobranchname;
    }

    public String getAppobranchid() {
        return appobranchid;
    }

    public void setAppobranchid(String appobranchid) {
        this.appobranchid = appobranchid;
    }

    public List<YywdSubBean> getContent() {
        return content;
    }

    public void setContent(List<YywdSubBean> content) {
        this.content = content;
    }
}
