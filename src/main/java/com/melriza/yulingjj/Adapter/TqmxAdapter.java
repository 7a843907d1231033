/*
 * Shows each List<ListBean> as one recycled row. The linearlayout_container layout holds a
 * container that gets one HorizontalTitleValue line per bean on every bind, after the lines from
 * the previous bind are stripped. The holder caches the container, a title view and a margin view.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.ListBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.HorizontalTitleValue;

import java.util.List;

/**
 * 提取明细
 */
public class TqmxAdapter extends MBaseAdapter<List<ListBean>> {

    public TqmxAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (converView == null) {
            converView = View.inflate(mContext, R.layout.linearlayout_container, null);
            viewHolder = new ViewHolder();
            viewHolder.contain = (LinearLayout) converView.findViewById(R.id.llayout_container);
            viewHolder.title = (TextView) converView.findViewById(R.id.linearlayout_container_title);
            viewHolder.margin = (TextView) converView.findViewById(R.id.linearlayout_container_margin);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }

        List<ListBean> list = mDatas.get(position);
        // The margin view is made visible on every bind; the title view is not touched here.
        viewHolder.margin.setVisibility(View.VISIBLE);
        // Title/value lines are added to the holder's container for each bean in this group.
        // Title/value lines left from a previous bind are removed first.
        for (int i = viewHolder.contain.getChildCount() - 1; i >= 0; i--) {
            // Only HorizontalTitleValue children are removed, so the layout's own children stay.
            // Walking down from the last index keeps unvisited indices stable: with children [a,
            // h1, h2], indices 2 and 1 are removed and index 0 stays.
            if (viewHolder.contain.getChildAt(i) instanceof HorizontalTitleValue) {
                viewHolder.contain.removeViewAt(i);
            }
        }
        // Lines follow the bean order; an empty group leaves only the layout's own views.
        for (ListBean bean : list) {
            HorizontalTitleValue htv = new HorizontalTitleValue(mContext);
            htv.setTitle(bean.getTitle());
            htv.setValue(bean.getInfo());
            viewHolder.contain.addView(htv);
        }
        return converView;
    }

    static class ViewHolder {
        LinearLayout contain;
        TextView title;
        TextView margin;
    }

}
