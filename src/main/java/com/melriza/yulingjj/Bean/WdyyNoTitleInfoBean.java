/*
 * Pairs an id with a list of CommonBean entries; the list reference is stored and returned as
 * given, so changes made through it affect this object.
 */
package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * PackageName:com.melriza.yulingjj.Bean
 * Description:无标题的详细内容
 */
public class WdyyNoTitleInfoBean {
    private String id;
    private List<CommonBean> morelist;

    public WdyyNoTitleInfoBean() {

    }

    public List<CommonBean> getMorelist() {
        return morelist;
    }

    public void setMorelist(List<CommonBean> morelist) {
        this.morelist = morelist;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
