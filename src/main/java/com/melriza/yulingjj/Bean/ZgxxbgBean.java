/*
 * Holds a response made of status fields, about twenty profile values as strings, and five lists
 * of review-step entries. Each list uses its own nested class, but all five classes carry the same
 * stepId, apprflagID and apprflagMSG fields, as the sample shows. The outer class and every nested
 * class implement Serializable, so the whole object can be written with Java serialization when
 * its lists can be serialized as well.
 */
package com.melriza.yulingjj.Bean;

import java.io.Serializable;
import java.util.List;

public class ZgxxbgBean implements Serializable{

    private String recode;
    /**
     * The underscore-prefixed fields mirror keys such as __APITYPE and __errcode; their spelling
     * must stay as it is for the fields to line up with those keys.
     */
    private String __APITYPE;
    private String __errcode;
    private String __errmsg;
    /**
     * code : 1
     * msg : 景空文件成功!
     * xingming :
     * zjlx :
     * zjhm :
     * sjhm :
     * yzbm :
     * zc : 中国
     * jtysr : 2000
     * zw : 公务员
     * zy : 3
     * hyzk : 已婚
     * jtzz :
     * xb : 2
     * xl : 2
     * csrq :
     * gddhhm :
     * zhiwu : 2
     * profession : [{"stepId":"","apprflagID":"0","apprflagMSG":"初审通过"}]
     * xingbie : [{"stepId":"","apprflagID":"0","apprflagMSG":"初审通过"}]
     * education : [{"stepId":"","apprflagID":"0","apprflagMSG":"初审通过"}]
     * certitype : [{"stepId":"","apprflagID":"0","apprflagMSG":"初审通过"}]
     * hunyi : [{"stepId":"","apprflagID":"0","apprflagMSG":"初审通过"}]
     * zhichen : 1
     */

    private String code;
    /**
     * code and msg are separate from recode. The sample shows code 1 alongside a text msg, while
     * recode is declared apart and does not appear in the sample.
     */
    private String msg;
    private String xingming;
    private String zjlx;
    private String zjhm;
    private String sjhm;
    private String yzbm;
    private String zc;
    /**
     * Values that look numeric, such as the sample's 2000 and 3, stay strings. Callers must parse
     * them and decide how to treat empty strings, which the sample shows for several fields.
     */
    private String jtysr;
    private String zw;
    private String zy;
    private String hyzk;
    private String jtzz;
    /**
     * xb is a single coded string, while xingbie below is a list of review entries, and setting
     * one does not change the other.
     */
    private String xb;
    private String xl;
    /**
     * csrq is plain text; no date parsing is done, and the sample leaves it empty.
     */
    private String csrq;
    private String gddhhm;
    private String zhiwu;
    private String zhichen;
    /**
     * Each list reference is stored and returned without being copied, and it stays null until
     * set. Java serialization of the bean succeeds only if the list's runtime class can be
     * serialized, as ArrayList can.
     */
    private List<ProfessionBean> profession;
    private List<XingbieBean> xingbie;
    private List<EducationBean> education;
    private List<CertitypeBean> certitype;
    private List<HunyiBean> hunyi;

    /**
     * The accessors are not in field order; each one only reads or writes its own field.
     */
    public String getXl() {
        return xl;
    }

    public void setXl(String xl) {
        this.xl = xl;
    }

    /**
     * __errmsg does not appear in the sample block, but it is declared like the other underscore
     * fields and read through get__errmsg.
     */
    public String get__errmsg() {
        return __errmsg;
    }

