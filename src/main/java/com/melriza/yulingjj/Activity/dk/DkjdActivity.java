/*
 * Shows the progress of the user's loan applications. One request sends the certificate number
 * with fixed paging fields, and the reply's status text and timeline list are displayed inside a
 * scroll view that is made visible only once data arrives. The callback parses the reply into
 * dkjdBean through GsonUtils and posts message 1; the handler then flattens each result row of
 * name/info pairs into a CommonBean and binds the list. The progress view is closed by the handler
 * on success and by each failure branch, not in onFinished.
 */
package com.melriza.yulingjj.Activity.dk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melriza.yulingjj.Adapter.DkjdAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.DkjdBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DkjdActivity extends BaseActivity {
    private static String TAG = DkjdActivity.class.getSimpleName();
    private ProgressHUD mProgressHUD;
    private ListView lv_dkjd;
    private ScrollView sv;
    private TextView zhuangtai;
    private JSONObject ybmsg;
    private DkjdAdapter mAdapter;
    private List<CommonBean> dkhtztBeanList;
    private DkjdBean dkjdBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_dkjd;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkjd);
        try {
            ybmsg = new JSONObject();
            ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
            // Paging is fixed at page 1 with 10 entries, and every value is sent as a string.
            ybmsg.put("ispaging", "0");
            ybmsg.put("curpage", "1");
            ybmsg.put("onepagecount", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoanJd();
    }

    @Override
    protected void findView() {
        lv_dkjd = (ListView) findViewById(R.id.lv_dkjd);
        sv = (ScrollView) findViewById(R.id.sv);
        zhuangtai = (TextView) findViewById(R.id.zhuangtai);
    }

    // 查询贷款进度
    public void getLoanJd() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        String ddd = "https://wx.fund-center.example/miapp/app00077500.A5002/gateway";
        RequestParams params = netapi.getGgParams("5445", ddd);
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        x.http().get(params,
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {

                        // A null bean is treated as unreadable data and produces the generic "data
                        // error, go back and re-enter" message.
                        dkjdBean = GsonUtils.stringToObject(result, new DkjdBean());
                        if (dkjdBean != null) {
                            // Only on "000000" is the progress view left open; the handler closes
                            // it after the list is built.
                            if (dkjdBean.getRecode().equals("000000")) {
                                handler.sendEmptyMessage(1);
                            } else if (dkjdBean.getRecode().equals("299998")) {
                                mProgressHUD.dismiss();
                                showTimeoutDialog(DkjdActivity.this, dkjdBean.getMsg());
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(DkjdActivity.this, dkjdBean.getMsg());
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkjdActivity.this, "数据有误,请返回上一界面后重新进入");
                        }

                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Every error dismisses the progress view and shows a message.
                        if (ex.toString().indexOf("ConnectException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkjdActivity.this, "请检查网络设置!");
                        } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkjdActivity.this, "请求服务器超时!");
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkjdActivity.this, "数据有误,请返回上一界面后重新进入");
                        }
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        // The progress view is not dismissed here, because on success it must stay
                        // up until the handler has filled the list.
                        super.onFinished();
                    }
                });

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dkhtztBeanList = new ArrayList<CommonBean>();
                    // Each entry of getResult is itself a list of name/info pairs. The inner loop
                    // copies "date" to title, "acState" to info and "dkzt" to name. For example, a
                    // row with pairs (date, X), (acState, Y) and (other, Z) gives title X and info
                    // Y, leaves name unset and ignores Z. If a name repeats within a row, the
                    // later pair wins.
                    for (int i = 0; i < dkjdBean.getResult().size(); i++) {
                        CommonBean commonBean = new CommonBean();
                        for (int j = 0; j < dkjdBean.getResult().get(i).size(); j++) {
                            if (dkjdBean.getResult().get(i).get(j).getName().equals("date")) {
                                commonBean.setTitle(dkjdBean.getResult().get(i).get(j).getInfo());//时间
                            }
                            if (dkjdBean.getResult().get(i).get(j).getName().equals("acState")) {
                                commonBean.setInfo(dkjdBean.getResult().get(i).get(j).getInfo());//描述
                            }
                            if (dkjdBean.getResult().get(i).get(j).getName().equals("dkzt")) {
                                commonBean.setName(dkjdBean.getResult().get(i).get(j).getInfo());//状态
                            }
                        }
                        dkhtztBeanList.add(commonBean);
                    }
                    // getApprstate fills the status line shown above the timeline.
                    zhuangtai.setText(dkjdBean.getApprstate());
                    mAdapter = new DkjdAdapter(DkjdActivity.this, dkhtztBeanList);
                    lv_dkjd.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The list sits inside sv; this call comes after setAdapter so the list
                    // already holds its rows when its height is set.
                    Utils.setListViewHeightBasedOnChildren(lv_dkjd);
                    // sv is shown only here, after both the status text and the list are filled.
                    sv.setVisibility(View.VISIBLE);
                    mProgressHUD.dismiss();
                    break;
            }
        }
    };
}
