/*
 * Submits a loan repayment calculation and displays its results. Six inputs arrive as string
 * extras and are forwarded unchanged as request body fields. Six returned figures fill the monthly
 * and total columns. getGjjInfo sends the fields that findView reads, so they must be read before
 * it runs. On success the callback posts message 1; the handler copies the result into the
 * TextViews and reveals sv, and onFinished closes the progress view.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.DkssSdbjBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DksssdbjActivity extends BaseActivity {
    private TextView tv_yhke_gjjdk;
    private TextView tv_yhke_sydk;
    private TextView tv_yhke_ce;
    private TextView tv_hkze_gjjdk;
    private TextView tv_hkze_sydk;
    private TextView tv_hkze_ce;
    private ScrollView sv;
    private DkssSdbjBean dksssdbjBean;
    private ProgressHUD mProgressHUD;
    /**
     * These six inputs are package-private strings; each is null when the intent lacks that extra.
     */
    String monthRepaymentAmount;//月还款额
    String repaymentSum;//累计还款金额
    String commercialLoanAmount;//商业贷款金额
    String loanDuration;//贷款期限
    String commercialLoanInterestRate;//商业贷款利率
    String repaymentType; //还款方式
    String TAG = DksssdbjActivity.class.getSimpleName();

    @Override
    protected int getLayout() {
        return R.layout.activity_dkss_sdbj;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkedss);
        getGjjInfo();
    }

    @Override
    protected void findView() {
        // The extras are read here alongside the views, and getGjjInfo relies on them being set
        // before it sends the request.
        Intent intent = getIntent();
        monthRepaymentAmount = intent.getStringExtra("monthRepaymentAmount");//月还款额
        repaymentSum = intent.getStringExtra("repaymentSum");//累计还款金额
        commercialLoanAmount = intent.getStringExtra("commercialLoanAmount");//商业贷款金额
        loanDuration = intent.getStringExtra("loanDuration");//贷款期限
        commercialLoanInterestRate = intent.getStringExtra("commercialLoanInterestRate");//商业贷款利率
        repaymentType = intent.getStringExtra("repaymentType"); //还款方式

        tv_yhke_gjjdk = (TextView) findViewById(R.id.tv_yhke_gjjdk);
        tv_yhke_sydk = (TextView) findViewById(R.id.tv_yhke_sydk);
        tv_yhke_ce = (TextView) findViewById(R.id.tv_yhke_ce);
        tv_hkze_gjjdk = (TextView) findViewById(R.id.tv_hkze_gjjdk);
        tv_hkze_sydk = (TextView) findViewById(R.id.tv_hkze_sydk);
        tv_hkze_ce = (TextView) findViewById(R.id.tv_hkze_ce);
        sv = (ScrollView) findViewById(R.id.sv);
    }

    // 提交测算参数并显示结果
    public void getGjjInfo() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        String ddd = "https://wx.fund-center.example/miapp/app00077500.A1210/gateway";
        // Only the six calculation fields are added as body parameters; this request carries no
        // ybmapMessage JSON.
        RequestParams params = netapi.getGgParams("5082", ddd);
        params.addBodyParameter("monthRepaymentAmount", monthRepaymentAmount);//月还款额
        params.addBodyParameter("repaymentSum", repaymentSum);//累计还款金额
        params.addBodyParameter("commercialLoanAmount", commercialLoanAmount);//商业贷款金额
        params.addBodyParameter("loanDuration", loanDuration);//贷款期限
        params.addBodyParameter("commercialLoanInterestRate", commercialLoanInterestRate);//商业贷款利率
        params.addBodyParameter("repaymentType", repaymentType); //还款方式
        Log.i("TAG", "params===" + params);
        x.http().get(params,
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e(TAG, "----result----" + result);
                        dksssdbjBean = GsonUtils.stringToObject(result, new DkssSdbjBean());
                        // A null bean is treated as unreadable data and produces the generic "data
                        // error" message.
                        if (dksssdbjBean != null) {
                            // Success and timeout are both checked with getRecode, which returns
                            // null if the field is missing from the reply; that counts as no match.
                            if ("000000".equals(dksssdbjBean.getRecode())) {
                                // The success branch does not dismiss the progress view itself;
                                // onFinished closes it after this callback returns.
                                handler.sendEmptyMessage(1);
                            } else if ("299998".equals(dksssdbjBean.getRecode())) {
                                mProgressHUD.dismiss();
                                showTimeoutDialog(DksssdbjActivity.this, dksssdbjBean.getMsg());
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(DksssdbjActivity.this, dksssdbjBean.getMsg());
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(DksssdbjActivity.this, "数据有误,请返回上一界面后重新进入");
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are matched by text in the exception's string form; an error
                        // matching none of the three shows no dialog and only loses its progress
                        // view in onFinished.
                        if (ex.toString().indexOf("ConnectException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DksssdbjActivity.this, "请检查网络设置!");
                        } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DksssdbjActivity.this, "请求服务器超时!");
                        } else if (ex.toString().contains("404")) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DksssdbjActivity.this, "errorCode: 404, msg: Not Found!");
                        }
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // onFinished follows both success and error, so this is the only dismiss
                        // on the success path.
                        mProgressHUD.dismiss();
                    }
                });

    }

    /**
     * The Handler binds to the UI thread's looper because it is created during activity
     * construction, so it can update the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The first three views take the monthly amounts from getResult (surplus,
                    // commercial, balance) and the next three the matching totals; getResult must
                    // be non-null whenever the reply carries "000000".
                    tv_yhke_gjjdk.setText(dksssdbjBean.getResult().getSurplusMonthRepaymentAmount());
                    tv_yhke_sydk.setText(dksssdbjBean.getResult().getCommercialMonthRepaymentAmount());
                    tv_yhke_ce.setText(dksssdbjBean.getResult().getBalanceMonthRepaymentAmount());
                    tv_hkze_gjjdk.setText(dksssdbjBean.getResult().getSurplusRepaymentSum());
                    tv_hkze_sydk.setText(dksssdbjBean.getResult().getCommercialRepaymentSum());
                    tv_hkze_ce.setText(dksssdbjBean.getResult().getBalanceRepaymentSum());
                    // sv is revealed only after all six figures are set, so the screen never shows
                    // a partly filled result.
                    sv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
