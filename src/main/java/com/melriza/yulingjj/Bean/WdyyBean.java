package com.melriza.yulingjj.Bean;

/**
 * One appointment of the user: number, business, outlet, date, time, state and QR image url.
 */
public class WdyyBean {

    private String yybh;
    private String yyyw;
    private String yywd;
    private String yyrq;
    private String yysj;
    private String state;
    /**
     * There are no setters, so only Gson fills these fields under these key names. An appointment
     * is read-only here.
     */
    private String imgurl;

    public String getYybh() {
        return yybh;
    }

    public String getYyyw() {
        return yyyw;
    }

    public String getYywd() {
        return yywd;
    }

    public String getYyrq() {
        return yyrq;
    }

    public String getYysj() {
        return yysj;
    }

    public String getState() {
        return state;
    }

    public String getImgurl() {
        return imgurl;
    }
}
