package com.melriza.yulingjj.View.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker view the OnWheel*Listener callbacks refer to. No screen uses a wheel, so it
 * has no picker behaviour of its own.
 */
public class WheelView extends View {

    /**
     * Only the two constructors needed to create it from code and from layout XML.
     */
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
