/*
 * Shows a full-screen splash that asks for a set of permission groups each time it resumes. When
 * they are granted it fades in the welcome view, then opens the guide on first launch or the main
 * screen after that, and finishes itself. When they are denied it shows a tips dialog whose
 * buttons either quit or open the app's system settings. The first-launch flag is read from
 * default shared preferences in onCreate and written when the guide opens.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.melriza.yulingjj.Common.Util.dynamicutils.PermissionUtils;
import com.melriza.yulingjj.Common.Util.dynamicutils.TipsDialog;
import com.melriza.yulingjj.R;

import java.util.List;
import java.util.Set;

public class WelcomeActivity extends AppCompatActivity {

	/**
	 * 欢迎页面
	 */
	public static final String TAG = "WelcomeActivity";
	public SharedPreferences _preferences;
	public SharedPreferences.Editor editor;
	/**
	 * "0" (the default when the key is missing) means first launch; set to "1" once the guide has
	 * been opened.
	 */
	private String isFirstIn;
	private TipsDialog tipsDialog;
	private PermissionUtils permissionUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Window features and flags must be set before setContentView, so they come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置为无标题
		//设置为全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		//被带到前台的已有任务再次启动时直接结束本页面
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

			WelcomeActivity.this.finish();

		} else {
			_preferences = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
			editor = _preferences.edit();
			isFirstIn = _preferences.getString("isFirstIn", "0");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the tips dialog is showing, a resume (for example, back from settings) does not
		// request again.
		if (tipsDialog != null && tipsDialog.isShowLoadingDialog()) {

		} else {

			if (tipsDialog == null) {
				tipsDialog = new TipsDialog(this);
			}

			tipsDialog.setOutSetInfance(new TipsDialog.OutSetInfance() {
				@Override
				public void outListener() {
					finish();
				}

				@Override
				public void setListener() {
					// Dismisses the dialog first so it does not stay above the settings screen
					// opened next.
					if (permissionUtils != null) {
						if (tipsDialog != null) {
							tipsDialog.dismissLoadingDialog();
						}

						PermissionUtils.launchAppDetailsSettings();
					}
				}
			});

			// Rebuilt on each resume, so permissions are checked again after the user returns from
			// settings.
			permissionUtils= PermissionUtils.permission("android.permission-group.CALENDAR", "android.permission-group.CAMERA", "android.permission-group.CONTACTS"
					, "android.permission-group.LOCATION", "android.permission-group.MICROPHONE", "android.permission-group.PHONE"
					, "android.permission-group.SENSORS", "android.permission-group.SMS", "android.permission-group.STORAGE")
					.callback(new PermissionUtils.FullCallback() {
				@Override
				public void onGranted(List<String> permissionsGranted) {
					goIntoView();
				}

				@Override
				public void onDenied(List<String> permissionsDeniedForever,
										 List<String> permissionsDenied, Set<String> mPermissions) {
					// The check stops a second show when several denial callbacks arrive.
					if (tipsDialog != null) {
						if (!tipsDialog.isShowLoadingDialog()) {
							tipsDialog.showLoadingDialog();
						}
					}
				}
			});
			permissionUtils.request(this);
		}
	}

	//渐变展示启动屏
	private void goIntoView() {
		// Fades the welcome view to full opacity over 2000 ms, and only then opens the next
		// screen.
		findViewById(R.id.welcome).animate()
				.alpha(1f).setDuration(2000)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Guide on first run; otherwise MainActivity. Both paths finish
								// this activity so Back does not return to the splash.
								if ("0".equals(isFirstIn)) {
									Intent intent_guide = new Intent();
									intent_guide.setClass(WelcomeActivity.this, GuideActivity.class);
									startActivity(intent_guide);
									//SharedPreferences是一个轻量级的存储类，用来保存应用的一些常用配置，比如Activity状态，Action动作等
									editor.putString("isFirstIn", "1");
									// commit writes synchronously, so the flag is saved before the
									// activity finishes.
									editor.commit();
									WelcomeActivity.this.finish();
								} else {
									Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
									startActivity(intent);
									WelcomeActivity.this.finish();
								}
							}
						});
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialog so it is not left open after its activity is destroyed.
		if (tipsDialog != null) {
			tipsDialog.dismissLoadingDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are passed to permissionUtils only on API 23 and above, where runtime
		// permissions apply.
		if (Build.VERSION.SDK_INT >= 23) {
			permissionUtils.requestPermissionRes(this);
		}
	}
}
