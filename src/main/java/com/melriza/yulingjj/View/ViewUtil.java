/*
 * Fills any ViewGroup with one HorizontalTitleValue per map entry, in the map's iteration order,
 * using the key as title and the value as value.
 */
package com.melriza.yulingjj.View;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Map;

public class ViewUtil {

    public static void addViewTo(Context context, ViewGroup relativeView, Map<String, String> stringStringMap) {
        for (Map.Entry<String, String> each : stringStringMap.entrySet()) {

            HorizontalTitleValue child = new HorizontalTitleValue(relativeView.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            child.setTitle(each.getKey());
            child.setValue(each.getValue());
            // Rows are appended after the existing children, because the group is not cleared
            // first.
            relativeView.addView(child, layoutParams);
        }
    }
}
