/*
 * Shows a policy detail page in a WebView. It requests a list for the classification passed as the
 * titleId extra, then opens the detail page of the list's first entry. doNetNewsList parses the
 * list into mList and sends message 1; the handler builds the page URL, configures the WebView and
 * loads it, and message 6, sent as each page finishes, dismisses the progress indicator. Links
 * inside the page are followed only for https hosts that the WebViewClient allows, and the back
 * key walks the WebView history first.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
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
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZcDetailsActivity extends BaseActivity{

    private WebView webView;
    private String url;
    public static final String TAG = "NewsDetailsActivity";
    /**
     * Passed to the page's setQueryList function as raw script text by message 2.
     */
    public  String newsInfo;
    NetApi netapi = new NetApi();
    /**
     * Entries parsed from the last successful list response; only the first one is used to build
     * the detail URL.
     */
    private List<NewsAndInformListBean> mList;
    public String titleId;

    public String title = "";
    public  String bustype;
    //获取不同的公积金政策的数据
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // An empty result leaves the WebView blank; the indicator was already
                    // dismissed in onSuccess.
                    if (mList.isEmpty()) {
                        break;
                    }
                    // The detail URL joins the base path, the public field stored for code "5521"
                    // and the first entry's titleId. It is kept in the url field because the link
                    // filter below compares against its host.
                    url = "https://wx.gxylgjj.org.cn/miapp/app00077500.P4001/gateway"+BaseApp.getInstance().getPublicField("5521")+"&titleId="+mList.get(0).getTitleId();//政策详情
                    Log.i("TAG","url==="+url);
                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                    webView.freeMemory();
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.getSettings().setLoadsImagesAutomatically(true);
                    // File URLs stay blocked, so the page can load only network content.
                    webView.getSettings().setAllowFileAccess(false);
                    webView.requestFocus();

                    webView.setWebViewClient(new WebViewClient() {

                        // Always returns true, so the WebView never navigates by itself; an
                        // allowed link is loaded by hand and any other is dropped. A link passes
                        // only with the https scheme and a host that equals the fixed domain, ends
                        // in a dot followed by that domain, or equals the detail page's host.
                        // Example: an http link, or a host that ends in the domain without the
                        // dot, is ignored; a mailto link has no host and is ignored too.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Uri target = Uri.parse(url);
                            String host = target.getHost();
                            // Reads the field, not the parameter of the same name, to get the host
                            // of the page loaded by message 1.
                            String pageHost = Uri.parse(ZcDetailsActivity.this.url).getHost();
                            if (host != null
                                    && "https".equalsIgnoreCase(target.getScheme())
                                    && (host.equalsIgnoreCase("bjgjj.gov.cn")
                                    || host.toLowerCase().endsWith(".bjgjj.gov.cn")
                                    || host.equalsIgnoreCase(pageHost))) {
                                view.loadUrl(url);
                            }
                            return true;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url,
                                                  Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Fires for every finished page, including links followed later.
                            handler.sendEmptyMessage(6);
                            super.onPageFinished(view, url);
                        }
                    });
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view,
                                                      int newProgress) {
                            super.onProgressChanged(view, newProgress);
                        }
                    });
                    // removeJavascriptInterface exists from API level 11; it drops these named
                    // bridge objects so the page's script cannot call them.
                    if (android.os.Build.VERSION.SDK_INT >= 11) { // Honeycomb
                        webView.removeJavascriptInterface("searchBoxJavaBridge_");
                        webView.removeJavascriptInterface("accessibility");
                        webView.removeJavascriptInterface("accessibilityTraversal");
                    }

                    webView.loadUrl(url);
                    break;
                case 2:
                    // newsInfo is joined straight into the call, so it must already be valid
                    // JavaScript, such as a JSON literal.
                    webView.loadUrl("javascript:setQueryList("+newsInfo+")");
                    break;
                case 6:
                    mprogressHUD.dismiss();
                    break;

            }
        };
    };

    @Override
    protected int getLayout() {
        return R.layout.layout_base_web;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        Intent intent = getIntent();
        titleId = intent.getStringExtra("titleId");
        title = intent.getStringExtra("title");
        bustype = intent.getStringExtra("class");
        setTitle(title);

        doNetNewsList();
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.base_webview);
    }


    /**
     * The back key first steps through pages the WebView has visited and closes the activity only
     * when there is no history left.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doNetNewsList(){
        mprogressHUD = ProgressHUD.show(ZcDetailsActivity.this, "请稍候...", false, false, null);

        // Asks for the first page (pagenum 0) of up to ten entries in the titleId classification.
        RequestParams params = netapi.getGgParams("5521",
                "https://wx.gxylgjj.org.cn/miapp/app00077500.A1101/gateway");// 政策列表
        params.addBodyParameter("pagenum", "0");
        params.addBodyParameter("pagerows", "10");
        params.addBodyParameter("classification",titleId);

        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The indicator is dismissed on every failure, but a dialog appears only for
                // connection and timeout errors, which are detected from the exception text.
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(ZcDetailsActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(ZcDetailsActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String json) {
                // The indicator is dismissed here on success, and in onError on failure.
                // Another one is shown as the detail page loads and is cleared by message 6.
                mprogressHUD.dismiss();
                mList = new ArrayList<NewsAndInformListBean>();

                String msg = null;
                Log.i("TAG","result=="+json);
                try {
                    JSONObject response = new JSONObject(json);
                    // A response without recode shows nothing and leaves the page blank.
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        // Only "000000" counts as success. Any other code shows the server's msg,
                        // which is null when that field is absent.
                        if (recode.equals("000000")) {
                            if (response.has("result")) {
                                JsonParser parser = new JsonParser();
                                // result is read as a string and reparsed with Gson, so it must
                                // hold a JSON array.
                                JsonElement el = parser.parse(response
                                        .getString("result"));
                                JsonArray ja = el.getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                Iterator<JsonElement> it = ja.iterator();
                                while (it.hasNext()) {
                                    JsonElement je = it.next();
                                    NewsAndInformListBean bean = gson.fromJson(je,
                                            NewsAndInformListBean.class);
                                    mList.add(bean);
                                }

                                // The WebView is set up in handleMessage, not in this callback, by
                                // passing the work to the handler.
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);

                            }
                        } else {
                            showMsgDialog(ZcDetailsActivity.this, msg);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(json);
            }
        });
    }

}
