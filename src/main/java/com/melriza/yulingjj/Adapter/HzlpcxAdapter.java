package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 合作楼盘—合作机构：one institution per row, shown as one "title：info" line for each of its entries.
 */
public class HzlpcxAdapter extends MBaseAdapter<ListCommonBean> {

    public HzlpcxAdapter(Context context, List<ListCommonBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_mxcx, parent, false);
            holder = new ViewHolder();
            holder.tv_text = (TextView) converView.findViewById(R.id.item_mxcx_text);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        StringBuilder sb = new StringBuilder();
        List<CommonBean> list = mDatas.get(position).getList();
        if (list != null) {
            for (CommonBean bean : list) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                // An entry without a title shows its value alone.
                String info = bean.getInfo() == null ? "" : bean.getInfo();
                if (bean.getTitle() == null || bean.getTitle().length() == 0) {
                    sb.append(info);
                } else {
                    sb.append(mContext.getString(R.string.adapters_line, bean.getTitle(), info));
                }
            }
        }
        holder.tv_text.setText(sb);
        return converView;
    }

    static class ViewHolder {
        TextView tv_text;
    }
}
