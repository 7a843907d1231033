/*
 * Binds one row per ResultBean, showing a name, a distance and three tap targets. The name is the
 * info of the first entry of getList(), and the distance comes from getMap(). Tapping
 * layout_dianhua pulls a phone number from content entry 1 and opens a confirm dialog that dials
 * it. layout_xq opens ContentActivity with the bean's list, content and map, and layout_daohang
 * pulls text from content entry 3 and opens MapActivity_1. Requesting the call permission needs
 * mContext to be an Activity.
 */
package com.melriza.yulingjj.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.ResultBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.Common.Util.MyDialog;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.frombs.ContentActivity;
import com.melriza.yulingjj.frombs.MapActivity_1;

import java.io.Serializable;
import java.util.List;

public class WdcxAdapter extends MBaseAdapter<ResultBean> {
    /**
     * Holds the dialog last built by showNoticeDialog so that its button listeners can dismiss it;
     * each call replaces it.
     */
    private MyDialog dialog;

    public WdcxAdapter(Context context, List datas) {
        super(context, datas);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_title_arrow, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.info = (TextView) convertView.findViewById(R.id.info);
            viewHolder.layout_xq = (LinearLayout) convertView.findViewById(R.id.layout_xq);
            viewHolder.layout_dianhua = (LinearLayout) convertView.findViewById(R.id.layout_dianhua);
            viewHolder.layout_daohang = (LinearLayout) convertView.findViewById(R.id.layout_daohang);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getList() must have at least one entry, or get(0) throws.
        viewHolder.title.setText(mDatas.get(position).getList().get(0).getInfo());
        viewHolder.info.setText(mDatas.get(position).getMap().getDistance());
        // Listeners are set again on every bind because the row view is recycled. Each one
        // captures the final position, so a tap acts on the bean shown at that moment.
        viewHolder.layout_dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type= "://";
                String[] info=mDatas.get(position).getContent().get(1).getInfo().split(type);
                showNoticeDialog(info[1]);
            }
        });
        viewHolder.layout_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ContentActivity.class);
                // The lists are cast to Serializable for the extras, so at run time they must be
                // serializable types such as ArrayList, or the cast throws ClassCastException. The
                // receiving activity must read the same keys: list, content and map.
                intent.putExtra("list", (Serializable) mDatas.get(position).getList());
                intent.putExtra("content", (Serializable) mDatas.get(position).getContent());
                intent.putExtra("map", mDatas.get(position).getMap());
                mContext.startActivity(intent);
            }
        });
        viewHolder.layout_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type= "://";
                // Same split as the phone tap, but on content entry 3, so content needs at least
                // four entries and that info must contain "://". The part after it goes to
                // MapActivity_1 as the info extra.
                String[] info=mDatas.get(position).getContent().get(3).getInfo().split(type);
                Intent intent_map=new Intent(mContext, MapActivity_1.class);
                intent_map.putExtra("info",info[1]);
                mContext.startActivity(intent_map);
            }
        });
        return convertView;
    }
    private class ViewHolder {
        private TextView title;
        private TextView info;
        private LinearLayout layout_xq;
        private LinearLayout layout_dianhua;
        private LinearLayout layout_daohang;
    }

    /**
     * Builds a fresh MyDialog on every call with msg as its message. Confirming dials tel:msg,
     * while cancelling or tapping outside just closes the dialog.
     */
    void showNoticeDialog(final String msg) {
        dialog = new MyDialog(mContext);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setYesOnclickListener("拨打电话", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // ACTION_CALL dials straight away. It starts only when CALL_PHONE is already
                // granted. Otherwise the permission is asked for.
                Intent intent_tel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg));
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(intent_tel);
                } else {
                    // Casting mContext to Activity throws if the adapter was built with another
                    // kind of Context. The request uses code 1, and this method does not place the
                    // call after a later grant.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });
        dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
