package com.melriza.yulingjj.Bean;

import java.io.Serializable;

/**
 * Location part of an outlet: distance text to show, and the x/y coordinates (strings as
 * sent by the server). Passed bare as an intent extra, so it is Serializable.
 */
public class MapBean implements Serializable {

    private String distance;
    /**
     * The coordinates stay strings. Parse them to numbers before any map use, and expect null when
     * the reply omits them.
     */
    private String x;
    private String y;

    public String getDistance() {
        return distance;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
