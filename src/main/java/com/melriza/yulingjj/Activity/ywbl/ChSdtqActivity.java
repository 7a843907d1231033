/*
 * Shows the data for a withdrawal to repay a commercial loan and sends the entered amount for
 * checking. initParams wires the Next button, builds ybmsg with the plain surplus account and
 * calls getGjjInfo, whose reply is parsed into chgjjdkTqBean and, on recode 000000, shown by
 * handler case 1 in the bank, account, name and balance fields. Next runs getJy, which rebuilds
 * ybmsg from the form, calls netapi.getZdyRequest on a worker thread and leaves the reply in
 * zdyRequest for handler case 0. Both replies reach the views only through the handler, on the
 * main thread.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.ChgjjdkTqBean;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChSdtqActivity extends BaseActivity {
    private static String TAG = ChSdtqActivity.class.getSimpleName();
    private EditText tqje;
    private EditText et_sddkhtbh, et_wqhth;
    private TextView skrkhyh;
    /**
     * Raw bankcode value from the reply, kept apart from the bank name that skrkhyh displays.
     */
    private String skrkhyhstring;
    private TextView skrname;
    private TextView skrzhhm;
    private TextView dkye;
    private Button btn_next;
    private ProgressHUD mProgressHUD;
    private ScrollView sv;
    /**
     * Whole parsed reply of getGjjInfo; handler case 1 reads it, so it is assigned before message
     * 1 is sent.
     */
    private ChgjjdkTqBean chgjjdkTqBean;
    private List<CommonBean> list;
    /**
     * Shared by both requests: getGjjInfo sends the version built in initParams, and each getJy
     * call replaces it with the current form values.
     */
    private JSONObject ybmsg;
    /**
     * Written by getJy's worker thread and read by handler case 0 once that thread has sent
     * message 0.
     */
    private JSONObject zdyRequest;

    @Override
    protected int getLayout() {
        return R.layout.activity_chsdtq;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("偿还商业贷款提取");
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is checked here; the gateway checks the rest (handler case 0).
                if (tqje.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(ChSdtqActivity.this, "请输入提取金额");
                } else {
                    getJy();
                }
            }
        });
        // Built after the listener is set but before getGjjInfo, which reads it for the request
        // body.
        try {
            ybmsg = new JSONObject();
            ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getGjjInfo();
    }

    @Override
    protected void findView() {
        tqje = (EditText) findViewById(R.id.tqje);
        et_sddkhtbh = (EditText) findViewById(R.id.et_sddkhtbh);
        et_wqhth = (EditText) findViewById(R.id.et_wqhth);
        skrkhyh = (TextView) findViewById(R.id.skrkhyh);
        skrname = (TextView) findViewById(R.id.skrname);
        skrzhhm = (TextView) findViewById(R.id.skrzhhm);
        dkye = (TextView) findViewById(R.id.dkye);
        btn_next = (Button) findViewById(R.id.btn_next);
        sv = (ScrollView) findViewById(R.id.sv);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        String recode ="";
                        String msg1 ="";

                        // Example traces: {"recode":"000000"} only dismisses the HUD;
                        // {"recode":"1","msg":"m"} shows m; {"__errmsg":"e"} with no recode shows
                        // e; a null reply shows the empty-data message.
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) recode = zdyRequest.getString("recode");
                            if (zdyRequest.has("msg")) msg1 = zdyRequest.getString("msg");

                            if ("000000".equals(recode)) {

                                mProgressHUD.dismiss();

                            } else if (zdyRequest.has("recode")) {
                                mProgressHUD.dismiss();
                                showMsgDialog(ChSdtqActivity.this, msg1);
                            } else {
                                mProgressHUD.dismiss();
                                // If __errmsg is also missing, getString throws after the HUD is
                                // dismissed, and the catch only prints, so no dialog appears.
                                showMsgDialog(ChSdtqActivity.this, zdyRequest.getString("__errmsg"));
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(ChSdtqActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Each result entry is matched by name, and entries with other names are
                    // skipped; getName must be non-null or equals throws.
                    for (int i = 0; i < chgjjdkTqBean.getResult().size(); i++) {
                        if (chgjjdkTqBean.getResult().get(i).getName().equals("amt1")) {
                            dkye.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if (chgjjdkTqBean.getResult().get(i).getName().equals("bankcode")) {
                            skrkhyhstring = (chgjjdkTqBean.getResult().get(i).getInfo());
                            // Example: a bankcode entry with info "X" and a ykyh item whose
                            // apprflagID is "X" puts that item's apprflagMSG in skrkhyh; with
                            // several matches the last wins, with none skrkhyh keeps its current
                            // text.
                            for (int j = 0; j < chgjjdkTqBean.getYkyh().size(); j++) {
                                if (chgjjdkTqBean.getYkyh().get(j).getApprflagID().equals(chgjjdkTqBean.getResult().get(i).getInfo())) {
                                    skrkhyh.setText(chgjjdkTqBean.getYkyh().get(j).getApprflagMSG());
                                }
                            }
                        }
                        if (chgjjdkTqBean.getResult().get(i).getName().equals("opbankaccnum")) {
                            skrzhhm.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if (chgjjdkTqBean.getResult().get(i).getName().equals("xingming")) {
                            skrname.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                    }
                    // The scroll view is made visible only after the fields are filled, so the
                    // form never shows half-loaded data.
                    sv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Has the gateway check the amount and the loan's contract numbers, as ChgjjdktqActivity does;
     * the reply goes to handler case 0.
     */
    private void getJy() {
        mProgressHUD = ProgressHUD.show(ChSdtqActivity.this, "请稍候...", true, false, null);
        try {
            ybmsg = new JSONObject();
            ybmsg.put("accnum", BaseApp.getInstance().getSurplusAccount());
            ybmsg.put("drawamt", tqje.getText().toString().trim());
            ybmsg.put("sddkhtbh", et_sddkhtbh.getText().toString().trim());
            ybmsg.put("wqhth", et_wqhth.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getZdyRequest returns its reply directly rather than through a callback, so it runs off
        // the main thread and leaves the view work to handler case 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ybmapMessage", ybmsg.toString().trim());
                // No HUD dismissal happens on this thread; each branch of handler case 0 dismisses
                // it.
                zdyRequest = netapi.getZdyRequest(params, "5045", "https://gateway.example/miapp/app00077500.A2025/gateway");
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void getGjjInfo() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5001", "https://gateway.example/miapp/app00077500.A5000/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are matched by text in ex.toString(); only these three patterns get a
                // dialog, and other errors end silently once onFinished dismisses the HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ChSdtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ChSdtqActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ChSdtqActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils calls onFinished after onSuccess or onError, which also covers the 000000
                // branch, where the HUD is not dismissed directly.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                // A null bean, meaning the result could not be parsed into ChgjjdkTqBean, takes
                // the data-error branch below.
                chgjjdkTqBean = GsonUtils.stringToObject(result, new ChgjjdkTqBean());
                if (chgjjdkTqBean != null) {
                    // Success and the timeout case are both judged by getRecode.
                    if (chgjjdkTqBean.getRecode().equals("000000")) {
                        // The fields are filled by handler case 1 on the main thread, while
                        // onFinished takes the HUD down.
                        handler.sendEmptyMessage(1);
                    } else if ("299998".equals(chgjjdkTqBean.getRecode())) {
                        mProgressHUD.dismiss();
                        showTimeoutDialog(ChSdtqActivity.this, chgjjdkTqBean.getMsg());
                    } else {
                        mProgressHUD.dismiss();
                        showMsgDialog(ChSdtqActivity.this, chgjjdkTqBean.getMsg());
                    }
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(ChSdtqActivity.this, "数据有误,请返回上一界面后重新进入");
                }
                super.onSuccess(result);
            }
        });
    }
}
