package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Outlet detail: content entries and map location.
 */
public class WdxqBean {

    /**
     * Unlike ResultBean, content here is CommonBean, so each entry also carries name and format.
     */
    private List<CommonBean> content;
    private MapBean map;

    public List<CommonBean> getContent() {
        return content;
    }

    public MapBean getMap() {
        return map;
    }
}
