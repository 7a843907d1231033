package com.melriza.yulingjj.Bean;

import java.io.Serializable;

/**
 * A title/info entry of an outlet or bank list (Gson). Outlet entries hold
 * "scheme://value" strings in info: 1 = phone, 2 = opening hours, 3 = address/map target.
 */
public class ContentBean implements Serializable {

    private String title;
    /**
     * Serializable so the entries can go into intent extras. Both fields are plain strings as
     * sent.
     */
    private String info;

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }
}
