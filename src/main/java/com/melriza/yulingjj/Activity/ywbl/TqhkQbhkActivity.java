/*
 * Confirms a full early repayment of a loan and submits it to the server as one JSON message. No
 * amount is typed: the totals passed in as Intent extras in initParams are sent as they stand. The
 * next-step click builds ybmsg, and getGjjInfo sends it. On a success code, the response's
 * optional fields and "result1" list are stored, and handler message 1 opens TqhkFinalActivity
 * with them.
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

public class TqhkQbhkActivity extends BaseActivity {

    private Button btn_syb;
    private Button btn_xyb;
    private TextView tv_qbhkje;

    private String loancontrnum;
    private String remainterms;
    private String accrettol;
    private String totalamt;
    private String bankrettol;
    private String repaymode;
    private String skzhhm;
    private String agentbankcode;
    private String amt;
    private String repaytype;
    private String apprnum;
    private String settlemode;
    private String msginfo;
    private String sjhm;

    private ProgressHUD mProgressHUD;
    private static String TAG = "TqhkQbhkActivity";

    /**
     * Filled by the next-step click and serialized by getGjjInfo, so it is rebuilt on each click
     * before sending.
     */
    private JSONObject ybmsg;
    private  List<CommonBean> list;
    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk_qbhk;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("提前还款");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The totals arrive as strings and are copied into the request without parsing or
        // checking.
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

        // Only the full outstanding amount is shown, since this screen has no amount to enter.
        tv_qbhkje.setText(totalamt);

        btn_syb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_xyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request splits the repayment as extras give it: totalamt for both
                // ahdrepayamt and repaytolamt, bankrettol as cashsum, and accrettol as transfsum.
                try {
                    ybmsg = new JSONObject();
                    // Identity and account values are passed through BaseApp's aes.encrypt; loan
                    // contract, term, mode and bank code go in plain.
                    ybmsg.put("certinum1", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("ahdrepayamt", totalamt);
                    ybmsg.put("cashsum", bankrettol);
                    ybmsg.put("repaytolamt", totalamt);
                    ybmsg.put("repaytype", repaytype);
                    ybmsg.put("transfsum", accrettol);
                    ybmsg.put("loancontrnum", loancontrnum);
                    ybmsg.put("newloanterm", remainterms);
                    ybmsg.put("newrepaymode", repaymode);
                    ybmsg.put("payerbankacc", BaseApp.getInstance().aes.encrypt(skzhhm));
                    ybmsg.put("payerbankaccnm", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
                    ybmsg.put("payercertinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                    ybmsg.put("payerbankcode", agentbankcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Relies on ybmsg having just been built, because getGjjInfo sends its current
                // contents.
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
        // Stored in a field so the later callbacks can dismiss this same dialog.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("7008", "https://app.example/miapp/app00077500.A2011/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are matched by substrings of ex.toString(); unmatched errors get no
                // dialog here, but the HUD is still dismissed in onFinished.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkQbhkActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkQbhkActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkQbhkActivity.this, "errorCode: 404, msg: Not Found!");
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

                // recode and msg are read directly. The optional fields keep their values from any
                // earlier response when the key is missing.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (returnData.has("apprnum")){
                    apprnum = returnData.get("apprnum").getAsString();
                }
                if (returnData.has("settlemode")){
                    settlemode = returnData.get("settlemode").getAsString();
                }
                if (returnData.has("msginfo")){
                    msginfo = returnData.get("msginfo").getAsString();
                }
                if (returnData.has("sjhm")){
                    sjhm = returnData.get("sjhm").getAsString();
                }

                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // The list is read from the "result1" key, an array that Gson parses into an
                    // ArrayList of CommonBean.
                    list = gson.fromJson(returnData.get("result1"), new TypeToken<ArrayList<CommonBean>>() {}.getType());
                    Log.i("TAG", "asd==" + list.size());
                    // Navigation goes through the handler, which reads the fields set above on the
                    // main thread.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(TqhkQbhkActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkQbhkActivity.this, msg);
                }

                super.onSuccess(result);
            }
        });
    }
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(TqhkQbhkActivity.this, TqhkFinalActivity.class);
                    intent.putExtra("agentbankcode", agentbankcode);
                    intent.putExtra("repaytype", repaytype);
                    intent.putExtra("apprnum", apprnum);
                    intent.putExtra("settlemode", settlemode);// 公积金结算方式
                    intent.putExtra("msginfo", msginfo);// 业务提示
                    // Passes the totalamt extra as the repayment total, matching what was sent as
                    // repaytolamt.
                    intent.putExtra("repaytolamt", totalamt);// 还款总金额
                    intent.putExtra("sjhm", sjhm);
                    intent.putExtra("list", (Serializable) list);
                    startActivity(intent);
                    break;
            }
        }

    };
}
