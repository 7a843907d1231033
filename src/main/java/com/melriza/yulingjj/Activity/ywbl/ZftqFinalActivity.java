/*
 * Runs the last steps of a rental withdrawal: an SMS code request, a check of that code, and then
 * the withdrawal itself. The send-code button fills ybmsg and calls getYzm. The submit button
 * checks its inputs, fills ybmsg and calls getJyyzm. On success, getJyyzm rebuilds ybmsg and calls
 * getJy, which shows a success dialog when it succeeds. The three requests run in this fixed
 * order, and they share the ybmsg field, which each step overwrites just before it sends.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class ZftqFinalActivity extends BaseActivity{

    private static String TAG="ZftqFinalActivity";
    private Button btn_tj,btn_fsyzm;
    private EditText et_gjjmm,et_ylsjh,et_yzm;
    /**
     * Body of the next request, sent as the "ybmapMessage" parameter. Each step replaces it, so it
     * holds only the payload of the request about to go out.
     */
    private JSONObject ybmsg;
    /**
     * Countdown on the send-code button, created again after each successful code request.
     */
    private TimeCount timer;
    /**
     * Phone number, withdrawal amount and message info, taken from the launching Intent in
     * initParams; any of them is null if the caller did not put that extra.
     */
    private String sjhm,drawamt,msginfo;
    @Override
    protected int getLayout() {
        return R.layout.activity_zftq_final;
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
        setTitle("租房提取");
        Window window = getWindow();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input fields and
        // buttons stay reachable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        msginfo=getIntent().getStringExtra("msginfo");
        sjhm=getIntent().getStringExtra("sjhm");
        drawamt=getIntent().getStringExtra("drawamt");
        // The field shows only a masked copy of the phone number and is disabled. Requests send
        // the unmasked sjhm, never the field's text.
        et_ylsjh.setText(DataMasking.toDesensity(sjhm, 3, 4));
        et_ylsjh.setEnabled(false);

        btn_fsyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Built anew on each click, so nothing left over from an earlier step goes
                    // along. If a put throws, the exception is only printed and getYzm still sends
                    // whatever entries were added.
                    ybmsg = new JSONObject();
                    ybmsg.put("msginfo", msginfo);
                    ybmsg.put("transcode", "WTYZ14");
                    ybmsg.put("singleflag", "1");
                    // The account and phone are AES-encrypted before they are put into the JSON;
                    // the msginfo and flag entries go in as plain text.
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("telephone", BaseApp.getInstance().aes.encrypt(sjhm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getYzm();
            }
        });

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: password not blank, trimmed password exactly 6
                // characters, SMS code not blank. The first check that fails shows a toast and
                // stops, so nothing is sent until all three pass. For example, "12345 " trims to 5
                // characters and is rejected.
                if(et_gjjmm.getText().toString().trim().equals("")){
                    ToastUtils.showShort(ZftqFinalActivity.this,"请输入公积金密码!");
                }else{
                    if(et_gjjmm.getText().toString().trim().length()!=6){
                        ToastUtils.showShort(ZftqFinalActivity.this,"密码不正确，请重新输入!");
                    }else{
                        if (et_yzm.getText().toString().trim().equals("")) {
                            ToastUtils.showShort(ZftqFinalActivity.this,"请输入短信验证码!");
                        } else {
                            try {
                                ybmsg = new JSONObject();
                                ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                                // Only the account and the typed code go to the verification call;
                                // the password is read later, when getJyyzm succeeds.
                                ybmsg.put("validcode", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getJyyzm();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends ybmsg with a GET request. A reply whose "recode" is "000000" starts the 60-second
     * resend countdown; any other code shows the server's "msg".
     */
    private void getYzm() {

        // The spinner is dismissed in both onSuccess and onError, so each outcome closes it.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);

        RequestParams params = netapi.getGgParams("7006", "https://wx.fund-center.example/miapp/app00077500.A3400/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Sorts the failure by the text of the exception: a connection failure, a socket
                // timeout and a text containing "404" each get their own dialog. Any other failure
                // shows no dialog here and goes straight to the superclass handler.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(ZftqFinalActivity.this,"请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(ZftqFinalActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(ZftqFinalActivity.this,"errorCode: 404, msg: Not Found!");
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

                JsonParser parser = new JsonParser();
                // Expects a JSON object with string fields "recode" and "msg". Gson throws if the
                // body is not an object or if either field is missing.
                JsonObject returnData = parser.parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    Log.i("TAG", "result==" + result);
                    // 60000 ms total with 1000 ms ticks gives 60 updates of btn_fsyzm before the
                    // user can ask for a new code.
                    timer = new TimeCount(ZftqFinalActivity.this, 60000, 1000, btn_fsyzm, "1");
                    timer.start();
                } else {
                    // "299998" has its own timeout dialog; every other failure code shows its
                    // message in a plain dialog.
                    if(recode.equals("299998")){
                        showTimeoutDialog(ZftqFinalActivity.this,msg);
                    }else{
                        showMsgDialog(ZftqFinalActivity.this,msg);
                    }
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Checks the SMS code against the server with a GET request. Only when that succeeds does it
     * build the withdrawal payload and chain into getJy, so a wrong code stops the flow before any
     * withdrawal is sent.
     */
    private void getJyyzm() {

        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);

        RequestParams params = netapi.getGgParams("5089", "https://wx.fund-center.example/miapp/app00077500.A3401/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(ZftqFinalActivity.this,"请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(ZftqFinalActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(ZftqFinalActivity.this,"errorCode: 404, msg: Not Found!");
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

                JsonParser parser = new JsonParser();
                JsonObject returnData = parser.parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    try {
                        // Replaces the verification payload with the withdrawal payload. The
                        // password is read from the field at this moment, so an edit made while
                        // the check was running goes into the withdrawal.
                        ybmsg = new JSONObject();
                        ybmsg.put("tqyy", "73");
                        // drawamt goes into the JSON as plain text here, while getJy also sends it
                        // separately, encrypted, as "money".
                        ybmsg.put("drawamt", drawamt);
                        ybmsg.put("grmm", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                        ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called from inside the success callback, so the withdrawal request starts
                    // only after a "000000" verification reply.
                    getJy();
                } else {
                    if(recode.equals("299998")){
                        showTimeoutDialog(ZftqFinalActivity.this,msg);
                    }else{
                        showMsgDialog(ZftqFinalActivity.this,msg);
                    }
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Submits the withdrawal with a POST request, where the other two steps use GET. Its body
     * carries both ybmsg and the encrypted amount.
     */
    private void getJy() {

        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);

        RequestParams params = netapi.getGgParams("5860", "https://wx.fund-center.example/miapp/app00077500.A2015/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        params.addBodyParameter("money", BaseApp.getInstance().aes.encrypt(drawamt));
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(ZftqFinalActivity.this,"请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(ZftqFinalActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(ZftqFinalActivity.this,"errorCode: 404, msg: Not Found!");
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

                JsonParser parser = new JsonParser();
                JsonObject returnData = parser.parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                // Only a "000000" reply reaches the success dialog; other codes use the same
                // dialogs as the earlier steps.
                if (recode.equals("000000")) {
                    showMsgDialog1();
                } else {
                    if(recode.equals("299998")){
                        showTimeoutDialog(ZftqFinalActivity.this,msg);
                    }else{
                        showMsgDialog(ZftqFinalActivity.this,msg);
                    }
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Kept in a field so the confirm listener can dismiss the same instance it belongs to.
     */
    protected MyDialog1 dialog;

    protected void showMsgDialog1() {
        dialog = new MyDialog1(ZftqFinalActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("租房提取业务办理成功!");
        // Touching outside the dialog or pressing back does not close it, so confirm is the only
        // way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // Confirm closes the dialog and opens TqywActivity; this activity does not call
                // finish here, so it stays on the back stack.
                startActivity(new Intent(ZftqFinalActivity.this, TqywActivity.class));
            }
        });
        dialog.show();
    }

}
