/*
 * Activity with a ListView field, positionX and positionY held as public strings, a Handler that
 * switches on message codes 0 and 1, and a request method that takes a URL string.
 */
package com.melriza.yulingjj.frombs;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.melriza.yulingjj.Common.Base.BaseActivity;

public class YYYActivity extends BaseActivity {

	private ListView mListView;
	public static final String TAG = "YYYActivity";
	public String positionX;
	public String positionY;

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			}
		}
	};
	
	private void httpRequest(final String urlstr) {
	}

	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void findView() {
	}


}
