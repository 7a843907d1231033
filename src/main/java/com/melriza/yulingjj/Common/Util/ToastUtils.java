package com.melriza.yulingjj.Common.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts. The application context is used, so an activity that is closing does not leak; a call
 * from a worker thread is moved to the main thread.
 */
public class ToastUtils {

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void show(Context context, final CharSequence message, final int duration) {
        if (context == null || message == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        final Context ctx = appContext != null ? appContext : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, message, duration).show();
                }
            });
        }
    }
}
