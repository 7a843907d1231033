/*
 * Shows a single list of nearby service outlets and opens an outlet's details on tap. initParams
 * starts the Baidu location client and calls getZiwd. getZiwd requests the outlet list only once
 * BaseApp holds a position; otherwise it waits for the listener, whose first fix calls getZiwd
 * again. A successful response replaces mList and posts LOGIN_CANCEL to the handler, which binds a
 * new adapter. Location updates stop on destroy and on any key press.
 */
package com.melriza.yulingjj.Activity.wdcx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.YyylistAdapter;
import com.melriza.yulingjj.Bean.ResultBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.frombs.ContentZjwdActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WdcxNoTabActivity extends BaseActivity {

	public static final String TAG = "WdcxNoTabActivity";
	public static final int LOGIN_OK = 1;
	/**
	 * Message code the handler treats as "outlet list parsed", sent from onSuccess.
	 */
	public static final int LOGIN_CANCEL = 2;
	private ListView listview_common;
	private ProgressHUD mprogresssHUD;
	/**
	 * Replaced as a whole on each successful response; the handler and the item click both read
	 * it.
	 */
	private List<ResultBean> mList;
	private YyylistAdapter mAdapter;
	/**
	 * Longitude and latitude of the last fix, stored as String.valueOf of the doubles.
	 */
	public String positionX;
	public String positionY;
	// 声明LocationClient类
	public LocationClient mLocationClient = null;

	/**
	 * Created on the main thread, so UI work posted from the network callback runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_CANCEL:

				// A null or empty result leaves the previously shown list and adapter in place.
				if (mList == null || mList.size() == 0) {
				} else {
					mAdapter = new YyylistAdapter(WdcxNoTabActivity.this, mList);
					listview_common.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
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
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.wdcx);

		// The listener and options are set before start() so the first fix already uses them.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListenner());
		setLocationOption();
		// getZiwd runs right after start(); if BaseApp has no position yet, the list loads from
		// the listener's first fix instead.
		mLocationClient.start();

		// 加载网点信息详情
		getZiwd();
	}

	@Override
	protected void findView() {
		listview_common = (ListView) findViewById(R.id.listview_common);
		listview_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row indexes mList directly; its content, map and list go to the
				// detail screen as extras.
				Intent intent = new Intent(WdcxNoTabActivity.this,
						ContentZjwdActivity.class);
				intent.putExtra("mList",
						(Serializable) mList.get(position).getContent());
				intent.putExtra("mapList", mList.get(position).getMap());
				intent.putExtra("list", (Serializable) mList.get(position).getList());
				startActivity(intent);
			}
		});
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
		// With a 3000 ms span the listener fires about every 3 s, and each fix overwrites the
		// stored coordinates.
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
			// Writes both this activity's fields and the app-wide position, which the request in
			// getZiwd and the tab screen read. When getZiwd found no position, the first fix
			// loads the list.
			if (location != null) {
				// Read before the setters below, so only the fix that first fills the position
				// triggers a load; later fixes every 3 s just update coordinates.
				boolean waiting = BaseApp.getInstance().getPositionX() == null;
				positionX = String.valueOf(location.getLongitude());
				positionY = String.valueOf(location.getLatitude());
				BaseApp.getInstance().setPositionX(positionX);
				BaseApp.getInstance().setPositionY(positionY);
				if (waiting) {
					getZiwd();
				}
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}

		/**
		 * Updates coordinates the same way but never triggers getZiwd.
		 */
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
			// Also stopped in onKeyDown, so the isStarted check avoids stopping twice.
			mLocationClient.stop();
		}
		// Lets the adapter release any dialog it still holds before the activity goes away.
		if(mAdapter != null){
			mAdapter.destoryAdapterDialog();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, stops location updates before the default handling.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载网点信息详情
	 */
	private void getZiwd() {
		// If either coordinate is missing, no request is sent; the client is started and the
		// listener's first fix calls back here.
		if (BaseApp.getInstance().getPositionX() == null
				|| BaseApp.getInstance().getPositionY() == null) {
			mLocationClient.start();
		} else {
			mprogresssHUD = ProgressHUD.show(WdcxNoTabActivity.this, "加载中...",
					6000L, null);
			// The body carries the stored position plus fixed selectType, websiteType and an empty
			// selectValue.
			RequestParams params = netapi.getGgParams("5101",
					"https://wx.gateway.example/miapp/app00077500.A5006/gateway");
			params.addBodyParameter("positionX",
					BaseApp.getInstance().getPositionX());
			params.addBodyParameter("positionY",
					BaseApp.getInstance().getPositionY());
			params.addBodyParameter("selectType", "2");
			params.addBodyParameter("websiteType", "2");
			params.addBodyParameter("selectValue", "");
			x.http().get(params,
					new NetCommonCallBack<String>() {
						@Override
						public void onFinished() {
							// The HUD can be dismissed from onError or onSuccess as well as here;
							// the isShowing checks make repeated dismissal harmless.
							if (mprogresssHUD.isShowing()) {
								mprogresssHUD.dismiss();
							}
							super.onFinished();
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							if (mprogresssHUD.isShowing()) {
								mprogresssHUD.dismiss();
							}
							// Only connection and timeout failures get a toast; any other error is
							// passed on silently.
							if (ex.toString().indexOf("ConnectException") > -1)// 如果结果中包含此异常信息
							{
								ToastUtils.showShort(x.app(), "请检查网络设置!");
							} else if (ex.toString().indexOf(
									"SocketTimeoutException") > -1) {
								ToastUtils.showShort(x.app(), "请求服务器超时!");
							}
							super.onError(ex, isOnCallback);
						}

						@Override
						public void onSuccess(String result) {
							Log.i("TAG", result);// 获取JSON的内容

							// 关闭请求动画
							if (mprogresssHUD.isShowing()) {
								mprogresssHUD.dismiss();
							}
							// 解析JSON
							JsonParser jsonParser = new JsonParser();
							// Expects a JSON object with string fields recode and msg; any other
							// body makes the parse or getAsString throw.
							JsonObject returnData = jsonParser.parse(result)
									.getAsJsonObject();
							String recode = returnData.get("recode")
									.getAsString();
							String msg = returnData.get("msg").getAsString();
							// Only recode "000000" loads data; any other code shows msg in a
							// dialog and keeps the old list.
							if ("000000".equals(recode)) {
								Gson gson = new Gson();
								mList = gson
										.fromJson(
												returnData.get("result"),
												new TypeToken<ArrayList<ResultBean>>() {
												}.getType());
								// The adapter is built in the handler rather than here.
								handler.sendEmptyMessage(LOGIN_CANCEL);
							} else {
								showMsgDialog(WdcxNoTabActivity.this, msg);
							}

							super.onSuccess(result);
						}

					});
		}
	}
}
