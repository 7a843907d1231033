/*
 * One rating choice of the chat rating dialog: the chat id, the detail text, the score and a login
 * flag. All four are strings, each set on its own through its setter.
 */
package com.melriza.yulingjj.Bean;

/**
 * One rating choice of the chat rating dialog.
 */
public class ScoreBean {

    private String chatID;
    private String detail;
    /**
     * The score is kept as text like every other field here, so a numeric use needs parsing.
     */
    private String score;
    private String isLogin;

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}
