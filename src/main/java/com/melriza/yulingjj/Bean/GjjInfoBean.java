/*
 * Gson-filled reply for the closing withdrawal. On top of the BaseBean header it holds the
 * account's deposit bank and number, the withdrawal reason, the balance and other figures as
 * top-level strings, plus a list of name/info pairs in result. There are only getters, so the
 * values are read-only once parsed.
 */
package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Account reply of the closing withdrawal (Gson): status, account fields and a
 * name/info list.
 */
public class GjjInfoBean extends BaseBean {

    private String grckzhhm;
    private String tqyy;
    private String des;
    /**
     * The deposit bank is given twice, by name here and by code in the next field.
     */
    private String grckzhkhyhmc;
    private String grckzhkhyhdm;
    private String usebal;
    private String jzny;
    private String isloanflagdesc;
    private String intamt;
    private String zjhm;
    private String zjlx;
    /**
     * Null when the reply omits result. Each entry is the nested ResultBean, not the shared
     * CommonBean.
     */
    private List<ResultBean> result;

    public String getGrckzhhm() {
        return grckzhhm;
    }

    public String getTqyy() {
        return tqyy;
    }

    public String getDes() {
        return des;
    }

    public String getGrckzhkhyhmc() {
        return grckzhkhyhmc;
    }

    public String getGrckzhkhyhdm() {
        return grckzhkhyhdm;
    }

    public String getUsebal() {
        return usebal;
    }

    public String getJzny() {
        return jzny;
    }

    public String getIsloanflagdesc() {
        return isloanflagdesc;
    }

    public String getIntamt() {
        return intamt;
    }

    public String getZjhm() {
        return zjhm;
    }

    public String getZjlx() {
        return zjlx;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * A name/info pair.
     */
    public static class ResultBean {

        private String name;
        private String info;

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }
    }
}
