/*
 * One chat message as saved to and loaded from the local FinalDb table: user, message text, date,
 * direction (msgfrom), chat and record ids, command type and page. Every column is a String except
 * the int id. userid, username and chatid have only setters, so a loaded message can be read back
 * only through its text, date, direction, record id, command and page.
 */
package com.melriza.yulingjj.Bean;

/**
 * One online-consulting chat message, stored in the local FinalDb table.
 * msgfrom: "IN"/"OUT"; cmd: ""/"picture"/"score"; current: page number or "-1".
 */
public class ZxzxBean {

    // primary key: FinalDb.save fills it in, queries order by it
    private int id;
    private String userid;
    private String username;
    private String msg;
    private String date;
    private String msgfrom;
    private String chatid;
    private String recordid;
    private String cmd;
    private String current;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsgfrom() {
        return msgfrom;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }
}
