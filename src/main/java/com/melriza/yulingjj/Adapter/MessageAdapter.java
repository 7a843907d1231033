/*
 * Shows message-center items as rows with a title, a creation time and detail text, and reports a
 * tap on a row's detail area to an optional jump listener along with that row's position. The
 * adapter exposes a self-reference and its listener as public fields, which MessageHandler and
 * PositionClickListener read.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.MsgCenterBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 功能描述：消息中心adapter
 */
public class MessageAdapter extends MBaseAdapter<MsgCenterBean.ResultBean> {

    public String msgtype;
    /**
     * This field is public because PositionClickListener calls it directly, and it stays null
     * until setOnItemJumpListener is called.
     */
    public OnItemJumpListener jumpListener;
    /**
     * This self-reference is what MessageHandler uses to call notifyDataSetChanged.
     */
    public MessageAdapter messageAdapter = this;

    public MessageAdapter(Context context, List datas, String msgtype) {
        super(context, datas);
        this.msgtype = msgtype;
    }

    public void setOnItemJumpListener(OnItemJumpListener listener) {
        this.jumpListener = listener;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            // The layout is inflated through mLayoutInflater, which is inherited from
            // MBaseAdapter.
            converView = mLayoutInflater.inflate(R.layout.item_mymsg_candel, null);
            holder = new ViewHolder();
            holder.msg_icon = (ImageView) converView.findViewById(R.id.item_mymsg_icon);
            holder.messageTvTitle = (TextView) converView.findViewById(R.id.item_mymsg_title);
            holder.messageTvCreatetime = (TextView) converView.findViewById(R.id.item_mymsg_time);
            holder.messageTvContent = (TextView) converView.findViewById(R.id.item_mymsg_content);
            holder.activityNewsDetail = (LinearLayout) converView.findViewById(R.id.item_mymsg_detail);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        // A new listener is set on each bind so that a recycled view reports its current position,
        // and taps are ignored while no jump listener is set.
        holder.activityNewsDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jumpListener != null) {
                    jumpListener.onItemJumpTo(position);
                }
            }
        });
        holder.messageTvTitle.setText(mDatas.get(position).getTitle());
        holder.messageTvCreatetime.setText(mDatas.get(position).getDatecreated());
        holder.messageTvContent.setText(mDatas.get(position).getDetail());
        return converView;
    }


    static class ViewHolder {
        ImageView msg_icon;
        TextView messageTvTitle;
        TextView messageTvCreatetime;
        TextView messageTvContent;
        LinearLayout activityNewsDetail;
    }
     /**
      * The implementation receives the adapter position of the tapped row.
      */
     public interface OnItemJumpListener {
        void onItemJumpTo(int pos);
    }
}
