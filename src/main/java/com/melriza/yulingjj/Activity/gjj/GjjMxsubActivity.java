/*
 * Shows a paged list of fund account detail rows between a start and an end date that arrive as
 * intent extras. getGjjMx builds a JSON message from the app-wide certificate number, account and
 * the two dates and sends it with an xUtils GET. On success, each inner array of the "result" JSON
 * is turned into one ListCommonBean and appended to the shared mAllList. A Message whose what is
 * the caller's index then goes to the handler: 1 sets up a new adapter, 2 only refreshes the one
 * already there.
 */
package com.melriza.yulingjj.Activity.gjj;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.MxcxAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.XListview.XListView;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GjjMxsubActivity extends BaseActivity {
	private static String TAG = "GjjMxActivity";
	/**
	 * mList holds only the rows of the latest response and is created anew in onSuccess before the
	 * handler reads its size; mAllList holds every row shown and is the list the adapter draws
	 * from.
	 */
	private List<ListCommonBean> mList, mAllList = new ArrayList<ListCommonBean>();
	private MxcxAdapter mAdapter;
	private XListView mxListView;
	private JSONObject ybmsg;
	private String curday, default_startday;
	/**
	 * pagenum advances only when a response brings at least 10 rows.
	 */
	private int pagenum = 1, pagerows = 10;
	private Boolean loadMoreFlg = false;
	private ProgressHUD mProgressHUD;

	@Override
	protected int getLayout() {
		return R.layout.activity_gjjmxsub;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("账户明细");
		default_startday = getIntent().getStringExtra("startdate");
		curday = getIntent().getStringExtra("enddate");
		// mxListView must already be set by findView, because the refresh listener is attached to
		// it here.
		getGjjMx(1);
		mxListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pagenum = 1;
				pagerows = 10;
				if (mAdapter != null) {
					// The list is cleared in place because the adapter holds this same list
					// object; putting a new list in the field would leave the adapter showing old
					// rows.
					mAllList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					mAllList = new ArrayList<>();
				}
				getGjjMx(1);
			}

			@Override
			public void onLoadMore() {
				getGjjMx(2);
			}
		});
	}

	@Override
	protected void findView() {
		mxListView = (XListView) findViewById(R.id.gjjmx_lv);
		// Pull-to-load stays off; the handler sets it to false again after every response.
		mxListView.setPullLoadEnable(false);
		mxListView.setPullRefreshEnable(true);
	}

	private View.OnClickListener timeListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gjjmx_bt_cx:
				pagenum = 1;
				pagerows = 10;
				if (mAdapter != null) {
					mAllList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					mAllList = new ArrayList<>();
				}
				getGjjMx(1);
				break;

			default:
				break;
			}
		}
	};
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For example, a response with 10 rows moves pagenum from 1 to 2, while 7 rows
				// leave it at 1.
				if (mList.size() >= 10) {
					pagenum++;
					loadMoreFlg = false;
					mxListView.setPullLoadEnable(loadMoreFlg);

				} else {
					loadMoreFlg = false;
					mxListView.setPullLoadEnable(loadMoreFlg);
				}
				// Index 1 (first load or refresh) always builds a fresh adapter over mAllList,
				// even when the result is empty.
				mAdapter = new MxcxAdapter(GjjMxsubActivity.this, mAllList);
				mxListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mxListView.stopRefresh();
				break;
			case 2:
				if (mList.size() >= 10) {
					pagenum++;
					loadMoreFlg = false;
					mxListView.setPullLoadEnable(loadMoreFlg);

				} else {
					loadMoreFlg = false;
					mxListView.setPullLoadEnable(loadMoreFlg);
				}
				// Index 2 needs mAdapter to exist already, since it only notifies the adapter made
				// by an earlier index 1 response.
				mAdapter.notifyDataSetChanged();
				break;

			}
		};
	};

	// 获取公积金明细
	public void getGjjMx(final int index) {
		try {
			ybmsg = new JSONObject();
			ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
			ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
			ybmsg.put("begdate", default_startday);
			ybmsg.put("enddate", curday);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The progress dialog cannot be cancelled, so it stays until a branch or onFinished
		// dismisses it.
		mProgressHUD = ProgressHUD.show(GjjMxsubActivity.this, "请稍候...", false, false, null);
		RequestParams params = netapi.getGgParams("5002", "https://gjj.example/miapp/app00077500.A5001/gateway");

		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mxListView.stopRefresh();
				mxListView.stopLoadMore();
				// The error is matched by its text: a ConnectException's toString contains its
				// class name, so it leads to the network-settings message.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(GjjMxsubActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(GjjMxsubActivity.this, "请求服务器超时!");
				} else if (ex.toString().contains("404")) {
					mProgressHUD.dismiss();
					showMsgDialog(GjjMxsubActivity.this, "errorCode: 404, msg: Not Found!");
				}
				// Other errors get no dialog here, but onFinished still dismisses the progress
				// dialog.
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mProgressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				JSONObject response = null;
				String recode = null, msg = null;
				JsonParser parser = null;
				JsonElement el = null;
				JsonArray ja = null;
				mList = new ArrayList<ListCommonBean>();
				try {
					response = new JSONObject(result);
					// A response with no "recode" does nothing here, so neither the list nor the
					// refresh state changes.
					if (response.has("recode")) {
						recode = response.getString("recode");
						if (response.has("msg")) {
							msg = response.getString("msg");
						}

						if (recode.equals("000000")) {
							mProgressHUD.dismiss();
							if (response.has("result")) {
								parser = new JsonParser();
								// "result" is a string that holds a JSON array of arrays, so it is
								// parsed a second time with Gson.
								el = parser.parse(response.getString("result"));
								ja = el.getAsJsonArray();
								Gson gson = new GsonBuilder().create();
								Iterator it = ja.iterator();
								JsonElement je = null;
								List<CommonBean> list = null;
								ListCommonBean JMbean = null;
								while (it.hasNext()) {
									je = (JsonElement) it.next();
									// The anonymous TypeToken subclass keeps the generic
									// List<CommonBean> type, which Gson needs to build the list
									// elements.
									list = gson.fromJson(je, new TypeToken<List<CommonBean>>() {
									}.getType());
									JMbean = new ListCommonBean();
									JMbean.setList(list);
									mList.add(JMbean);
								}
								Log.i(TAG, "mlist==" + mList.size());
								if (mList.size() == 0) {
									showMsgDialog(GjjMxsubActivity.this, "暂无信息");
								}
								mAllList.addAll(mList);
								Log.i(TAG, "mAllList==" + mAllList.size());
								Message message = new Message();
								message.what = index;
								handler.sendMessage(message);
							}
						} else if (recode.equals("299998")) {
							mProgressHUD.dismiss();
							mxListView.stopRefresh();
							showTimeoutDialog(GjjMxsubActivity.this, msg);
						} else {
							mProgressHUD.dismiss();
							mxListView.stopRefresh();
							showMsgDialog(GjjMxsubActivity.this, msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(result);
			}

		});
	}
}
