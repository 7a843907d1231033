/*
 * Renders a chat log of ZxzxBean messages. Each row is inflated from an incoming or outgoing
 * layout, chosen by the message's direction, and shows a date header and either a text or a
 * picture body. Whether the header is visible depends on comparing the message's timestamp with
 * the previous message's, so the list is expected in time order. Picture messages load through
 * Picasso, and tapping one passes action code 1 and the message text (the picture URL) to the
 * OnImageViewClickListener.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.ZxzxBean;
import com.melriza.yulingjj.Common.Util.OnImageViewClickListener;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

public class ZxzxAdapter extends BaseAdapter {
	private List<ZxzxBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private AnimationDrawable anim;
	private OnImageViewClickListener mImgViewClickListener;

	public ZxzxAdapter(Context context, List<ZxzxBean> list, OnImageViewClickListener imgViewClickListener) {
		super();
		this.mContext = context;
		this.mList = list;
		this.mInflater=LayoutInflater.from(mContext);
		this.mImgViewClickListener = imgViewClickListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so a row built with the other
		// direction's layout is never reused.
		View view=null;
		// Any msgfrom other than exactly "IN", including null, gets the outgoing layout.
		if (!"IN".equals(mList.get(position).getMsgfrom())) {
			view = mInflater.inflate(R.layout.formclient_chat_out, null);
		} else {
			view = mInflater.inflate(R.layout.formclient_chat_in, null);
		}

		final TextView dateView = (TextView) view.findViewById(R.id.formclient_row_date);
		TextView msgView = (TextView) view.findViewById(R.id.formclient_row_msg);
		final ImageView imgView = (ImageView) view.findViewById(R.id.formclient_img_photo);
		// The listener is also set on text rows, but there the image view is GONE and cannot be
		// clicked.
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImgViewClickListener.onImageViewClick(1,mList.get(position).getMsg());
			}
		});

		LinearLayout dateLinearlayout = (LinearLayout) view.findViewById(R.id.linearlayout_date);
		// The cascade shows the header when the current message's year, month, day or hour is
		// later than the previous one's, or when the two share the same hour and the minutes
		// differ by more than 2. For example, minute 03 after minute 00 of the same hour shows it,
		// and minute 02 hides it. A current time earlier than the previous one hides it. For
		// position 0 the visibility is left as the layout defines it.
		if (position>0) {//将一段时间内的消息分组
			// Only the first 16 characters of each date are parsed, so differences in seconds or
			// beyond never affect grouping.
			Calendar calendarCurrent = Utils.strToZxzxCalendar(mList.get(position).getDate().substring(0, 16));
			Calendar calendarBefore = Utils.strToZxzxCalendar(mList.get(position - 1).getDate().substring(0, 16));
			if (calendarCurrent.get(Calendar.YEAR) > calendarBefore.get(Calendar.YEAR)) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else if (calendarCurrent.get(Calendar.YEAR) == calendarBefore.get(Calendar.YEAR)
					&& calendarCurrent.get(Calendar.MONTH) > calendarBefore.get(Calendar.MONTH)) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else if (calendarCurrent.get(Calendar.YEAR) == calendarBefore.get(Calendar.YEAR)
					&& calendarCurrent.get(Calendar.MONTH) == calendarBefore.get(Calendar.MONTH)
					&& calendarCurrent.get(Calendar.DATE) > calendarBefore.get(Calendar.DATE)) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else if (calendarCurrent.get(Calendar.YEAR) == calendarBefore.get(Calendar.YEAR)
					&& calendarCurrent.get(Calendar.MONTH) == calendarBefore.get(Calendar.MONTH)
					&& calendarCurrent.get(Calendar.DATE) == calendarBefore.get(Calendar.DATE)
					&& calendarCurrent.get(Calendar.HOUR_OF_DAY) > calendarBefore.get(Calendar.HOUR_OF_DAY)) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else if (calendarCurrent.get(Calendar.YEAR) == calendarBefore.get(Calendar.YEAR)
					&& calendarCurrent.get(Calendar.MONTH) == calendarBefore.get(Calendar.MONTH)
					&& calendarCurrent.get(Calendar.DATE) == calendarBefore.get(Calendar.DATE)
					&& calendarCurrent.get(Calendar.HOUR_OF_DAY) == calendarBefore.get(Calendar.HOUR_OF_DAY)
					&& calendarCurrent.get(Calendar.MINUTE) - calendarBefore.get(Calendar.MINUTE) > 2) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else {
				dateLinearlayout.setVisibility(View.GONE);
			}
		}
		// The date text is set even when the header is hidden, using the same 16-character prefix
		// that was parsed.
		dateView.setText(mList.get(position).getDate().substring(0, 16));
		// With cmd "picture", msg is treated as an image URL for Picasso; otherwise msg is shown
		// as HTML through Html.fromHtml.
		if ("picture".equals(mList.get(position).getCmd())){
			msgView.setVisibility(View.GONE);
			imgView.setVisibility(View.VISIBLE);
			anim=(AnimationDrawable) imgView.getBackground();
			Picasso.with(mContext)
					.load(mList.get(position).getMsg())
					.into(imgView, new Callback() {
						@Override
						public void onSuccess() {
							// On success, the background drawable (the one read into anim) is
							// removed so only the loaded picture shows; on error the background
							// stays.
							imgView.setBackgroundResource(0);
						}

						@Override
						public void onError() {
						}
					});
		}else {
			msgView.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.GONE);
			msgView.setText(Html.fromHtml(mList.get(position).getMsg()));
		}
		return view;
	}
}
