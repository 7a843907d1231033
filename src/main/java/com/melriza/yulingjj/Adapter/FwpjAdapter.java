/*
 * Binds service-evaluation records to list rows, showing each record's source channel, creation
 * time, and either its score text or a button to rate it. Each row's views are looked up once and
 * cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById. The rate
 * button opens Fwpj3Activity with the chat id. The detail arrow opens FwpjDetailActivity with five
 * fields of the record, so both activities depend on the extra keys used here.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.online.Fwpj3Activity;
import com.melriza.yulingjj.Activity.online.FwpjDetailActivity;
import com.melriza.yulingjj.Bean.FwpjBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * The record list mDatas and the context mContext are inherited from MBaseAdapter and are read by
 * position on every bind.
 */
public class FwpjAdapter extends MBaseAdapter<FwpjBean> {

    public FwpjAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its holder built only when there is no recycled view to reuse.
        if (converView == null) {
            converView = View.inflate(mContext, R.layout.item_fwpj, null);
            holder = new ViewHolder();
            holder.channel = (TextView) converView.findViewById(R.id.item_fwpj_channel);
            holder.time = (TextView) converView.findViewById(R.id.item_fwpj_time);
            holder.fwpj = (TextView) converView.findViewById(R.id.item_fwpj_pj);
            holder.topj = (Button) converView.findViewById(R.id.item_fwpj_topj);
            holder.arrow_detail = (ImageView) converView.findViewById(R.id.arrow_detail);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        // The platform name is matched case-sensitively against five fixed values, and any other
        // value, including null, sets no channel text.
        if ("android".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  Android");
        } else if ("ios".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  Ios");
        } else if ("web".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  Web");
        } else if ("weixin".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  WeiXin");
        } else if ("sina".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  Sina");
        }
        holder.time.setText(mDatas.get(position).getCreatetime());
        // The rated flag is compared to the string "true", so any other value, including null, is
        // treated as not yet rated.
        if ("true".equals(mDatas.get(position).getIs_score())) {
            // 已评价
            holder.topj.setVisibility(View.GONE);
            // Both branches set the visibility of both views, so a recycled row never keeps the
            // button or the score text from its previous record.
            holder.fwpj.setVisibility(View.VISIBLE);
            holder.fwpj.setText(mDatas.get(position).getChat_score_info());
        } else {
            // 未评价
            holder.topj.setVisibility(View.VISIBLE);
            holder.fwpj.setVisibility(View.GONE);
            // The listener is set again on each bind so that it captures this row's position
            // rather than the one the view was first built for.
            holder.topj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fwpj = new Intent(mContext, Fwpj3Activity.class);
                    // The chat id goes out under the key "chat_id" here but under "chatId" for the
                    // detail screen, and each activity must read its own key.
                    fwpj.putExtra("chat_id", mDatas.get(position).getChat_id());
                    mContext.startActivity(fwpj);
                }
            });
        }
        // The detail screen gets its data from these extras, so its read keys must match the
        // strings passed here.
        holder.arrow_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fwpj = new Intent(mContext, FwpjDetailActivity.class);
                fwpj.putExtra("isscore", mDatas.get(position).getIs_score());
                fwpj.putExtra("chatId", mDatas.get(position).getChat_id());
                fwpj.putExtra("fromchannel", mDatas.get(position).getApp_plat_name());
                fwpj.putExtra("createtime", mDatas.get(position).getCreatetime());
                fwpj.putExtra("scoredes", mDatas.get(position).getChat_score_info());
                mContext.startActivity(fwpj);
            }
        });
        return converView;
    }

    static class ViewHolder {
        TextView channel;
        TextView time;
        TextView fwpj;
        Button topj;
        ImageView arrow_detail;
    }
}
