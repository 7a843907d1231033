/*
 * Runs the second step of changing a loan's repayment method: it shows the other method, checks
 * the form, asks the server to send an SMS code, then verifies that code and submits the change.
 * The send-code button posts through getYzm; the submit button runs getJyyzm, and only when that
 * succeeds does it call getJy. The shared ybmsg field is rebuilt before each request. A success
 * dialog then leads to DkywActivity. Intent extras filled in initParams (yhkfs, msginfo, sjhm,
 * loancontrnum) feed every request and the preview screen.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.ywbl.DkywActivity;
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

public class HkfsbgSecActivity extends BaseActivity {
    private static String TAG = "HkfsbgSecActivity";
    private Button btn_tj;
    /**
     * Request body shared by all three requests; each click handler or success branch replaces it
     * just before the request method that reads it.
     */
    private JSONObject ybmsg;
    private TextView tv_xhkfs;
    private EditText et_bgyy;
    private EditText et_gjjmm;
    private EditText et_ylsjh;
    private EditText et_yzm;
    private Button btn_fsyzm;
    /**
     * Current repayment-method label from the intent; only its two known values produce a target
     * method.
     */
    private String yhkfs;
    private String msginfo;
    /**
     * Unmasked phone number from the intent; requests encrypt this value, not the masked text
     * shown in et_ylsjh.
     */
    private String sjhm;
    private String loancontrnum;
    protected MyDialog1 dialog;
    /**
     * Countdown started only after the server accepts a send-code request.
     */
    private TimeCount timer;
    /**
     * Target method code sent as dkhkfs and passed to the preview; stays null when yhkfs matches
     * neither known label.
     */
    private String newhkfs;

    @Override
    protected int getLayout() {
        return R.layout.activity_hkfsbgsec;
    }

    @Override
    protected void findView() {
        tv_xhkfs = (TextView) findViewById(R.id.tv_xhkfs);
        et_bgyy = (EditText) findViewById(R.id.et_bgyy);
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
        setTitle("还款方式变更");
        yhkfs = getIntent().getStringExtra("yhkfs");
        msginfo = getIntent().getStringExtra("msginfo");
        sjhm = getIntent().getStringExtra("sjhm");
        loancontrnum = getIntent().getStringExtra("loancontrnum");

        // The two labels map to each other: if the current one is 等额本息, the screen shows 等额本金 and
        // newhkfs becomes "02", and the reverse gives "01".
        if ("等额本息".equals(yhkfs)) {
            tv_xhkfs.setText("等额本金");
            newhkfs = "02";
        } else if ("等额本金".equals(yhkfs)) {
            tv_xhkfs.setText("等额本息");
            newhkfs = "01";
        }

        // Shows a masked copy made with DataMasking.toDesensity(sjhm, 3, 4) and disables the
        // field, so the user cannot change the number the code is sent to.
        et_ylsjh.setText(DataMasking.toDesensity(sjhm, 3, 4));
        et_ylsjh.setEnabled(false);
        btn_tj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure: reason, then empty password,
                // then password length, then empty code. For example, a five-digit password like
                // "12345" fails the length check, since length must be exactly 6 after trimming.
                if ("".equals(et_bgyy.getText().toString().trim())) {
                    ToastUtils.showShort(HkfsbgSecActivity.this, "请输入变更原因");
                    return;
                } else if (et_gjjmm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(HkfsbgSecActivity.this, "请输入公积金密码!");
                    return;
                } else if (et_gjjmm.getText().toString().trim().length() != 6) {
                    ToastUtils.showShort(HkfsbgSecActivity.this, "密码不正确，请重新输入!");
                    return;
                } else if (et_yzm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(HkfsbgSecActivity.this, "请输入短信验证码!");
                    return;
                }


                // This body carries only the encrypted account number and the SMS code; the
                // password and reason are sent later by getJy.
                try {
                    ybmsg = new JSONObject();
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("validcode", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Starts the chain: verify the code, and on success submit the change.
                getJyyzm();
            }
        });

        btn_fsyzm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Sends msginfo as received, plus fixed transcode and singleflag values, the
                // encrypted account number and the encrypted unmasked phone number.
                try {
                    ybmsg = new JSONObject();
                    ybmsg.put("msginfo", msginfo);
                    ybmsg.put("transcode", "WTYZ14");
                    ybmsg.put("singleflag", "1");
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("telephone", BaseApp.getInstance().aes.encrypt(sjhm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getYzm();

            }
        });
        // Previews the plan under the new method; that flow submits the change itself.
        findViewById(R.id.btn_yl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HkfsbgSecActivity.this, FsbgHkjhActivity.class);
                intent.putExtra("loanhth", loancontrnum);
                intent.putExtra("newhkfs", newhkfs);
                intent.putExtra("yhkfs", yhkfs);
                intent.putExtra("bgyy", et_bgyy.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    //发送短信验证码
    private void getYzm() {
        // Progress indicator is dismissed at the start of both onError and onSuccess.
        mprogressHUD = ProgressHUD.show(HkfsbgSecActivity.this, "请稍候...", 6000L, null);
        RequestParams params = netapi.getGgParams("7006", "https://api.example/miapp/app00077500.A3400/gateway");

        // ybmsg is turned into a string here, so a later click that replaces ybmsg does not change
        // a request already built.
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);

        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();

                // Errors are sorted by matching text in the exception's string form; an error
                // matching none of the three shows no dialog, only dismisses the progress
                // indicator.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(HkfsbgSecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(HkfsbgSecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(HkfsbgSecActivity.this, "errorCode: 404, msg: Not Found!");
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

                // Expects a JSON object with string fields recode and msg; "000000" is handled as
                // success, "299998" gets the timeout dialog, and any other code shows msg.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();

                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                if (recode.equals("000000")) {
                    Log.i("TAG", "result==" + result);
                    // TimeCount gets 60000 ms with 1000 ms steps and btn_fsyzm, started only on a
                    // successful send.
                    timer = new TimeCount(HkfsbgSecActivity.this, 60000L, 1000L, btn_fsyzm, "1");
                    timer.start();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(HkfsbgSecActivity.this, msg);
                } else {
                    showMsgDialog(HkfsbgSecActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    //校验短信验证码
    private void getJyyzm() {
        mprogressHUD = ProgressHUD.show(HkfsbgSecActivity.this, "请稍候...", 6000L, null);
        RequestParams params = netapi.getGgParams("5089", "https://api.example/miapp/app00077500.A3401/gateway");

        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        // the body carries the verification code, so only the address is logged
        Log.i("TAG", "params===" + params.getUri());

        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();

                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(HkfsbgSecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(HkfsbgSecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(HkfsbgSecActivity.this, "errorCode: 404, msg: Not Found!");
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

                // On success, the verify body is swapped for the submit body: encrypted loan
                // number, password and reason, plus plain newhkfs and a fixed chgretflag.
                if (recode.equals("000000")) {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("loancontrnum", BaseApp.getInstance().aes.encrypt(loancontrnum));
                        // If newhkfs is null, org.json's put removes the key, so dkhkfs is left
                        // out of the body.
                        ybmsg.put("dkhkfs", newhkfs);
                        ybmsg.put("chgretflag", "4");
                        ybmsg.put("grmm", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                        ybmsg.put("loanreason", BaseApp.getInstance().aes.encrypt(et_bgyy.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getJy();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(HkfsbgSecActivity.this, msg);
                } else {
                    showMsgDialog(HkfsbgSecActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    //    交易
    private void getJy() {
        mprogressHUD = ProgressHUD.show(HkfsbgSecActivity.this, "请稍候...", 6000L, null);
        RequestParams params = netapi.getGgParams("5893", "https://api.example/miapp/app00077500.A2701/gateway");

        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        // the body carries the password, so only the address is logged
        Log.i("TAG", "params===" + params.getUri());

        // Unlike the two earlier requests, which use GET, the submission goes as a POST.
        x.http().post(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();

                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(HkfsbgSecActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(HkfsbgSecActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(HkfsbgSecActivity.this, "errorCode: 404, msg: Not Found!");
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
                    // Only a "000000" reply to the submit shows the success dialog.
                    showMsgDialog1();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(HkfsbgSecActivity.this, msg);
                } else {
                    showMsgDialog(HkfsbgSecActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Builds a confirm-only dialog reporting that the repayment method was changed.
     */
    protected void showMsgDialog1() {
        dialog = new MyDialog1(this);
        dialog.setTitle("提示");
        dialog.setMessage("还款方式变更成功");
        // Both cancel paths are turned off, so the confirm button is the only way to close the
        // dialog and move on.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // Opens DkywActivity after dismissing the dialog; this activity is not finished
                // here.
                startActivity(new Intent(HkfsbgSecActivity.this, DkywActivity.class));

            }
        });
        dialog.show();
    }

}
