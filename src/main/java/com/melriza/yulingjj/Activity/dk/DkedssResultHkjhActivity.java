/*
 * Shows a repayment plan in a list by sending four loan inputs from the launching intent to a
 * gateway and binding the parsed reply to the list. findView stores the extras and binds the list
 * and its container, and initParams then calls getGjjInfo, which reads those stored extras. On the
 * success code, onSuccess keeps the parsed bean and posts message 1, and the handler wraps that
 * single bean for the adapter and reveals the container. Other codes and the recognised network
 * errors end in a dialog instead.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melriza.yulingjj.Adapter.DkedssHkjhAdapter;
import com.melriza.yulingjj.Bean.DkssHkjhBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DkedssResultHkjhActivity extends BaseActivity {

    String TAG = "DkedssResultHkjhActivity";
    private ListView listView;
    private LinearLayout linearlayout_sv;
    private ProgressHUD mProgressHUD;
    private DkssHkjhBean dksshkjhBean;
    private DkedssHkjhAdapter mAdapter;
    private String surplusLoanAmount, loanDuration, surplusLoanInterestRate, repaymentType;

    /**
     * Bound to the main thread's looper; it reads dksshkjhBean, which onSuccess sets before
     * sending message 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter gets a one-element list holding the whole response bean, so the
                    // rows it shows have to come from inside that bean; a new adapter is built for
                    // each message.
                    List<DkssHkjhBean> mList = new ArrayList<>();
                    mList.add(dksshkjhBean);
                    mAdapter = new DkedssHkjhAdapter(DkedssResultHkjhActivity.this, mList);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The container is shown only once the adapter is in place.
                    linearlayout_sv.setVisibility(LinearLayout.VISIBLE);
                    break;
			}
		}
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_dkss_result_hkjh;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkedss);
        // The request uses the extras stored by findView, so findView must already have run.
        getGjjInfo();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.dkss_result_hkjh_list);
        linearlayout_sv = (LinearLayout) findViewById(R.id.linearlayout_sv);
        Intent intent = getIntent();
        surplusLoanAmount = intent.getStringExtra("surplusLoanAmount");
        loanDuration = intent.getStringExtra("loanDuration");
        surplusLoanInterestRate = intent.getStringExtra("surplusLoanInterestRate");
        repaymentType =intent.getStringExtra("repaymentType");
    }

    public void getGjjInfo() {
        mProgressHUD = ProgressHUD.show(DkedssResultHkjhActivity.this, "请稍候...", false, false, null);
        // Same set-up as the result screen's request but with a different gateway path and only
        // the four inputs this screen received; repaymentType is only passed on here.
        RequestParams params = netapi.getGgParams("5082", "https://service.example/miapp/app00077500.A1209/gateway");
        params.addBodyParameter("loanDuration", loanDuration);
        params.addBodyParameter("surplusLoanAmount", surplusLoanAmount);
        params.addBodyParameter("surplusLoanInterestRate", surplusLoanInterestRate);
        params.addBodyParameter("repaymentType", repaymentType);
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As on the result screen, connection failures, timeouts and text containing 404
                // get their own message, and any other error shows no dialog here.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(DkedssResultHkjhActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(DkedssResultHkjhActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(DkedssResultHkjhActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Closes the progress indicator after every outcome, including the success path,
                // which does not close it itself.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                dksshkjhBean = GsonUtils.stringToObject(result, new DkssHkjhBean());
                if (dksshkjhBean != null) {
                    String recode = dksshkjhBean.getRecode();
                    // "000000" in recode marks success. "299998" in recode marks a session timeout
                    // and opens the timeout dialog instead.
                    if (recode.equals("000000")) {
                        // 获取数据成功
                        handler.sendEmptyMessage(1);
                    } else if ("299998".equals(dksshkjhBean.getRecode())) {
                        // The timeout code uses its own dialog with the server's message instead
                        // of the plain message dialog.
                        mProgressHUD.dismiss();
                        showTimeoutDialog(DkedssResultHkjhActivity.this, dksshkjhBean.getMsg());
                    } else {
                        // 获取数据失败
                        mProgressHUD.dismiss();
                        showMsgDialog(DkedssResultHkjhActivity.this, dksshkjhBean.getMsg());
                    }
                } else {
                    // 数据有误
                    mProgressHUD.dismiss();
                    showMsgDialog(DkedssResultHkjhActivity.this, "数据有误,请返回上一界面后重新进入");
                }
                super.onSuccess(result);
            }
        });
    }
}
