/*
 * Lets a logged-in user change the login password, with identity fields prefilled from BaseApp.
 * The send-code button validates the identity fields and requests an SMS code on a background
 * thread. That thread stores the reply in yzmRequest and signals handler, which shows the result
 * and, on success, starts a 60-second countdown on the button. The confirm button validates every
 * field, then getTj posts the change. A successful change opens a dialog that clears the BaseApp
 * session, broadcasts a logout intent and finishes. mProgressHUD and ybmsg are shared by both
 * flows and replaced on each request.
 */
package com.melriza.yulingjj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

public class ModifyPsdActivity extends BaseActivity {


    private static String TAG = "ModifyPsdActivity";

    private Button btn_qd,btn_fsyzm;
    protected MyDialog1 dialog;
    private ProgressHUD mProgressHUD;
    /**
     * Created only after a code request succeeds, to run the countdown on btn_fsyzm.
     */
    private TimeCount timer;
    /**
     * JSON payload rebuilt before each request and sent as the string in the ybmapMessage
     * parameter.
     */
    private JSONObject ybmsg;
    /**
     * Written by the worker thread in the send-code listener and read by handler after it receives
     * what 1; null means the request returned nothing.
     */
    private JSONObject yzmRequest;
    private EditText et_zjhm, et_ywmm, et_grzh, et_ymm, et_xmm, et_cfmm,fullName, et_yzm;

    @Override
    protected int getLayout() {
        return R.layout.activity_findpsd;
    }

