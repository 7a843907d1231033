/*
 * Callback pair signalling when a WheelView starts and stops scrolling.
 */
package com.melriza.yulingjj.View.wheelview;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
