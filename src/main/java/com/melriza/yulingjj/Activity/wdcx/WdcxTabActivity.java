/*
 * Hosts two outlet pages, nearby (index 0) and search (index 1), in a ViewPager kept in step with
 * a RadioGroup. initParams reads position extras, starts the Baidu location client that writes
 * each fix to BaseApp, builds the pager and checks a default tab. A swipe checks the matching
 * button, and onCheckedChanged detaches and attaches tagged fragments and moves the pager. A
 * LOGIN_CANCEL result code from a child screen switches to the search tab.
 */
package com.melriza.yulingjj.Activity.wdcx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Fragment.WdcxFragment;
import com.melriza.yulingjj.Fragment.ZjwdFragment;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

public class WdcxTabActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	public static final String TAG = "WdcxTabActivity";
	public static final int LOGIN_OK = 1;
	public static final int LOGIN_CANCEL = 2;
	private RadioGroup radioGroup;
	private RadioButton rb_zjwd;
	private RadioButton rb_wdcx;
	private ViewPager mPager;
	private List<Fragment> fragment_list;
	private MyPagerAdapter mPagerAdapter;
	public boolean isStart = false;
	/**
	 * These indices match the order fragments are added to fragment_list.
	 */
	public static final int TAB_ZJWD = 0;
	public static final int TAB_WDCX = 1;
	public String positionX;
	public String positionY;
	// 声明LocationClient类
	public LocationClient mLocationClient = null;

	@Override
	protected int getLayout() {
		return R.layout.activity_wdcx_tab;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.wdcx);

		Intent intent = getIntent();
		// Extras the caller does not supply leave these null until the first location fix.
		positionX = intent.getStringExtra("positionX");
		positionY = intent.getStringExtra("positionY");

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListenner());
		setLocationOption();
		// Fixes only update coordinates; they do not switch tabs or reload pages.
		mLocationClient.start();

		// 设置两个Fragment
		ZjwdFragment mZjwdFragment = new ZjwdFragment();
		WdcxFragment mWdcxFragment = new WdcxFragment();
		fragment_list = new ArrayList<Fragment>();
		fragment_list.add(mZjwdFragment);
		fragment_list.add(mWdcxFragment);

		// ViewPager
		mPager = (ViewPager) findViewById(R.id.main_vp);
		// The adapter serves fragment_list by index, so page 0 is nearby and page 1 is search.
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		// RadioButton
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb_zjwd = (RadioButton) findViewById(R.id.radio_zjwd);
		rb_wdcx = (RadioButton) findViewById(R.id.radio_wdcx);

		// 绑定
		radioGroup.setOnCheckedChangeListener(this);

		// 页面初次加载时，默认显示
		if (BaseApp.getInstance().getPositionX() == null
				|| BaseApp.getInstance().getPositionX().trim().equals("")) {
			// A null or blank app-wide longitude selects search, otherwise nearby; the listener is
			// already bound, so this runs onCheckedChanged and moves the pager.
			rb_wdcx.setChecked(true);
		} else {
			rb_zjwd.setChecked(true);
		}

		// mPager监听器
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int toTab) {
				// Swiping checks the matching button, which in turn runs onCheckedChanged for that
				// tab.
				switch (toTab) {
				case TAB_ZJWD:
					rb_zjwd.setChecked(true);
					break;
				case TAB_WDCX:
					rb_wdcx.setChecked(true);
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so any child returning 2 forces the search tab.
		switch (resultCode) {
		case LOGIN_CANCEL:
			rb_wdcx.setChecked(true);
			mPager.setCurrentItem(TAB_WDCX);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("Recycle")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Fragments are looked up by the tags "zjwd" and "wdcx" that this method assigns when it
		// adds them.
		FragmentManager manager = this.getSupportFragmentManager();
		ZjwdFragment mZjwdFragment = (ZjwdFragment) manager
				.findFragmentByTag("zjwd");
		WdcxFragment mWdcxFragment = (WdcxFragment) manager
				.findFragmentByTag("wdcx");
		FragmentTransaction ft = manager.beginTransaction();

		// 隐藏掉所有的Fragment
		if (mZjwdFragment != null) {
			// Both tagged fragments are detached first, so only the chosen one is attached again
			// below.
			ft.detach(mZjwdFragment);
		}
		if (mWdcxFragment != null) {
			ft.detach(mWdcxFragment);
		}

		switch (checkId) {
		case R.id.radio_zjwd:
			// A nearby fragment is added only when none carries the tag yet and positionX is not
			// null.
			if (mZjwdFragment == null && positionX != "" && positionX != null) {
				ft.add(R.id.main_vp, new ZjwdFragment(), "zjwd");
			} else {
				ft.attach(mZjwdFragment);
			}
			mPager.setCurrentItem(TAB_ZJWD);
			break;
		case R.id.radio_wdcx:
			// Search tab: add a fragment under tag wdcx if none exists, otherwise re-attach it,
			// then show page 1.
			if (mWdcxFragment == null) {
				ft.add(R.id.main_vp, new ZjwdFragment(), "wdcx");
			} else {
				ft.attach(mWdcxFragment);
			}
			mPager.setCurrentItem(TAB_WDCX);
			break;

		default:
			break;
		}
	}

	/**
	 * A FragmentPagerAdapter over fragment_list, so the page count is always that list's size, 2.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragment_list.get(position);
		}

		@Override
		public int getCount() {
			return fragment_list.size();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// 设置相关参数
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// Same options as the no-tab screen: bd09ll coordinates, a fix about every 3 s, GPS and
		// addresses on.
		option.setScanSpan(3000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()中得到数据
		option.setPriority(1);// 设置定位优先级
		option.disableCache(true);// 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null) {
				// Every fix overwrites both this screen's fields and BaseApp, which the fragments
				// and other screens can read.
				positionX = String.valueOf(location.getLongitude());
				positionY = String.valueOf(location.getLatitude());
				BaseApp.getInstance().setPositionX(positionX);
				BaseApp.getInstance().setPositionY(positionY);
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				positionX = String.valueOf(poiLocation.getLongitude());
				positionY = String.valueOf(poiLocation.getLatitude());
				BaseApp.getInstance().setPositionX(positionX);
				BaseApp.getInstance().setPositionY(positionY);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 当APP被销毁时，在onDestroy()中停止定位，并且定位SDK不再提供定位服务
		if (mLocationClient != null && mLocationClient.isStarted()) {
			// onKeyDown may already have stopped the client, hence the isStarted check.
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press stops location updates before the default handling.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

}
