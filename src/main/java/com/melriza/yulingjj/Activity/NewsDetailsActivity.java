/*
 * Shows one news record in a WebView. initParams reads titleId, screen title and buztype from the
 * launching intent, builds the page address from them and loads it. It relies on findView having
 * bound webView first. The back key steps back through the pages opened inside the WebView before
 * it leaves the screen.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

public class NewsDetailsActivity extends BaseActivity {

    public static final String TAG = "NewsDetailsActivity";
    public String title = "";
    public String newsInfo;
    private WebView webView;
    private String url;

    public String titleId;
    public String buztype;
    private ProgressHUD mProgressHUD;

    @Override
    protected int getLayout() {
        return R.layout.layout_base_web;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        Intent intent = getIntent();
        // NewsListActivity sends titleId, title and buztype "5527" for a tapped row. A missing
        // extra is null, and string joining writes it into the address as the text "null".
        titleId = intent.getStringExtra("titleId");
        title = intent.getStringExtra("title");
        buztype = intent.getStringExtra("buztype");
        setTitle(title);
        // The address is the gateway base, then the text BaseApp keeps for buztype, then
        // "&titleId=" and the record id.
        url = "https://wx.fund-center.example/miapp/app00077500.P4001/gateway"+ BaseApp.getInstance().getPublicField(buztype)+"&titleId="+titleId;
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.freeMemory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setAllowFileAccess(false);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is never shown over that
                // connection.
                handler.cancel();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void findView() {
        this.webView = (WebView) findViewById(R.id.base_webview);
    }

    private void getContentDetail() {
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 2 calls the page's setQueryList function with newsInfo written straight into
            // the script, so newsInfo must already be a valid JavaScript expression such as a JSON
            // literal. Code 6 runs getContentDetail, and other codes are ignored.
            switch (msg.what) {
                case 2:
                    webView.loadUrl("javascript:setQueryList(" + newsInfo + ")");
                    break;
                case 6:
                    getContentDetail();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history. Only when that history is empty does the key
        // reach the base activity. Returning true marks the key as consumed.
        if (webView.canGoBack()&& keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
