/*
 * Collects a new home address, the fund password and an SMS code, then submits the address change
 * through chained gateway requests. initParams reads the phone number and current address from the
 * intent's list and wires two buttons: the send button requests an SMS code, and the next button
 * checks the form and then verifies the code. Only a "000000" reply to that check builds the final
 * request and, on another "000000", shows a success dialog. Every request sends the shared ybmsg
 * field as its ybmapMessage body parameter, so each step rebuilds ybmsg just before its call. In
 * each reply, "299998" opens the timeout dialog and any other code shows the server's msg.
 */
package com.melriza.yulingjj.Activity.setting;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.ywbl.GjywActivity;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.EditTextLayout;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 家庭住址变更
 */
public class JtzzbgActivity extends BaseActivity {
    /**
     * Input for the SMS code. findView limits it to 8 characters and a phone-style keyboard.
     */
    private EditTextLayout dxyzm;
    protected MyDialog1 dialog1;
    private TextView tv_yjtzz;
    private EditText et_xjtzz;
    private TextView et_newsjh;
    private Button btn_fsyzm;
    private Button btn_next;
    private static String TAG = "SjhmbgActivity";
    private String sjhm;
    /**
     * Request payload shared by all three calls. Whichever step ran last decides its contents, so
     * it must be rebuilt before each request is sent.
     */
    private JSONObject ybmsg;
    private EditText et_gjjmm;
    private TimeCount timer;
    /**
     * Name/info pairs passed in by the caller. Only the entries named "sjhm" and "jtzz" are used.
     */
    private List<CommonBean> list;
    private String jtzz;
    /**
     * Passed through unchanged from the intent into the SMS request payload.
     */
    private String msginfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_jtzzbg;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("家庭住址变更");
        // Expects the intent to carry a non-null "list" extra, because the loop below calls size()
        // on it. This method also writes to views that findView assigns, so findView must have run
        // first.
        list = (List<CommonBean>) getIntent().getSerializableExtra("list");
        msginfo = getIntent().getStringExtra("msginfo");
        // If the list holds several entries with the same name, the last one wins. If an entry is
        // missing, sjhm or jtzz stays null.
        for (int i = 0; i < list.size(); i++) {
            if ("sjhm".equals(list.get(i).getName())) {
                sjhm = list.get(i).getInfo();
                // The full number is kept in sjhm for the requests. Only the masked form is shown
                // on screen.
                et_newsjh.setText(DataMasking.toDesensity(sjhm, 3, 4));
            } else if ("jtzz".equals(list.get(i).getName())) {
                jtzz = list.get(i).getInfo();
                tv_yjtzz.setText(jtzz);
            }
        }
        btn_fsyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The payload is built fresh on each tap. The account and phone number are
                    // encrypted with the app-wide aes helper before being added.
                    ybmsg = new JSONObject();
                    ybmsg.put("msginfo", msginfo);
                    ybmsg.put("transcode", "WTYZ14");
                    ybmsg.put("singleflag", "1");
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("telephone", BaseApp.getInstance().aes.encrypt(sjhm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even if building the payload threw. In that case ybmsg holds only the keys
                // added before the failure.
                getYzm();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure shows a toast. For example, a
                // five-character password such as "12345" passes the emptiness check but fails the
                // length check, so the "incorrect password" toast appears.
                if (et_xjtzz.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(JtzzbgActivity.this, "请输入新家庭住址!");
                } else if (et_gjjmm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(JtzzbgActivity.this, "请输入公积金密码!");
                } else if ((et_gjjmm.getText().toString().trim().length()) != 6) {
                    ToastUtils.showShort(JtzzbgActivity.this, "密码不正确，请重新输入!");
                } else if (dxyzm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(JtzzbgActivity.this, "请输入短信验证码!");
                } else {
                    try {
                        // This step sends only the account and the SMS code. The password and the
                        // new address are read later, after the code is accepted.
                        ybmsg = new JSONObject();
                        ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                        ybmsg.put("validcode", BaseApp.getInstance().aes.encrypt(dxyzm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Starts the verify-then-submit chain. Submission itself happens in getJyyzm's
                    // success callback.
                    getJyyzm();
                }
            }
        });

    }

    @Override
    protected void findView() {
        dxyzm = (EditTextLayout) findViewById(R.id.dxyzm);
        tv_yjtzz = (TextView) findViewById(R.id.tv_yjtzz);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        et_xjtzz = (EditText) findViewById(R.id.et_xjtzz);
        et_newsjh = (TextView) findViewById(R.id.et_newsjh);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_fsyzm = (Button) findViewById(R.id.btn_fsyzm);
        // Sets the SMS-code field's limits here, once, when the views are looked up.
        dxyzm.setInputType(InputType.TYPE_CLASS_PHONE);
        dxyzm.setMaxLength(8);
    }

    private void getYzm() {
        // The progress overlay is kept in the inherited mprogressHUD field. Each callback
        // dismisses it before doing anything else.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000, null);
        RequestParams params = netapi.getGgParams("7006", "https://gateway.example/miapp/app00077500.A3400/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        // Asynchronous GET. The callbacks run later, so ybmsg may have been replaced by then, but
        // it has already been added to params here.
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // The error is matched by its string form. A failure that matches none of the
                // three cases shows no dialog, only the overlay dismissal and the super call.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(JtzzbgActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(JtzzbgActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(JtzzbgActivity.this, "errorCode: 404, msg: Not Found!");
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
                // Assumes the body is a JSON object with string fields "recode" and "msg". A
                // missing field makes get() return null, and the following call would then throw.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")){
                    Log.i("TAG","result=="+result);
                    // A new TimeCount is created and started with the send button on every
                    // successful SMS request.
                    timer = new TimeCount(JtzzbgActivity.this, 60000, 1000,
                            btn_fsyzm, "1");
                    timer.start();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(JtzzbgActivity.this,msg);
                } else {
                    showMsgDialog(JtzzbgActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    private void getJyyzm() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000, null);
        // Verifies the SMS code, using the payload that the next button just built.
        RequestParams params = netapi.getGgParams("5089", "https://gateway.example/miapp/app00077500.A3401/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(JtzzbgActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(JtzzbgActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(JtzzbgActivity.this, "errorCode: 404, msg: Not Found!");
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
                // Once the code is accepted, the payload is replaced with the account, phone,
                // password and new address, all encrypted. The values are read from the fields at
                // this moment, so edits made while the request was pending are included.
                if (recode.equals("000000")) {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                        ybmsg.put("sjhm", BaseApp.getInstance().aes.encrypt(sjhm));
                        ybmsg.put("grmm", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                        ybmsg.put("jtzz", BaseApp.getInstance().aes.encrypt(et_xjtzz.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called only on a "000000" reply, so the final submission never runs with an
                    // unverified code.
                    getJy();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(JtzzbgActivity.this,msg);
                } else {
                    showMsgDialog(JtzzbgActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    private void getJy() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000, null);
        // The final step uses POST, while the two earlier steps use GET.
        RequestParams params = netapi.getGgParams("5857", "https://gateway.example/miapp/app00077500.A2007/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().post(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(JtzzbgActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(JtzzbgActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(JtzzbgActivity.this, "errorCode: 404, msg: Not Found!");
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
                    // Only a "000000" reply reaches the success dialog. Other codes leave the user
                    // on this screen with a message.
                    showBlcgDialog();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(JtzzbgActivity.this,msg);
                } else {
                    showMsgDialog(JtzzbgActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    protected void showBlcgDialog() {
        dialog1 = new MyDialog1(this);
        dialog1.setTitle("提示");
        dialog1.setMessage("家庭住址变更成功");
        // Together with setCancelable(false), this makes the confirm button the only way to close
        // the dialog.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        dialog1.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                dialog1.dismiss();
                // Moves on to GjywActivity after the user confirms the change succeeded.
                startActivity(new Intent(JtzzbgActivity.this, GjywActivity.class));
            }
        });
        dialog1.show();
    }
}
