/*
 * Renders a chat transcript in which each message uses an incoming or an outgoing row layout
 * depending on its sender field. A date header is shown above a message only when it is later than
 * the previous message by a new year, month, day or hour, or by more than two minutes within the
 * same hour. Picture messages show an image view that reports clicks to the injected listener, and
 * all other messages render their text as HTML.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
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

import java.util.Calendar;
import java.util.List;

public class FwpjChatDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZxzxBean> mList;
    private LayoutInflater mInflater;
    /**
     * Called with code 1 and the message content when an image is tapped; it is not null-checked,
     * so it must be non-null once a picture row can be clicked.
     */
    private OnImageViewClickListener mImgViewClickListener;

    public FwpjChatDetailAdapter(Context context, List<ZxzxBean> list, OnImageViewClickListener imgViewClickListener) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mImgViewClickListener = imgViewClickListener;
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
        // convertView is ignored and a fresh view is inflated on every call, because a recycled
        // row could be the wrong one of the two layouts.
        View view = null;
        // Only the exact value "IN" selects the incoming layout, and any other value, including
        // null, selects the outgoing one.
        if (!"IN".equals(mList.get(position).getMsgfrom())) {
            view = mInflater.inflate(R.layout.formclient_chat_out, null);
        } else {
            view = mInflater.inflate(R.layout.formclient_chat_in, null);
        }
        TextView dateView = (TextView) view.findViewById(R.id.formclient_row_date);
        TextView msgView = (TextView) view.findViewById(R.id.formclient_row_msg);
        ImageView imgView = (ImageView) view.findViewById(R.id.formclient_img_photo);
        // The listener is attached to every row, but it can only fire on picture rows, because the
        // image view is hidden on all other rows.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgViewClickListener.onImageViewClick(1, mList.get(position).getMsg());
            }
        });

        LinearLayout dateLinearlayout = (LinearLayout) view.findViewById(R.id.linearlayout_date);

        // Row 0 has no previous message, so its header keeps the visibility set in the layout
        // file.
        if (position > 0) {
            // Each date must have at least 16 characters, or substring throws; only the first 16
            // are compared.
            Calendar calendarCurrent = Utils.strToZxzxCalendar(mList.get(position).getDate().substring(0, 16));
            Calendar calendarBefore = Utils.strToZxzxCalendar(mList.get(position - 1).getDate().substring(0, 16));

            // The conditions are checked from year down to minute. For example, 10:58 followed by
            // 11:00 shows the header through the hour rule, 10:30 followed by 10:32 hides it
            // because a difference of 2 is not more than 2, and 10:33 shows it.
            if (calendarCurrent.get(Calendar.YEAR) > calendarBefore.get(Calendar.YEAR)) {
                dateLinearlayout.setVisibility(View.VISIBLE);
            } else if (calendarCurrent.get(Calendar.YEAR) == calendarBefore.get(Calendar.YEAR)
                    && calendarCurrent.get(Calendar.MONTH) > calendarBefore.get(Calendar.MONTH)) {
                dateLinearlayout.setVisibility(View.VISIBLE);
            } else if (calendarCurrent.get(Calendar.YEAR) == calendarBefore.get(Calendar.YEAR)
                    && calendarCurrent.get(Calendar.MONTH) == calendarBefore.get(Calendar.MONTH)
                    && calendarCurrent.get(Calendar.DAY_OF_MONTH) > calendarBefore.get(Calendar.DAY_OF_MONTH)) {
                dateLinearlayout.setVisibility(View.VISIBLE);
            } else if (calendarCurrent.get(Calendar.YEAR) == calendarBefore.get(Calendar.YEAR)
                    && calendarCurrent.get(Calendar.MONTH) == calendarBefore.get(Calendar.MONTH)
                    && calendarCurrent.get(Calendar.DAY_OF_MONTH) == calendarBefore.get(Calendar.DAY_OF_MONTH)
                    && calendarCurrent.get(Calendar.HOUR_OF_DAY) > calendarBefore.get(Calendar.HOUR_OF_DAY)) {
                dateLinearlayout.setVisibility(View.VISIBLE);
            } else if (calendarCurrent.get(Calendar.YEAR) == calendarBefore.get(Calendar.YEAR)
                    && calendarCurrent.get(Calendar.MONTH) == calendarBefore.get(Calendar.MONTH)
                    && calendarCurrent.get(Calendar.DAY_OF_MONTH) == calendarBefore.get(Calendar.DAY_OF_MONTH)
                    && calendarCurrent.get(Calendar.HOUR_OF_DAY) == calendarBefore.get(Calendar.HOUR_OF_DAY)
                    && (calendarCurrent.get(Calendar.MINUTE) - calendarBefore.get(Calendar.MINUTE)) > 2) {
                dateLinearlayout.setVisibility(View.VISIBLE);
            } else {
                // This also covers a message whose time is earlier than the previous message's.
                dateLinearlayout.setVisibility(View.GONE);
            }
        }

        dateView.setText(mList.get(position).getDate().substring(0, 16));
        if ("picture".equals(mList.get(position).getCmd())) {
            msgView.setVisibility(View.GONE);
            imgView.setVisibility(View.VISIBLE);
        } else {
            msgView.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.GONE);
            // The message is parsed as HTML, so any markup in it is shown as formatted text, not
            // as literal text.
            msgView.setText(Html.fromHtml(mList.get(position).getMsg()));
        }

        return view;
    }
}
