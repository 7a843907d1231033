/*
 * Shows a paged list of policy items in a pull-to-refresh XListView, with a radio group that
 * switches between two classifications. initParams wires the list listeners and loads the first
 * page through getNewsList, which calls doNetNewsList. On success the JSON "result" array is
 * parsed into beans in mList, appended to mAllList, and handed to the handler with what set to the
 * caller's index. pagenum, mList and mAllList are shared across these steps: pagenum advances
 * after a full page and goes back to 0 on refresh or a tab switch.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Adapter.NewsZcfgListAdapter;
import com.melriza.yulingjj.Bean.NewsAndInformListBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.XListview.XListView;
import com.melriza.yulingjj.Common.XListview.XListView.IXListViewListener;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewsZcfgListActivity extends BaseActivity {
	private XListView listView;
	private View two;
	private View one;
	private NewsZcfgListAdapter mAdapter;
	private List<NewsAndInformListBean> mList;
	private int pagenum=0;
	private int pagerows=10;
	private String buzType="5522";
	private String classification="0501"; //默认加载第一个分类
	private Boolean loadMoreFlg = true;
	private List<NewsAndInformListBean> mAllList=new ArrayList<NewsAndInformListBean>();
	private RadioGroup newsGroup;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// A page of at least 10 rows means more may follow, so pagenum moves on for
					// the next load-more. For example, page 0 returning 10 rows sets pagenum to 1,
					// while 7 rows leaves it at 0 and turns load-more off.
					if (mList.size()>=10) {
						pagenum = pagenum+1;
						loadMoreFlg = true;
						listView.setPullLoadEnable(loadMoreFlg);
					}else {	
						loadMoreFlg = false;	
						listView.setPullLoadEnable(loadMoreFlg);
					}
					// A refresh builds a new adapter over mAllList, which onRefresh cleared in
					// place before the reload.
					mAdapter = new NewsZcfgListAdapter(NewsZcfgListActivity.this,
							mAllList);
					listView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					listView.stopRefresh();
					break;
				case 2:
					if (mList.size()>=10) {
						pagenum = pagenum+1;		
						loadMoreFlg = true;
						listView.setPullLoadEnable(loadMoreFlg);
					}else {
						loadMoreFlg = false;
						listView.setPullLoadEnable(loadMoreFlg);
					}
					// Load-more keeps the existing adapter, which already wraps mAllList, so a
					// notify is enough to show the appended rows.
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected int getLayout() {
		return R.layout.activity_news_zcfg;
	}
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("政策查询");
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NewsZcfgListActivity.this, NewsDetailsActivity.class);
				// One is subtracted from the position, so position 1 maps to mAllList index 0.
				intent.putExtra("titleId", mAllList.get(position-1).getTitleId());
				intent.putExtra("title", "政策查询");
				intent.putExtra("buztype", "5501");
				startActivity(intent);
			}
		});
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
					// pagenum must be reset before the request, since doNetNewsList sends its
					// current value.
					pagenum = 0;
				mAllList.clear();
				if (mAdapter != null) {
					// Notifying after the in-place clear empties the visible list before the
					// reload arrives.
					mAdapter.notifyDataSetChanged();
				}
				getNewsList(1);
			}
			@Override
			public void onLoadMore() {
				// No reset here: the request uses the pagenum the handler already advanced after
				// the previous full page.
				getNewsList(2);
			}
		});
		getNewsList(1);
	}
	@Override
	protected void findView() {
		listView = (XListView) findViewById(R.id.listview_common);
		one = findViewById(R.id.one);
		two = findViewById(R.id.two);
		// Load-more stays off until the first response proves that a full page came back.
		listView.setPullLoadEnable(false);//true开启加载更多
		listView.setPullRefreshEnable(true);
		newsGroup = (RadioGroup) findViewById(R.id.activity_newslist_rgp);
	}
	private void doNetNewsList(final int index) {
		// The progress HUD is given 1000*6 ms.
		mprogressHUD = ProgressHUD.show(this, "请稍候...", 1000*6, null);
		RequestParams params = netapi.getGgParams(buzType,"https://gateway.example/miapp/app00077500.A1101/gateway");
		params.addBodyParameter("pagenum", pagenum +"");
		params.addBodyParameter("pagerows", pagerows+"" );
		params.addBodyParameter("classification", classification);
		x.http().get(params, new NetCommonCallBack<String>(){
			@Override
			public void onError(Throwable throwable, boolean b) {
				dialogdismiss();
				listView.stopRefresh();
				listView.stopLoadMore();
				// Only these two exception types are matched, by substring of toString(); any
				// other error shows no dialog.
				if (throwable.toString().indexOf("ConnectException")>-1) {
					showMsgDialog(NewsZcfgListActivity.this,"请检查网络设置!");
				}else if (throwable.toString().indexOf("SocketTimeoutException")>-1) {
					showMsgDialog(NewsZcfgListActivity.this,"请求服务器超时!");
				}
				super.onError(throwable, b);
			}
			@Override
			public void onFinished() {
				dialogdismiss();
				super.onFinished();
			}
			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				String code = null;
				String msg = null;
				Log.i("TAG", "result=="+result);
				// mList is recreated on every response, so the handler's size check counts only
				// this page, not the accumulated mAllList.
				mList=new ArrayList<NewsAndInformListBean>();
				try {
					JSONObject j = new JSONObject(result);
					if(j.has("recode")){
						code = j.getString("recode");
						if (j.has("msg")) {
							msg = j.getString("msg");
						}
						// A recode of "000000" is treated as success. Any other code stops the
						// refresh and shows msg, which stays null when the response has no "msg"
						// field.
						if(code.equals("000000")){
							if(j.has("result")){
								JsonParser parse =new JsonParser();  //创建json解析器
								// The "result" field holds a JSON array as a string, so it is
								// re-parsed with Gson rather than read through org.json.
								JsonElement el=parse.parse (j.getString("result"));
								JsonArray    ja=el.getAsJsonArray();
								Gson gson=new GsonBuilder().create(); //得到google的json解析器
								Iterator<JsonElement> it=ja.iterator();
								while(it.hasNext()){
									JsonElement  je=   it.next();//拿到JsonElement
									NewsAndInformListBean bean = gson.fromJson(je, NewsAndInformListBean.class); //用google的json解析器去解析对应实体bean
									mList.add(bean);
								}
								mAllList.addAll(mList);
								Message message = new Message();
								message.what = index;
								handler.sendMessage(message);
							}
						}else {
							listView.stopRefresh();
							showMsgDialog(NewsZcfgListActivity.this, msg);
						}
					    }
				   } catch (JSONException e) {
				    e.printStackTrace();
				   }
				super.onSuccess(result);
			}
		});
	}
	/**
	 * Each call installs a new radio listener that captures this index. A tab switch after a
	 * load-more therefore posts message 2 and only notifies the existing adapter.
	 */
	private void getNewsList(final int index) {
		newsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
				switch(i){
					case R.id.activity_newslist_rb1:
						one.setVisibility(View.VISIBLE);
						two.setVisibility(View.INVISIBLE);
						pagenum = 0;
						// An existing adapter holds this same mAllList, so the list is cleared in
						// place; otherwise a fresh list is created.
						if (mAdapter != null) {
							mAllList.clear();
							mAdapter.notifyDataSetChanged();
						} else {
							mAllList = new ArrayList<NewsAndInformListBean>();
						}
						// The classification is changed before the request, because doNetNewsList
						// reads the field when it builds the parameters.
						classification = "0501";
						doNetNewsList(index);
						break;
					case R.id.activity_newslist_rb2:
						pagenum = 0;
						one.setVisibility(View.INVISIBLE);
						two.setVisibility(View.VISIBLE);
						if (mAdapter != null) {
							mAllList.clear();
							mAdapter.notifyDataSetChanged();
						} else {
							mAllList = new ArrayList<NewsAndInformListBean>();
						}
						classification = "0502";
						doNetNewsList(index);
						break;
				}
			}
		});
		// Without a tab change, the request uses the current classification, which starts as
		// "0501".
		doNetNewsList(index);
	}
}
