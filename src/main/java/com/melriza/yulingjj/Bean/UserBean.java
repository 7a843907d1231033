/*
 * Carries one user's profile as strings and extends BaseBean, with an info field and a params
 * field for each LIST-marked value. Setters from setXm through setWxzh return this, so calls can
 * be chained, for example new UserBean().setXm(a).setSjh(b). The remaining setters return void, so
 * a chain must stop at them.
 */
package com.melriza.yulingjj.Bean;

public class UserBean extends BaseBean{
    //姓名
    private String xm;
    //个人登记号
    private String grdjh;
    //单位登记号
    private String dwdjh;
    //证件号码
    private String zjhm;
    //证件类型LIST
    private String zjlx_info;//LIST
    /**
     * Each LIST value is held twice, as an info string and a params string, and the two are read
     * and written through separate accessors; nothing here keeps them in step.
     */
    private String zjlx_params;
    //手机号
    private String sjh;
    //邮箱地址
    private String yxdz;
    //微信账号
    private String wxzh;
    //性别LIST
    private String xb_info;//LIST
    private String xb_params;
    //是否微信绑定LIST
    private String isweixin_info;//LIST
    private String isweixin_params;
    //最后登陆时间
    private String lastlogintime;
    //用户名
    private String username;
    //是否开户公积金
    private String isgrgjj;
    //公积金账号
    private String grgjjzh;
    //是否开户补贴
    private String isgrbt;
    //补贴账号
    private String grzfbtzh;
    //单位名称
    private String dwmc;

    /**
     * grkhjg has no label, and it is stored and returned exactly as given, with no check, so a
     * null set here comes back null.
     */
    private String grkhjg;



    public String getGrkhjg() {
        return grkhjg;
    }

    public void setGrkhjg(String grkhjg) {
        this.grkhjg = grkhjg;
    }





    public String getXm() {
        return xm;
    }

    /**
     * Returns the same instance rather than a copy, so each chained call changes this object.
     */
    public UserBean setXm(String xm) {
        this.xm = xm;
        return this;
    }

    public String getGrdjh() {
        return grdjh;
    }

    public UserBean setGrdjh(String grdjh) {
        this.grdjh = grdjh;
        return this;
    }

    public String getDwdjh() {
        return dwdjh;
    }

    public UserBean setDwdjh(String dwdjh) {
        this.dwdjh = dwdjh;
        return this;
    }

    public String getZjhm() {
        return zjhm;
    }

    public UserBean setZjhm(String zjhm) {
        this.zjhm = zjhm;
        return this;
    }

    public String getSjh() {
        return sjh;
    }

    public UserBean setSjh(String sjh) {
        this.sjh = sjh;
        return this;
    }

    public String getYxdz() {
        return yxdz;
    }

    public UserBean setYxdz(String yxdz) {
        this.yxdz = yxdz;
        return this;
    }

    public String getWxzh() {
        return wxzh;
    }

    public UserBean setWxzh(String wxzh) {
        this.wxzh = wxzh;
        return this;
    }

    /**
     * isgrgjj and isgrbt are strings rather than booleans, so callers compare their text. No
     * default is set, so a value that was never set reads as null.
     */
    public String getIsgrgjj() {
        return isgrgjj;
    }

    /**
     * From here on the setters return void, so new UserBean().setXm(a).setIsgrgjj(b) compiles only
     * because setIsgrgjj comes last in the chain.
     */
    public void setIsgrgjj(String isgrgjj) {
        this.isgrgjj = isgrgjj;
    }

    public String getGrgjjzh() {
        return grgjjzh;
    }

    public void setGrgjjzh(String grgjjzh) {
        this.grgjjzh = grgjjzh;
    }

    public String getIsgrbt() {
        return isgrbt;
    }

    public void setIsgrbt(String isgrbt) {
        this.isgrbt = isgrbt;
    }

    public String getGrzfbtzh() {
        return grzfbtzh;
    }

    public void setGrzfbtzh(String grzfbtzh) {
        this.grzfbtzh = grzfbtzh;
    }

    public String getDwmc() {
        return dwmc;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    /**
     * lastlogintime is kept as text, and no format or parsing is applied here.
     */
    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    /**
     * The params accessors come after the plain fields, but each one pairs with a LIST info field
     * declared near the top of the class.
     */
    public String getZjlx_params() {
        return zjlx_params;
    }

    public void setZjlx_params(String zjlx_params) {
        this.zjlx_params = zjlx_params;
    }

    public String getXb_params() {
        return xb_params;
    }

    public void setXb_params(String xb_params) {
        this.xb_params = xb_params;
    }

    public String getIsweixin_params() {
        return isweixin_params;
    }

    public void setIsweixin_params(String isweixin_params) {
        this.isweixin_params = isweixin_params;
    }

    public String getZjlx_info() {
        return zjlx_info;
    }

    public void setZjlx_info(String zjlx_info) {
        this.zjlx_info = zjlx_info;
    }

    public String getIsweixin_info() {
        return isweixin_info;
    }

    public void setIsweixin_info(String isweixin_info) {
        this.isweixin_info = isweixin_info;
    }

    public String getXb_info() {
        return xb_info;
    }

    public void setXb_info(String xb_info) {
        this.xb_info = xb_info;
    }

    /**
     * username and xm each have their own field, and neither setter touches the other.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
