/*
 * Collects a reserved phone number, an SMS code and a new password entered twice, then sends two
 * kinds of request through netapi.getZdyRequest on background threads: tapping tv_fs sends code
 * "5088" with the phone number, and btn_next submits code "7022" with all fields. Each worker
 * stores its JSONObject reply in yzmRequest or zdyRequest and posts message 1 or 0 to handler. On
 * the main thread, handler reads that stored reply, dismisses mProgressHUD, and then either shows
 * a dialog or starts a TimeCountTv on tv_fs. name and zjhm come from the launching Intent in
 * initParams and go into both requests, and a successful submit leads to LoginActivity through
 * showMsgDialog1.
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

import com.melriza.yulingjj.Activity.LoginActivity;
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

public class QyjbxxFinalActivity extends BaseActivity {
    private static String TAG = "FindPsdActivity";
    private TextView tv_fs;
    private Button btn_next;
    private EditText et_ylsjh,et_yzm,et_xmm,et_cfmm;
    private ProgressHUD mProgressHUD;
    /**
     * Written by worker threads and read by handler after the matching message arrives; null means
     * the call returned nothing, which handler reports as 返回数据为空！.
     */
    private JSONObject zdyRequest=null,yzmRequest=null;
    private String name="",zjhm="";
    //弹出提示
    protected MyDialog1 dialog;
    /**
     * Request body rebuilt on every click of tv_fs or btn_next and serialised by the worker thread
     * that click starts.
     */
    private JSONObject ybmsg;
    /**
     * Replaced by a new TimeCountTv on every successful reply handled as message 1.
     */
    private TimeCountTv timer;
    @Override
    protected int getLayout() {
        return R.layout.activity_qyjbxxfinal;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("网上签约");

        // getStringExtra returns null when the launching Intent lacks the extra, which replaces
        // the "" defaults; org.json's put with a null value leaves that key out of ybmsg.
        name=getIntent().getStringExtra("name");
        zjhm=getIntent().getStringExtra("zjhm");
        Log.i(TAG, "name==" + name + "===zjhm===" + zjhm);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one shows a toast; every field is
                // compared after trim, so " 654321 " counts as "654321".
                if ("".equals(et_ylsjh.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxFinalActivity.this,"请输入预留手机号");
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxFinalActivity.this,"请输入短信验证码");
                } else if ("".equals(et_xmm.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxFinalActivity.this,"请输入新个人公积金密码");
                } else if (et_xmm.getText().toString().trim().length()<6) {
                    ToastUtils.showLong(QyjbxxFinalActivity.this,"密码由6位数字组成");
                } else if ("123456".equals(et_xmm.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxFinalActivity.this,"密码不能设置为初始密码");
                } else if ("".equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxFinalActivity.this,"请再次输入新个人公积金密码");
                } else if (!et_xmm.getText().toString().trim().equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxFinalActivity.this,"两次密码输入不一致");
                } else {
                    try {
                        ybmsg=new JSONObject();
                        ybmsg.put("xingming",name);
                        ybmsg.put("zjhm",zjhm);
                        ybmsg.put("tel",et_ylsjh.getText().toString().trim());
                        ybmsg.put("jylx","1");//网上签约添加交易类型标识，1为网上签约
                        // The password and SMS code go through BaseApp's aes.encrypt, while name,
                        // zjhm and tel go in as the trimmed text.
                        ybmsg.put("mima", BaseApp.getInstance().aes.encrypt(et_xmm.getText().toString().trim()));
                        ybmsg.put("yzm", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The HUD is shown on the UI thread before the worker starts, and handler
                    // dismisses it in every branch of case 0.
                    mProgressHUD = ProgressHUD.show(QyjbxxFinalActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> maps = new HashMap<>();
                            // The whole JSON body travels as one string value under the key
                            // ybmapMessage.
                            maps.put("ybmapMessage",ybmsg.toString().trim());
                            // Runs on this worker thread rather than the UI thread; the reply is
                            // stored in zdyRequest before message 0 is posted, so handler reads
                            // the assigned value.
                            zdyRequest = netapi.getZdyRequest(maps, "7022", "https://fund-gateway.example/miapp/YOUR_APP_ID.A3105/gateway");
                            Log.i(TAG,"zdyRequest=="+zdyRequest);
                            Message msg = new Message();
                            msg.what=0;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }

            }
        });
        tv_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is required to ask for a code; here it goes under sjhm,
                // whereas the submit puts it under tel.
                if ("".equals(et_ylsjh.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxFinalActivity.this,"请输入公积金中心预留手机号");
                } else {
                    //公积金数据
                    try {
                        ybmsg=new JSONObject();
                        ybmsg.put("xingming",name);
                        ybmsg.put("zjhm",zjhm);
                        ybmsg.put("sjhm",et_ylsjh.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mProgressHUD = ProgressHUD.show(QyjbxxFinalActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> maps = new HashMap<>();
                            maps.put("ybmapMessage",ybmsg.toString().trim());
                            // The reply goes to yzmRequest and is signalled with what 1, so
                            // handler processes it separately from the submit's case 0.
                            yzmRequest = netapi.getZdyRequest(maps, "5088", "https://fund-gateway.example/miapp/YOUR_APP_ID.A3400/gateway");
                            Log.i(TAG,"yzmRequest=="+yzmRequest);
                            Message msg = new Message();
                            msg.what=1;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void findView() {
        tv_fs = (TextView) findViewById(R.id.tv_fs);
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_xmm = (EditText) findViewById(R.id.et_xmm);
        et_cfmm = (EditText) findViewById(R.id.et_cfmm);
        btn_next = (Button) findViewById(R.id.btn_next);
    }
    @Override
    public void onBackPressed() {
        // Hands result code 10 to the activity that started this one before the default back
        // handling finishes it.
        setResult(10);
        super.onBackPressed();
    }
    /**
     * Created as a field on the main thread, so the no-argument Handler is bound to that thread's
     * Looper and handleMessage can touch views and show dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        String error_code="",error_msg="";
                        if(zdyRequest != null) {
                            // A reply without recode leaves error_code as "", which falls to the
                            // failure branch and shows error_msg, itself "" when msg is absent
                            // too.
                            if (zdyRequest.has("recode"))
                                error_code = zdyRequest.getString("recode");
                            if (zdyRequest.has("msg"))
                                error_msg=zdyRequest.getString("msg");
                            // Only recode "000000" counts as success.
                            if ("000000".equals(error_code)) {
                                mProgressHUD.dismiss();
                                showMsgDialog1(QyjbxxFinalActivity.this,"网上签约办理成功!");
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(QyjbxxFinalActivity.this,error_msg);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(QyjbxxFinalActivity.this,"返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        String error_code="",error_msg="";
                        if(yzmRequest != null) {
                            if (yzmRequest.has("recode"))
                                error_code = yzmRequest.getString("recode");
                            if (yzmRequest.has("msg"))
                                error_msg=yzmRequest.getString("msg");
                            if ("000000".equals(error_code)) {
                                mProgressHUD.dismiss();
                                // On success, tv_fs is handed to a new TimeCountTv built with
                                // 60000L and 1000L, replacing the earlier timer reference.
                                timer = new TimeCountTv(QyjbxxFinalActivity.this, 60000L, 1000L, tv_fs, "1");
                                timer.start();
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(QyjbxxFinalActivity.this,error_msg);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(QyjbxxFinalActivity.this,"返回数据为空！");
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
     * Unlike showMsgDialog, this dialog cannot be closed by back or an outside touch, so 确定 is the
     * only exit; it dismisses the dialog and starts LoginActivity without finishing this activity.
     */
    protected void showMsgDialog1(Activity atc, String message) {
        dialog = new MyDialog1(atc);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                startActivity(new Intent(QyjbxxFinalActivity.this,LoginActivity.class));
            }
        });
        dialog.show();
    }
}
