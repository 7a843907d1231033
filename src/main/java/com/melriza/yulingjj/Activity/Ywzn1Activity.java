/*
 * Shows one level of a tree of guide entries as a list. initParams reads strucid and the parent id
 * pid from the Intent, fetches every entry for strucid, and keeps only the children of pid. The
 * filtered list goes through handler to the ListView via YwznAdapter1. Tapping an entry with HTML
 * content opens Ywzn2Activity. An entry without content opens this activity again with its own id
 * as pid, so each tree level is a new screen that repeats the same request.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Adapter.YwznAdapter1;
import com.melriza.yulingjj.Bean.YwznBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Ywzn1Activity extends BaseActivity {
	private static String TAG = "YwznActivity";
	private ProgressHUD mProgressHUD;
	private YwznAdapter1 mAdapter;
	private ListView mListView;
	private String isRequest="1";
	private String pid="";
	private String buzType = "5752";
	private String strucid="";
	private String titleid="";
	private List<YwznBean> mList=null;
	private List<YwznBean> curMList=null;

	@Override
	protected int getLayout() {
		return R.layout.listview_common;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		Intent intent = getIntent();
		// titleid becomes the screen title and is passed on unchanged to each child screen, so
		// every level shows the same heading.
		titleid=intent.getStringExtra("titleid");
		strucid=intent.getStringExtra("strucid");
		isRequest=intent.getStringExtra("isRequest");
		// pid is the parent id whose children this screen lists. It is compared with equals in
		// onSuccess, so the Intent has to carry it.
		pid=intent.getStringExtra("pid");
		mList=(List<YwznBean>) intent.getSerializableExtra("ywznsub");
		setTitle(titleid);
		// onFinished dismisses this HUD whatever the outcome. onSuccess and onError may close it
		// earlier.
		mProgressHUD = ProgressHUD.show(Ywzn1Activity.this, "请稍候...", false,
				false, null);
		
		getFxxx();
		// position indexes curMList, the filtered list the adapter was built from, so a clicked
		// row maps to the same entry.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// A non-empty content string marks a leaf, and its HTML is shown by Ywzn2Activity.
				// A null or empty one marks a branch, opened as a new Ywzn1Activity that keeps
				// strucid and titleid and uses the entry's id as pid.
				if(curMList.get(position).getContent()!=null&&!curMList.get(position).getContent().equals("")){
					Intent intent = new Intent(Ywzn1Activity.this,
							Ywzn2Activity.class);
					intent.putExtra("title", curMList.get(position).getTitle());
					intent.putExtra("titleid", titleid);
					intent.putExtra("contentHtml", curMList.get(position).getContent());
					startActivity(intent);
				}else{
					Intent intent = new Intent(Ywzn1Activity.this,
							Ywzn1Activity.class);
					intent.putExtra("title", curMList.get(position).getTitle());
					intent.putExtra("isRequest", "1");
					intent.putExtra("strucid", strucid);
					intent.putExtra("titleid", titleid);
					intent.putExtra("pid", curMList.get(position).getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.listview_common);
	}
	private void getFxxx() {
		// Only strucid is sent, so the reply holds the whole tree for it, and the level to show is
		// picked out on the client.
		RequestParams params = netapi.getGgParams(buzType,"https://app.gateway.example/miapp/app00077500.A1201/gateway");
		params.addBodyParameter("strucid", strucid);
		Log.i("TAG", "params===" + params);

		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only connection and timeout errors close the HUD here with a message. Other
				// errors leave closing it to onFinished.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(Ywzn1Activity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(Ywzn1Activity.this, "请求服务器超时!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mProgressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				String msg = null;
				// Both lists are rebuilt for each response: mList receives every entry from data,
				// and curMList gets the subset for this level.
				mList = new ArrayList<YwznBean>();
				curMList = new ArrayList<YwznBean>();
				try {
					JSONObject response = new JSONObject(result);
					if (response.has("returnCode")) {
						// returnCode is read as an int and compared as text, so a success code of
						// 0 becomes "0". Any other code shows the message text.
						String recode = String.valueOf(response
								.getInt("returnCode"));
						if (response.has("message")) {
							msg = response.getString("message");
						}
						if (recode.equals("0")) {
							if (response.has("data")) {
								mProgressHUD.dismiss();
								JsonParser parser = new JsonParser();
								// data is a JSON array in string form, and each element becomes a
								// YwznBean.
								JsonElement el = parser.parse(response
										.getString("data"));
								JsonArray ja = el.getAsJsonArray();
								Gson gson = new GsonBuilder().create();
								for (JsonElement je : ja) {
									YwznBean consult = gson.fromJson(je,
											YwznBean.class);
									mList.add(consult);
								}
								
								// 只保留父节点为当前pid的条目
								for (int i = 0; i < mList.size(); i++) {
									if(pid.equals(mList.get(i).getPid())){
										curMList.add(mList.get(i));
									}
								}
								// Binding runs through handler so the ListView is touched on the
								// main thread. An empty curMList still yields an adapter, showing
								// an empty list.
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(Ywzn1Activity.this, msg);
						}
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(Ywzn1Activity.this, msg);
					}
				} catch (JSONException e) {
					mProgressHUD.dismiss();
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
				// A new adapter is created for each result instead of updating the old one.
				// notifyDataSetChanged right after setAdapter redraws the same rows.
				mAdapter = new YwznAdapter1(Ywzn1Activity.this, curMList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
}
