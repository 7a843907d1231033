/*
 * Shows a paged, pull-to-refresh list of items fetched from a gateway, where the strucid intent
 * extra ("4" or "5") picks the tab labels and classification codes. findView reads the extras and
 * views, then initParams wires the listeners and makes the first request. Every fetch goes through
 * doNetNewsList, which appends parsed items to mAllList and posts a message whose what value (1
 * for a fresh list, 2 for load-more) tells the handler whether to rebuild the adapter or only
 * notify it. pagenum, classification, mList and mAllList are shared by these callbacks and reset
 * on tab change or pull-to-refresh.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.NewsDetailsActivity;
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

public class ZhiNanActivity extends BaseActivity {
    private XListView listView;
    private NewsListAdapter mAdapter;
    private RadioGroup newsGroup;
    private RadioButton rb1, rb2, rb3, rb4;
    private LinearLayout four_ll;
    private View one, two, three, four;
    /**
     * strucid selects the tab set; titleMsg becomes both the screen title and the title extra
     * passed to the detail screen.
     */
    private String strucid,titleMsg;
    /**
     * pagenum is the next page index to request and advances only after a response with at least
     * 10 items; pagerows is sent as the page size.
     */
    private int pagenum = 0, pagerows = 10;
    /**
     * Holds only the items of the most recent response; the handler uses its size to decide
     * whether another page may exist.
     */
    private List<NewsAndInformListBean> mList;
    /**
     * buzType is the business type sent with list requests; classification is overwritten per tab
     * for strucid "4" or "5", so "0301" is used only when strucid is neither.
     */
    private String buzType = "5501", classification = "0301";
    /**
     * Mirrors the last value passed to setPullLoadEnable.
     */
    private Boolean loadMoreFlg = true;
    /**
     * Every item shown so far across pages; the adapter holds this same list object, so in-place
     * changes appear after notifyDataSetChanged, while reassigning the field needs a new adapter.
     */
    private List<NewsAndInformListBean> mAllList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_zhinan_list;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(titleMsg);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The list reports positions one above the mAllList index, so a tap at position 1
                // opens element 0.
                Intent i1 = new Intent(ZhiNanActivity.this, NewsDetailsActivity.class);
                i1.putExtra("titleId", mAllList.get(position - 1).getTitleId());
                i1.putExtra("title", titleMsg);
                // Detail requests use business type "5527", unlike the "5501" sent for the list.
                i1.putExtra("buztype", "5527");
                startActivity(i1);
            }
        });


        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 with a new list object; the old adapter keeps the old
                // list until the handler's case 1 builds a new adapter around the new one.
                pagenum = 0;
                mAllList = new ArrayList<>();
                if ("4".equals(strucid)) {
                    classification = "0401";
                } else if ("5".equals(strucid)) {
                    classification = "1201";
                }
                doNetNewsList(1);
            }

            @Override
            public void onLoadMore() {
                if ("4".equals(strucid)) {
                    classification = "0401";
                } else if ("5".equals(strucid)) {
                    classification = "1201";
                }

                doNetNewsList(2);
            }
        });

        // 加载数据
        if ("4".equals(strucid)) {
            classification = "0401";
        } else if ("5".equals(strucid)) {
            classification = "1201";
        }
        doNetNewsList(1);

        newsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                // Each tab case resets paging, empties the shown list, sets the classification
                // code for the current strucid and reloads with what=1; the views one to four mark
                // which tab is selected.
                switch (id) {
                    case R.id.rb1:
                        listView.setVisibility(View.VISIBLE);
                        one.setVisibility(View.VISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.INVISIBLE);

                        pagenum = 0;
                        // An existing adapter wraps mAllList, so clearing in place and notifying
                        // blanks the list at once while the request runs; with no adapter yet, a
                        // fresh list is enough.
                        if (mAdapter != null) {
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAllList = new ArrayList<>();
                        }

                        if ("4".equals(strucid)) {
                            classification = "0401";
                            // For strucid "4" the fourth marker and its container are removed from
                            // layout; for "5" the container shows but the marker stays hidden
                            // until the fourth tab is picked.
                            four.setVisibility(View.GONE);
                            four_ll.setVisibility(View.GONE);

                        } else if ("5".equals(strucid)) {
                            classification = "1201";
                            four.setVisibility(View.INVISIBLE);
                            four_ll.setVisibility(View.VISIBLE);
                        }

                        doNetNewsList(1);
                        break;
                    case R.id.rb2:
                        listView.setVisibility(View.VISIBLE);
                        pagenum = 0;
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.VISIBLE);
                        three.setVisibility(View.INVISIBLE);
                        if (mAdapter != null) {
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAllList = new ArrayList<>();
                        }

                        if ("4".equals(strucid)) {
                            classification = "0402";
                            four.setVisibility(View.GONE);
                            four_ll.setVisibility(View.GONE);

                        } else if ("5".equals(strucid)) {
                            classification = "1202";
                            four.setVisibility(View.INVISIBLE);
                            four_ll.setVisibility(View.VISIBLE);
                        }

                        doNetNewsList(1);
                        break;
                    case R.id.rb3:
                        listView.setVisibility(View.VISIBLE);
                        pagenum = 0;
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.VISIBLE);
                        if (mAdapter != null) {
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAllList = new ArrayList<>();
                        }

                        if ("4".equals(strucid)) {
                            classification = "0403";
                            four.setVisibility(View.GONE);
                            four_ll.setVisibility(View.GONE);

                        } else if ("5".equals(strucid)) {
                            classification = "1203";
                            four.setVisibility(View.INVISIBLE);
                            four_ll.setVisibility(View.VISIBLE);
                        }
                        doNetNewsList(1);
                        break;
                    // findView hides rb4 unless strucid is "5", so this case sets "1204" without
                    // checking strucid.
                    case R.id.rb4:
                        listView.setVisibility(View.VISIBLE);
                        pagenum = 0;
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.INVISIBLE);
                        four.setVisibility(View.VISIBLE);
                        if (mAdapter != null) {
                            mAllList.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAllList = new ArrayList<>();
                        }
                        classification = "1204";
                        four_ll.setVisibility(View.VISIBLE);
                        doNetNewsList(1);
                        break;
                }
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void findView() {
        // If the extras are absent, strucid is null, neither branch below matches, the default
        // classification "0301" stays and the title is null.
        strucid = getIntent().getStringExtra("strucid");
        titleMsg=getIntent().getStringExtra("title");
        listView = (XListView) findViewById(R.id.listview_common);
        // Load-more stays off until a response fills a whole page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        four = findViewById(R.id.four);
        four_ll = (LinearLayout) findViewById(R.id.four_ll);
        newsGroup = (RadioGroup) findViewById(R.id.rg_title);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);

        // Tab labels and the number of visible tabs depend on strucid; only "5" shows the fourth
        // tab.
        if ("4".equals(strucid)) {
            classification = "0401";
            rb1.setText("归集");
            rb2.setText("提取");
            rb3.setText("贷款");

            four_ll.setVisibility(View.GONE);
            rb4.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
        } else if ("5".equals(strucid)) {
            classification = "1201";
            rb1.setText("缴存业务");
            rb2.setText("提取业务");
            rb3.setText("贷款业务");
            rb4.setText("其他业务");
            four_ll.setVisibility(View.VISIBLE);
            rb4.setVisibility(View.VISIBLE);
            four.setVisibility(View.INVISIBLE);
        }


    }


    /**
     * index passes through to the handler unchanged: 1 means bind a new adapter, 2 means notify
     * the current one. The request sends pagenum, pagerows, classification and an empty keyword as
     * body parameters on a GET built by netapi.getGgParams.
     */
    private void doNetNewsList(final int index) {

        // The dialog stored in mprogressHUD is closed by dialogdismiss in the callbacks below.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 60 * 100, null);

        String url = "https://wx.fund-portal.example/miapp/YOUR_APP_ID/gateway";
        RequestParams params = netapi.getGgParams(buzType, url);
        params.addBodyParameter("pagenum", pagenum + "");
        params.addBodyParameter("pagerows", pagerows + "");
        params.addBodyParameter("classification", classification);
        params.addBodyParameter("keyword", "");

        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Error kinds are detected by searching the exception's text for a class name; any
                // other error only stops the refresh and load-more spinners, with no dialog.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(ZhiNanActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(ZhiNanActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // onFinished follows success or error, so the dialog is dismissed on each of those
                // paths.
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String json) {
                dialogdismiss();
                String recode = null;
                String msg = null;
                // A new list on every response, so the handler's size check reflects only this
                // page.
                mList = new ArrayList<NewsAndInformListBean>();
                try {
                    JSONObject response = new JSONObject(json);
                    if (response.has("recode")) {
                        recode = response.getString("recode");
                        if ((response.has("msg"))) {
                            msg = response.getString("msg");
                        }
                        // "000000" is the success code; for any other code the server's msg is
                        // shown and the refresh spinner stopped.
                        if (recode.equals("000000")) {
                            if (response.has("result")) {
                                //把result Json格式字符串转为JsonArray
                                JsonParser parser = new JsonParser();
                                // The result field is read with getString and parsed again with
                                // Gson as an array. Example: a result of two objects yields two
                                // beans appended to mAllList and a page size of 2 in mList.
                                JsonElement el = parser.parse(response.getString("result"));
                                JsonArray ja = el.getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement je : ja) {
                                    NewsAndInformListBean bean = gson.fromJson(je, NewsAndInformListBean.class);
                                    mList.add(bean);
                                }
                                mAllList.addAll(mList);
                                // The handler was built on the thread that created the activity,
                                // so the adapter work in handleMessage runs there through its
                                // queue.
                                Message message = new Message();
                                message.what = index;
                                handler.sendMessage(message);

                            }
                        } else {
                            listView.stopRefresh();
                            showMsgDialog(ZhiNanActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; no message is sent, so the
                    // list stays as it was.
                    e.printStackTrace();
                }

                super.onSuccess(json);

            }
        });

    }

    /**
     * Both cases apply one paging rule: a page of 10 or more items advances pagenum and enables
     * load-more, a shorter page disables it. Example: first page returns 10, so pagenum becomes 1
     * and load-more turns on; the next load returns 4, so pagenum stays 1 and load-more turns off.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mList.size() >= 10) {
                        pagenum++;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);
                    }
                    // Binds a new adapter to the current mAllList object, which matters after
                    // onRefresh replaced that list.
                    mAdapter = new NewsListAdapter(ZhiNanActivity.this, mAllList);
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
                    // Relies on an adapter from an earlier case 1; the appended items are already
                    // in the list that adapter holds.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
