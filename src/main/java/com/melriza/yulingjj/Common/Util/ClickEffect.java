package com.melriza.yulingjj.Common.Util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view a pressed look (dimmed while touched) without a state drawable.
 */
public class ClickEffect {

    private static final float PRESSED_ALPHA = 0.6f;

    public static void setButtonStateChangeListener(View view) {
        if (view == null) {
            return;
        }
        // Replaces any touch listener the view already had.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL arrives when a parent takes over the gesture, e.g. to scroll. Without
                    // this case the view would stay dimmed.
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                // Not consumed, so the view's own click handling still runs.
                return false;
            }
        });
    }
}
