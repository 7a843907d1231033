/*
 * Runs a two-button flow for signing an entrusted-deduction agreement against a loan contract. The
 * send-code button builds a request body and calls getYzm, which starts a 60-second countdown once
 * the server answers "000000". The submit button checks the inputs and calls getJyyzm to verify
 * the SMS code. When that succeeds, getJy submits the loan contract number, certificate number and
 * password. The shared field ybmsg holds the JSON body for every step, so each body must be
 * rebuilt just before the request that reads it. Every response uses the same recode handling:
 * "000000" continues, "299998" opens the timeout dialog, and any other code shows the server's
 * msg.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WtkhqySecActivity extends BaseActivity {
    private static String TAG = "HkfsbgSecActivity";
    private Button btn_tj, btn_fsyzm;
    private EditText et_gjjmm;
    private EditText et_ylsjh;
    private EditText et_yzm;
    /**
     * Created afresh after each successful code request and runs 60000 ms in 1000 ms ticks against
     * btn_fsyzm, so a second successful send replaces the previous countdown object.
     */
    private TimeCount timer;
    /**
     * Single request body reused by all three calls; each network method serializes whatever ybmsg
     * holds at the moment it is called, so an earlier body is lost when a later step overwrites
     * it.
     */
    private JSONObject ybmsg;
    private String msginfo,sjhm,loancontrnum;
    protected MyDialog1 dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_wtkhqysec;
    }

    @Override
    protected void findView() {
        btn_tj = (Button) findViewById(R.id.btn_tj);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        btn_fsyzm = (Button) findViewById(R.id.btn_fsyzm);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("委托扣划签约");
        // Taken from the launching Intent; a missing extra leaves the field null, and that null
        // then goes into the request bodies or the encrypt call.
        msginfo = getIntent().getStringExtra("msginfo");
        sjhm = getIntent().getStringExtra("sjhm");
        loancontrnum = getIntent().getStringExtra("loancontrnum");
        // Only a masked form is displayed, keeping 3 and 4 as the mask arguments, while the raw
        // sjhm stays in the field for the code request; the box is disabled so the shown number
        // cannot be edited.
        et_ylsjh.setText(DataMasking.toDesensity(sjhm,3, 4));
        et_ylsjh.setEnabled(false);
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and only the first failure is reported: empty password, then
                // a trimmed length other than 6 (for example "12345" is rejected), then an empty
                // code.
                if(et_gjjmm.getText().toString().trim().equals("")){
                    ToastUtils.showShort(WtkhqySecActivity.this, "请输入公积金密码!");
                }else if (et_gjjmm.getText().toString().trim().length() !=6){
                    ToastUtils.showShort(WtkhqySecActivity.this, "密码不正确，请重新输入!");
                }else if(et_yzm.getText().toString().trim().equals("")){
                    ToastUtils.showShort(WtkhqySecActivity.this, "请输入短信验证码!");
                }else {
                    try {
                        // This body carries only the encrypted account and the typed code; the
                        // password is not sent until getJyyzm succeeds and re-reads the field.
                        ybmsg = new JSONObject();
                        ybmsg.put("grzh",BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                        ybmsg.put("validcode",BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getJyyzm();
                }

            }
        });

        btn_fsyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Replaces any earlier body, including one left over from a submit attempt,
                    // with the fields needed to send the code to the stored phone number.
                    ybmsg = new JSONObject();
                    ybmsg.put("msginfo", msginfo);
                    ybmsg.put("transcode", "WTYZ14");
                    ybmsg.put("singleflag", "1");
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("telephone",BaseApp.getInstance().aes.encrypt(sjhm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getYzm();
            }
        });
    }

    private void getYzm() {
        // The progress overlay is kept in the inherited mprogressHUD and closed in both onSuccess
        // and onError.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
        RequestParams params = netapi.getGgParams("7006",
                "https://service.example/miapp/app00077500.A3400/gateway");
        // The whole JSON object goes to the server as one body parameter named ybmapMessage, not
        // as separate fields.
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // The error type is found by searching ex.toString() for a class name or "404";
                // any other failure shows no dialog here and is only passed on to the superclass
                // handler.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(WtkhqySecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(WtkhqySecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(WtkhqySecActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                // Assumes the reply is a JSON object with string recode and msg members; a reply
                // missing either one fails inside onSuccess before the HUD-free branches run.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    Log.i("TAG", "result==" + result);
                    // The countdown starts only after the server confirms the code was sent, so a
                    // failed send leaves btn_fsyzm as it was.
                    timer = new TimeCount(WtkhqySecActivity.this, 60000, 1000, btn_fsyzm,"1");
                    timer.start();
                } else if(recode.equals("299998")){
                    showTimeoutDialog(WtkhqySecActivity.this, msg);
                }else {
                    showMsgDialog(WtkhqySecActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Second step: verifies the SMS code, and only on success goes on to the actual submission.
     */
    private void getJyyzm() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
        RequestParams params = netapi.getGgParams("5089",
                "https://service.example/miapp/app00077500.A3401/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(WtkhqySecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(WtkhqySecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(WtkhqySecActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    try {
                        // The final body is built here rather than at the click, so the password
                        // is read from et_gjjmm at the moment the verification reply arrives.
                        ybmsg = new JSONObject();
                        ybmsg.put("jkhtbh",BaseApp.getInstance().aes.encrypt(loancontrnum));
                        ybmsg.put("zjhm",BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                        ybmsg.put("grmm",BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getJy();
                } else if(recode.equals("299998")){
                    showTimeoutDialog(WtkhqySecActivity.this, msg);
                }else {
                    showMsgDialog(WtkhqySecActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Final submission; unlike the two earlier steps it is sent with POST.
     */
    private void getJy() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
        RequestParams params = netapi.getGgParams("5888",
                "https://service.example/miapp/app00077500.A2702/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(WtkhqySecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(WtkhqySecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(WtkhqySecActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    // Only a "000000" reply reaches the success dialog; every other outcome leaves
                    // the user on this screen.
                    showMsgDialog1();
                } else if(recode.equals("299998")){
                    showTimeoutDialog(WtkhqySecActivity.this, msg);
                }else {
                    showMsgDialog(WtkhqySecActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    //提示成功dialog
    protected void showMsgDialog1() {
        dialog = new MyDialog1(this);
        dialog.setTitle("提示");
        dialog.setMessage("委托扣划签约办理成功");
        dialog.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key closes the dialog, so the confirm button is
        // the only way forward.
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // The dialog is dismissed and DkywActivity is opened, but this activity is not
                // finished and stays on the back stack.
                startActivity(new Intent(WtkhqySecActivity.this, DkywActivity.class));
            }
        });
        dialog.show();
    }
}
