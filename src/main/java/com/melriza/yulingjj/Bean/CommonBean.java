package com.melriza.yulingjj.Bean;

import java.io.Serializable;

/**
 * The common name/title/info entry of the replies (Gson, e.g. the "result" arrays): name is the
 * key, title the label to show, info the value; format tells which list or group an entry belongs
 * to. Lists of it travel in intents, so it is Serializable.
 */
public class CommonBean implements Serializable {

    private String name;
    private String title;
    private String info;
    private String format;

    /**
     * The no-arg constructor lets Gson build the entry. Code can also build one this way and fill
     * it through the setters.
     */
    public CommonBean() {
    }

    /**
     * Order: name, info (the code), title (the label), format, e.g. the "请选择" placeholder
     * new CommonBean("", "", "请选择", "").
     */
    public CommonBean(String name, String info, String title, String format) {
        // The parameter order puts info before title, unlike the field order. Swapping them makes
        // the code show up as the label.
        this.name = name;
        this.info = info;
        this.title = title;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getFormat() {
        return format;
    }
}
