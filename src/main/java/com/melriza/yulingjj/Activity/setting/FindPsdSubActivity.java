/*
 * Completes password recovery by taking a new password twice and sending it with the name and ID
 * number passed in by FindPsdActivity as intent extras. On a valid click it builds ybmsg with the
 * password encrypted by BaseApp's aes helper, shows a progress HUD and calls netapi.getZdyRequest
 * on a new thread. The thread stores the reply in zdyRequest and posts message 0. The handler then
 * dismisses the HUD and either opens LoginActivity or shows the server's message. getJy sends the
 * same tel and ybmsg through an xUtils POST with callbacks instead of the handler.
 */
package com.melriza.yulingjj.Activity.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 找回密码子页面
 */
public class FindPsdSubActivity extends BaseActivity {

    private static String TAG = "FindPsdActivity";
    private EditText et_xmm;
    private EditText et_cfmm;
    private Button btn_next;

    private ProgressHUD mProgressHUD;//提示对话框
    private JSONObject zdyRequest = null;
    /**
     * Built by the click handler and read by both the background thread and getJy, so it must
     * exist before either runs.
     */
    private JSONObject ybmsg;
    /**
     * name, zjhm and tel come from the starting intent in initParams; each is null if its extra is
     * absent.
     */
    private String zjhm;
    private String name;
    private String tel;

    //获取服务器数据用
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String recode;
                String msg1;
                switch (msg.what) {
                    case 0:
                        recode = "";
                        msg1 = "";
                        // A null reply is reported as empty data; with no recode, recode stays ""
                        // and counts as failure, showing msg1, which may be empty.
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg1 = zdyRequest.getString("msg");
                            }
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                ToastUtils.showLong(FindPsdSubActivity.this, "密码找回成功!");
                                // LoginActivity is started without finishing this activity here.
                                Intent intent = new Intent(FindPsdSubActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(FindPsdSubActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(FindPsdSubActivity.this, "返回数据为空！");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected int getLayout() {
        return R.layout.activity_wjmmsub;
    }

    @Override
    protected void findView() {
        et_xmm = findViewById(R.id.et_xmm);
        et_cfmm = findViewById(R.id.et_cfmm);
        btn_next = (Button) findViewById(R.id.findpsd_next);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("个人公积金密码重置");
        // These keys match the extras put by FindPsdActivity's showMsgDialog1.
        name = getIntent().getStringExtra("name");
        zjhm = getIntent().getStringExtra("zjhm");
        tel = getIntent().getStringExtra("tel");
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and equality of the trimmed fields are checked here, with no
                // length rule.
                if ("".equals(et_xmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdSubActivity.this, "请输入新个人公积金密码");
                } else if ("".equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdSubActivity.this, "请再次输入新个人公积金密码");
                } else if (!(et_xmm.getText().toString().trim()).equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdSubActivity.this, "两次输入的登录密码不一致");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("xm", name);//姓名     *
                        ybmsg.put("zjhm", zjhm);//证件号码     *
                        // Only the new password is encrypted; a null name or zjhm leaves that key
                        // out, since JSONObject.put with a null value removes the key.
                        ybmsg.put("newpassword", BaseApp.getInstance().aes.encrypt(et_xmm.getText().toString().trim()));//修改后登录密码     *
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mProgressHUD = ProgressHUD.show(FindPsdSubActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("tel", tel);//手机号码
                            params.put("ybmapMessage", ybmsg.toString().trim());
                            // The reply is stored before message 0 is posted so the handler reads
                            // this request's reply.
                            zdyRequest = netapi.getZdyRequest(params, "5437",
                                    "https://wx.fund-center.example/miapp/app00077500.A1007/gateway");
                            Log.i(TAG, "zdyRequest==" + zdyRequest);
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Sends tel and ybmsg as form body parameters through the request object from
     * netapi.getGgParams, posting with xUtils, and handles the result in the callback instead of
     * the handler. ybmsg and mProgressHUD must already be set, because both callbacks use them.
     */
    private void getJy() {
        RequestParams params = netapi.getGgParams("5437",
                "https://wx.fund-center.example/miapp/app00077500.A1007/gateway");
        params.addBodyParameter("tel", tel);//手机号
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        //设置编码
        params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        params.setCharset("utf-8");
        Log.i("TAG", "params===" + params);
        x.http().request(HttpMethod.POST, params, new NetCommonCallBack<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Matching is done on ex.toString() in this order, so an error whose text
                        // contains both "ConnectException" and "404" is reported as a network
                        // problem; any other error only dismisses the HUD.
                        if (ex.toString().indexOf("ConnectException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(FindPsdSubActivity.this, "请检查网络设置!");
                        } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(FindPsdSubActivity.this, "请求服务器超时!");
                        } else if (ex.toString().contains("404")) {
                            mProgressHUD.dismiss();
                            showMsgDialog(FindPsdSubActivity.this, "errorCode: 404, msg: Not Found!");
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
                        // The result must be a JSON object with both recode and msg; if either key
                        // is missing, get returns null and getAsString throws.
                        JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                        String recode = returnData.get("recode").getAsString();
                        String msg = returnData.get("msg").getAsString();
                        // As in the handler, "000000" means success: a toast, then LoginActivity.
                        if (recode.equals("000000")) {
                            mProgressHUD.dismiss();
                            ToastUtils.showLong(FindPsdSubActivity.this, "密码找回成功!");
                            Intent intent = new Intent(FindPsdSubActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(FindPsdSubActivity.this, msg);
                        }
                        super.onSuccess(result);
                    }
                }
        );
    }
}
