/*
 * View-based item source for a wheel: it gives an item count and a view for each index, or an
 * empty filler view. Both can reuse a convertView, and observers can register for data-set
 * changes.
 */
package com.melriza.yulingjj.View.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();
	
	View getItem(int index, View convertView, ViewGroup parent);
	
	View getEmptyItem(View convertView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}
