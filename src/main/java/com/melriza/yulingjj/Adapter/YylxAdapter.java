/*
 * Lists the appointment business types, one name per row, from each bean's appobusiname. A new row
 * view is inflated once and its text view is cached in a ViewHolder kept as the view's tag, as in
 * the guide adapter.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.YylxBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 业务预约—业务类型：each row shows one business type's name.
 */
public class YylxAdapter extends MBaseAdapter<YylxBean> {

    public YylxAdapter(Context context, List<YylxBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_yylx, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) converView.findViewById(R.id.item_yylx_name);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        // The position indexes mDatas directly, so row n always shows the n-th bean. A null name
        // shows as empty text, because TextView.setText treats null as empty.
        holder.tv_name.setText(mDatas.get(position).getAppobusiname());
        return converView;
    }

    static class ViewHolder {
        TextView tv_name;
    }
}
