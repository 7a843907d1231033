/*
 * Callback for a WheelView whose value changes from oldValue to newValue.
 */
package com.melriza.yulingjj.View.wheelview;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
