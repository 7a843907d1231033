package com.melriza.yulingjj.Common.Util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they were created. BaseActivity adds itself in onCreate and
 * removes itself in onDestroy; appExit closes them all.
 */
public class KActivityStack {

    private static KActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    private KActivityStack() {
    }

    public static synchronized KActivityStack getInstance() {
        if (instance == null) {
            instance = new KActivityStack();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Each activity is kept once, so a single removeActivity call takes it out entirely.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity on the stack, newest first. The process itself is left to the
     * system (no System.exit), so services and the Application keep their normal lifecycle.
     */
    public void appExit(Context context) {
        List<Activity> open;
        synchronized (this) {
            // The list is copied and cleared under the lock, and the activities are finished
            // outside it. When their onDestroy later calls removeActivity, nothing is left to
            // remove.
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The context may be an activity that is not on the stack; it is finished too.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
