/*
 * Binds the three CommonBean fields of each timeline step to the date, status and description
 * views of a recycled row held by a ViewHolder.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 贷款进度：one step of the progress timeline per row. DkjdActivity fills each bean as
 * title = date, name = status (dkzt), info = description (acState).
 */
public class DkjdAdapter extends MBaseAdapter<CommonBean> {

    public DkjdAdapter(Context context, List<CommonBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_dkjd, parent, false);
            holder = new ViewHolder();
            holder.tv_date = (TextView) converView.findViewById(R.id.item_dkjd_date);
            holder.tv_status = (TextView) converView.findViewById(R.id.item_dkjd_status);
            holder.tv_desc = (TextView) converView.findViewById(R.id.item_dkjd_desc);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        CommonBean bean = mDatas.get(position);
        // Texts are set before visibility, so a view shown again never keeps a previous step's
        // value.
        holder.tv_date.setText(bean.getTitle());
        holder.tv_status.setText(bean.getName());
        holder.tv_desc.setText(bean.getInfo());
        // A step without a status or description leaves no empty gap.
        holder.tv_status.setVisibility(TextUtils.isEmpty(bean.getName()) ? View.GONE : View.VISIBLE);
        // The VISIBLE branch matters because a recycled row may have been hidden for an earlier
        // empty step. TextUtils.isEmpty treats null and "" alike.
        holder.tv_desc.setVisibility(TextUtils.isEmpty(bean.getInfo()) ? View.GONE : View.VISIBLE);
        return converView;
    }

    static class ViewHolder {
        TextView tv_date;
        TextView tv_status;
        TextView tv_desc;
    }
}
