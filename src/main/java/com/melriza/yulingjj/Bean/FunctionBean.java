package com.melriza.yulingjj.Bean;

/**
 * One entry of a function menu: icon (0 = none), name, action key, category
 * ("1" = normal row, "4" = group divider) and whether it needs a login.
 */
public class FunctionBean {

    /**
     * 0 means no icon, so callers must check before using the value as a drawable resource.
     */
    private int imgRes;
    private String fucName;
    private String action;
    /**
     * The category is a string code, "1" or "4" as the class comment gives.
     */
    private String category;
    /**
     * Defaults to false when setNeedLogin is never called.
     */
    private boolean needLogin;

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getFucName() {
        return fucName;
    }

    public void setFucName(String fucName) {
        this.fucName = fucName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
