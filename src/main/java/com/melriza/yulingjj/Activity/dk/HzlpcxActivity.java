/*
 * Searches cooperating housing projects for the institution code passed in as acVal and the text
 * in the search field, and lists the results in an XListView. Opening the screen, pull-to-refresh,
 * load-more and the search button all call getLpxx(1). Refresh and the search button first reset
 * paging to page 1 of 10 rows and empty the list. Each reply row is a JSON array that becomes one
 * ListCommonBean holding a List of CommonBean, the whole reply replaces mAllList, and a Handler
 * message then redraws the list. Tapping a row passes that row's CommonBean list to
 * LpContentActivity.
 */
package com.melriza.yulingjj.Activity.dk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.LpcxAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.XListview.XListView;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 合作楼盘查询
 */
public class HzlpcxActivity extends BaseActivity {
	private static String TAG = HzlpcxActivity.class.getSimpleName();
	private XListView hzlp_lv;
	private LpcxAdapter mAdapter;
	private Button cx;
	private List<ListCommonBean> mList;
	/**
	 * Backs the adapter; getLpxx replaces its contents on each success, so rows from an earlier
	 * reply are not kept.
	 */
	private List<ListCommonBean> mAllList = new ArrayList<ListCommonBean>();
	private ProgressHUD mProgressHUD;
	private EditText content_et;
	private String acVal;
	private JSONObject ybmsg;
	/**
	 * Sent as curpage and onepagecount in each query.
	 */
	private int pagenum = 1,pagerows = 10;
	private Boolean loadMoreFlg = true;

	@Override
	protected int getLayout() {
		return R.layout.activity_hzlpsub;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("合作楼盘");
		acVal = getIntent().getStringExtra("acVal");

		getLpxx(1);

		hzlp_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HzlpcxActivity.this, LpContentActivity.class);
				// The position is reduced by one before indexing mAllList, so position 1 opens the
				// first row.
				intent.putExtra("mList", (Serializable)mAllList.get(position-1).getList());
				startActivity(intent);
			}
		});
		hzlp_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resets paging and empties the shown list before reloading; with no adapter yet
				// there is nothing to notify, so a fresh list is made instead.
				pagenum = 1;
				pagerows = 10;
				if (mAdapter != null) {
					mAllList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					mAllList = new ArrayList<ListCommonBean>();}
				getLpxx(1);
			}

			@Override
			public void onLoadMore() {
				// Requests again with the current pagenum and pagerows, without resetting them.
				getLpxx(1);
			}
		});

	}

	@Override
	protected void findView() {
		hzlp_lv = this.findViewById(R.id.hzlp_lv);
		// Pull-load is disabled as soon as the view is bound.
		hzlp_lv.setPullLoadEnable(false);
		content_et = this.findViewById(R.id.content_et);
		cx = this.findViewById(R.id.cx);
		cx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagenum = 1;
				pagerows = 10;
				if (mAdapter != null) {
					mAllList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					mAllList = new ArrayList<ListCommonBean>();}
				getLpxx(1);
			}
		});
	}

	private void getLpxx(final int index) {

		try {
			ybmsg=new JSONObject();
			ybmsg.put("type","2");
			ybmsg.put("instcode",acVal);
			// The trimmed search text goes in as content; empty text is sent as an empty string.
			ybmsg.put("content",content_et.getText().toString().trim());
			ybmsg.put("begdate","");
			ybmsg.put("enddate","");
			ybmsg.put("ispaging","0");//是否分页
			ybmsg.put("curpage",""+pagenum);//当前页数
			ybmsg.put("onepagecount",""+pagerows);//当前页的笔数

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
		RequestParams params = netapi.getGgParams("7502", "https://wx.gateway.example/miapp/app00077500.A5007/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());


		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only connection and timeout errors get a dialog; onFinished closes the overlay
				// and stops the list's refresh and load-more state for every outcome.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(HzlpcxActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(HzlpcxActivity.this, "请求服务器超时!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				if (hzlp_lv != null) {
					hzlp_lv.stopRefresh();
					hzlp_lv.stopLoadMore();
				}
				mProgressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				String msg = null;
				mList = new ArrayList<ListCommonBean>();
				JSONObject response = null;
				try {
					response = new JSONObject(result);
					// A reply without recode is ignored apart from onFinished's cleanup, and msg
					// stays null if the reply has none.
					if (response.has("recode")) {
						String recode = response.getString("recode");
						if (response.has("msg")) {
							msg = response.getString("msg");
						}
						if (recode.equals("000000")) {
							mProgressHUD.dismiss();
							if (response.has("result")) {
								JsonParser parser = new JsonParser();
								// result is itself a JSON string holding an array of arrays. For
								// example, [[a,b],[c]] yields two ListCommonBean entries with two
								// CommonBeans and one.
								JsonElement el = parser.parse(response.getString("result"));
								JsonArray ja = el.getAsJsonArray();
								Gson gson = new GsonBuilder().create();
								Iterator<JsonElement> it = ja.iterator();
								while (it.hasNext()) {
									JsonElement je = (JsonElement) it.next();
									List<CommonBean> list1 = gson.fromJson(je, new TypeToken<List<CommonBean>>() {
									}.getType());
									ListCommonBean bean = new ListCommonBean();
									bean.setList(list1);
									mList.add(bean);
								}
								// Clear then addAll swaps in the new rows; the Handler message
								// carries index as what, and index 1 means a new adapter.
								mAllList.clear();
								mAllList.addAll(mList);
								Message message = new Message();
								message.what = index;
								handler.sendMessage(message);
							}
						} else if (recode.equals("299998")) {
							mProgressHUD.dismiss();
							showTimeoutDialog(HzlpcxActivity.this,msg);
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(HzlpcxActivity.this, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(result);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Builds a fresh adapter over mAllList each time and stops the refresh indicator.
				mAdapter = new LpcxAdapter(HzlpcxActivity.this, mAllList);
				hzlp_lv.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				hzlp_lv.stopRefresh();
				break;
			case 2:
				// Treats 10 or more rows as a full page, setting loadMoreFlg and raising pagenum
				// and pagerows by 10 each; fewer rows clear the flag.
				if (mList.size() >= 10) {
					pagenum += 10;
					pagerows += 10;
					loadMoreFlg = true;
				} else {
					loadMoreFlg = false;
				}
				
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

}