    @Override
    protected void initParams() {
        // btn_qd is used below, so findView must already have assigned it when this runs.
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dlmmxg);
        btn_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and the first empty or invalid field shows a toast and
                // stops; getTj runs only when all of them pass.
                if ("".equals(et_grzh.getText().toString().trim())) {
                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入个人账号");
                } else if ("".equals(et_zjhm.getText().toString().trim())) {

                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入您的证件号码");
                } else if (TextUtils.isEmpty(fullName.getText().toString().trim())){

                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入您的姓名");
                } else if ("".equals(et_ywmm.getText().toString().trim())) {
                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入您的手机号码");
                } else if (et_ywmm.getText().toString().trim().length() != 11) {
                    ToastUtils.showLong(ModifyPsdActivity.this, "您的手机号码不正确，请重新输入");
                } else if (TextUtils.isEmpty(et_yzm.getText().toString().trim())) {
                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入短信验证码！");
                } else if ("".equals(et_ymm.getText().toString().trim())) {

                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入原登录密码");
                } else if ("".equals(et_xmm.getText().toString().trim())) {

                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入新登录密码");
                } else if (et_xmm.getText().toString().trim().length() < 6) {

                    ToastUtils.showLong(ModifyPsdActivity.this, "密码由6位数字组成");
                } else if ("".equals(et_cfmm.getText().toString().trim())) {

                    ToastUtils.showLong(ModifyPsdActivity.this, "请再次输入新登录密码");
                } else if (!et_xmm.getText().toString().trim().equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(ModifyPsdActivity.this, "两次输入的登录密码不一致");
                } else {
                    getTj();
                }
            }
        });
    }


    @Override
    protected void findView() {
        et_zjhm = (EditText) findViewById(R.id.et_zjhm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_grzh = (EditText) findViewById(R.id.et_grzh);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        btn_qd = (Button) findViewById(R.id.btn_qd);
        et_ymm = (EditText) findViewById(R.id.et_ymm);
        et_ywmm = (EditText) findViewById(R.id.et_ywmm);
        et_xmm = (EditText) findViewById(R.id.et_xmm);
        et_cfmm = (EditText) findViewById(R.id.et_cfmm);
        fullName = (EditText) findViewById(R.id.fullName);
        btn_fsyzm = (Button) findViewById(R.id.btn_fsyzm);

        // Prefills account, name, ID number and phone from the values BaseApp holds for the
        // logged-in user.
        et_grzh.setText(BaseApp.getInstance().getSurplusAccount());
        fullName.setText(BaseApp.getInstance().getUserName());
        et_zjhm.setText(BaseApp.getInstance().getMoren());
        et_ywmm.setText(BaseApp.getInstance().getPhone());

        btn_fsyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies only the first five checks of the confirm button, so a code can be
                // requested before any password is typed.
                if ("".equals(et_grzh.getText().toString().trim())) {
                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入个人账号");
                } else if ("".equals(et_zjhm.getText().toString().trim())) {

                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入您的证件号码");
                } else if (TextUtils.isEmpty(fullName.getText().toString().trim())){

                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入您的姓名");
                } else if ("".equals(et_ywmm.getText().toString().trim())) {
                    ToastUtils.showLong(ModifyPsdActivity.this, "请输入您的手机号码");
                } else if (et_ywmm.getText().toString().trim().length() != 11) {
                    ToastUtils.showLong(ModifyPsdActivity.this, "您的手机号码不正确，请重新输入");
                } else {
                    try {
                        // ybmsg is built here on the UI thread, before the worker thread
                        // serializes it.
                        ybmsg = new JSONObject();
                        ybmsg.put("sjhm", et_ywmm.getText().toString().trim());
                        ybmsg.put("zjhm", et_zjhm.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The HUD shown here is dismissed by handler once the worker thread reports
                    // back.
                    mProgressHUD = ProgressHUD.show(ModifyPsdActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker thread reads the EditText values again, so this request
                            // carries the field contents as they are when the thread runs.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ybmapMessage", ybmsg.toString().trim());
                            params.put("bodyCardNumber", et_zjhm.getText().toString().trim());
                            params.put("tel", et_ywmm.getText().toString().trim());
                            params.put("fullName", fullName.getText().toString().trim());
                            // getZdyRequest runs synchronously on this thread, and its result is
                            // saved in yzmRequest before handler is signalled.
                            yzmRequest = netapi.getZdyRequest(params, "5088",
                                    "https://fund-portal.example/miapp/app00077500.A3104/gateway");
                            // what 1 is the only case handler acts on.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result code is set before super.onBackPressed so the calling activity receives 7.
        this.setResult(7);
        super.onBackPressed();
    }

    /**
     * Sends the change request with the old password, the new password and the SMS code in one
     * JSON payload.
     */
    private void getTj() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        try {
            ybmsg = new JSONObject();
            ybmsg.put("pubzh", et_grzh.getText().toString().trim());
            ybmsg.put("type", "01");
            ybmsg.put("password", et_ymm.getText().toString().trim());
            // et_cfmm is used here; the earlier check guarantees its trimmed value equals et_xmm.
            ybmsg.put("newpassword", et_cfmm.getText().toString().trim());
            ybmsg.put("zjhm", et_zjhm.getText().toString().trim());
            ybmsg.put("sjhm", et_ywmm.getText().toString().trim());
            ybmsg.put("dxyzm", et_yzm.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams paramsajax;
        paramsajax = netapi.getGgParams("5448", "https://fund-portal.example/miapp/app00077500.A1007/gateway");
        // The phone is sent twice, as the tel parameter and as sjhm inside ybmapMessage.
        paramsajax.addBodyParameter("tel", et_ywmm.getText().toString().trim());
        paramsajax.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        // The password fields go in the body of a POST request, not in its URL.
        x.http().post(paramsajax, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error type is found by matching text in ex.toString(). Any other error
                // only dismisses mProgressHUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ModifyPsdActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ModifyPsdActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ModifyPsdActivity.this, "errorCode: 404, msg: Not Found!");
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
                // A reply that is not a JSON object, or lacks recode or msg, throws here before
                // any dialog is shown.
                JsonParser jsonParser = new JsonParser();
                JsonObject returnData = jsonParser.parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                // 000000 leads to the logout dialog, 299998 to showTimeoutDialog with the server
                // text, and any other code to a plain dialog with that text; every branch
                // dismisses the HUD first.
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    showMsgDialog1(ModifyPsdActivity.this, "个人公积金密码修改成功!请重新登录");

                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(ModifyPsdActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(ModifyPsdActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so its Yes button is the only
     * way to close it.
     */
    protected void showMsgDialog1(Activity atc, String msg) {
        dialog = new MyDialog1(atc);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // Clears the cached user data in BaseApp so the old session is not reused after
                // the password changes.
                BaseApp.getInstance().setUserId("");
                BaseApp.getInstance().setSurplusAccount("");
                BaseApp.getInstance().setZxzxIsLogined(true);
                BaseApp.getInstance().setCertinum("");
                BaseApp.getInstance().setUserName("");
                BaseApp.getInstance().setAuthflg("");
                BaseApp.getInstance().setPhone("");
                BaseApp.getInstance().setLoancontrnum("");
                // Other components listening for this action receive login set to false.
                Intent logout = new Intent("com.wh.gjj.yulingjj.LOGINOK");
                logout.putExtra("login", false);
                sendBroadcast(logout);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Both values default to empty, so a reply without recode falls into the
                        // failure branch, and one without msg shows an empty dialog.
                        String recode = "";
                        String msg1 = "";
                        if (yzmRequest != null) {
                            if (yzmRequest.has("recode")) {
                                recode = yzmRequest.getString("recode");
                            }
                            if (yzmRequest.has("msg")) {
                                msg1 = yzmRequest.getString("msg");
                            }

                            if ("000000".equals(recode)){
                                mProgressHUD.dismiss();
                                showMsgDialog(ModifyPsdActivity.this, "获取成功.请注意查收！");
                                // Counts down 60000 ms in 1000 ms ticks, which is 60 ticks on
                                // btn_fsyzm.
                                timer = new TimeCount(ModifyPsdActivity.this, 60 * 1000, 1000, btn_fsyzm, "1");
                                timer.start();
                            }else {
                                mProgressHUD.dismiss();
                                showMsgDialog(ModifyPsdActivity.this, msg1);
                            }

                        } else {
                            // The null case covers a request that produced no reply object.
                            mProgressHUD.dismiss();
                            showMsgDialog(ModifyPsdActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };



}
