/*
 * Groups a title with a list of YysjListBean entries; the list is held by reference and stays null
 * until setYysjlist is called.
 */
package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * PackageName:com.melriza.yulingjj.Bean
 */
public class YysjBean {
    private String title;
    private List<YysjListBean> yysjlist;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<YysjListBean> getYysjlist() {
        return yysjlist;
    }

    public void setYysjlist(List<YysjListBean> yysjlist) {
        this.yysjlist = yysjlist;
    }
}
