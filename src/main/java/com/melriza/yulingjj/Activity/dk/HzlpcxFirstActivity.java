/*
 * Loads a list from gateway call 7502 into an XListView and, on a tap, opens HzlpcxActivity with
 * the first info value of the tapped row. initParams starts the first load and attaches the click
 * and pull listeners to hzlp_lv, so findView must have bound that view first. getLpxx builds the
 * request from pagenum and pagerows, replaces the contents of mAllList on success and posts the
 * caller's index to handler. The handler then attaches a fresh adapter (what 1) or moves the page
 * counters forward (what 2). Pull-to-refresh resets the counters and empties mAllList before
 * loading again.
 */
package com.melriza.yulingjj.Activity.dk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.HzlpcxAdapter;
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
 * 合作楼盘查询页面
 */
public class HzlpcxFirstActivity extends BaseActivity{
	private static String TAG = HzlpcxFirstActivity.class.getSimpleName();
	private XListView hzlp_lv;
	private HzlpcxAdapter mAdapter;
	/**
	 * Batch parsed from the latest response; handler case 2 decides on paging from its size.
	 */
	private List<ListCommonBean> mList;	
	private ProgressHUD mProgressHUD;
	/**
	 * Backing list for every adapter that handler creates; each successful load replaces its
	 * contents rather than appending to them.
	 */
	private List<ListCommonBean> mAllList = new ArrayList<ListCommonBean>();
	private JSONObject ybmsg;
	/**
	 * Sent as curpage and onepagecount; they start at 1 and 10, and a refresh resets them to those
	 * values.
	 */
	private int pagenum = 1;
	private int pagerows = 10;
	private Boolean loadMoreFlg = true;//当前页可以加载更多
	@Override
	protected int getLayout() {
		return R.layout.activity_lpcx;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("合作楼盘");
		// Index 1 makes the success path post what 1, which builds the first adapter.
		getLpxx(1);
		hzlp_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HzlpcxFirstActivity.this,HzlpcxActivity.class);
				// The click position is one ahead of the mAllList index, so position 1 opens entry
				// 0; only the info of that row's first CommonBean is passed, under the key acVal.
				intent.putExtra("acVal", (Serializable)mAllList.get(position-1).getList().get(0).getInfo());
				startActivity(intent);
			}
			
		});
		hzlp_lv.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				pagenum = 1;
				pagerows = 10;
				// Before any load has succeeded there is no adapter to notify, so a new list is
				// made instead of clearing the old one.
				if (mAdapter != null) {
					mAllList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					mAllList = new ArrayList<ListCommonBean>();
				}
				getLpxx(1);
			}

			@Override
			public void onLoadMore() {
				// Load-more also passes 1, so its result goes down the what 1 path and rebuilds
				// the adapter, not down the what 2 path.
				getLpxx(1);
			}
			
		});
	}

	@Override
	protected void findView() {
        hzlp_lv = (XListView) findViewById(R.id.hzlp_lv);
        hzlp_lv.setPullLoadEnable(false);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
               case 1:
                   // A new adapter is made for each what 1 message, always wrapping the same
                   // mAllList instance.
                   mAdapter = new HzlpcxAdapter(HzlpcxFirstActivity.this,mAllList);
                   hzlp_lv.setAdapter(mAdapter);
                   mAdapter.notifyDataSetChanged();
                   hzlp_lv.stopRefresh();
                   break;
               case 2:
            	   // A batch of ten or more rows moves the counters on: after a full first page,
            	   // pagenum goes from 1 to 11 and pagerows from 10 to 20, and the flag stays
            	   // true. A shorter batch clears loadMoreFlg.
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
        }
    };
	private void getLpxx(final int index) {
		try {
			ybmsg = new JSONObject();
			ybmsg.put("type", "0");
			ybmsg.put("instcode", "");
			ybmsg.put("content", "");
			ybmsg.put("begdate", "");
			ybmsg.put("enddate", "");
			// Paging values are sent as strings, like every other field in this message.
			ybmsg.put("ispaging", "0");
			ybmsg.put("curpage",pagenum+"");
			ybmsg.put("onepagecount",pagerows+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mProgressHUD = ProgressHUD.show(HzlpcxFirstActivity.this, "请稍候...", false,
				false, null);
		RequestParams params = netapi.getGgParams("7502",
				"https://api.example/miapp/app00077500.A5007/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// In this override, only connection and timeout failures, matched by the
				// exception's text, get a dialog; other errors go straight to the base callback.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(HzlpcxFirstActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(HzlpcxFirstActivity.this, "请求服务器超时!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Both the refresh and the load-more indicators are stopped after every request,
				// whether it succeeded or failed.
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
				try {
					JSONObject response = new JSONObject(result);
					// A response without recode makes no dialog and no list update. msg stays null
					// when the field is absent, and that null is passed to the dialogs below.
					if (response.has("recode")) {
						String recode = response.getString("recode");
						if (response.has("msg")) {
							msg = response.getString("msg");
						}
						if (recode.equals("000000")) {
							mProgressHUD.dismiss();
							if (response.has("result")) {
								JsonParser parser = new JsonParser();
								// result holds an array of arrays: each inner array becomes one
								// ListCommonBean, which is one list row.
								JsonElement el = parser.parse(response .getString("result"));
								JsonArray ja = el.getAsJsonArray();
								Gson gson = new GsonBuilder().create();
								Iterator<JsonElement> it = ja.iterator();
								while (it.hasNext()) {
									JsonElement je = it.next();
									List<CommonBean> list1 = gson .fromJson(
													je,
													new TypeToken<List<CommonBean>>() {
													}.getType());
									ListCommonBean bean = new ListCommonBean();
									bean.setList(list1);
									mList.add(bean);
								}
								// Clearing and then adding replaces the contents in place, so an
								// adapter already bound to mAllList sees the new rows.
								mAllList.clear();
								mAllList.addAll(mList);
								Message message = new Message();
								// The caller's index picks which handler branch runs after
								// parsing.
								message.what = index;
								handler.sendMessage(message);
							}
						} else if (recode.equals("299998")) {
							mProgressHUD.dismiss();
							showTimeoutDialog(HzlpcxFirstActivity.this, msg);
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(HzlpcxFirstActivity.this, msg);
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
