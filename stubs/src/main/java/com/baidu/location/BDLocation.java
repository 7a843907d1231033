/*
 * Stand-in for the Baidu location SDK (LocSDK) class BDLocation, written from the app's calls
 * (MainActivity, WdcxNoTabActivity, WdcxTabActivity, ZjwdFragment). It holds one fix: the
 * latitude and longitude that the stand-in LocationClient read from its settings.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    // Only the stand-in LocationClient builds fixes.
    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
