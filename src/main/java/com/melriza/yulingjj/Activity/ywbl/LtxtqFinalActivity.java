/*
 * Completes a withdrawal through three chained gateway calls that share the ybmsg field. The
 * send-code button requests an SMS code, and the submit button sends the entered code for
 * checking. Only a success reply to that check builds the final request, with reason, amount and
 * encrypted password, and posts it. Each step overwrites ybmsg just before its request reads it,
 * so the build-then-call order in every handler must be kept. A success reply to the last call
 * shows a dialog whose confirm button opens TqywActivity.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.util.Log;
import android.view.View;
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

public class LtxtqFinalActivity extends BaseActivity {
    private static String TAG = "ZftqFinalActivity";
    private JSONObject ybmsg;
    private Button btn_tj, btn_fsyzm;
    private EditText et_gjjmm, et_yzm, et_ylsjh;
    private TimeCount timer;
    /**
     * This is kept as a field so that the confirm listener, created before the dialog is shown,
     * can dismiss it.
     */
    protected MyDialog1 dialog;
    private String tqyy, msginfo, sjhm, drawamt;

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
        //软键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // These values come from LtxtqActivity's next button, which sends sjhm and drawamt only
        // when both are non-null. A launch from elsewhere may leave any of them null.
        msginfo = getIntent().getStringExtra("msginfo");
        sjhm = getIntent().getStringExtra("sjhm");
        drawamt = getIntent().getStringExtra("drawamt");
        tqyy = getIntent().getStringExtra("tqyy");
        // The reason code must be present, or equals throws. Codes other than these four leave the
        // title unchanged.
        if (tqyy.equals("03")) {
            setTitle("离休、退休");
        } else if (tqyy.equals("04")) {
            setTitle("完全丧失劳动能力，并与单位终止劳动关系");
        } else if (tqyy.equals("05")) {
            setTitle("出境定居");
        } else if (tqyy.equals("81")) {
            setTitle("单位终止劳动、人事关系后没有建立新的劳动、人事关系");
        }
        // The phone box only displays a masked form and is disabled. The SMS request encrypts sjhm
        // from the intent, not this text.
        et_ylsjh.setText(DataMasking.toDesensity(sjhm, 3, 4));
        et_ylsjh.setEnabled(false);
        btn_fsyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The payload is rebuilt on each tap, so the send-code request gets it even
                    // after a submit has replaced ybmsg.
                    ybmsg = new JSONObject();
                    ybmsg.put("msginfo", msginfo);
                    ybmsg.put("transcode", "WTYZ14");
                    ybmsg.put("singleflag", "1");
                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    ybmsg.put("telephone", BaseApp.getInstance().aes.encrypt(sjhm));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                getYzm();
            }
        });
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: an empty password, then a
                // password whose trimmed length is not 6, then an empty SMS code. For example, "
                // 12345 " fails the length check, while " 123456 " passes.
                if (et_gjjmm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(LtxtqFinalActivity.this, "请输入公积金密码!");
                } else if (et_gjjmm.getText().toString().trim().length() != 6) {
                    ToastUtils.showShort(LtxtqFinalActivity.this, "密码不正确，请重新输入!");
                } else if (et_yzm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(LtxtqFinalActivity.this, "请输入短信验证码!");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                        // Only the account and the encrypted code go into this request. The
                        // password stays in et_gjjmm and is read again only after the code is
                        // verified.
                        ybmsg.put("validcode", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    getJyyzm();
                }
            }
        });
    }

    //获取验证码
    private void getYzm() {
        // The progress dialog is dismissed in onError and onSuccess, because onFinished here adds
        // nothing beyond the superclass.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000L, null);
        RequestParams params = netapi.getGgParams("7006", "https://fund-portal.example/miapp/app00077500.A3400/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // The error is classified by its text. An unmatched error shows no dialog, and the
                // progress dialog has already been closed.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(LtxtqFinalActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(LtxtqFinalActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(LtxtqFinalActivity.this, "errorCode: 404, msg: Not Found!");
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
                // The reply must contain "recode" and "msg", or the reads below throw.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    Log.i("TAG", "result==" + result);
                    // The countdown runs 60000 ms in 1000 ms ticks, which is 60 ticks, and is tied
                    // to the send-code button. It starts only after a success reply.
                    timer = new TimeCount(LtxtqFinalActivity.this, 60000L, 1000L, btn_fsyzm, "1");
                    timer.start();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(LtxtqFinalActivity.this, msg);
                } else {
                    // Here returnData always has "recode", because it was read above. The
                    // "__errmsg" branch is therefore never reached.
                    if (returnData.has("recode")) {
                        showMsgDialog(LtxtqFinalActivity.this, msg);
                    } else {
                        showMsgDialog(LtxtqFinalActivity.this, returnData.get("__errmsg").getAsString());
                    }
                }
                super.onSuccess(result);
            }
        });
    }

    //校验短信验证码
    private void getJyyzm() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000L, null);
        RequestParams params = netapi.getGgParams("5089", "https://fund-portal.example/miapp/app00077500.A3401/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(LtxtqFinalActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(LtxtqFinalActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(LtxtqFinalActivity.this, "errorCode: 404, msg: Not Found!");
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
                        // ybmsg is rebuilt here, replacing the code-check payload, just before
                        // getJy reads it. The password is read from the box when the reply
                        // arrives, so an edit made while the check was in flight is the value that
                        // gets sent.
                        ybmsg = new JSONObject();
                        ybmsg.put("tqyy", tqyy);
                        ybmsg.put("drawamt", drawamt);
                        ybmsg.put("grmm", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                        ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getJy();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(LtxtqFinalActivity.this, msg);
                } else {
                    showMsgDialog(LtxtqFinalActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    //提交提取申请
    private void getJy() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000L, null);
        RequestParams params = netapi.getGgParams("5860", "https://fund-portal.example/miapp/app00077500.A2015/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        // The amount is sent twice: unencrypted inside ybmsg, and AES-encrypted as the separate
        // money parameter.
        params.addBodyParameter("money", BaseApp.getInstance().aes.encrypt(drawamt));
        Log.i("TAG", "params===" + params);
        // Unlike the two earlier steps, this request is sent as a POST.
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(LtxtqFinalActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(LtxtqFinalActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(LtxtqFinalActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("离退休提交", "result==" + result);
                mprogressHUD.dismiss();
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    // Only code 000000 leads to the success dialog; every other reply shows the
                    // server's message.
                    showMsgDialog1();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(LtxtqFinalActivity.this, msg);
                } else {
                    showMsgDialog(LtxtqFinalActivity.this, msg);
                }

                super.onSuccess(result);
            }
        });
    }

    /**
     * The dialog cannot be closed by the back key or an outside tap, so its confirm button is the
     * only way out. It dismisses the dialog and opens TqywActivity without finishing this
     * activity.
     */
    protected void showMsgDialog1() {
        dialog = new MyDialog1(this);
        dialog.setTitle("提示");
        dialog.setMessage("离退休提取业务办理成功!");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                Intent intent = new Intent(LtxtqFinalActivity.this, TqywActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
