package com.melriza.yulingjj.Bean;

/**
 * One service-rating record: channel, time, whether it is rated, rating text and chat id.
 */
public class FwpjBean {

    private String app_plat_name;
    private String createtime;
    /**
     * There are no setters, so only Gson fills these fields. The names keep the reply's JSON keys,
     * underscores included.
     */
    private String is_score;
    private String chat_score_info;
    private String chat_id;

    public String getApp_plat_name() {
        return app_plat_name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getIs_score() {
        return is_score;
    }

    public String getChat_score_info() {
        return chat_score_info;
    }

    public String getChat_id() {
        return chat_id;
    }
}
