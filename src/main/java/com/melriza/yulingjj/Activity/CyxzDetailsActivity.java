package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.R;

/**
 * Shows one common download: its name above the gateway's page for it. Extras from CyxzActivity:
 * "title" (screen title, "常用下载"), "fileTitle" (the file's name), "titleId" and "buztype".
 */
public class CyxzDetailsActivity extends BaseActivity {
    private TextView tv_file_title;
    private WebView webView;
    private String url;

    public String title = "";
    public String titleId;
    public String buztype;

    @Override
    protected int getLayout() {
        return R.layout.activity_cyxz_details;
    }

    @Override
    protected void findView() {
        tv_file_title = (TextView) findViewById(R.id.cyxz_details_file_title);
        webView = (WebView) findViewById(R.id.base_webview);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        Intent intent = getIntent();
        titleId = intent.getStringExtra("titleId");
        title = intent.getStringExtra("title");
        buztype = intent.getStringExtra("buztype");
        setTitle(title);
        tv_file_title.setText(intent.getStringExtra("fileTitle"));
        // The page address is the gateway plus the public fields for buztype, then titleId.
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
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView.canGoBack()&& keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
