/*
 * One news or notice item as Gson parses it: id, title, image address, release date and summary,
 * all strings. With no setters, it only carries what the reply sent.
 */
package com.melriza.yulingjj.Bean;

/**
 * One news/notice item of the news list reply (Gson).
 */
public class NewsAndInformListBean {

    private String titleId;
    private String title;
    private String imgUrl;
    private String releaseDate;
    private String introduction;

    public String getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getIntroduction() {
        return introduction;
    }
}
