package com.melriza.yulingjj.Bean;

import java.io.Serializable;

/**
 * A title/info pair, e.g. an outlet name in the outlet search reply (Gson) or a row
 * built in code. Travels in intents, so it is Serializable.
 */
public class ListBean implements Serializable {

    /**
     * The setters let screens build rows in code, and Gson fills the same fields from the reply.
     */
    private String title;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
