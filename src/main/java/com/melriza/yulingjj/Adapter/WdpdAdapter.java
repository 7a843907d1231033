/*
 * Binds ticket rows: each QueueDetailBean fills five TextViews of an item_wdph row with its ticket
 * number, website name, ticket time, job name and wait number. Views are reused through a
 * ViewHolder kept as the tag. A caller can register an OnUpdateListener whose getUpdate receives a
 * row position.
 */
package com.melriza.yulingjj.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.QueueDetailBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

public class WdpdAdapter extends MBaseAdapter<QueueDetailBean> {

    /**
     * Stays null until setOnUpdateListener is called.
     */
    OnUpdateListener updatelistener;

    public WdpdAdapter(Context context, List datas) {
        super(context, datas);
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updatelistener = listener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated with no parent, so the inflater does not apply the root's layout_
            // attributes.
            convertView = View.inflate(mContext, R.layout.item_wdph, null);
            vh.toplayout = (RelativeLayout) convertView.findViewById(R.id.layout_top);
            vh.wdmc = (TextView) convertView.findViewById(R.id.item_wdpd_name);
            vh.time = (TextView) convertView.findViewById(R.id.item_wdpd_time);
            vh.blyw = (TextView) convertView.findViewById(R.id.wdpd_blyw);
            vh.centername = (TextView) convertView.findViewById(R.id.wdpd_centername);
            vh.dqzt = (TextView) convertView.findViewById(R.id.wdpd_dqzt);
            vh.personnums = (TextView) convertView.findViewById(R.id.wdpd_num);
            vh.update = (Button) convertView.findViewById(R.id.wdpd_btn_update);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (mDatas.get(position).getStatus().equals("01") || mDatas.get(position).getStatus().equals("02")
                || !mDatas.get(position).getStatus().equals("03")) {
        }
        // Text goes by field, not by layout order: centername (wdpd_centername) holds the ticket
        // number and personnums (wdpd_num) the wait number.
        vh.centername.setText(mDatas.get(position).getTicketNo());
        vh.wdmc.setText(mDatas.get(position).getWebsitename());
        vh.time.setText(mDatas.get(position).getGettickettime());
        vh.blyw.setText(mDatas.get(position).getJobname());
        vh.personnums.setText(mDatas.get(position).getWaitno());

        return convertView;
    }

    /**
     * Called with the position of the row concerned, so the implementer can look up the bean in
     * the adapter's data.
     */
    public interface OnUpdateListener {
        public void getUpdate(int position);
    }

    class ViewHolder {
        TextView blyw;
        TextView centername;
        TextView dqzt;
        TextView personnums;
        TextView time;
        TextView wdmc;
        RelativeLayout toplayout;
        Button update;
    }
}
