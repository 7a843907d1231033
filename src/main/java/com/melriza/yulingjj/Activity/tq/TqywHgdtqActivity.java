/*
 * Loads a list of entries from one gateway service when the screen starts, splits them by format
 * across two list views, and on the button press calls a second service and opens
 * TqywHgdtqSecActivity with its result list and the two intent extras. The field ybmsg is shared
 * request state. initParams fills it with a query type and account before getFxxx, and the click
 * handler rebuilds it with user identifiers and hkzh before getTjjc. The first call's results
 * reach the UI through the handler's message 1, while the second call starts the next screen from
 * its own callback.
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

public class TqywHgdtqActivity extends BaseActivity {
	private LinearLayout lv;
	private ListView lv_1, lv_2;
	private TitleInfoAdapter mAdapter1, mAdapter2;
	/**
	 * Raw result of the first call, read by handler case 1.
	 */
	private List<CommonBean> mList;// 模板数据
	/**
	 * Raw result of the second call, forwarded to the next screen.
	 */
	private List<CommonBean> aList;// 模板数据2
	private List<CommonBean> resultList1;
	private List<CommonBean> resultList2;
	private Button btn_next;
	private ProgressHUD mProgressHUD;
	/**
	 * Read once from the launching intent; either may be null if the extra is missing, and both
	 * are passed on unchanged.
	 */
	private String hkzh,hqyhze;
	/**
	 * Request body for whichever call runs next; each call serializes it at send time, so it must
	 * be filled before the call starts.
	 */
	private JSONObject ybmsg;
	private static String TAG = "TqywTxtqActivity";
	@Override
	protected int getLayout() {
		return R.layout.activity_tqyw_hgdtq;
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
		setTitle(R.string.hdtq);
		hkzh=getIntent().getStringExtra("hkzh");
		hqyhze=getIntent().getStringExtra("hqyhze");
		Log.i("TAG", "hkzh=="+hkzh+"==hqyhze=="+hqyhze);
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
					// A fresh object replaces the startup body, so the cxlx keys are not sent with
					// the second call.
					ybmsg = new JSONObject();
					ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
					ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
					ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
					ybmsg.put("hkzh", hkzh);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getTjjc();

			}

		});
	}

	private void getFxxx() {
		// The HUD is dismissed in handler case 1, in the error branches, or in onError.
		mProgressHUD = ProgressHUD.show(TqywHgdtqActivity.this, "请稍候...",
				false, false, null);
		RequestParams params = netapi.getGgParams("5001", "https://wx.gateway.example/miapp/YOUR_APP_ID.A5000/gateway");
		// The body is ybmsg as a JSON string, trimmed, under the ybmapMessage key.
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				JsonObject returnData = new JsonParser().parse(s)
						.getAsJsonObject();
				String recode = returnData.get("recode").getAsString();
				String msg = returnData.get("msg").getAsString();
				// "000000" means success, "299998" shows the timeout dialog, and any other code
				// shows the server's msg.
				if (recode.equals("000000")) {
					Gson gson = new Gson();
					mList = gson.fromJson(returnData.get("result"),
							new TypeToken<ArrayList<CommonBean>>() {
							}.getType());
					Log.i("TAG", "asd==" + mList.size());
					// Parsing runs here, but the list views are filled in handler case 1, which
					// also dismisses the HUD.
					handler.sendEmptyMessage(1);

				} else if (recode.equals("299998")) {
					mProgressHUD.dismiss();
					showTimeoutDialog(TqywHgdtqActivity.this, msg);
				} else {
					mProgressHUD.dismiss();
					showMsgDialog(TqywHgdtqActivity.this, msg);
				}
				super.onSuccess(s);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				mProgressHUD.dismiss();
				// Only connection and socket-timeout failures get a message, found by substring
				// match on toString; other errors just dismiss the HUD.
				if (throwable.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(TqywHgdtqActivity.this, "请检查网络设置!");
				} else if (throwable.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(TqywHgdtqActivity.this, "请求服务器超时!");
				}
				super.onError(throwable, b);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});

	}

	private void getTjjc() {
		mProgressHUD = ProgressHUD.show(TqywHgdtqActivity.this, "请稍候...",
				false, false, null);
		RequestParams params = netapi.getGgParams("7016", "https://wx.gateway.example/miapp/YOUR_APP_ID.A2901/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				JsonObject returnData = new JsonParser().parse(s)
						.getAsJsonObject();
				String recode = returnData.get("recode").getAsString();
				String msg = returnData.get("msg").getAsString();
				if (recode.equals("000000")) {
					Gson gson = new Gson();
					aList = gson.fromJson(returnData.get("result"),
							new TypeToken<ArrayList<CommonBean>>() {
							}.getType());
					Log.i("TAG", "asd==" + aList.size());
					// The Serializable cast relies on the TypeToken producing an ArrayList.
					Intent intent=new Intent(TqywHgdtqActivity.this,TqywHgdtqSecActivity.class);
					intent.putExtra("list",(Serializable)aList);
					intent.putExtra("hkzh",hkzh);
					intent.putExtra("hqyhze",hqyhze);
					// The HUD is dismissed before the next screen starts, so it does not stay over
					// it.
					mProgressHUD.dismiss();
					startActivity(intent);
				} else if (recode.equals("299998")) {
					mProgressHUD.dismiss();
					showTimeoutDialog(TqywHgdtqActivity.this, msg);
				} else {
					mProgressHUD.dismiss();
					showMsgDialog(TqywHgdtqActivity.this, msg);
				}
				super.onSuccess(s);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				mProgressHUD.dismiss();
				if (throwable.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(TqywHgdtqActivity.this, "请检查网络设置!");
				} else if (throwable.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(TqywHgdtqActivity.this, "请求服务器超时!");
				}
				super.onError(throwable, b);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressHUD.dismiss();
				lv.setVisibility(View.VISIBLE);
				resultList1 = new ArrayList<>();
				resultList2 = new ArrayList<>();
				// format "2" goes to the first list, other non-empty formats to the second
				for (int i = 0; i < mList.size(); i++) {
					// Example: formats "2", "1", "" put the first entry in resultList2 and the
					// second in resultList1, and drop the third; a null format is not equal to "",
					// so it lands in resultList1.
					if ("2".equals(mList.get(i).getFormat())) {
						resultList2.add(mList.get(i));
					} else if (!"".equals(mList.get(i).getFormat())) {
						resultList1.add(mList.get(i));
					}
				}

				// The names cross over: mAdapter1 on lv_1 shows resultList2, the format "2"
				// entries, while mAdapter2 on lv_2 shows the rest.
				mAdapter1 = new TitleInfoAdapter(TqywHgdtqActivity.this,
						resultList2);
				mAdapter2 = new TitleInfoAdapter(TqywHgdtqActivity.this,
						resultList1);
				lv_1.setAdapter(mAdapter1);
				lv_2.setAdapter(mAdapter2);
				Utils.setListViewHeightBasedOnChildren(lv_1);
				Utils.setListViewHeightBasedOnChildren(lv_2);
				break;
			}
		}
	};
}
