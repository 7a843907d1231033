package com.melriza.yulingjj.Common.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for lists and the chat timestamps.
 */
public class Utils {

    /** Timestamp stored with each chat message; the adapters read its first 16 characters. */
    private static final String ZXZX_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Minute precision: the chat groups messages and compares connection times by minute. */
    private static final String ZXZX_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows every row inside a
     * ScrollView. Call it after the adapter is set or its data changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            if (item == null) {
                continue;
            }
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        int dividers = count > 0 ? listView.getDividerHeight() * (count - 1) : 0;
        int height = totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getZxzxDate() {
        return new SimpleDateFormat(ZXZX_DATE_FORMAT, Locale.CHINA).format(new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm", the form strToCalendar reads. */
    public static String getZxzxTime() {
        return new SimpleDateFormat(ZXZX_TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /** Reads "yyyy-MM-dd HH:mm" (longer text is read up to the minutes). */
    public static Calendar strToZxzxCalendar(String str) {
        return parse(str);
    }

    /** Reads the text of getZxzxTime, "yyyy-MM-dd HH:mm". */
    public static Calendar strToCalendar(String str) {
        return parse(str);
    }

    /** A text that cannot be read gives the current time, so callers never get null. */
    private static Calendar parse(String str) {
        Calendar calendar = Calendar.getInstance();
        if (str == null) {
            return calendar;
        }
        try {
            calendar.setTime(new SimpleDateFormat(ZXZX_TIME_FORMAT, Locale.CHINA).parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
