package com.melriza.yulingjj.Bean;

import java.io.Serializable;

/**
 * One entry of the business guide tree (Gson): id, parent id, title, HTML content
 * (empty for a non-leaf entry) and floor (level, "1" = top).
 */
public class YwznBean implements Serializable {

    /**
     * id and pid link the tree: a child's pid equals its parent's id. Serializable so entries can
     * travel in intents.
     */
    private String id;
    private String pid;
    private String title;
    private String content;
    private String floor;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFloor() {
        return floor;
    }
}
