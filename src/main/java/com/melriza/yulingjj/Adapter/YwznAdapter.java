/*
 * Builds one row per business-guide entry at the top level, showing only its title. A new row view
 * is inflated from item_ywzn and its title view is cached in a ViewHolder stored as the view's
 * tag. The data list and the inflater come from MBaseAdapter.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.YwznBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 业务指南（第一层）：each row shows one guide entry's title.
 */
public class YwznAdapter extends MBaseAdapter<YwznBean> {

    public YwznAdapter(Context context, List<YwznBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and tagged; a recycled view already carries its holder, so
        // findViewById runs once per row view and not once per bind.
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_ywzn, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) converView.findViewById(R.id.item_ywzn_title);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        holder.tv_title.setText(mDatas.get(position).getTitle());
        return converView;
    }

    static class ViewHolder {
        TextView tv_title;
    }
}
