/*
 * Lists news records page by page for one of three server classifications, and shows a fixed web
 * page under a fourth tab. Tapping a list tab resets the page number and the accumulated rows,
 * sets classification and requests page one. Pull-down refresh does the same for the current tab,
 * and pull-up asks for the next page. doNetNewsList fetches a page, appends the parsed rows to
 * mAllList and posts its index argument to the Handler. The Handler judges from the page size
 * whether more pages exist and redraws the list. Tapping a row opens NewsDetailsActivity for that
 * record.
 */
package com.melriza.yulingjj.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Adapter.NewsListAdapter;
import com.melriza.yulingjj.Bean.NewsAndInformListBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.XListview.XListView;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewsListActivity extends BaseActivity {

    // 当前列表页码
    private int pagenum = 0;
    // 每页记录数
    private int pagerows = 10;
    /**
     * Built only by Handler code 1, so it stays null until a first or refreshed page has arrived.
     * Code 2 assumes that has already happened.
     */
    private NewsListAdapter mAdapter;

    /**
     * Holds only the rows of the latest response and is replaced on each success. The Handler
     * reads its size to decide whether another page may exist.
     */
    private List<NewsAndInformListBean> mList;
    // 所有列表记录
    private List<NewsAndInformListBean> mAllList = new ArrayList<NewsAndInformListBean>();
    /**
     * Business type passed to netapi.getGgParams for every list request.
     */
    private String buzType = "5501";
    /**
     * Server classification of the list on screen: 0301, 0302 or 0303. Tabs rb1, rb2 and rb3 set
     * it before they request page one.
     */
    private String classification = "0301";

    /**
     * Mirrors whether pull-up loading is on; the Handler sets it from the size of the last page.
     */
    private Boolean loadMoreFlg = true;
    // The tabs of NewsTitleActivity's categories: 新闻动态, 通知公告, 中心动态, 行业新闻.
    private static final int[] CATEGORY_TABS = {R.id.rb2, R.id.rb3, R.id.rb1, R.id.rb4};


    private XListView listView;
    private WebView webView;
    /**
     * Indicator views for tabs rb1 to rb4. The tab listener makes only the checked tab's view
     * visible.
     */
    private View one;
    private View two;
    private View three;
    private View four;
    private RadioGroup newsGroup;

    @Override
    protected int getLayout() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("新闻动态");

        // 列表记录点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The details screen turns the record's titleId and the fixed buztype "5527" into
                // the address of the page it loads.
                Intent intent = new Intent(NewsListActivity.this, NewsDetailsActivity.class);
                intent.putExtra("titleId", mAllList.get(i - 1).getTitleId()); //减1是因为 有一个头布局
                intent.putExtra("title", "新闻动态");
                intent.putExtra("buztype", "5527");
                startActivity(intent);
            }
        });

        // 下拉刷新与上拉加载
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 with a new list object. Handler code 1 then builds
                // a fresh adapter over that list.
                pagenum = 0;
                mAllList = new ArrayList<NewsAndInformListBean>();
                doNetNewsList(1);
            }

            @Override
            public void onLoadMore() {
                // Requests page pagenum, which the Handler advanced after the previous full page.
                doNetNewsList(2);
            }
        });


        newsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Tabs rb1 to rb3 follow one pattern: hide the WebView, show the list, move the
                // indicator, restart paging, empty the rows, then request page one with their
                // classification. rb4 leaves the list and pagenum untouched and loads the fixed
                // web page instead.
                switch (i){
                    case R.id.rb1:
                        webView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        one.setVisibility(View.VISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.INVISIBLE);
                        four.setVisibility(View.INVISIBLE);
                        pagenum = 0;
                        // Before the first load there is no adapter, so a new list is enough.
                        // After that, the list given to the adapter is emptied in place and the
                        // adapter notified, so old rows vanish while the new page is fetched.
                        if(mAdapter == null){
                            mAllList = new ArrayList<NewsAndInformListBean>();
                        }else{
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        classification = "0301";
                        doNetNewsList(1);

                        break;
                    case R.id.rb2:
                        webView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        pagenum = 0;
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.VISIBLE);
                        three.setVisibility(View.INVISIBLE);
                        four.setVisibility(View.INVISIBLE);
                        if(mAdapter == null){
                            mAllList = new ArrayList<NewsAndInformListBean>();
                        }else{
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        }

                        classification = "0302";
                        doNetNewsList(1);

                        break;
                    case R.id.rb3:
                        webView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        pagenum = 0;
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.VISIBLE);
                        four.setVisibility(View.INVISIBLE);
                        if(mAdapter == null){
                            mAllList = new ArrayList<NewsAndInformListBean>();
                        }else{
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        classification = "0303";
                        doNetNewsList(1);

                        break;
                    case R.id.rb4:
                        webView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.INVISIBLE);
                        four.setVisibility(View.VISIBLE);
                        webView.loadUrl("http://www.gov.cn/pushinfo/v150203/");
                        break;
                }
            }
        });

        // A row of NewsTitleActivity names its category ("1" to "4"): the tab that shows it
        // loads it (checked as a tap does: RadioGroup.check would tell the listener of the old
        // tab too). Without one, and on the tab already checked, the list loads as it is.
        String category = getIntent().getStringExtra("classification");
        // Example: category "3" takes CATEGORY_TABS[2], which is rb1, so the list loads
        // classification 0301. Text other than "1" to "4" throws when it is parsed or used as an
        // index.
        int tab = category == null ? R.id.rb1 : CATEGORY_TABS[Integer.parseInt(category) - 1];
        if (newsGroup.getCheckedRadioButtonId() == tab) {
            doNetNewsList(1);
        } else {
            ((RadioButton) findViewById(tab)).setChecked(true);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void findView() {
        listView = (XListView) findViewById(R.id.listview_common);
        // Pull-up stays off until the Handler sees a full first page, while pull-down refresh is
        // available from the start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        four = findViewById(R.id.four);
        newsGroup = (RadioGroup) findViewById(R.id.rg_title);

        // The WebView is configured once here, because only the rb4 tab shows it and loads a page
        // into it.
        webView = (WebView) findViewById(R.id.base_webview);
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
                handler.cancel();
            }
        });
    }

    /**
     * 网络请求(新闻列表)
     */
    private void doNetNewsList(final int index) {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000L, null);
        // netapi.getGgParams builds the request from buzType and the gateway address. Paging,
        // classification and an empty keyword are then added as body parameters.
        RequestParams params = netapi.getGgParams(buzType, "https://wx.fund-center.example/miapp/app00077500.A1101/gateway");
        // pagenum is zero-based and advances only after a full page arrives. After an error it is
        // unchanged, so the next load-more asks for the same page again.
        params.addBodyParameter("pagenum", "" + pagenum);
        params.addBodyParameter("pagerows", "" + pagerows);
        params.addBodyParameter("classification", classification);
        params.addBodyParameter("keyword", "");

        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
                // The dialog is chosen by searching the exception's text. Connection failures and
                // timeouts each get their own message, and other errors show none. The refresh and
                // load-more indicators are stopped in every case.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(NewsListActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(NewsListActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                String recode = null, msg = null;
                // Reset on each response so that it holds only this page's rows when the Handler
                // reads it.
                mList = new ArrayList<>();
                try {
                    JSONObject jb = new JSONObject(result);
                    if (jb.has("recode")) {
                        recode = jb.getString("recode");
                        if (jb.has("msg")) {
                            msg = jb.getString("msg");
                        }
                        // Only recode 000000 counts as success. Any other code stops the refresh
                        // indicator and shows the server's msg, which stays null when the response
                        // has none.
                        if (recode.equals("000000")) {
                            if (jb.has("result")) {
                                JsonParser jsonParser = new JsonParser();
                                // result carries the rows as a JSON array inside a string. It is
                                // read as text, parsed again, and each element is mapped by Gson
                                // to one NewsAndInformListBean.
                                JsonElement el = jsonParser.parse(jb.getString("result"));
                                JsonArray jsonArray = el.getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                NewsAndInformListBean object;
                                for (JsonElement je : jsonArray) {
                                    object = gson.fromJson(je, NewsAndInformListBean.class);
                                    mList.add(object);
                                }
                                // Rows are appended, so mAllList keeps every page loaded since the
                                // last reset.
                                mAllList.addAll(mList);

                                Message message = new Message();
                                // The request's index becomes the message code: 1 for a first or
                                // refreshed page, 2 for a further page.
                                message.what = index;
                                handler.sendMessage(message);
                            }
                        } else {
                            listView.stopRefresh();
                            showMsgDialog(NewsListActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged and no message is posted, so the list is
                    // left as it was.
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Created with the activity, so its messages are handled on the main thread, where the list
     * views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // 页码加1
                    if (mList.size() >= 10) {
                        pagenum++;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);
                    }

                    // A new adapter is built because a refresh replaces mAllList with a new
                    // object. The old adapter would still show the previous list.
                    mAdapter = new NewsListAdapter(NewsListActivity.this, mAllList);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    break;

                case 2:
                    if (mList.size() >= 10) {
                        pagenum++;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);
                    }
                    // Further pages were already appended to mAllList, so the existing adapter
                    // only needs to be notified.
                    mAdapter.notifyDataSetChanged();

                    break;

                default:
                    break;
            }
        }
    };
}
