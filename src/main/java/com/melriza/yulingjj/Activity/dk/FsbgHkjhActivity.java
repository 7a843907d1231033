/*
 * Shows the repayment schedule for a loan under a new repayment method and lets the user continue
 * to the confirmation step. initParams reads four intent extras (loanhth, newhkfs, yhkfs, bgyy),
 * builds ybmsg from two of them plus a fixed result window, and calls getLoanHkjh. That method's
 * callback parses the nested result array into ListCommonBean rows, appends them to mAllList and
 * posts message 1. On that message the handler shows the layout and binds the list. The next
 * button passes the four extras on unchanged, and the back button only finishes.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.NewHkjhAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FsbgHkjhActivity extends BaseActivity {

	private String TAG = "HkjhActivity";
	/**
	 * Rows from the latest reply only; recreated at the start of each onSuccess.
	 */
	private List<ListCommonBean> mList;
	/**
	 * Accumulates rows across replies and is never cleared in this class; it is the list the
	 * adapter displays.
	 */
	private List<ListCommonBean> mAllList = new ArrayList<ListCommonBean>();// 所有信息
	private JSONObject ybmsg;
	private Button btn_next, btn_syb;
	private LinearLayout layout;
	private String loanhth, newhkfs, yhkfs, bgyy;
	private ProgressHUD mProgressHUD;
	private NewHkjhAdapter mAdapter;
	private ListView hkjh;
	@Override
	protected int getLayout() {
		return R.layout.activity_fsbghkjh;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("还款方式变更");
		loanhth = getIntent().getStringExtra("loanhth");
		newhkfs = getIntent().getStringExtra("newhkfs");
		yhkfs = getIntent().getStringExtra("yhkfs");
		bgyy = getIntent().getStringExtra("bgyy");
		Calendar.getInstance();
		btn_syb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// hkfs takes the new method and jkhtbh the contract number, while startResult and
		// endResult fix one window of "1" to "12"; no further window is requested here.
		try {
			ybmsg = new JSONObject();
			ybmsg.put("hkfs", newhkfs);
			ybmsg.put("jkhtbh", loanhth);
			ybmsg.put("startResult", "1");
			ybmsg.put("endResult", "12");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getLoanHkjh();
		// Forwards the same four extras this screen received, so HkfsbgFinalActivity gets the
		// values unchanged.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FsbgHkjhActivity.this, HkfsbgFinalActivity.class);
				intent.putExtra("yhkfs", yhkfs);
				intent.putExtra("newhkfs", newhkfs);
				intent.putExtra("loanhth", loanhth);
				intent.putExtra("bgyy", bgyy);
				startActivity(intent);
				
			}
		});
	}

	@Override
	protected void findView() {
		hkjh = (ListView) findViewById(R.id.dkss_result_hkjh_list);
		layout = (LinearLayout) findViewById(R.id.layout);
		btn_syb = (Button) findViewById(R.id.btn_syb);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	/**
	 * Sends ybmsg as the "ybmapMessage" parameter behind a progress HUD, which each branch that
	 * reads a recode dismisses.
	 */
	public void getLoanHkjh() {
		mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
		RequestParams params = netapi.getGgParams("7036","https://wx.fund.example/miapp/app00077500.A2701/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG","params==="+params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Connection and timeout failures get a message; other errors only dismiss the progress HUD.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(FsbgHkjhActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(FsbgHkjhActivity.this, "请求服务器超时!");
				} else {
					mProgressHUD.dismiss();
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				Log.i(TAG,"result==="+result);
				String recode = null;
				String msg = null;
				mList = new ArrayList<ListCommonBean>();
				try {
					JSONObject response = new JSONObject(result);
					// recode is read only when present, and msg may stay null, in which case the
					// dialogs below receive null.
					if (response.has("recode")) {
						recode = response.getString("recode");
						if (response.has("msg")) {
							msg = response.getString("msg");
						}

						if (recode.equals("000000")) {
							mProgressHUD.dismiss();
							// A success reply without "result" still dismisses the HUD but posts
							// no message, so layout stays as the XML sets it.
							if (response.has("result")) {
								JsonParser parser = new JsonParser();
								// The "result" value is read as a string and reparsed with Gson,
								// and it must be an array whose items are arrays of CommonBean
								// objects; for example, [[{..},{..}],[{..}]] gives two
								// ListCommonBean entries, the first holding two beans.
								JsonElement el = parser.parse(response.getString("result"));
								JsonArray ja = el.getAsJsonArray();
								Gson gson = new GsonBuilder().create();
								List<CommonBean> list ;
								for (JsonElement je : ja) {
									 list = gson.fromJson(je,new TypeToken<List<CommonBean>>() {}.getType());
									ListCommonBean mlist = new ListCommonBean();
									mlist.setList(list);
									mList.add(mlist);
								}
								Log.i(TAG,"mlist=="+mList.size());
								mAllList.addAll(mList);
								Log.i(TAG,"mAllList=="+mAllList.size());
								// The view updates are done in handleMessage rather than in this
								// callback.
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						} else if (recode.equals("299998")) {
							mProgressHUD.dismiss();
							showTimeoutDialog(FsbgHkjhActivity.this, msg);
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(FsbgHkjhActivity.this, msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(result);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// layout is revealed only after data arrives.
				layout.setVisibility(View.VISIBLE);
				// Each message 1 sets a new adapter over mAllList, so the list shows every row
				// gathered so far, not only the latest reply.
				mAdapter = new NewHkjhAdapter(FsbgHkjhActivity.this, mAllList);
				hkjh.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
