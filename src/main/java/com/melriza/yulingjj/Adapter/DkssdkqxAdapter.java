package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 贷款额度试算—贷款期限 spinner: each row shows one term label such as "20年  240期". As a
 * BaseAdapter it is also a SpinnerAdapter; the drop-down rows use the same view.
 */
public class DkssdkqxAdapter extends MBaseAdapter<String> {

    public DkssdkqxAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        TextView textView;
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_dkssdkqx, parent, false);
        }
        // No holder is kept, so the text view is looked up on every bind, for new and recycled
        // rows alike.
        textView = (TextView) converView.findViewById(R.id.item_dkssdkqx_text);
        textView.setText(mDatas.get(position));
        return converView;
    }
}
