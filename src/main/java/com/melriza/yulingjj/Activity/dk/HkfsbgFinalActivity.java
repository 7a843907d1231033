/*
 * Collects a password and a verification code, then submits a change request to a remote gateway
 * and reports the result. Tapping tv_fs sends the user's name, certificate number and phone to
 * request a code, and btn_tj sends the old and new values from the Intent with the encrypted
 * inputs. Each request runs on a worker thread that stores the JSON reply in a field and posts a
 * message. The handler on the main thread reads that field, hides the progress HUD and shows a
 * dialog or starts the resend countdown.
 */
package com.melriza.yulingjj.Activity.dk;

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
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCountTv;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HkfsbgFinalActivity extends BaseActivity {
    private static String TAG = "TqywTxtqActivity";
    private TextView tv_fs;
    private Button btn_tj;
    private ProgressHUD mProgressHUD;
    private EditText et_gjjmm, et_ylsjh, et_yzm;
    private TimeCountTv timer;
    /**
     * Written by the worker threads and read by the handler only after the matching message
     * arrives, so the handler sees the reply of the latest request.
     */
    private JSONObject zdyRequest = null;
    private JSONObject yzmRequest = null;
    /**
     * Rebuilt on every click and read later by the worker thread through toString, so its contents
     * are those of the most recent click.
     */
    private JSONObject ybmsg;
    protected MyDialog1 dialog;
    /**
     * Filled from Intent extras in initParams and copied into the submission payload.
     */
    private String yhkfs,newhkfs,loanhth, bgyy;

    @Override
    protected int getLayout() {
        return R.layout.activity_gftqfinal;
    }

    @Override
    protected void findView() {
        btn_tj = (Button) findViewById(R.id.btn_tj);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        tv_fs = (TextView) findViewById(R.id.tv_fs);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款方式变更");
        // getStringExtra returns null for a missing extra, and org.json's put with a null value
        // removes the key, so that field is left out of the payload.
        yhkfs = getIntent().getStringExtra("yhkfs");
        newhkfs = getIntent().getStringExtra("newhkfs");
        loanhth = getIntent().getStringExtra("loanhth");
        bgyy = getIntent().getStringExtra("bgyy");
        // The field only shows the phone masked and cannot be edited; both requests take the full
        // phone from BaseApp, never from this text.
        et_ylsjh.setText(DataMasking.toDesensity(BaseApp.getInstance().getPhone(),3,4));
        et_ylsjh.setEnabled(false);

        tv_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ybmsg = new JSONObject();
                    ybmsg.put("xingming", BaseApp.getInstance().getUserName());
                    ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
                    ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shown before the thread starts; each non-exception branch of case 1 in the
                // handler dismisses it.
                mProgressHUD = ProgressHUD.show(HkfsbgFinalActivity.this, "请稍候...", true, false, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("ybmapMessage", ybmsg.toString().trim());
                        // The blocking network call stays off the main thread; what = 1 tells the
                        // handler to read yzmRequest.
                        yzmRequest = netapi.getZdyRequest(params, "5379", "https://fund-service.example/miapp/app00077500.A3400/gateway");
                        Log.i(TAG, "yzmRequest==" + yzmRequest);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed and checked in order, password first, so a user missing both
                // sees only the password prompt; nothing is sent until both are non-empty.
                if ("".equals(et_gjjmm.getText().toString().trim())) {
                    ToastUtils.showShort(HkfsbgFinalActivity.this, "请输入个人公积金密码");
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    ToastUtils.showShort(HkfsbgFinalActivity.this, "请输入验证码");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        // ywlx is fixed at "03", and loanhth is sent under the key sqbh.
                        ybmsg.put("ywlx","03");
                        ybmsg.put("xhkfs",newhkfs);
                        ybmsg.put("oldhkfs",yhkfs);
                        ybmsg.put("bgyy",bgyy);
                        ybmsg.put("sqbh",loanhth);
                        ybmsg.put("grzh",BaseApp.getInstance().getSurplusAccount());
                        ybmsg.put("coreUserid",BaseApp.getInstance().getCoreUserid());
                        ybmsg.put("sjhm",BaseApp.getInstance().getPhone());
                        // The password and code are encrypted with the app-wide aes instance,
                        // while the phone and account values go in as plain text.
                        ybmsg.put("mima",BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                        ybmsg.put("yzm",BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mProgressHUD = ProgressHUD.show(HkfsbgFinalActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ybmapMessage", ybmsg.toString().trim());
                            // what = 0 routes this reply to the submission branch of the handler.
                            zdyRequest = netapi.getZdyRequest(params, "5893", "https://fund-service.example/miapp/app00077500.A2701/gateway");
                            Log.i(TAG, "zdyRequest==" + String.valueOf(zdyRequest));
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
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * during activity construction, so the dialogs and timer below run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // Both default to empty, so a reply without recode fails the "000000" test
                        // and shows msg1, which is empty when msg is also absent.
                        String recode = "", msg1 = "";
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg1 = zdyRequest.getString("msg");
                            }
                            // Only recode "000000" counts as success; it leads to the dialog that
                            // moves on to DhbgActivity.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                showMsgDialog1(HkfsbgFinalActivity.this,"还款方式变更办理成功");
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(HkfsbgFinalActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(HkfsbgFinalActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        String recode = "", msg1 = "";
                        if (yzmRequest != null) {
                            if (yzmRequest.has("recode")) {
                                recode = yzmRequest.getString("recode");
                            }
                            if (yzmRequest.has("msg")) {
                                msg1 = yzmRequest.getString("msg");
                            }
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                // A 60000 ms countdown with 1000 ms ticks gives 60 ticks on tv_fs
                                // before it finishes; it is only started once the code request
                                // succeeds.
                                timer = new TimeCountTv(HkfsbgFinalActivity.this, 60000, 1000, tv_fs,"1");
                                timer.start();
                            } else {
                                mProgressHUD.dismiss();
                                // On failure no countdown starts, so tv_fs can be tapped again
                                // right away.
                                showMsgDialog(HkfsbgFinalActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(HkfsbgFinalActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Used only for a successful submission; failures go through showMsgDialog instead.
     */
    protected void showMsgDialog1(Activity atc, String msg) {
        dialog = new MyDialog1(atc);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        // With both flags false, neither a touch outside nor the back key closes the dialog, so
        // its button is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // Dismisses before navigating so the dialog does not stay attached to this
                // activity while DhbgActivity opens.
                startActivity(new Intent(HkfsbgFinalActivity.this,DhbgActivity.class));
            }
        });
        dialog.show();
    }
}
