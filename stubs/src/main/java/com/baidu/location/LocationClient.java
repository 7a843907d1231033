/*
 * Stand-in for the Baidu location SDK (LocSDK) class LocationClient, written from the app's calls
 * (MainActivity, WdcxNoTabActivity, WdcxTabActivity, ZjwdFragment). This machine has no location
 * device, so each start() posts one fix to the registered listeners on the main looper (the real
 * SDK calls back asynchronously). The fix comes from the Java system properties
 * "yulingjj.location.lat" and "yulingjj.location.lng" (decimal degrees, read when the fix is
 * delivered). When either is unset or not a number the listeners get null, which is the "no fix"
 * that every listener in the app skips (none of them reads a location type code).
 * stop() cancels a fix that has not been delivered yet.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String TAG = "LocationClient";
    private static final String PROP_LAT = "yulingjj.location.lat";
    private static final String PROP_LNG = "yulingjj.location.lng";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption;
    private volatile boolean mStarted;

    /**
     * The context is ignored here; the Baidu client binds to its location service through it.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    // Every call asks for one fix, also when the client is already started.
    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = readFix();
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return mStarted;
    }

    // The configured fix, or null when none is configured.
    private static BDLocation readFix() {
        String lat = System.getProperty(PROP_LAT);
        String lng = System.getProperty(PROP_LNG);
        if (lat == null || lng == null) {
            return null;
        }
        try {
            return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad location setting: " + lat + ", " + lng);
            return null;
        }
    }
}
