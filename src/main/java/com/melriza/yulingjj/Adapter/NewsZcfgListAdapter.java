/*
 * Binds rows much like NewsListAdapter, but in the item_news_zcfg layout with only the title,
 * release date and thumbnail, and no introduction. Views are reused through a ViewHolder kept as
 * the tag.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.NewsAndInformListBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 新闻资讯—政策法规列表
 */
public class NewsZcfgListAdapter extends MBaseAdapter<NewsAndInformListBean> {

    public NewsZcfgListAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_news_zcfg, null);
            viewHolder = new ViewHolder();
            // The zcfg layout reuses the item_news_list_title and item_news_list_time IDs. They
            // must exist in item_news_zcfg, or these lookups return null.
            viewHolder.newsTextViewTitle = (TextView) converView.findViewById(R.id.item_news_list_title);
            viewHolder.newsTextViewTime = (TextView) converView.findViewById(R.id.item_news_list_time);
            viewHolder.image = (ImageView) converView.findViewById(R.id.image);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }
        NewsAndInformListBean bean = mDatas.get(position);
        viewHolder.newsTextViewTitle.setText(bean.getTitle());
        viewHolder.newsTextViewTime.setText(bean.getReleaseDate());
        // A null or empty URL shows the bundled news image, and a failed URL load falls back to
        // that same image.
        if (TextUtils.isEmpty(bean.getImgUrl())) {
            Picasso.with(mContext).load(R.mipmap.img_service_news).error(R.mipmap.img_service_news).into(viewHolder.image);
        } else {
            Picasso.with(mContext).load(bean.getImgUrl()).error(R.mipmap.img_service_news).into(viewHolder.image);
        }



        return converView;
    }

    static class ViewHolder {
        TextView newsTextViewTitle;
        TextView newsTextViewTime;
        ImageView image;
    }

}
