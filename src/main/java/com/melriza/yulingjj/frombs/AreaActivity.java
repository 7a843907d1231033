/*
 * Activity that shows a ListView and is configured from the Intent extras areaName, selectType and
 * the optional selectValue and websiteName. It then dispatches on selectType in selectHttpRequest.
 * Its Handler switches on message codes 0 and 1.
 */
package com.melriza.yulingjj.frombs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

public class AreaActivity extends BaseActivity{
	private ListView mListView;
	private String websiteType = "2";
	private String areaName;
	private String selectType;
	private String selectValue;
	private String websiteName;
	public static final String TAG = "AreaActivity";

	@SuppressLint("HandlerLeak")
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
	
	@Override
	protected int getLayout() {
		return R.layout.listview_common;
	}

	@Override
	protected void initParams() {
		setTitle("贷款楼盘查询");
		Intent intent = getIntent();
		areaName = intent.getStringExtra("areaName");
		selectType = intent.getStringExtra("selectType");
		// selectValue and websiteName are read only when the extras are present, so they stay null
		// when the caller leaves them out.
		if (intent.hasExtra("selectValue")) {
			selectValue = intent.getStringExtra("selectValue");
		}
		if (intent.hasExtra("websiteName")) {
			websiteName = intent.getStringExtra("websiteName");
		}
		
		// mListView is assigned in findView, so findView must already have run, or this line
		// throws NullPointerException.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
				Intent intent = new Intent(AreaActivity.this,
						ContentActivity.class);

			}
		});
		selectHttpRequest();
	}
	
	void selectHttpRequest() {
		// selectType must have been passed as an extra; if it is missing it stays null and equals
		// throws here. The branches cover "1", "3" and "2", and any other value matches none.
		if (selectType.equals("1")) {
			
		} else if (selectType.equals("3")) {
			
		} else if (selectType.equals("2")) {
			
		}
	}
	
	private void httpRequest(final String urlstr) {
	}

	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.listview_common);
	}

}
