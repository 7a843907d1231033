/*
 * Converts dp and sp values to whole pixels using the screen metrics of the given context.
 */
package com.melriza.yulingjj.Common.Util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions to pixels.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so 3dp at
        // density 1.5 is 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // The sp unit scales by scaledDensity, so the result also follows the user's font-size
        // setting.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
