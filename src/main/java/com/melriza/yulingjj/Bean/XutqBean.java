/*
 * Holds a service response made of the status strings code, msg and recode, underscore-prefixed
 * type and error fields, and a list of ResultBean entries. Values stay as text, so the sample's
 * recode 0000 keeps its leading zeros.
 */
package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * PackageName:com.melriza.yulingjj.Bean
 */
public class XutqBean {

    /**
     * code : 1
     * msg : 补缴成功
     * recode : 0000
     * __APITYPE : ESB
     * __errcode : 0000000000000
     */

    private String code;
    private String msg;
    private String recode;
    /**
     * Field names, double underscore included, match the keys in the sample above; renaming one
     * means it no longer matches its key.
     */
    private String __APITYPE;
    private String __errcode;
    private String __errmsg;

    public String get__errmsg() {
        return __errmsg;
    }

    public void set__errmsg(String __errmsg) {
        this.__errmsg = __errmsg;
    }
    private List<ResultBean> result;

    public String get__APITYPE() {
        return __APITYPE;
    }

    public void set__APITYPE(String __APITYPE) {
        this.__APITYPE = __APITYPE;
    }

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String get__errcode() {
        return __errcode;
    }

    public void set__errcode(String __errcode) {
        this.__errcode = __errcode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Each entry repeats msg and recode. The sample msg holds several date-like values joined by
     * '&' with a trailing '&', and String.split("&") on that string yields three items because
     * trailing empty strings are dropped.
     */
    public static class ResultBean {
        /**
         * msg : 2017-10-01&2017-11-01&2017-12-01&
         * recode : 0000
         */

        private String msg;
        private String recode;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getRecode() {
            return recode;
        }

        public void setRecode(String recode) {
            this.recode = recode;
        }
    }
}
