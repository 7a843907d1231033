/*
 * Stand-in for the all-base-adapter (mcxtzhang commonadapter) interface OnItemClickListener of the
 * ViewGroup helpers, written from HomeFragment's use. VGUtil calls it when an item view bound
 * into the parent is clicked.
 */
package com.mcxtzhang.commonadapter.viewgroup.listener;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {

    // parent is the ViewGroup holding the items, view the clicked item, position its data index.
    void onItemClick(ViewGroup parent, View view, int position);
}
