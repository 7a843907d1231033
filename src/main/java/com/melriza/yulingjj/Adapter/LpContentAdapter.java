/*
 * Binds each CommonBean's title and info to two TextViews of a recycled row, keeping the views in
 * a ViewHolder stored as the row's tag.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 合作楼盘详情：one title/info row per entry of the chosen development.
 */
public class LpContentAdapter extends MBaseAdapter<CommonBean> {

    public LpContentAdapter(Context context, List<CommonBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new view is inflated and tagged. The else branch casts the tag to ViewHolder, so
        // it depends on every reused view having been made here.
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_lp_content, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) converView.findViewById(R.id.item_lp_content_title);
            holder.tv_info = (TextView) converView.findViewById(R.id.item_lp_content_info);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        CommonBean bean = mDatas.get(position);
        // Title and info are set on every bind, overwriting whatever a recycled row showed before.
        holder.tv_title.setText(bean.getTitle());
        holder.tv_info.setText(bean.getInfo());
        return converView;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_info;
    }
}
