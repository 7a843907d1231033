/*
 * Links a mobile number to the logged-in user's provident fund account in two server steps. The
 * send-code button posts name, phone, ID number and a flag to service 5088 on a worker thread,
 * stores the reply in yzmRequest and signals the handler with what=1; on success the handler
 * starts a countdown on that button. The submit button first checks the transaction password with
 * an asynchronous xUtils post to service 5413. Only when that reply's recode is "000000" and
 * jymmCorrect is "true" does it post account, phone and SMS code to service 5414 on a worker
 * thread, store zdyRequest and signal what=0. The handler reads these shared fields, dismisses the
 * current progress HUD and shows a dialog; a successful link saves the phone in BaseApp and opens
 * MainActivity.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TeltoGjjActivity extends BaseActivity {
    private static String TAG = "TeltoGjjActivity";
    private ScrollView sv;

    private EditText et_jymm;    //交易密码
    private EditText et_ywmm;    //手机号码
    private EditText et_yzm;       //短信验证码

    private TextView tv_grzh;//个人公积金账号
    private TextView tv_xingming; //姓名
    private TextView tv_zjlx;     //证件类型
    private TextView tv_zjhm;     //证件号码

    private Button button_tj;//提交
    private Button btn_fsyzm;//发送验证码

    protected MyDialog1 dialog;

    /**
     * Reply of the send-code call; the worker thread writes it and handler case 1 reads it, and
     * null is shown as empty returned data.
     */
    private JSONObject yzmRequest;
    private TimeCount timer;
    /**
     * Replaced every time a HUD is shown, so each callback or handler branch dismisses whichever
     * HUD the latest step created.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Request body shared by all three calls; each step rebuilds it right before sending, so a
     * later step overwrites an earlier body.
     */
    private JSONObject ybmsg;
    /**
     * Reply of the final link call, written by the worker thread and read by handler case 0.
     */
    private JSONObject zdyRequest;
    @Override
    protected int getLayout() {
        return R.layout.activity_teltogjj;
    }

    @Override
    protected void findView() {
        sv = (ScrollView) findViewById(R.id.sv);
        tv_grzh = (TextView) findViewById(R.id.tv_grzh);
        tv_xingming = (TextView) findViewById(R.id.tv_xingming);
        tv_zjlx=(TextView) findViewById(R.id.tv_zjlx);
        tv_zjhm=(TextView) findViewById(R.id.tv_zjhm);
        et_jymm = (EditText) findViewById(R.id.et_jymm);
        et_ywmm = (EditText) findViewById(R.id.et_ywmm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);

        button_tj = (Button) findViewById(R.id.findpsd_next);
        btn_fsyzm = (Button) findViewById(R.id.btn_fsyzm);

        // These three fields come from the BaseApp session; tv_zjlx is looked up but never filled
        // here.
        tv_grzh.setText(BaseApp.getInstance().getSurplusAccount());
        tv_xingming.setText(BaseApp.getInstance().getUserName());
        tv_zjhm.setText(BaseApp.getInstance().getCertinum());
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("手机号和公积金账户关联");

        button_tj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are checked in order password, phone, SMS code; the first empty one shows
                // its toast and no request is sent.
                if(et_jymm.getText().toString().trim().equals("")) {
                    ToastUtils.showLong(TeltoGjjActivity.this, "请输入交易密码");
                }else if(et_ywmm.getText().toString().trim().equals("")) {
                    ToastUtils.showLong(TeltoGjjActivity.this, "请输入您的手机号码");
                }else if(et_yzm.getText().toString().trim().equals("")) {
                    ToastUtils.showLong(TeltoGjjActivity.this, "请输入短信验证码");
                }else {
                    getGjjInfo();
                }
            }
        });

        btn_fsyzm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password must be filled here although the 5088 body below does not include
                // it; the SMS code is not required yet.
                if ("".equals(et_jymm.getText().toString().trim())) {
                    ToastUtils.showLong(TeltoGjjActivity.this, "请输入交易密码");
                } else if (et_ywmm.getText().toString().trim().equals("")) {
                    ToastUtils.showLong(TeltoGjjActivity.this, "请输入您的手机号码");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("xingming", tv_xingming.getText().toString().trim());
                        ybmsg.put("sjhm", et_ywmm.getText().toString().trim());
                        ybmsg.put("zjhm", tv_zjhm.getText().toString().trim());
                        ybmsg.put("flag", "0");// 固定值
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Shown before the thread starts; every branch of handler case 1 dismisses it
                    // unless a JSONException is thrown first.
                    mProgressHUD = ProgressHUD.show(TeltoGjjActivity.this, "请稍候...", true, false, null);

                    // getZdyRequest returns its result directly, so the request runs on a separate
                    // thread and hands the result back through the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<>();
                            params.put("ybmapMessage", ybmsg.toString().trim());
                            yzmRequest = netapi.getZdyRequest(params, "5088", "https://wx.fund-gateway.example/miapp/app00077500.A3104/gateway");
                            Log.i(TAG, "yzmRequest==" + yzmRequest);
                            Message message = new Message();
                            message.what = 1;
                            // The handler was created with the activity on the main thread, so the
                            // reply is processed and the dialogs are shown there.
                            handler.sendMessage(message);

                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Case 0 handles the link reply and case 1 the SMS-code reply; any other what value is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        String recode = "";
                        String msg1 = "";
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg1 = zdyRequest.getString("msg");
                            }

                            // "000000" is the success code. For example, a reply with recode
                            // "000000" saves the phone and shows the success dialog, while any
                            // other recode shows the server's msg.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();

                                // The phone number is saved into the session only after the server
                                // confirms the link.
                                BaseApp.getInstance().setPhone(et_ywmm.getText().toString().trim());
                                showMsgDialog1(TeltoGjjActivity.this, "关联成功!");
                            } else {
                                // A reply without recode shows __errmsg instead; getString throws
                                // JSONException if that key is missing too, and the catch only
                                // prints the trace.
                                if (zdyRequest.has("recode")) {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(TeltoGjjActivity.this, msg1);
                                }else /*请求失败*/ {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(TeltoGjjActivity.this, zdyRequest.getString("__errmsg"));
                                }

                            }
                        } else/*返回数据为空*/{
                            mProgressHUD.dismiss();
                            showMsgDialog(TeltoGjjActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        String recode = "";
                        String msg1 = "";
                        if (yzmRequest != null) {
                            if (yzmRequest.has("recode")) {
                                recode = yzmRequest.getString("recode");
                            }
                            if (yzmRequest.has("msg")) {
                                msg1 = yzmRequest.getString("msg");
                            }

                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                showMsgDialog(TeltoGjjActivity.this, "获取成功.请注意查收！");
                                // 60000 ms total with a 1000 ms tick gives 60 one-second ticks on
                                // btn_fsyzm.
                                timer = new TimeCount(TeltoGjjActivity.this,
                                        60000L, 1000L, btn_fsyzm, "1");
                                timer.start();
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(TeltoGjjActivity.this, msg1);
                            }
                        } else/*返回数据为空*/{
                            mProgressHUD.dismiss();
                            showMsgDialog(TeltoGjjActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unlike the inherited showMsgDialog, this dialog cannot be closed by the back key or an
     * outside tap; only the confirm button closes it, and it then starts MainActivity.
     */
    protected void showMsgDialog1(Activity atc, String msg) {
        dialog = new MyDialog1(atc);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                Intent intent = new Intent(TeltoGjjActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }
    /**
     * First step of the link: it checks the transaction password, and only its success path starts
     * the 5414 link request.
     */
    public void getGjjInfo() {

        try {
            ybmsg = new JSONObject();
            ybmsg.put("jymm", et_jymm.getText().toString().trim());
            // The account here comes from getSurplusAccount, while the link step sends getCustid
            // under the same grzh key.
            ybmsg.put("grzh",BaseApp.getInstance().getSurplusAccount());

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        mProgressHUD = ProgressHUD.show(this, "校验中...", false, false, null);

        RequestParams params = netapi.getGgParams("5413", "https://wx.fund-gateway.example/miapp/app00077500.A0002/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        // 请求体含交易密码，只记录地址
        Log.i("TAG", "params===" + params.getUri());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are sorted by substring of ex.toString() in this order: connection,
                // timeout, then any text containing "404"; any other error only dismisses the HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TeltoGjjActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TeltoGjjActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TeltoGjjActivity.this, "errorCode: 404" + ", " + "msg: Not Found!");
                } else {
                    mProgressHUD.dismiss();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                // recode and msg are read unconditionally; Gson returns null for a missing member,
                // so a reply without either field throws before any branch runs.
                JsonObject returnData = new JsonParser().parse(result)
                        .getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {//交易成功

                    mProgressHUD.dismiss();
                    // jymmCorrect is compared as the string "true", so a boolean false or any
                    // other text leads to the wrong-password dialog.
                    if (returnData.get("jymmCorrect").getAsString().equals("true")) {//交易密码正确

                        try {
                            ybmsg = new JSONObject();
                            // The ybmsg object from the password check is replaced here, and the
                            // link call sends only account, phone and SMS code.
                            ybmsg.put("grzh", BaseApp.getInstance().getCustid());
                            ybmsg.put("sjhm", et_ywmm.getText().toString().trim());
                            ybmsg.put("dxyzm", et_yzm.getText().toString().trim());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // The earlier HUD was already dismissed above, so this new one is the one
                        // that handler case 0 dismisses.
                        mProgressHUD = ProgressHUD.show(TeltoGjjActivity.this, "关联中...", false, false, null);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> params = new HashMap<>();
                                params.put("ybmapMessage", ybmsg.toString().trim());
                                // The link result is passed to the main thread through zdyRequest
                                // plus message what=0.
                                zdyRequest = netapi.getZdyRequest(params, "5414", "https://wx.fund-gateway.example/miapp/app00077500.A2023/gateway");
                                Log.i(TAG, "zdyRequest==" + zdyRequest);
                                Message message = new Message();
                                message.what = 0;
                                handler.sendMessage(message);

                            }
                        }).start();
                } else {
                    // No HUD needs dismissing here because it was dismissed as soon as recode
                    // matched.
                    showMsgDialog(TeltoGjjActivity.this, "交易密码错误,请重新输入！");
                }
                } else if (recode.equals("299998")) {//交易失败（Token校验未通过）

                    mProgressHUD.dismiss();
                    // This recode goes to the inherited showTimeoutDialog rather than the plain
                    // message dialog used for other failures.
                    showTimeoutDialog(TeltoGjjActivity.this, msg);
                } else {//交易失败

                    mProgressHUD.dismiss();
                    showMsgDialog(TeltoGjjActivity.this, msg);
                }
                // The superclass callback runs only after the reply has been handled and any
                // follow-up request started.
                super.onSuccess(result);
            }
        });


    }
}
