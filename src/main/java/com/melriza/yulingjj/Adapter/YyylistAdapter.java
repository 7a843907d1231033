/*
 * Shows ResultBean entries in item_yyy_list rows with a title, a distance, a phone row and a
 * navigation row. Several bean strings carry a prefix ending in "://", and only the text after it
 * is used: the title comes from getList().get(0), the phone number from getContent().get(1) and
 * the map info from getContent().get(3). Tapping the phone row opens a MyDialog kept in one field;
 * confirming it places a call or asks for the call permission. destoryAdapterDialog closes that
 * dialog from outside the adapter.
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

import com.melriza.yulingjj.Bean.ContentBean;
import com.melriza.yulingjj.Bean.ListBean;
import com.melriza.yulingjj.Bean.ResultBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.Common.Util.MyDialog;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.frombs.MapActivity_1;

import java.util.List;

public class YyylistAdapter extends MBaseAdapter<ResultBean> {
	/**
	 * At most one dialog is kept: showNoticeDialog dismisses any showing one before creating the
	 * next.
	 */
	private MyDialog dialog;
	public YyylistAdapter(Context context, List datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with false gives the row layout params from the list without
			// attaching it here; the list attaches the row itself.
			convertView = mLayoutInflater.inflate(
					R.layout.item_yyy_list, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.zjwd_title);
			holder.distance = (TextView) convertView
					.findViewById(R.id.zjwd_distance);
			holder.tel = (LinearLayout)convertView
					.findViewById(R.id.tel);
			holder.dh = (LinearLayout)convertView
					.findViewById(R.id.dh);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String str = "://";
		String titlename = mDatas.get(position).getList().get(0).getInfo();
		int index = titlename.indexOf(str);
		if (index >= 0) {
			String[] sub = titlename.split(str);
			holder.title.setText(sub[1]);
		} else {
			holder.title.setText(titlename);
		}

		// Unlike the title, the distance is shown as stored, without stripping any prefix.
		holder.distance.setText(mDatas.get(position).getMap().getDistance());


		//拨打电话
		holder.tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoticeDialog(mDatas.get(position).getContent().get(1).getInfo()
						.split("://")[1]);
			}
		});
		//导航
		holder.dh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_map = new Intent(mContext, MapActivity_1.class);
				// The text after "://" in the fourth content entry goes to MapActivity_1 under the
				// extra key "info".
				intent_map.putExtra("info", mDatas.get(position).getContent().get(3)
						.getInfo().split("://")[1]);
				mContext.startActivity(intent_map);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView distance;
		LinearLayout tel;
		LinearLayout dh;
	}
	void showNoticeDialog(final String msg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog=new MyDialog(mContext);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		// 点击对话框外部可以取消
		dialog.setCanceledOnTouchOutside(true);
		// 设置确定按钮
		dialog.setYesOnclickListener("拨打电话",
				new MyDialog.onYesOnclickListener() {
					@Override
					public void onYesClick() {
						dialog.dismiss();
						Intent intent_tel = new Intent(
								Intent.ACTION_CALL, Uri
								.parse("tel:" + msg));
						// The call starts only when CALL_PHONE is already granted; otherwise the
						// permission is asked for.
						if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
							mContext.startActivity(intent_tel);
						} else {
							// The cast requires mContext to be an Activity. The result for request
							// code 1 goes to that Activity's onRequestPermissionsResult, and the
							// call is not placed here after a grant.
							ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
						}
					}
				});
		dialog.setNoOnclickListener("取消",
				new MyDialog.onNoOnclickListener() {
					@Override
					public void onNoClick() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	//关闭dialog
	public void destoryAdapterDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
