/*
 * Stand-in for the all-base-adapter (mcxtzhang commonadapter) class ViewHolder of the ViewGroup
 * helpers, written from HomeFragment's calls (setText, getView). It wraps one inflated item view
 * and caches the child views looked up by id.
 */
package com.mcxtzhang.commonadapter.viewgroup.adapter.cache;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        mItemView = itemView;
    }

    // The child with this id in the item view, or null.
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return view;
    }

    // Sets the text of the TextView with this id.
    public ViewHolder setText(int viewId, String text) {
        TextView tv = (TextView) getView(viewId);
        tv.setText(text);
        return this;
    }
}
