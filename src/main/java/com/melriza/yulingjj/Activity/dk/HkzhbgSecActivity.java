/*
 * Runs a three-step change of a loan's repayment account on one screen. The caller passes msginfo,
 * a phone number, a loan contract number and a list of CommonBean rows, and the rows are shown
 * above the form. Sending a code calls getYzm. Submitting first checks the form, then getJyyzm
 * verifies the code, and only a success reply leads on to getJy, which sends the new account and
 * password and ends in a confirmation dialog. All three requests read the shared ybmsg field, and
 * each step rebuilds it just before its call.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.ywbl.DkywActivity;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HkzhbgSecActivity extends BaseActivity{
    private static String TAG = "HkfsbgSecActivity";

    private ListView lv_1;
    private EditText et_newyhkh,et_gjjmm,et_ylsjh,et_yzm;
    private Button btn_fsyzm,btn_tj;
    private List<CommonBean> list;
    protected MyDialog1 dialog;
    private TitleInfoAdapter mAdapter;
    /**
     * Intent extras read once in initParams; sjhm is the number the code is sent to, and
     * loancontrnum is sent only in the final step.
     */
    private String msginfo, sjhm, loancontrnum;
    /**
     * Request body shared by all three calls; it is replaced rather than amended before each one,
     * so no key from an earlier step is carried into a later request.
     */
    private JSONObject ybmsg;
    /**
     * Created anew on each successful code send and stays null until the first one.
     */
    private TimeCount timer;

    @Override
    protected int getLayout() {
        return R.layout.activity_hkzhbgsec;
    }

    @Override
    protected void findView() {

        lv_1 = findViewById(R.id.lv_1);
        et_newyhkh = findViewById(R.id.et_newyhkh);
        btn_tj = findViewById(R.id.btn_tj);
        et_gjjmm = findViewById(R.id.et_gjjmm);
        et_ylsjh = findViewById(R.id.et_ylsjh);
        et_yzm = findViewById(R.id.et_yzm);
        btn_fsyzm = findViewById(R.id.btn_fsyzm);
    }

    @Override
    protected void initParams() {

        showBackwardView(true);
        showForwardView(true);
        setTitle("还款账户变更");
        // With adjust-resize the layout shrinks above the soft keyboard instead of being covered
        // by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        msginfo=getIntent().getStringExtra("msginfo");
        sjhm=getIntent().getStringExtra("sjhm");
        loancontrnum=getIntent().getStringExtra("loancontrnum");
        // The extra must be a List of CommonBean; anything that is not a List makes this cast
        // throw.
        list=(List<CommonBean>)getIntent().getSerializableExtra("list");

        mAdapter = new TitleInfoAdapter(HkzhbgSecActivity.this, list);
        lv_1.setAdapter(mAdapter);
        Utils.setListViewHeightBasedOnChildren(lv_1);

        // The field shows only what DataMasking.toDesensity returns for 3 and 4, and it is
        // disabled, so the user cannot change the number; the unmasked sjhm is what gets sent.
        et_ylsjh.setText(DataMasking.toDesensity(sjhm,3,4));
        et_ylsjh.setEnabled(false);



        //发送验证码
        btn_fsyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The account from BaseApp and the phone number are encrypted with BaseApp's
                    // aes helper before going into the body, while msginfo and the two fixed
                    // values go in as plain text.
                    ybmsg = new JSONObject();
                    ybmsg.put("msginfo", msginfo);
                    ybmsg.put("transcode", "WTYZ14");
                    ybmsg.put("singleflag", "1");
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("telephone", BaseApp.getInstance().aes.encrypt(sjhm));

                } catch (JSONException e) {
                    // A JSONException is only logged, and getYzm still runs with whatever keys
                    // were added before it.
                    e.printStackTrace();
                }

                getYzm();
            }
        });

        //提交
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Checks run in this order and stop at the first failure, each showing one toast: new
            // account empty, password empty, password not exactly 6 characters, code empty. All
            // use trimmed text, so " 123456 " passes as 6 characters.
            if(et_newyhkh.getText().toString().trim().equals("")){
                ToastUtils.showShort(HkzhbgSecActivity.this,"请输入新还款账户!");
            }else if(et_gjjmm.getText().toString().trim().equals("")){
                ToastUtils.showShort(HkzhbgSecActivity.this,"请输入公积金密码!");
            }else if(et_gjjmm.getText().toString().trim().length()!=6){
                    ToastUtils.showShort(HkzhbgSecActivity.this,"密码不正确，请重新输入!");
            }else if(et_yzm.getText().toString().trim().equals("")){
                ToastUtils.showShort(HkzhbgSecActivity.this,"请输入短信验证码!");
            }else{

                    try {
                        ybmsg = new JSONObject();
                        // Only the account and the typed code are sent in this step; the new
                        // account and password are read later, when the check succeeds.
                        ybmsg.put("grzh",BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                        ybmsg.put("validcode",BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                getJyyzm();

            }
            }
        });

    }

    private void getYzm() {

        // The progress overlay is dismissed in both onError and onSuccess.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);

        RequestParams params = netapi.getGgParams("7006", "https://wx.gateway.example/miapp/app00077500.A3400/gateway");
        // The JSON body travels as the ybmapMessage parameter of a GET request.
        params.addBodyParameter("ybmapMessage",ybmsg.toString().trim());

        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Matches on the exception's text: connection failures and timeouts get their own
                // message, and text containing 404 gets a not-found message. Other errors close
                // the overlay without a dialog.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(HkzhbgSecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(HkzhbgSecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(HkzhbgSecActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            public void onFinished() {
                super.onFinished();
            }

            public void onSuccess(String result) {

                mprogressHUD.dismiss();

                // Expects a JSON object with string fields recode and msg. 000000 counts as
                // success, 299998 goes to showTimeoutDialog with the server message, and any other
                // code shows the message in a plain dialog.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                if (recode.equals("000000")) {
                    Log.i("TAG", "result==" + result);

                    // The countdown starts only after the server accepts the send and is bound to
                    // btn_fsyzm; a failed send leaves the button as it was.
                    timer = new TimeCount(HkzhbgSecActivity.this, 60000, 1000, btn_fsyzm, "1");
                    timer.start();

                } else if (recode.equals("299998")) {
                    showTimeoutDialog(HkzhbgSecActivity.this,msg);
                }else{
                    showMsgDialog(HkzhbgSecActivity.this,msg);
                }
                super.onSuccess(result);
            }
        });

    }

    /**
     * Verifies the typed code with the same request and error handling as getYzm, using the body
     * the submit handler built; only a success reply moves on to getJy.
     */
    private void getJyyzm() {

        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
        RequestParams params = netapi.getGgParams("5089", "https://wx.gateway.example/miapp/app00077500.A3401/gateway");
        params.addBodyParameter("ybmapMessage",ybmsg.toString().trim());

        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(HkzhbgSecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(HkzhbgSecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(HkzhbgSecActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            public void onFinished() {
                super.onFinished();
            }

            public void onSuccess(String result) {

                mprogressHUD.dismiss();

                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                if (recode.equals("000000")) {

                    try {
                        // The new account and password are read from the fields now, when the
                        // reply arrives, not when submit was tapped. They and the loan contract
                        // number are encrypted and replace the previous body.
                        ybmsg = new JSONObject();
                        ybmsg.put("loancontrnum", BaseApp.getInstance().aes.encrypt(loancontrnum));
                        ybmsg.put("repayaccnum", BaseApp.getInstance().aes.encrypt(et_newyhkh.getText().toString().trim()));
                        ybmsg.put("grmm", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Must run after ybmsg is rebuilt above, or it would send the code-check body.
                    getJy();

                } else if (recode.equals("299998")) {
                    showTimeoutDialog(HkzhbgSecActivity.this,msg);
                }else{
                    showMsgDialog(HkzhbgSecActivity.this,msg);
                }
                super.onSuccess(result);
            }
        });

    }

    /**
     * Sends the change itself as a POST, unlike the two earlier GET calls, and on success shows
     * showMsgDialog1.
     */
    private void getJy() {

        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
        RequestParams params = netapi.getGgParams("7018", "https://wx.gateway.example/miapp/app00077500.A2008/gateway");
        params.addBodyParameter("ybmapMessage",ybmsg.toString().trim());

        x.http().post(params, new NetCommonCallBack<String>() {
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(HkzhbgSecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(HkzhbgSecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(HkzhbgSecActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            public void onFinished() {
                super.onFinished();
            }

            public void onSuccess(String result) {

                mprogressHUD.dismiss();

                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                if (recode.equals("000000")) {

                    showMsgDialog1();

                } else if (recode.equals("299998")) {
                    showTimeoutDialog(HkzhbgSecActivity.this,msg);
                }else{
                    showMsgDialog(HkzhbgSecActivity.this,msg);
                }
                super.onSuccess(result);
            }
        });

    }

    /**
     * The dialog cannot be dismissed by back or by outside taps, so the only way out is the
     * confirm button, which closes it and opens DkywActivity.
     */
    protected void showMsgDialog1() {
        dialog = new MyDialog1(this);
        dialog.setTitle("提示");
        dialog.setMessage("还款账户变更成功");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                HkzhbgSecActivity.this.startActivity(new Intent(HkzhbgSecActivity.this,DkywActivity.class));
            }
        });
        dialog.show();
    }

}
