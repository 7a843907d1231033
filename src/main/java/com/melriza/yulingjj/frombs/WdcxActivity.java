/*
 * Activity that keeps fields for a text input, a button, an image view and a SharedPreferences
 * reference. selectType starts at "3" and areaName at an empty string.
 */
package com.melriza.yulingjj.frombs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melriza.yulingjj.Common.Base.BaseActivity;

public class WdcxActivity extends BaseActivity{
	public static final String TAG = "WdcxActivity";
	private int titleId;
	private EditText etSearch;
	private Button btnSearch;
	private ImageView ivDeleteText;
	/**
	 * "3" is one of the selectType codes that AreaActivity branches on.
	 */
	private String selectType = "3";
	private String areaName = "";
	public SharedPreferences spn_set;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			
		};
	};
	
	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected void initParams() {

	}
	
	@SuppressLint("HandlerLeak")
	private void areaRequest(final String urlstr) {
	}

	@Override
	protected void findView() {
	}

}
