/*
 * Shows the app's current version and lets the user start an update check by tapping a row on the
 * screen.
 */
package com.melriza.yulingjj.Activity.setting;

import android.view.View;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.UpdateManager;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.HorizontalTitleValue;

public class VersionInfoActivity extends BaseActivity {

	private TextView versioncode;
	private HorizontalTitleValue update ;
	private UpdateManager updateManager;
	private static String TAG="VersionInfoActivity";
	
	@Override
	protected int getLayout() {
		return R.layout.activity_version;
	}
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.bbxx);
		// Built with this activity; the row's click listener hands all update checking to it.
		updateManager = new UpdateManager(this);
		
		// Shown as "V" followed by BaseApp's current version string.
		versioncode.setText("V"+BaseApp.getInstance().getCurrenVersion());
		update.setValue("请检查是否进行版本更新！");
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateManager.checkUpate();
			}
		});
	}

	@Override
	protected void findView() {
		versioncode  = (TextView)findViewById(R.id.about_version);
		update  = (HorizontalTitleValue)findViewById(R.id.about_version_info);
	}

}
