package com.melriza.yulingjj.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Outlet content list adapter. The outlet screens only declare a field of this type and fill
 * their views directly, so it holds no rows.
 */
public class ContentAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // Always empty, so a list bound to it shows no rows and never asks for an item or a view.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
