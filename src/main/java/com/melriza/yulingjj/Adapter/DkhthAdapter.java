/*
 * Shows each DkhthBean's contract number through a format string resource, recycling rows through
 * a ViewHolder. HkzhAdapter reuses this binding unchanged.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.DkhthBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 贷后变更—贷款合同列表：each row shows one loan contract number.
 */
public class DkhthAdapter extends MBaseAdapter<DkhthBean> {

    public DkhthAdapter(Context context, List<DkhthBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_dkhth, parent, false);
            holder = new ViewHolder();
            holder.tv_jkhtbh = (TextView) converView.findViewById(R.id.item_dkhth_jkhtbh);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        // A null contract number becomes "", so the format resource yields its label with an empty
        // value rather than the text "null".
        String jkhtbh = mDatas.get(position).getJkhtbh() == null ? "" : mDatas.get(position).getJkhtbh();
        holder.tv_jkhtbh.setText(mContext.getString(R.string.adapters_dkhth_jkhtbh, jkhtbh));
        return converView;
    }

    static class ViewHolder {
        TextView tv_jkhtbh;
    }
}
