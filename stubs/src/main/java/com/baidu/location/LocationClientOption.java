/*
 * Stand-in for the Baidu location SDK (LocSDK) class LocationClientOption, written from the app's
 * calls (MainActivity, WdcxNoTabActivity, WdcxTabActivity, ZjwdFragment). It only stores the
 * settings; the stand-in LocationClient has no device to apply them to.
 */
package com.baidu.location;

public class LocationClientOption {

    // Priority value passed to setPriority; the app also passes 1 with the comment "GPS first".
    public static final int GpsFirst = 1;

    /**
     * Only Hight_Accuracy here; the Baidu SDK's enum also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;
    private String coorType;
    private String addrType;
    private int scanSpan;
    private int priority;
    private boolean cacheDisabled;
    private boolean needAddress;
    private boolean locationNotify;
    private boolean needLocationPoiList;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // Coordinate system of the fixes, e.g. "bd09ll".
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    // Interval between fixes in ms (the stand-in sends one fix per start()).
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
        this.needLocationPoiList = needLocationPoiList;
    }
}
