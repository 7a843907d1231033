package com.melriza.yulingjj.Bean;

/**
 * One loan contract of the A5003 reply (Gson): contract number.
 */
public class DkhthBean {

    /**
     * The field name is the JSON key, so renaming it breaks Gson parsing.
     */
    private String jkhtbh;

    public String getJkhtbh() {
        return jkhtbh;
    }
}
