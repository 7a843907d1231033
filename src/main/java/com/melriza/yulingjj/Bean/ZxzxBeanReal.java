/*
 * Persists one chat record in Realm, keyed by an int id, with userid, username, msg, date and the
 * other fields stored as strings. It holds no logic, so callers set each field before saving.
 */
package com.melriza.yulingjj.Bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * PackageName:com.melriza.yulingjj.Bean
 * Description:在线咨询实体类
 */

public class ZxzxBeanReal extends RealmObject implements Serializable{
    /**
     * Realm treats id as unique. An int that is never set stays 0, so two objects saved without it
     * share key 0: the second insert as new fails, while an update-style copy overwrites the
     * first.
     */
    @PrimaryKey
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

    /**
     * Realm needs a public no-argument constructor to create managed instances, so this
     * constructor must remain even though it is empty.
     */
    public ZxzxBeanReal(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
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

    public String getChatid() {
        return chatid;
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
