/*
 * Callback reporting which item index of a WheelView was clicked.
 */
package com.melriza.yulingjj.View.wheelview;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
