/*
 * Shows each List<ListBean> as one row: a fresh linearlayout_container is inflated per call and
 * gets one HorizontalTitleValue line per bean, set from the bean's title and info.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melriza.yulingjj.Bean.ListBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.HorizontalTitleValue;

import java.util.List;

/**
 * 每组标题-内容行显示为一个列表项
 */
public class TitleInfoGroupsAdapter extends MBaseAdapter<List<ListBean>> {

    public TitleInfoGroupsAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        // converView is ignored and a new layout is inflated on every bind. The container
        // therefore always starts empty and old lines never pile up, at the cost of one inflation
        // per bind.
        converView = mLayoutInflater.inflate(R.layout.linearlayout_container, null);
        LinearLayout llayout = (LinearLayout) converView.findViewById(R.id.llayout_container);

        List<ListBean> mList = mDatas.get(position);

        // An empty group yields a row with an empty container; a group of three beans adds three
        // lines in list order.
        for (ListBean bean : mList) {
            HorizontalTitleValue htv = new HorizontalTitleValue(mContext);
            htv.setTitle(bean.getTitle());
            htv.setValue(bean.getInfo());

            llayout.addView(htv);
        }

        return converView;
    }

}
