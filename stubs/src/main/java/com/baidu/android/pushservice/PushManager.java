/*
 * Stand-in for the Baidu push SDK class PushManager, written from the app's calls (MainActivity
 * calls startWork(this, 0, apiKey)). This machine has no push service: startWork only records the
 * api key and marks the service started. deliverNotificationClick stands for the user tapping a
 * push notification: it starts the app's activity that handles the click action, the one
 * MainActivity checks for on launch, with the notification's title and description as extras.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    // The action MainActivity checks in its launch intent.
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.one.pushservice.action.notification.CLICK";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";

    private static volatile String sApiKey;

    /**
     * loginType is ignored here; the Baidu SDK reads it as the kind of key given.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        sApiKey = apiKey;
    }

    // The api key given to startWork, or null while the service has not been started.
    public static String getStartedApiKey() {
        return sApiKey;
    }

    // Delivers a tap on a notification with this title and description to the app of the context.
    public static void deliverNotificationClick(Context context, String title, String description) {
        Intent intent = new Intent(ACTION_NOTIFICATION_CLICK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
