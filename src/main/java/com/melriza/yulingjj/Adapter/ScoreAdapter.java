/*
 * Shows each ScoreBean's detail text as one row, reusing inflated rows through a ViewHolder kept
 * in the view's tag.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.ScoreBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 在线客服评价选项：each row shows one rating choice's text (the last one is "忽略").
 */
public class ScoreAdapter extends MBaseAdapter<ScoreBean> {

    public ScoreAdapter(Context context, List<ScoreBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is none to recycle. The holder saves the findViewById
        // call on later binds.
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_score, parent, false);
            holder = new ViewHolder();
            holder.tv_detail = (TextView) converView.findViewById(R.id.item_score_detail);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        // Rows follow the data list's order, since the adapter neither sorts nor filters. The
        // caller's last choice therefore stays last.
        holder.tv_detail.setText(mDatas.get(position).getDetail());
        return converView;
    }

    static class ViewHolder {
        TextView tv_detail;
    }
}
