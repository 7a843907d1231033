package com.melriza.yulingjj.Bean;

/**
 * Common base of the data beans: the gateway's reply header, which it gives as recode and code
 * ("000000" success, "299998" an expired login) with its msg. Gson fills the fields.
 */
public class BaseBean {
    /**
     * There are no setters, so only Gson fills these fields from the reply. A key the reply lacks
     * stays null.
     */
    private String recode;
    private String code;
    private String msg;

    public String getRecode() {
        return recode;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
