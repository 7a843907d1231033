/*
 * Declares the screen that the outlet detail list opens for a "map" entry, sending x, y, info and
 * title extras. Its BaseActivity hooks return layout id 0 and take no further action.
 */
package com.melriza.yulingjj.Activity.wdcx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;

public class MapActivity extends BaseActivity {

	public static final String TAG = "MapActivity";
	private ImageView img_map;
	private View popview;
	
	private String x;
	private String y;
	private String info;
	private String title;
	private String flag;
	private String img;
	
	private TextView tv_title;
	private TextView tv_info;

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
