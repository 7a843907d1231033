/*
 * Stand-in for the all-base-adapter (mcxtzhang commonadapter) class SingleAdapter of the ViewGroup
 * helpers, written from HomeFragment's use. It holds the caller's list and one item layout;
 * getItemView inflates the layout for one item and hands it to onBindViewHolder. VGUtil uses it.
 */
package com.mcxtzhang.commonadapter.viewgroup.adapter.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.List;

public abstract class SingleAdapter<T> {

    // Private so that the caller's anonymous subclass keeps seeing its own fields (e.g. mContext).
    private final Context mContext;
    private final List<T> mDatas;
    private final int mLayoutId;

    public SingleAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T data, int position);

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    // Inflates and binds the view of one item (not yet added to parent).
    public View getItemView(ViewGroup parent, int position) {
        Context context = mContext != null ? mContext : parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        onBindViewHolder(parent, new ViewHolder(itemView), mDatas.get(position), position);
        return itemView;
    }
}
