/*
 * Shows the appointment time slots. Each row has the slot's interval text and a remaining-places
 * line built from the adapters_yysj_remain string resource. A new row view is inflated once and
 * its two text views are cached in a ViewHolder kept as the view's tag.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.YysjListBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 业务预约—预约时间：one time slot per row, with its remaining places.
 */
public class YysjAdapter extends MBaseAdapter<YysjListBean> {

    public YysjAdapter(Context context, List<YysjListBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_yysj, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) converView.findViewById(R.id.item_yysj_time);
            holder.tv_remain = (TextView) converView.findViewById(R.id.item_yysj_remain);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        YysjListBean bean = mDatas.get(position);
        holder.tv_time.setText(bean.getTimeinterval());
        // A null count becomes an empty string before formatting, so the text never reads "null".
        // For example, remainpeople "5" fills 5 into the resource text, and a missing count fills
        // in nothing.
        String remain = bean.getRemainpeople() == null ? "" : bean.getRemainpeople();
        holder.tv_remain.setText(mContext.getString(R.string.adapters_yysj_remain, remain));
        return converView;
    }

    static class ViewHolder {
        TextView tv_time;
        TextView tv_remain;
    }
}
