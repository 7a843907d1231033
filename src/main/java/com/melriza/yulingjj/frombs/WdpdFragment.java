/*
 * Fragment that keeps a ListView field and a Handler, plus two request methods that take a URL
 * string; the second also takes a list position.
 */
package com.melriza.yulingjj.frombs;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melriza.yulingjj.Common.Base.BaseFragment;

public class WdpdFragment extends BaseFragment{
	private ListView mlistview;
	private static final String TAG = "WdpdFragment";
	
	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected void initParams() {
	}

	private void postRequest(final String urlstr) {
	}

	private void updateRequest(final String urlstr, final int pos) {
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
		};
	};

	
	@Override
	protected void findView(View rootView) {
	}
}
