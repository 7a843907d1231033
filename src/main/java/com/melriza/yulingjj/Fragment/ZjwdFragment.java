/*
 * Lists nearby service outlets for the user's location and opens a detail screen for a tapped row.
 * A Baidu LocationClient, created and started in initParams, writes longitude and latitude into
 * BaseApp through MyLocationListenner. getZiwd reads those shared values to build the gateway
 * request, and the handler turns the parsed ResultBean rows into a new adapter. Fetches are tried
 * from onResume and from a visible hint once the view exists. If no position is stored yet,
 * getZiwd starts location instead of fetching, and the list appears only on a later attempt.
 */
package com.melriza.yulingjj.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Base.BaseFragment;
import com.melriza.yulingjj.Common.Net.NetApi;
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

public class ZjwdFragment extends BaseFragment {

	/**
	 * Assigned in initParams. onResume and onDestroy call it directly, so they rely on initParams
	 * having run first.
	 */
	public LocationClient mLocationClient = null;
	private ListView mListView;
	private List<ResultBean> mList;
	private YyylistAdapter mAdapter;

	/**
	 * positionX holds longitude and positionY latitude, as strings made by String.valueOf(double).
	 */
	public String positionX;
	public String positionY;
	public ProgressHUD mprogresssHUD;
	public static final String TAG = "ZjwdFragment";
	private boolean isViewCreated;
	private boolean isShowed;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 2 follows a successful parse. A fresh adapter is built because mList is
				// a new list object per response, and an empty result keeps the old adapter.
				case 2:
					if (mList != null && mList.size() != 0) {
						mAdapter = new YyylistAdapter(getActivity(), mList);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				break;

			default:
				break;
			}
		};
	};

	private NetApi netapi = new NetApi();

	@Override
	public void onResume() {
		// A missing or empty position restarts location. The fetch below still runs, and its own
		// null check decides whether the request goes out.
		if (BaseApp.getInstance().getPositionX() == null
				|| BaseApp.getInstance().getPositionX().equals("")
				|| BaseApp.getInstance().getPositionY() == null
				|| BaseApp.getInstance().getPositionY().equals("")) {
			mLocationClient.start();
		}
		if (mList == null || mList.size() <= 0) {
			getZiwd();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	private void init() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		// bd09ll asks for Baidu's own longitude/latitude system, so the coordinates sent to the
		// gateway are in that system.
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setPriority(LocationClientOption.GpsFirst); // 设置Gps优先
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	private void getZiwd() {
		// Only null blocks the request. Unlike the check in onResume, an empty-string position is
		// sent as it is.
		if (BaseApp.getInstance().getPositionX() != null
				&& BaseApp.getInstance().getPositionY() != null) {
			mprogresssHUD = ProgressHUD.show(getActivity(), "加载中...", 6000, null);
			RequestParams params = netapi.getGgParams("5101","https://gateway.example/miapp/YOUR_APP_ID/gateway");
			params.addBodyParameter("positionX", BaseApp.getInstance()
					.getPositionX());
			params.addBodyParameter("positionY", BaseApp.getInstance()
					.getPositionY());
			params.addBodyParameter("selectType", "4");
			// selectValue is fixed at "2", the value WdcxFragment sends for its default radio.
			// This request also carries a websiteType field.
			params.addBodyParameter("websiteType", "2");
			params.addBodyParameter("selectValue", "2");
			Log.i("TAG","params==="+params);
			x.http().get(params, new NetCommonCallBack<String>() {
				@Override
				public void onFinished() {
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
					if (ex.toString().indexOf("ConnectException") > -1) {
						ToastUtils.showShort(x.app(), "请检查网络设置!");
					} else if(ex.toString().indexOf("SocketTimeoutException") > -1){
						ToastUtils.showShort(x.app(), "请求服务器超时!");
					}
					super.onError(ex, isOnCallback);
				}

				@Override
				public void onSuccess(String result) {
					Log.i("TAG",result);

					if (mprogresssHUD.isShowing()) {
						mprogresssHUD.dismiss();
					}
					JsonParser parser = new JsonParser();
					JsonObject returnData = parser.parse(result).getAsJsonObject();
					String recode = returnData.get("recode").getAsString();
					String msg = returnData.get("msg").getAsString();
					// recode "000000" marks success. Other codes show msg in a dialog and keep
					// mList as it was.
					if ("000000".equals(recode)) {
						Gson gson = new Gson();
						mList = gson.fromJson(returnData.get("result"),
								new TypeToken<ArrayList<ResultBean>>() {
								}.getType());
						handler.sendEmptyMessage(2);
					} else {
						showMsgDialog(getActivity(), msg);
					}
					super.onSuccess(result);
				}
			});
		} else {
			// The fetch is not retried when the fix arrives, because the listener only stores it.
			// The next onResume or visible hint performs the request.
			mLocationClient.start();
		}

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i(TAG,"============setUserVisibleHint");
		Log.i(TAG,"============ZJWD=="+isVisibleToUser);
		if (isVisibleToUser) {
			isShowed = isVisibleToUser;
			// isViewCreated keeps this from calling getZiwd before findView has bound the list
			// view. initParams here never fetches on isShowed, so a hint that arrives early leaves
			// loading to onResume.
			if((mList==null || mList.size()==0)&&(isViewCreated)){
				getZiwd();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected int getLayout() {
		return R.layout.listview_common;
	}

	@Override
	protected void initParams() {

		isViewCreated = true;

		View.inflate(getActivity(),R.layout.listview_common, null);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The bean's content goes under "mList" and its map under "mapList", unlike the
				// keys WdcxFragment uses.
				Intent intent = new Intent(getActivity(),ContentZjwdActivity.class);
				intent.putExtra("mList", (Serializable) mList.get(position)
						.getContent());
				intent.putExtra("mapList", mList.get(position).getMap());
				intent.putExtra("list",
						(Serializable) mList.get(position).getList());
				startActivity(intent);
			}
		});

		mLocationClient = new LocationClient(getActivity());
		// The listener is registered and the options are set before start, so the fixes arrive
		// with these settings.
		mLocationClient.registerLocationListener(new MyLocationListenner());
		init();
		mLocationClient.start();
	}

	@Override
	protected void findView(View view) {
		mListView = (ListView) view.findViewById(R.id.listview_common);
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				// Fixes are written to BaseApp, where getZiwd and WdcxFragment read them. A null
				// fix leaves the previous values in place.
				positionX = String.valueOf(location.getLongitude());
				positionY = String.valueOf(location.getLatitude());
				BaseApp.getInstance().setPositionX(positionX);
				BaseApp.getInstance().setPositionY(positionY);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				positionX = String.valueOf(poiLocation.getLongitude());
				positionY = String.valueOf(poiLocation.getLatitude());
				BaseApp.getInstance().setPositionX(positionX);
				BaseApp.getInstance().setPositionY(positionY);
			}
		}

		@Override
		public void onConnectHotSpotMessage(String message, int status) {
		}
	}
}
