/*
 * Shows the user privacy agreement from the static layout_ysxieyi layout, setting only the title
 * and the back and forward views.
 */
package com.melriza.yulingjj.Activity;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

public class YsXieyiActivity extends BaseActivity {

	@Override
	protected int getLayout() {
		return R.layout.layout_ysxieyi;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("用户隐私协议");
	}

	@Override
	protected void findView() {
		
	}
}
