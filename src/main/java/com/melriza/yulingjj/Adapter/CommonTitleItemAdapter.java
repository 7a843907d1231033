/*
 * Renders a menu list from FunctionBean rows, some of which are dividers. isDivider is checked by
 * the enable rules, so dividers are not clickable, and by getView, which swaps the row's content
 * for the divider band. Views are recycled through a ViewHolder, so each bind sets every
 * visibility it depends on.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.FunctionBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * A function menu: each row shows the FunctionBean's icon (getImgRes, 0 = none) and name
 * (getFucName). Category "4" is a group divider: a thin empty band that cannot be tapped.
 */
public class CommonTitleItemAdapter extends MBaseAdapter<FunctionBean> {
    /**
     * Compared with equals on getCategory, so a null category simply means the row is not a
     * divider.
     */
    private static final String CATEGORY_DIVIDER = "4";

    public CommonTitleItemAdapter(Context context, List<FunctionBean> datas) {
        super(context, datas);
    }

    private boolean isDivider(int position) {
        return CATEGORY_DIVIDER.equals(mDatas.get(position).getCategory());
    }

    /**
     * Returning false makes ListView ask isEnabled for each position. If this returned true, every
     * row, dividers included, would be treated as clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isDivider(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_common_title, parent, false);
            holder = new ViewHolder();
            holder.row = (LinearLayout) convertView.findViewById(R.id.item_common_title_row);
            holder.divider = convertView.findViewById(R.id.item_common_title_divider);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_common_title_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_common_title_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FunctionBean bean = mDatas.get(position);
        // A recycled view may come from an item row, so both visibilities are set here. The old
        // icon and name stay behind the hidden row and are not shown.
        if (isDivider(position)) {
            holder.row.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            return convertView;
        }
        // The reverse case: a view reused from a divider must show its row again and hide the
        // band.
        holder.row.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.GONE);
        // An image resource of 0 means no icon. The icon view is hidden rather than left showing a
        // recycled row's image.
        if (bean.getImgRes() != 0) {
            holder.icon.setImageResource(bean.getImgRes());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.name.setText(bean.getFucName());
        return convertView;
    }

    static class ViewHolder {
        LinearLayout row;
        View divider;
        ImageView icon;
        TextView name;
    }
}
