/*
 * Text item source: an item count, the string at each index, and a maximum length.
 */
package com.melriza.yulingjj.View.wheelview;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
