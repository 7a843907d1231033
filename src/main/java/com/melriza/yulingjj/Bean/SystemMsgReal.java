/*
 * Persists one message record in a Realm database, keyed by msgid, with its read flag, type
 * fields, two category counts and a deletion flag stored next to its text and time. Every field is
 * plain state set through its setter, and nothing is computed here.
 */
package com.melriza.yulingjj.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class SystemMsgReal extends RealmObject implements Serializable {

    /**
     * Realm keeps msgid unique, so a second object with the same id cannot be inserted as new; an
     * update-style copy replaces the stored row instead.
     */
    @PrimaryKey
    private String msgid;
    private String isread;
    private String title;
    private String contect;
    private String messagetime;
    private String msgtype;
    //业务提示信息类型
    private String tsmsgtype;
    //我的消息分类
    private int countmy;
    //系统消息分类
    private int countsys;
    private boolean isdel;//判断消息是否删除，默认false

    /**
     * Realm needs this public no-argument constructor to build instances. It also starts isdel at
     * false, so a fresh message reads as not deleted until setIsdel(true) is called.
     */
    public SystemMsgReal() {
        this.isdel = false;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContect() {
        return contect;
    }

    public void setContect(String contect) {
        this.contect = contect;
    }

    public String getMessagetime() {
        return messagetime;
    }

    public void setMessagetime(String messagetime) {
        this.messagetime = messagetime;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getTsmsgtype() {
        return tsmsgtype;
    }

    public void setTsmsgtype(String tsmsgtype) {
        this.tsmsgtype = tsmsgtype;
    }

    public int getCountmy() {
        return countmy;
    }

    public void setCountmy(int countmy) {
        this.countmy = countmy;
    }

    public int getCountsys() {
        return countsys;
    }

    public void setCountsys(int countsys) {
        this.countsys = countsys;
    }

    public boolean getIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }
}
