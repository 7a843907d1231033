/*
 * Shows a collection agreement page in a WebView. initParams configures the WebView and sends a
 * list request to the gateway. The JSON reply is turned into beans and appended to mAllList, and a
 * message with what == 1 is posted to handler. The handler then takes a titleId from that list and
 * loads the agreement URL built from it. initParams uses webView directly, so findView must assign
 * it first.
 */
package com.melriza.yulingjj.Activity;

import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Bean.NewsAndInformListBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XieyiActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Paging values for the request: page 0 with 10 rows. Neither value changes in the shown code.
	 */
	private int pagenum = 0;
	private int pagerows = 10;
	private String buzType = "5501";
	private String classification = "19";
	private List<NewsAndInformListBean> mList;
	/**
	 * Grows with every successful list response and is never cleared, so the handler reads entries
	 * from all responses received so far.
	 */
	private List<NewsAndInformListBean> mAllList = new ArrayList<NewsAndInformListBean>();
	private String url;
	private String titleid;

	@Override
	protected int getLayout() {
		return R.layout.layout_base_web;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("托收协议");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.freeMemory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setMixedContentMode(
				WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);// 运行加载Https和Http混合内容
		webView.getSettings().setAllowFileAccess(false);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// On a certificate error, cancel() aborts that load, so nothing from that page is shown.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		// The agreement page is only loaded after this request succeeds, through handler.
		doNetNewsList();
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread's
	 * Looper, where webView may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 取列表最后一条的titleId
				for (int i = 0; i < mAllList.size(); i++) {
					// With an empty mAllList the loop does not run and titleid keeps its earlier
					// value, null on the first pass, which the concatenation below writes as the
					// text null.
					titleid=mAllList.get(i).getTitleId();
					
				}
				
				// Joins the gateway path, the public field that BaseApp stores under key 5527, and
				// the titleId query parameter.
				url ="https://app.gateway.example/miapp/app00077500.P4001/gateway" + BaseApp.getInstance().getPublicField("5527")+ "&titleId=" + titleid;
				webView.loadUrl(url);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void findView() {
		webView = (WebView) findViewById(R.id.base_webview);

	}

	private void doNetNewsList() {
		// The HUD gets 6 * 1000L, i.e. 6000, as its timeout argument; the callbacks below close it
		// through dialogdismiss.
		mprogressHUD = ProgressHUD
				.show(XieyiActivity.this, "请稍候...", 6 * 1000L, null);
		// getGgParams builds the base request from buzType and the gateway URL. The paging and
		// filter fields are then added as body parameters, with keyword left empty.
		RequestParams params = netapi.getGgParams(buzType, "https://app.gateway.example/miapp/app00077500.A1101/gateway");
		params.addBodyParameter("pagenum", "" + pagenum);
		params.addBodyParameter("pagerows", "" + pagerows);
		params.addBodyParameter("classification", classification);
		params.addBodyParameter("keyword", "");
		Log.i("TAG", "params===" + params);

		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogdismiss();
				// Only connection and timeout failures show a message, matched by class name
				// inside ex.toString(). Any other error just closes the HUD.
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(XieyiActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(XieyiActivity.this, "请求服务器超时!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				// Dismisses again whatever way the request ended.
				dialogdismiss();
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				Log.i("TAG", "result==" + result);
				// A fresh list for each response, so mList holds only this page while mAllList
				// keeps everything.
				mList = new ArrayList<NewsAndInformListBean>();
				try {
					String msg = null;
					JSONObject response = new JSONObject(result);
					if (response.has("recode")) {
						String recode = response.getString("recode");
						if (response.has("msg")) {
							msg = response.getString("msg");
						}
						// 000000 is the success code. Any other recode shows the server's msg
						// text, which stays null when the reply has no msg field.
						if (recode.equals("000000")) {
							if (response.has("result")) {
								JsonParser parser = new JsonParser();
								// result arrives as a string holding a JSON array, so Gson parses
								// it again and maps each element to a NewsAndInformListBean.
								JsonElement el = parser.parse(response
										.getString("result"));
								JsonArray ja = el.getAsJsonArray();
								Gson gson = new GsonBuilder().create();
								for (JsonElement je : ja) {
									NewsAndInformListBean bean = gson
											.fromJson(
													je,
													NewsAndInformListBean.class);
									mList.add(bean);
								}
								mAllList.addAll(mList);
								
								// The handler is only triggered when result exists, so a success
								// reply without it loads no page.
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						} else {
							showMsgDialog(XieyiActivity.this, msg);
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
