/*
 * Shows the signed-in user's account and bound-card details from the BaseApp singleton, and lets
 * the user request an SMS code (tv_fs) and then submit that code with a password (btn_bd). Each
 * click builds a JSON payload in ybmsg, shows mProgressHUD, and starts a thread that makes a
 * blocking netapi.getZdyRequest call. That thread stores the reply in zdyRequest or yzmRequest and
 * posts message 0 or 3 to handler. The handler reads recode and msg, dismisses the HUD, and either
 * shows an error dialog or acts on success. initParams uses the views that findView assigns, so
 * findView has to run first.
 */
package com.melriza.yulingjj.Activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCountTv;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YhkjbActivity extends BaseActivity {
    private TextView tv_grzh,tv_name,tv_zjlx,tv_zjhm,tv_khyh,tv_fs;
    private EditText et_yhkh,et_ylsjh,et_yzm,et_gjjmm;
    private Button btn_bd;
    /**
     * Payload shared by both click listeners: each click replaces it and then starts a thread that
     * reads it. Two quick clicks can therefore send whichever object was assigned last.
     */
    private JSONObject ybmsg;
    private ProgressHUD mProgressHUD;
    protected MyDialog1 dialog;
    /**
     * Written by the worker thread and read by handler case 0; null there produces the "返回数据为空！"
     * dialog.
     */
    private JSONObject zdyRequest = null;
    /**
     * Reply to the SMS-code request, written by its worker thread and read by handler case 3.
     */
    private JSONObject yzmRequest = null;
    private static String TAG = "FindPsdActivity";
    /**
     * A new countdown is created after each successful code request, replacing the previous
     * reference.
     */
    private TimeCountTv timer;

    @Override
    protected int getLayout() {
        return R.layout.activity_yhkjb;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("银行卡解绑");
        tv_grzh.setText(BaseApp.getInstance().getSurplusAccount());
        tv_name.setText(BaseApp.getInstance().getUserName());
        tv_zjlx.setText(getCertinumType());
        tv_zjhm.setText(BaseApp.getInstance().getCertinum());
        tv_khyh.setText(BaseApp.getInstance().getGlyh());
        et_yhkh.setText(BaseApp.getInstance().getGlyhkh());
        et_ylsjh.setText(BaseApp.getInstance().getPhone());
        // Card number and phone are filled from app state and locked, and the unbind payload takes
        // the phone from BaseApp rather than from this field.
        et_yhkh.setEnabled(false);
        et_ylsjh.setEnabled(false);
        btn_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are checked after trimming, so whitespace-only input counts as
                // empty, and only one toast shows per click. The request is built only when both
                // fields have text.
                if ("".equals(et_yzm.getText().toString().trim())){
                    ToastUtils.showLong(YhkjbActivity.this,"请输入短信验证码");
                }else if ("".equals(et_gjjmm.getText().toString().trim())){
                    ToastUtils.showLong(YhkjbActivity.this,"请输入个人公积金密码");
                }else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
                        ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
                        ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
                        ybmsg.put("bdlx", "0");
                        // The password and SMS code are trimmed and then encrypted with the app's
                        // aes helper before going into the payload; the other fields go in as
                        // plain values.
                        ybmsg.put("mima", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                        ybmsg.put("yzm", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The HUD is shown before the thread starts and is dismissed only inside the
                    // handler branches.
                    mProgressHUD = ProgressHUD.show(YhkjbActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<>();
                            params.put("ybmapMessage", ybmsg.toString().trim());
                            // The network call runs here on the worker thread, and its JSONObject
                            // result is left in zdyRequest for the handler to read on the main
                            // thread.
                            zdyRequest = netapi.getZdyRequest(params, "7012", "https://wx.gateway.example/miapp/YOUR_APP_ID.A1902/gateway");
                            Log.i(TAG, "zdyRequest==" + String.valueOf(zdyRequest));
                            Message message = new Message();
                            // what = 0 selects the unbind-result branch in handler.
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
        tv_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The SMS-code request carries only the user's name, certificate number and
                    // phone.
                    ybmsg = new JSONObject();
                    ybmsg.put("xingming", BaseApp.getInstance().getUserName());
                    ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
                    ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mProgressHUD = ProgressHUD.show(YhkjbActivity.this, "请稍候...", true, false, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("ybmapMessage", ybmsg.toString().trim());
                        // Same helper as the unbind call, but with a different transaction code
                        // and gateway; the reply goes to yzmRequest.
                        yzmRequest = netapi.getZdyRequest(params, "5088", "https://wx.gateway.example/miapp/YOUR_APP_ID.A3400/gateway");
                        Log.i(TAG, "yzmRequest==" + yzmRequest);
                        Message message = new Message();
                        // what = 3 selects the code-result branch in handler.
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });
    }
    @Override
    protected void findView() {
        tv_grzh = (TextView) findViewById(R.id.tv_grzh);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zjlx = (TextView) findViewById(R.id.tv_zjlx);
        tv_zjhm = (TextView) findViewById(R.id.tv_zjhm);
        tv_khyh = (TextView) findViewById(R.id.tv_khyh);
        et_yhkh = (EditText) findViewById(R.id.et_yhkh);
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        tv_fs = (TextView) findViewById(R.id.tv_fs);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        btn_bd = (Button) findViewById(R.id.btn_bd);
    }
    @Override
    public void onBackPressed() {
        // The result code is set before super.onBackPressed() finishes the activity, so the caller
        // receives 10 when the user backs out.
        setResult(10);
        super.onBackPressed();
    }
    /**
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that builds the activity. Messages from the worker threads therefore
     * run there and can touch views.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    try {
                        String recode = "";
                        String msg1 = "";
                        // A missing "recode" leaves it as "", which never equals "000000", so the
                        // reply falls through to the error dialog with msg1 (possibly empty).
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg1 = zdyRequest.getString("msg");
                            }
                            // On success the stored bank and card number are cleared, and a
                            // LOGINOK broadcast with login=true goes out so receivers can react.
                            // Then a dialog that closes this screen is shown.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                BaseApp.getInstance().setGlyhkh("");
                                BaseApp.getInstance().setGlyh("");
                                Intent intent=new Intent();
                                intent.putExtra("login",true);
                                intent.setAction("com.wh.gjj.yulingjj.LOGINOK");
                                sendBroadcast(intent);

                                showMsgDialog1(YhkjbActivity.this,"银行卡解绑成功!");

                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(YhkjbActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YhkjbActivity.this,"返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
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
                                // 60000 ms total with a 1000 ms tick gives 60 one-second ticks on
                                // tv_fs; "1" is passed through as given.
                                timer = new TimeCountTv(YhkjbActivity.this, 60000L, 1000L, tv_fs, "1");
                                timer.start();
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(YhkjbActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YhkjbActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Unlike showMsgDialog, this dialog cannot be cancelled by back or an outside touch. Its only
     * button dismisses it and finishes the activity, so the user leaves the screen after the
     * success message.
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
                YhkjbActivity.this.finish();
            }
        });
        dialog.show();
    }
}
