/*
 * Shows WdyyBean entries in item_wdyy rows: six bean fields as text, a cancel button that is live
 * for only one state, and a QR code built from the bean's image URL. Row data and context come
 * from MBaseAdapter's mDatas and mContext. Clicks are not handled here but passed on through
 * OnShowLargeQCRListener with an action code and the row position. setEwmClickListener must
 * therefore be called before any row is clicked.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.WdyyBean;
import com.melriza.yulingjj.Common.Base.MBaseAdapter;
import com.melriza.yulingjj.Common.Util.ZXingUtils;
import com.melriza.yulingjj.R;

import java.util.List;

public class WdyyAdapter extends MBaseAdapter<WdyyBean> {
	public WdyyAdapter(Context context, List datas) {
		super(context, datas);
	}

	public interface OnShowLargeQCRListener{
		void showLarge(int value,int position);//1点击取消按钮，2展示二维码大图
	}

	/**
	 * A single field, so a later setEwmClickListener replaces the earlier listener; the click
	 * handlers read it when clicked, not when the row is bound.
	 */
	private OnShowLargeQCRListener listener;
	public void setEwmClickListener(OnShowLargeQCRListener listener){
		this.listener=listener;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			converView = View.inflate(mContext, R.layout.item_wdyy, null);
			holder = new ViewHolder();
			holder.yybh = (TextView) converView.findViewById(R.id.item_wdyy_yybh);
			holder.yywd = (TextView) converView.findViewById(R.id.item_wdyy_yywd);
			holder.yyyw = (TextView) converView.findViewById(R.id.item_wdyy_yyyw);
			holder.yyrq = (TextView) converView.findViewById(R.id.item_wdyy_yyrq);
			holder.yysj = (TextView) converView.findViewById(R.id.item_wdyy_yysj);
			holder.state = (TextView) converView.findViewById(R.id.item_wdyy_state);
			holder.ewm=(ImageView) converView.findViewById(R.id.item_wdyy_ewm);
			holder.cancel=(Button) converView.findViewById(R.id.item_wdyy_btn_cancle);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		WdyyBean bean = mDatas.get(position);
		holder.yybh.setText(bean.getYybh());
		holder.yyyw.setText(bean.getYyyw());
		holder.yywd.setText(bean.getYywd());
		holder.yyrq.setText(bean.getYyrq());
		holder.yysj.setText(bean.getYysj());
		holder.state.setText(bean.getState());
		// Only this one state string turns the button into a live cancel action; every other state
		// puts its own text on a disabled button. A disabled button delivers no clicks, so a
		// listener left from an earlier bind of a recycled row does not fire.
		if ("待办理".equals(bean.getState())){
			holder.cancel.setText("取消预约");
			holder.cancel.setEnabled(true);
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.showLarge(1,position);
				}
			});
		}else {
			holder.cancel.setText(bean.getState());
			holder.cancel.setEnabled(false);
		}
		String url=bean.getImgurl();
		// A null or empty URL skips the QR code and clears the ImageView and its click listener,
		// so a recycled row does not show the previous row's code.
		if (url!=null&&!"".equals(url)){
			// The 150 by 150 bitmap is rebuilt every time the row is bound, such as each time it
			// scrolls back into view; nothing here caches it.
			Bitmap bitmap=ZXingUtils.createQRImage(bean.getImgurl(),150,150);
			holder.ewm.setImageBitmap(bitmap);
			holder.ewm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.showLarge(2,position);
				}
			});
		}else {
			holder.ewm.setImageBitmap(null);
			holder.ewm.setOnClickListener(null);
		}
		return converView;
	}

	static class ViewHolder{
		TextView yybh;
		TextView yywd;
		TextView yyyw;
		TextView yyrq;
		TextView yysj;
		TextView state;
		ImageView ewm;
		Button cancel;
	}
}
