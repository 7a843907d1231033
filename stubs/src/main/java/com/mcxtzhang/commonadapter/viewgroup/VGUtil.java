/*
 * Stand-in for the all-base-adapter (mcxtzhang commonadapter) class VGUtil, written from
 * HomeFragment's calls (Builder.setParent/setAdapter/setOnItemClickListener/build, then bind).
 * bind() fills a plain ViewGroup like a list: it removes the parent's children, adds one bound
 * item view per data item, and wires each item's click to the listener.
 */
package com.mcxtzhang.commonadapter.viewgroup;

import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;
import com.mcxtzhang.commonadapter.viewgroup.listener.OnItemClickListener;

public class VGUtil {

    private final ViewGroup mParent;
    private final SingleAdapter<?> mAdapter;
    private final OnItemClickListener mListener;

    private VGUtil(Builder builder) {
        mParent = builder.parent;
        mAdapter = builder.adapter;
        mListener = builder.listener;
    }

    public void bind() {
        if (mParent == null) {
            return;
        }
        mParent.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            View itemView = mAdapter.getItemView(mParent, i);
            if (mListener != null) {
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(mParent, v, position);
                    }
                });
            }
            mParent.addView(itemView);
        }
    }

    public static class Builder {
        private ViewGroup parent;
        private SingleAdapter<?> adapter;
        private OnItemClickListener listener;

        public Builder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setAdapter(SingleAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public VGUtil build() {
            return new VGUtil(this);
        }
    }
}
