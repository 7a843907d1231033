/*
 * Shows the total early-repayment amount handed over by the previous screen, and when the next
 * button is tapped it sends one request built from that screen's values and the user's stored
 * details. The reply is parsed in onSuccess. Its apprnum, settlemode, msginfo, sjhm and result1
 * fields are kept in members, and message 1 is then sent to handler. handler reads those members
 * back and starts TqhkFinalActivity with them. The members are shared between the network callback
 * and handler, so they must be assigned before the message is sent.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TqhkZchkActivity extends BaseActivity {
    private static String TAG = TqhkZchkActivity.class.getSimpleName();
    private Button btn_syb, btn_xyb;
    private TextView tv_qbhkje;// 全部还款金额

    private String loancontrnum;// 贷款合同号
    private String remainterms;// 剩余期数
    private String accrettol;// 累计归还本息
    private String totalamt;// 提前还款金额（全部，部分）
    private String bankrettol;// 银行已还金额
    private String repaymode;// 原还款方式
    /**
     * Filled from the reply's result1 array by Gson as an ArrayList, which is why the cast to
     * Serializable for the extra in handler works.
     */
    private List<CommonBean> list;
    private String skzhhm;
    private String agentbankcode;
    private String amt;
    private String repaytype;
    /**
     * Request body, rebuilt from scratch on every next-button tap and read only by getGjjInfo.
     */
    private JSONObject ybmsg;
    private String sjhm;

    /**
     * Handles only message 1, which onSuccess sends after it has stored apprnum, settlemode,
     * msginfo, sjhm and list, so all of them are set when the next screen is built here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 提交成功后跳转到下一步
                    Intent intent = new Intent(TqhkZchkActivity.this, TqhkFinalActivity.class);
                    intent.putExtra("agentbankcode", agentbankcode);
                    intent.putExtra("repaytype", repaytype);
                    intent.putExtra("apprnum", apprnum);
                    intent.putExtra("settlemode", settlemode);
                    intent.putExtra("msginfo", msginfo);
                    intent.putExtra("repaytolamt", totalamt);
                    intent.putExtra("sjhm", sjhm);
                    intent.putExtra("list", (Serializable) list);

                    startActivity(intent);
                    break;
            }
        }

        ;
    };
    /**
     * These three are copied from the reply only when the key is present; otherwise they keep
     * their earlier value, which is null before any reply.
     */
    private String apprnum;
    private String settlemode;
    private String msginfo;
    private ProgressHUD mProgressHUD;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk_zchk;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("提前还款");
        // ADJUST_RESIZE makes the window shrink to make room for the soft keyboard instead of
        // panning.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every value comes from a string extra; a missing extra yields null here.
        loancontrnum = getIntent().getStringExtra("loancontrnum");
        remainterms = getIntent().getStringExtra("remainterms");
        accrettol = getIntent().getStringExtra("accrettol");
        totalamt = getIntent().getStringExtra("totalamt");
        bankrettol = getIntent().getStringExtra("bankrettol");
        repaymode = getIntent().getStringExtra("repaymode");
        skzhhm = getIntent().getStringExtra("skzhhm");
        agentbankcode = getIntent().getStringExtra("agentbankcode");
        amt = getIntent().getStringExtra("amt");
        repaytype = getIntent().getStringExtra("repaytype");

        // totalamt is shown exactly as received and is later sent as both cashsum and repaytolamt.
        tv_qbhkje.setText(totalamt);

        btn_syb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back only closes this screen; nothing has been sent yet.
                finish();

            }
        });

        btn_xyb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Identity and account values pass through BaseApp's aes.encrypt before going
                    // into the body, while loan figures go as plain strings. With ahdrepayamt and
                    // transfsum fixed at "0" and cashsum equal to repaytolamt, the whole amount is
                    // sent as cash.
                    ybmsg = new JSONObject();
                    ybmsg.put("certinum1", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("ahdrepayamt", "0");
                    ybmsg.put("cashsum", totalamt);
                    ybmsg.put("repaytolamt", totalamt);
                    ybmsg.put("repaytype", repaytype);
                    ybmsg.put("transfsum", "0");
                    ybmsg.put("loancontrnum", loancontrnum);
                    // The new term and repayment mode reuse the remaining terms and the original
                    // mode, so the request asks for neither to change.
                    ybmsg.put("newloanterm", remainterms);
                    ybmsg.put("newrepaymode", repaymode);
                    ybmsg.put("payerbankacc", BaseApp.getInstance().aes.encrypt(skzhhm));
                    ybmsg.put("payerbankaccnm", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
                    ybmsg.put("payercertinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                    ybmsg.put("payerbankcode", agentbankcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getGjjInfo();

            }
        });

    }

    @Override
    protected void findView() {
        tv_qbhkje = (TextView) findViewById(R.id.tv_qbhkje);
        btn_syb = (Button) findViewById(R.id.btn_syb);
        btn_xyb = (Button) findViewById(R.id.btn_xyb);
    }

    public void getGjjInfo() {
        // The dialog cannot be cancelled by the user and stays up until the callback dismisses it.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // netapi.getGgParams builds the base parameters from the service code and gateway URL, and
        // the whole JSON body is added as the single field ybmapMessage.
        RequestParams params = netapi.getGgParams("7008", "https://gateway.example/miapp/app00077500.A2011/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are matched on the exception's text. A connection failure, a socket
                // timeout and a 404 each get their own dialog, and any other error only reaches
                // the parent onError.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkZchkActivity.this, "请检查网络设置!");

                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkZchkActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkZchkActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils calls onFinished after success or error, so the dialog is closed here
                // even on paths that did not dismiss it.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                // recode and msg are read unconditionally; the four optional fields are read only
                // when the reply contains them.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                if (returnData.has("apprnum")) {
                    apprnum = returnData.get("apprnum").getAsString();
                }
                if (returnData.has("settlemode")) {
                    settlemode = returnData.get("settlemode").getAsString();
                }
                if (returnData.has("msginfo")) {
                    msginfo = returnData.get("msginfo").getAsString();
                }
                if (returnData.has("sjhm")) {
                    sjhm = returnData.get("sjhm").getAsString();
                }

                // Only recode 000000 moves on: result1 becomes list and message 1 opens the next
                // screen. A reply such as recode 299998 goes to showTimeoutDialog with msg, and
                // any other code shows msg in a plain dialog.
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();

                    list = gson.fromJson(returnData.get("result1"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    handler.sendEmptyMessage(1);

                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(TqhkZchkActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkZchkActivity.this, msg);
                }
                // The parent callback receives the raw reply after the local handling.
                super.onSuccess(result);
            }
        });
    }
}