    public void set__errmsg(String __errmsg) {
        this.__errmsg = __errmsg;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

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

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getGddhhm() {
        return gddhhm;
    }

    public void setGddhhm(String gddhhm) {
        this.gddhhm = gddhhm;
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

    public String getZhichen() {
        return zhichen;
    }

    public void setZhichen(String zhichen) {
        this.zhichen = zhichen;
    }

    public String get__errcode() {
        return __errcode;
    }

    public void set__errcode(String __errcode) {
        this.__errcode = __errcode;
    }

    public String getXingming() {
        return xingming;
    }

    public void setXingming(String xingming) {
        this.xingming = xingming;
    }

    public String getZjlx() {
        return zjlx;
    }

    public void setZjlx(String zjlx) {
        this.zjlx = zjlx;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    public String getYzbm() {
        return yzbm;
    }

    public void setYzbm(String yzbm) {
        this.yzbm = yzbm;
    }

    public String getZc() {
        return zc;
    }

    public void setZc(String zc) {
        this.zc = zc;
    }

    public String getJtysr() {
        return jtysr;
    }

    public void setJtysr(String jtysr) {
        this.jtysr = jtysr;
    }

    public String getZw() {
        return zw;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }

    public String getZy() {
        return zy;
    }

    public void setZy(String zy) {
        this.zy = zy;
    }

    public String getZhiwu() {
        return zhiwu;
    }

    public void setZhiwu(String zhiwu) {
        this.zhiwu = zhiwu;
    }

    public String getHyzk() {
        return hyzk;
    }

    public void setHyzk(String hyzk) {
        this.hyzk = hyzk;
    }

    public String getJtzz() {
        return jtzz;
    }

    public void setJtzz(String jtzz) {
        this.jtzz = jtzz;
    }

    public String getCsrq() {
        return csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    /**
     * The list getters return the stored reference, so adding to the returned list changes this
     * bean's contents.
     */
    public List<ProfessionBean> getProfession() {
        return profession;
    }

    public void setProfession(List<ProfessionBean> profession) {
        this.profession = profession;
    }

    public List<XingbieBean> getXingbie() {
        return xingbie;
    }

    public void setXingbie(List<XingbieBean> xingbie) {
        this.xingbie = xingbie;
    }

    public List<EducationBean> getEducation() {
        return education;
    }

    public void setEducation(List<EducationBean> education) {
        this.education = education;
    }

    public List<CertitypeBean> getCertitype() {
        return certitype;
    }

    public void setCertitype(List<CertitypeBean> certitype) {
        this.certitype = certitype;
    }

    public List<HunyiBean> getHunyi() {
        return hunyi;
    }

    /**
     * setHunyi replaces the whole list; its entries are not merged with any list set before.
     */
    public void setHunyi(List<HunyiBean> hunyi) {
        this.hunyi = hunyi;
    }

    /**
     * Each entry mirrors one object in the sample arrays, with stepId empty, apprflagID 0 and
     * apprflagMSG a text label, and all three are strings.
     */
    public static class ProfessionBean implements Serializable {
        /**
         * stepId :
         * apprflagID : 0
         * apprflagMSG : 初审通过
         */

        private String stepId;
        /**
         * apprflagID is a string, so the sample's 0 must be compared as text, for example
         * "0".equals(getApprflagID()), not as a number.
         */
        private String apprflagID;
        private String apprflagMSG;

        public String getStepId() {
            return stepId;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public String getApprflagID() {
            return apprflagID;
        }

        public void setApprflagID(String apprflagID) {
            this.apprflagID = apprflagID;
        }

        public String getApprflagMSG() {
            return apprflagMSG;
        }

        public void setApprflagMSG(String apprflagMSG) {
            this.apprflagMSG = apprflagMSG;
        }
    }

    /**
     * Has the same three fields as ProfessionBean, but it is a distinct type, so a
     * List<ProfessionBean> cannot be passed to setXingbie without converting each entry.
     */
    public static class XingbieBean implements Serializable {
        /**
         * stepId :
         * apprflagID : 0
         * apprflagMSG : 初审通过
         */

        private String stepId;
        private String apprflagID;
        private String apprflagMSG;

        public String getStepId() {
            return stepId;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public String getApprflagID() {
            return apprflagID;
        }

        public void setApprflagID(String apprflagID) {
            this.apprflagID = apprflagID;
        }

        public String getApprflagMSG() {
            return apprflagMSG;
        }

        public void setApprflagMSG(String apprflagMSG) {
            this.apprflagMSG = apprflagMSG;
        }
    }

    /**
     * Matches the other entry classes in shape and backs the education list. It is Serializable
     * like its siblings, so serializing the outer bean reaches it.
     */
    public static class EducationBean implements Serializable {
        /**
         * stepId :
         * apprflagID : 0
         * apprflagMSG : 初审通过
         */

        private String stepId;
        private String apprflagID;
        private String apprflagMSG;

        public String getStepId() {
            return stepId;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public String getApprflagID() {
            return apprflagID;
        }

        public void setApprflagID(String apprflagID) {
            this.apprflagID = apprflagID;
        }

        public String getApprflagMSG() {
            return apprflagMSG;
        }

        public void setApprflagMSG(String apprflagMSG) {
            this.apprflagMSG = apprflagMSG;
        }
    }

    /**
     * Backs the certitype list with the same stepId, apprflagID and apprflagMSG layout. No field
     * is validated or defaulted, so keys that are absent stay null.
     */
    public static class CertitypeBean implements Serializable {
        /**
         * stepId :
         * apprflagID : 0
         * apprflagMSG : 初审通过
         */

        private String stepId;
        private String apprflagID;
        private String apprflagMSG;

        public String getStepId() {
            return stepId;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public String getApprflagID() {
            return apprflagID;
        }

        public void setApprflagID(String apprflagID) {
            this.apprflagID = apprflagID;
        }

        public String getApprflagMSG() {
            return apprflagMSG;
        }

        public void setApprflagMSG(String apprflagMSG) {
            this.apprflagMSG = apprflagMSG;
        }
    }

    /**
     * Backs the hunyi list. Each of the five entry classes declares its fields separately, so a
     * field added to one is not present in the others.
     */
    public static class HunyiBean implements Serializable {
        /**
         * stepId :
         * apprflagID : 0
         * apprflagMSG : 初审通过
         */

        private String stepId;
        private String apprflagID;
        private String apprflagMSG;

        public String getStepId() {
            return stepId;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public String getApprflagID() {
            return apprflagID;
        }

        public void setApprflagID(String apprflagID) {
            this.apprflagID = apprflagID;
        }

        public String getApprflagMSG() {
            return apprflagMSG;
        }

        public void setApprflagMSG(String apprflagMSG) {
            this.apprflagMSG = apprflagMSG;
        }
    }
}
