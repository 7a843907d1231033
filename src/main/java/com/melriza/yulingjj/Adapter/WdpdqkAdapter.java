/*
 * Binds a list of QueueBean entries to item_wdpdqk rows, each showing an icon picked by the
 * entry's type, its job name, its wait count and a button. getView reuses the ViewHolder stored in
 * a recycled row's tag, so findViewById runs only once per inflated row. The count, items and ids
 * are read straight from the list passed to the constructor.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.QueueBean;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;

import java.util.List;

//我的排队情况
public class WdpdqkAdapter extends BaseAdapter {
	private List<QueueBean> list;
	private Context context;
	/**
	 * websitename and tips are set only by the four-argument constructor; the two-argument one
	 * leaves them null, and getView reads neither.
	 */
	private String websitename;
	private String tips;
	public WdpdqkAdapter(Context context, List<QueueBean> list,
			String websitename, String tips) {
		super();
		this.context = context;
		this.list = list;
		this.websitename = websitename;
		this.tips = tips;
	}

	public WdpdqkAdapter(Context context, List<QueueBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_wdpdqk, null);
			holder.yw = (ImageView) convertView.findViewById(R.id.wdpdqk_yw);
			holder.ywlx = (TextView) convertView
					.findViewById(R.id.wdpdqk_ywlx);
			holder.waitcount = (TextView) convertView
					.findViewById(R.id.wdpdqk_persons);
			holder.pdlh = (Button) convertView.findViewById(R.id.wdpdqk_pdlh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type "1" selects order_icon_yy; any other value, including an empty string, selects
		// order_icon_pt.
		if (list.get(position).getType().equals("1")) {
			holder.yw.setImageResource(R.mipmap.order_icon_yy);
		} else {
			holder.yw.setImageResource(R.mipmap.order_icon_pt);
		}
		holder.ywlx.setText(list.get(position).getJobname());
		holder.waitcount.setText(list.get(position).getWaitcount());
		// A new listener is set on every bind, replacing the one a recycled row carried; it only
		// shows a short toast and does not use the position.
		holder.pdlh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showShort(context,"排队领号");
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever rows are added or removed before them.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	class ViewHolder{
		ImageView yw;
		TextView ywlx;
		TextView waitcount;
		Button pdlh;
	}
}
