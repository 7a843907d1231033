/*
 * Stand-in for the Baidu location SDK (LocSDK) interface BDLocationListener, written from the
 * app's listeners (they override onReceiveLocation and onConnectHotSpotMessage). The stand-in
 * LocationClient calls onReceiveLocation on the main thread; a null location means "no fix".
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    // Hot-spot connection news; the stand-in never sends any.
    void onConnectHotSpotMessage(String message, int status);
}
