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
 * A label/value list: each row shows a CommonBean's title on the left and its info on the right.
 * The callers choose which entries go in (e.g. by format) before handing over the list.
 */
public class TitleInfoAdapter extends MBaseAdapter<CommonBean> {

    public TitleInfoAdapter(Context context, List<CommonBean> datas) {
        super(context, datas);
    }

    /**
     * Views are found once per inflated row and kept in its tag. Later binds only reuse them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_title_info, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_title_info_title);
            holder.info = (TextView) convertView.findViewById(R.id.item_title_info_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind so a recycled row never keeps an earlier entry's
        // values. Null values show as empty.
        CommonBean bean = mDatas.get(position);
        holder.title.setText(bean.getTitle());
        holder.info.setText(bean.getInfo());
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView info;
    }
}
