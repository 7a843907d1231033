/*
 * Fetches a list of label-and-value items for the current account and splits it across two list
 * views. When the user taps next, it sends a second request and opens TqywTxtqSecActivity with
 * that result. ybmsg is shared request state: initParams fills it before getFxxx, and the button
 * rebuilds it before getTjjc, so each request sends whatever was put there last. getFxxx's success
 * callback stores mList and posts message 1. The handler then builds both adapters and captures
 * grzhye and btye, which getTjjc later forwards.
 */
package com.melriza.yulingjj.Activity.tq;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TqywTxtqActivity extends BaseActivity {

	private ListView lv_1;
	private ListView lv_2;
	private LinearLayout lv;
	private Button btn_next;

	/**
	 * Written by getFxxx's callback and read only by the handler, so it is non-null only once
	 * message 1 has been posted.
	 */
	private List<CommonBean> mList;
	private List<CommonBean> resultList1;
	private List<CommonBean> resultList2;
	private List<CommonBean> aList;
	private ProgressHUD mProgressHUD;
	private JSONObject ybmsg;
	private TitleInfoAdapter mAdapter2;
	private TitleInfoAdapter mAdapter1;
	private static String TAG = "TqywTxtqActivity";
	/**
	 * These stay null until message 1 finds items with those names; a tap on next before then
	 * forwards nulls.
	 */
	private String grzhye;
	private String btye;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so case
	 * 1 runs on that thread's queue rather than inside the network callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressHUD.dismiss();
				lv.setVisibility(View.VISIBLE);
				resultList1 = new ArrayList<>();
				resultList2 = new ArrayList<>();
				// Format "2" goes to resultList2 and any other non-empty format goes to
				// resultList1; an empty format is dropped. A null format is kept in resultList1,
				// because "".equals(null) is false. For formats "2", "1" and "" this gives one
				// item in each list and discards the third.
				for (int i = 0; i < mList.size(); i++) {
					if ("2".equals(mList.get(i).getFormat())) {
						resultList2.add(mList.get(i));
					} else if (!"".equals(mList.get(i).getFormat())) {
						resultList1.add(mList.get(i));
					}
				}
				// If several items share a name, the last one wins, because each match overwrites
				// the field.
				for (int i = 0; i < mList.size(); i++) {
					if ("grzhye".equals(mList.get(i).getName())) {
						grzhye = mList.get(i).getInfo();
					} else if ("btye".equals(mList.get(i).getName())) {
						btye = mList.get(i).getInfo();
					}
				}
				// The numbering crosses over: lv_1 shows the format "2" items, and lv_2 shows the
				// rest.
				mAdapter1 = new TitleInfoAdapter(TqywTxtqActivity.this, resultList2);
				mAdapter2 = new TitleInfoAdapter(TqywTxtqActivity.this, resultList1);
				lv_1.setAdapter(mAdapter1);
				lv_2.setAdapter(mAdapter2);
				Utils.setListViewHeightBasedOnChildren(lv_1);
				Utils.setListViewHeightBasedOnChildren(lv_2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.activity_tqyw_txtq;
	}

	@Override
	protected void findView() {
		lv = (LinearLayout) findViewById(R.id.lv);
		lv_1 = (ListView) findViewById(R.id.lv_1);
		lv_2 = (ListView) findViewById(R.id.lv_2);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.txtq);
		// The first request carries a query payload with the surplus account; the click handler
		// replaces it with a payload of user id, account and certificate number.
		try {
			ybmsg = new JSONObject();
			ybmsg.put("cxlx", "03");
			ybmsg.put("cxlxz", BaseApp.getInstance().getSurplusAccount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getFxxx();
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ybmsg = new JSONObject();
					ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
					ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
					ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getTjjc();
			}
		});
	}

	private void getFxxx() {
		// The HUD is stored in a field so the handler and callbacks can dismiss it; each call
		// replaces the previous reference.
		mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
		RequestParams params = netapi.getGgParams("5001", "https://gateway.example/miapp/app00077500.A5000/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mProgressHUD.dismiss();
				// Only connect and timeout failures show a dialog; any other error just dismisses
				// the HUD, matched by the exception's toString text.
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(TqywTxtqActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(TqywTxtqActivity.this, "请求服务器超时!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
				String recode = returnData.get("recode").getAsString();
				String msg = returnData.get("msg").getAsString();
				// Recode "000000" means success and "299998" opens the timeout dialog; any other
				// code shows the server message.
				if (recode.equals("000000")) {
					Gson gson = new Gson();
					// With the ArrayList TypeToken, Gson builds an ArrayList, which the handler
					// reads after the posted message.
					mList = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
					}.getType());
					Log.i("TAG", "asd==" + mList.size());
					handler.sendEmptyMessage(1);
				} else if (recode.equals("299998")) {
					mProgressHUD.dismiss();
					showTimeoutDialog(TqywTxtqActivity.this, msg);
				} else {
					mProgressHUD.dismiss();
					showMsgDialog(TqywTxtqActivity.this, msg);
				}
				super.onSuccess(result);
			}
		});
	}

	private void getTjjc() {
		// Same request flow as getFxxx, but it reads the payload the button just built.
		mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
		RequestParams params = netapi.getGgParams("7017", "https://gateway.example/miapp/app00077500.A2501/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mProgressHUD.dismiss();
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(TqywTxtqActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(TqywTxtqActivity.this, "请求服务器超时!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
				String recode = returnData.get("recode").getAsString();
				String msg = returnData.get("msg").getAsString();
				if (recode.equals("000000")) {
					Gson gson = new Gson();
					aList = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
					}.getType());
					Log.i("TAG", "asd==" + aList.size());
					// grzhye and btye are read now, at response time, so they hold whatever the
					// handler captured before.
					Intent intent=new Intent(TqywTxtqActivity.this, TqywTxtqSecActivity.class);
					// The Serializable cast relies on the list being the ArrayList Gson built.
					intent.putExtra("list",(Serializable)aList);
					intent.putExtra("grzhye",grzhye);
					intent.putExtra("btye",btye);
					// The HUD is dismissed before the next screen starts.
					mProgressHUD.dismiss();
					startActivity(intent);
				} else if (recode.equals("299998")) {
					mProgressHUD.dismiss();
					showTimeoutDialog(TqywTxtqActivity.this, msg);
				} else {
					mProgressHUD.dismiss();
					showMsgDialog(TqywTxtqActivity.this, msg);
				}
				super.onSuccess(result);
			}
		});
	}

}
