package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melriza.yulingjj.R;

/**
 * Spinner adapter over a String array: item position = array index, so the callers map the
 * selected position straight back to their own code arrays.
 */
public class TitleSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final String[] items;
    private final LayoutInflater inflater;

    public TitleSpinnerAdapter(Context context, String[] items) {
        // A null array becomes an empty one, so getCount returns 0 and the spinner shows no
        // entries instead of throwing.
        this.items = items == null ? new String[0] : items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so either value indexes the caller's own code arrays.
        return position;
    }

    /** The closed spinner: the selected text only. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(R.layout.item_title_spinner, position, convertView, parent);
    }

    /** The open list: one roomier row per entry. */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(R.layout.item_title_spinner_dropdown, position, convertView, parent);
    }

    private View bind(int layout, int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        // No holder is kept, so the text view is looked up on every bind; both layouts must carry
        // item_title_spinner_text.
        text = (TextView) convertView.findViewById(R.id.item_title_spinner_text);
        text.setText(items[position]);
        return convertView;
    }
}
