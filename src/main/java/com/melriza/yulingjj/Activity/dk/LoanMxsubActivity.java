/*
 * Fetches repayment-detail records for the contract number and date range passed in the intent and
 * shows them in a pull-to-refresh list. getGjjMx builds a JSON message that also carries the
 * certificate number from BaseApp and sends it as a GET with xUtils. On a "000000" code it parses
 * the "result" array into ListCommonBean groups, appends them to mAllList and posts a message
 * whose what is the given index. The handler then sets or refreshes the adapter over mAllList and
 * decides whether pull-up loading stays enabled. Every call in the file passes 1, so the handler's
 * refresh branch is the one taken.
 */
package com.melriza.yulingjj.Activity.dk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.HkmxAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.XListview.XListView;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoanMxsubActivity extends BaseActivity {
    private static String TAG = LoanMxsubActivity.class.getSimpleName();
    /**
     * Records from the latest response only; the handler reads its size to decide whether to
     * enable pull-up loading.
     */
    private List<ListCommonBean> mList;
    private HkmxAdapter mAdapter;
    /**
     * All records shown so far; each adapter is built over this same list, so clearing it in place
     * empties the visible list.
     */
    private List<ListCommonBean> mAllList = new ArrayList<>();
    private String jkhth;
    private ProgressHUD mProgressHUD;
    private JSONObject ybmsg;
    private XListView mxListView;
    private int pagenum = 1;
    private int pagerows = 10;
    private Boolean loadMoreFlg = true;
    private String starttime, endtime;

    @Override
    protected int getLayout() {
        return R.layout.activity_gjjmxsub;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款明细");
        jkhth = getIntent().getStringExtra("jkhth");

        starttime = getIntent().getStringExtra("starttime");
        endtime = getIntent().getStringExtra("endtime");

        // Runs in initParams, after findView has set mxListView, which the callbacks use.
        getGjjMx(1);

        //下拉列表监听
        mxListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pagenum = 1;
                pagerows = 10;
                // Clears the existing list in place, because the current adapter holds that list
                // object; a new list is made only when no adapter exists yet.
                if(mAdapter!=null) {
                    mAllList.clear();
                    mAdapter.notifyDataSetChanged();
                }else {
                    mAllList = new ArrayList<>();
                }
                getGjjMx(1);

            }

            @Override
            public void onLoadMore() {
                //不加载更多，关闭上拉加载
                loadMoreFlg = false;
                mxListView.setPullLoadEnable(loadMoreFlg);
            }
        });
    }

    @Override
    protected void findView() {
        mxListView = (XListView) findViewById(R.id.gjjmx_lv);
        mxListView.setPullLoadEnable(false);
        mxListView.setPullRefreshEnable(true);
    }

    public void getGjjMx(int index) {

        try {
            ybmsg = new JSONObject();
            ybmsg.put("jkhtbh", jkhth);//贷款合同号
            ybmsg.put("begdate", starttime);//开始时间
            ybmsg.put("enddate", endtime);//结束时间

            // The certificate number comes from the app-wide singleton, not from the intent.
            ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());//证件号码



        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is dismissed in onFinished, so it closes whether the request succeeds or
        // fails.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5072", "https://service.example/miapp/app00077500.A5005/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mxListView.stopRefresh();
                mxListView.stopLoadMore();
                // The error type is found by searching the exception's text. Errors that match
                // none of the three patterns only stop the list animations and go to the base
                // handler.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();

                    showMsgDialog(LoanMxsubActivity.this, "请检查网络设置!");

                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();

                    showMsgDialog(LoanMxsubActivity.this, "请求服务器超时!");

                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(LoanMxsubActivity.this, "errorCode: 404, msg: Not Found!");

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
                mList = new ArrayList<>();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.has("recode")) {
                        String recode = response.getString("recode");
                        if (response.has("msg")) msg = response.getString("msg");
                        // "000000" is handled as success; "299998" goes to the timeout dialog; any
                        // other code shows the server's msg, which stays null if the response had
                        // no "msg" key.
                        if (recode.equals("000000")) {
                            mProgressHUD.dismiss();
                            if (response.has("result")) {
                                JsonParser parser = new JsonParser();
                                // "result" is a JSON string holding an array. Each element is
                                // itself parsed as a list of CommonBean, so each ListCommonBean is
                                // one record made of its fields.
                                JsonElement el = parser.parse(response.getString("result"));
                                JsonArray ja = el.getAsJsonArray();

                                Gson gson = new GsonBuilder().create();
                                Iterator<JsonElement> it = ja.iterator();
                                while (it.hasNext()) {
                                    JsonElement je = it.next();
                                    List<CommonBean> list1 = gson.fromJson(je, new TypeToken<List<CommonBean>>() {
                                    }.getType());
                                    ListCommonBean bean = new ListCommonBean();
                                    bean.setList(list1);
                                    mList.add(bean);
                                }

                                // An empty result still reaches the handler below, so an adapter
                                // is still set and the refresh indicator is stopped.
                                if (mList.size() == 0) {
                                    showMsgDialog(LoanMxsubActivity.this, "暂无信息");
                                }

                                mAllList.addAll(mList);

                                Message message = new Message();
                                message.what = index;
                                // Posting through the handler defers the list update until after
                                // this callback returns.
                                handler.sendMessage(message);


                            }
                        } else if (recode.equals("299998")) {
                            mProgressHUD.dismiss();
                            mxListView.stopRefresh();
                            showTimeoutDialog(LoanMxsubActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            mxListView.stopRefresh();
                            showMsgDialog(LoanMxsubActivity.this, msg);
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
     * Handler() with no Looper binds to the thread that creates the activity, so the adapter work
     * runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://刷新

                    // A full batch of 10 or more records leaves pull-up loading on; a shorter
                    // batch switches it off.
                    if (mList.size() >= 10) {
                        pagenum += 10;
                        pagerows += 10;
                        loadMoreFlg = true;
                        mxListView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        mxListView.setPullLoadEnable(loadMoreFlg);
                    }

                    // A new adapter is made on each refresh, but it wraps the same mAllList, which
                    // is why the refresh listener clears that list in place.
                    mAdapter = new HkmxAdapter(LoanMxsubActivity.this, mAllList);
                    mxListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mxListView.stopRefresh();
                    break;
                case 2://加载更多
                    if (mList.size() >= 10) {
                        pagenum += 10;
                        pagerows += 10;
                        loadMoreFlg = true;
                        mxListView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        mxListView.setPullLoadEnable(loadMoreFlg);
                    }
                    // This branch uses the existing mAdapter, so it needs a refresh to have run
                    // first.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private View.OnClickListener timeListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.gjjmx_bt_cx://查询

                    pagenum = 1;
                    pagerows = 10;
                    if(mAdapter!=null) {
                        mAllList.clear();
                        mAdapter.notifyDataSetChanged();
                    }else {
                        mAllList = new ArrayList<>();
                    }
                    getGjjMx(1);
                    break;
            }
        }
    };
}
