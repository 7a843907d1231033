/*
 * Binds news list rows. Each NewsAndInformListBean fills a title, release date, introduction and
 * thumbnail in an item_news_list row. mDatas, mContext and mLayoutInflater come from MBaseAdapter.
 * Rows are recycled through a ViewHolder stored as the view's tag, and images load asynchronously
 * through Picasso.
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
 * 新闻资讯列表
 */
public class NewsListAdapter extends MBaseAdapter<NewsAndInformListBean> {


    public NewsListAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (converView == null) {
            // Inflated with no parent, so the inflater does not apply the root's layout_
            // attributes.
            converView = mLayoutInflater.inflate(R.layout.item_news_list, null);
            viewHolder = new ViewHolder();
            viewHolder.newsImageView = (ImageView) converView.findViewById(R.id.item_news_list_image);
            viewHolder.newsTextViewTitle = (TextView) converView.findViewById(R.id.item_news_list_title);
            viewHolder.newsTextViewIntroduction = (TextView) converView.findViewById(R.id.item_news_list_introduction);
            viewHolder.newsTextViewTime = (TextView) converView.findViewById(R.id.item_news_list_time);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }

        NewsAndInformListBean bean = mDatas.get(position);
        viewHolder.newsTextViewTitle.setText(bean.getTitle());
        // TextUtils.isEmpty is true for null as well as "", so a bean with no URL shows the
        // bundled news image. A URL that fails to load falls back to the same image.
        if (TextUtils.isEmpty(bean.getImgUrl())) {
            Picasso.with(mContext).load(R.mipmap.img_service_news).error(R.mipmap.img_service_news).into(viewHolder.newsImageView);
        } else {
            // Picasso ties the request to the ImageView, so a recycled row's earlier load is
            // replaced instead of landing on the new row.
            Picasso.with(mContext).load(bean.getImgUrl()).error(R.mipmap.img_service_news).into(viewHolder.newsImageView);
        }

        viewHolder.newsTextViewTime.setText(bean.getReleaseDate());
        viewHolder.newsTextViewIntroduction.setText(bean.getIntroduction());

        return converView;
    }

    static class ViewHolder {
        ImageView newsImageView;
        TextView newsTextViewTitle;
        TextView newsTextViewIntroduction;
        TextView newsTextViewTime;
    }

}
