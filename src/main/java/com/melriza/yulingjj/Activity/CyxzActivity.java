/*
 * Shows a paged list of download entries fetched from a gateway, filtered by a classification code
 * chosen with radio buttons, and opens a detail screen when a row is tapped. initParams wires the
 * list listeners and starts the first load through getNewsList, which installs the radio listener
 * and then calls doNetNewsList. The network callback parses the response's result array into
 * beans, appends them to mAllList and posts a message whose what is 1 (refresh) or 2 (load more).
 * The handler then advances pagenum and rebuilds or notifies the adapter. pagenum, classification,
 * mList and mAllList are shared by the listeners, the callback and the handler.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Adapter.CyxzListAdapter;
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

public class CyxzActivity extends BaseActivity {

    /**
     * Zero-based page index sent to the server; it is reset to 0 on refresh or category change and
     * advanced only after a full page arrives.
     */
    private int pagenum = 0;
    private int pagerows = 10;
    private RadioGroup newsGroup;
    private String buzType = "5529";
    private XListView listView;
    private CyxzListAdapter mAdapter;
    /**
     * Holds only the page parsed by the latest response; the handler checks its size to decide
     * whether more pages may exist.
     */
    private List<NewsAndInformListBean> mList;
    private Boolean loadMoreFlg = true;        //加载更多标志
    /**
     * Accumulates every page loaded since the last reset; the adapter is built on this list and
     * row taps index into it.
     */
    private List<NewsAndInformListBean> mAllList = new ArrayList<NewsAndInformListBean>();
    /**
     * Category code sent with each request, set to 0201–0204 by the radio buttons.
     */
    private String classification = "0201";

    @Override
    protected int getLayout() {
        return R.layout.activity_cyxz_list;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("常用下载");


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(CyxzActivity.this, CyxzDetailsActivity.class);
                // Row positions are shifted down by one before indexing mAllList, so row 1 opens
                // mAllList[0].
                intent.putExtra("titleId", mAllList.get(position - 1).getTitleId());
                intent.putExtra("fileTitle", mAllList.get(position - 1).getTitle());
                intent.putExtra("title", "常用下载");
                intent.putExtra("buztype", buzType);
                startActivity(intent);
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pagenum = 0;
                // A fresh list replaces the old one; the adapter still holds the old list until
                // handler case 1 builds a new adapter on this one.
                mAllList = new ArrayList<>();
                getNewsList(1);
            }

            @Override
            public void onLoadMore() {
                getNewsList(2);
            }
        });

        getNewsList(1);
    }

    @Override
    protected void findView() {
        listView = (XListView) findViewById(R.id.listview_common);
        // Load more stays off until a first full page shows there may be further pages.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        newsGroup = (RadioGroup) findViewById(R.id.activity_newslist_rgp);

    }

    private void doNetNewsList(final int index) {
        // The progress HUD is stored in the inherited field so that dialogdismiss can close it on
        // error, finish or success.
        mprogressHUD = ProgressHUD.show(CyxzActivity.this, "请稍候...", 6000, null);   //保留6秒
        RequestParams params = netapi.getGgParams(buzType, "https://gateway.example/miapp/app00077500.A1101/gateway");
        params.addBodyParameter("pagenum", "" + pagenum);
        params.addBodyParameter("pagerows", "" + pagerows);
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("classification", classification);
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Only connection and timeout failures show a dialog here; other errors just stop
                // the refresh and load-more indicators.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(CyxzActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(CyxzActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }


            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String json) {

                dialogdismiss();
                String msg = null;
                String result = json;
                Log.i("TAG", "result==" + result);
                mList = new ArrayList<>();

                JSONObject response = null;
                try {
                    response = new JSONObject(result);
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        // "000000" marks success; any other recode stops the indicators and shows
                        // the server msg, which stays null when the response has no msg field.
                        if (recode.equals("000000")) {
                            if (response.has("result")) {
                                JsonParser parser = new JsonParser();    //创建json解析器
                                JsonElement el = parser.parse(response.getString("result"));
                                JsonArray ja = el.getAsJsonArray();
                                //解析json数组里的对象
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement je : ja) {
                                    NewsAndInformListBean bean = gson.fromJson(je, NewsAndInformListBean.class);
                                    mList.add(bean);
                                }
                                // Appends in place, so on load more the existing adapter, which
                                // holds this same list, sees the new rows after
                                // notifyDataSetChanged.
                                mAllList.addAll(mList);
                                Message message = new Message();
                                // Carries the caller's index, so the handler knows whether this
                                // was a refresh (1) or a load more (2).
                                message.what = index;
                                handler.sendMessage(message);
                            }
                        } else {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            showMsgDialog(CyxzActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(json);
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs
     * handleMessage on the main thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下拉刷新
                case 1:
                    // The threshold of 10 matches pagerows: a full page of 10 moves pagenum from 0
                    // to 1 and enables load more, while a page of 4 disables it and leaves pagenum
                    // unchanged.
                    if (mList.size() >= 10) {
                        pagenum++;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);
                    }

                    // A new adapter is built on the current mAllList because onRefresh may have
                    // replaced the list object.
                    mAdapter = new CyxzListAdapter(CyxzActivity.this, mAllList);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    break;

                //加载更多
                case 2:
                    if (mList.size() >= 10) {
                        pagenum++;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);

                    }
                    // Load more reuses the adapter from case 1, which shares the mAllList that the
                    // callback has just appended to.
                    mAdapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    break;
            }
        }
    };

    private void getNewsList(final int index) {
        // The listener is set again on every call, so it keeps the index of the most recent
        // getNewsList call and passes it on when a category is picked.
        newsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.activity_newslist_rb1:
                        pagenum = 0;
                        // When an adapter exists, the list is cleared in place so the adapter it
                        // shares empties the rows at once; otherwise a new list is enough.
                        if (mAdapter != null) {
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAllList = new ArrayList<NewsAndInformListBean>();
                        }
                        classification = "0201";
                        doNetNewsList(index);

                        break;

                    case R.id.activity_newslist_rb2:
                        pagenum = 0;
                        if (mAdapter != null) {
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAllList = new ArrayList<NewsAndInformListBean>();
                        }
                        classification = "0202";
                        doNetNewsList(index);

                        break;

                    case R.id.activity_newslist_rb3:
                        pagenum = 0;
                        if (mAdapter != null) {
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAllList = new ArrayList<NewsAndInformListBean>();
                        }
                        classification = "0203";
                        doNetNewsList(index);

                        break;

                    case R.id.activity_newslist_rb4:
                        pagenum = 0;
                        if (mAdapter != null) {
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAllList = new ArrayList<NewsAndInformListBean>();
                        }
                        classification = "0204";
                        doNetNewsList(index);

                        break;
                }
            }
        });
        // The current category is fetched at once; a category change later triggers its own fetch
        // through the listener.
        doNetNewsList(index);
    }

}
