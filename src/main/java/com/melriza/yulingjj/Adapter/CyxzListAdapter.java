/*
 * Binds each NewsAndInformListBean to a recycled row. A ViewHolder kept in the view's tag means
 * the two TextViews are looked up only once per inflated view.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.NewsAndInformListBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 常用下载列表：one file per row, its title with the release date below.
 */
public class CyxzListAdapter extends MBaseAdapter<NewsAndInformListBean> {

    public CyxzListAdapter(Context context, List<NewsAndInformListBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            // Inflating with the parent and false gives the row the list's layout params without
            // attaching it, because the ListView attaches the row itself.
            converView = mLayoutInflater.inflate(R.layout.item_cyxz_list, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) converView.findViewById(R.id.item_cyxz_list_title);
            holder.tv_time = (TextView) converView.findViewById(R.id.item_cyxz_list_time);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        NewsAndInformListBean bean = mDatas.get(position);
        // Title and release date are set exactly as the bean holds them, with no formatting, on
        // every bind.
        holder.tv_title.setText(bean.getTitle());
        holder.tv_time.setText(bean.getReleaseDate());
        return converView;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_time;
    }
}
