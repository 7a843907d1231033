package com.melriza.yulingjj.Activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QyjbxxSubActivity extends BaseActivity {
    private static String TAG = "QyjbxxSubActivity";

    private EditText et_name, et_zjhm;
    private Button btn_next;
    private ProgressHUD mProgressHUD;
    private JSONObject ybmsg;
    /**
     * Written by the worker before it posts message 0 and read only in handler; it stays null when
     * the call returned nothing.
     */
    private JSONObject zdyRequest = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_qyjbxxsub;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("开户认证");

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of only spaces counts as empty; the name is
                // checked first.
                if (et_name.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(QyjbxxSubActivity.this, "请输入真实姓名");
                } else if (et_zjhm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(QyjbxxSubActivity.this, "请输入证件号码");
                } else {
                    mProgressHUD = ProgressHUD.show(QyjbxxSubActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> maps = new HashMap<>();
                            // Every value in the map, including the fixed turnPath, goes through
                            // BaseApp's aes.encrypt.
                            maps.put("fullName", BaseApp.getInstance().aes.encrypt(et_name.getText().toString().trim()));
                            maps.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(et_zjhm.getText().toString().trim()));
                            //开户认证成功后转到签约的路径
                            maps.put("turnPath", BaseApp.getInstance().aes.encrypt("fundapp://goods:2222/fund"));
                            // Runs on the worker thread; the reply is assigned before message 0 is
                            // sent, so handler sees it.
                            zdyRequest = netapi.getZdyRequest(maps, "5449", "https://fund-gateway.example/miapp/YOUR_APP_ID.A1003/gateway");
                            Message msg = new Message();
                            msg.what=0;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void findView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_zjhm = (EditText) findViewById(R.id.et_zjhm);
        btn_next = (Button) findViewById(R.id.btn_next);
    }
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list!=null && list.size() > 0;
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        String error_code="",error_msg="";
                        if(zdyRequest != null) {
                            if (zdyRequest.has("recode"))
                                error_code = zdyRequest.getString("recode");
                            if (zdyRequest.has("msg"))
                                error_msg=zdyRequest.getString("msg");
                            // The HUD is dismissed first in every branch, so a JSONException
                            // thrown further down still leaves it closed.
                            if ("000000".equals(error_code)) {
                                mProgressHUD.dismiss();
                                //认证成功后会返回一个绑定号bizNo
                                String bizNo = zdyRequest.getString("bizNo");
                                // getString throws JSONException if bizNo or certifyUrl is
                                // missing; the catch only prints it, so nothing is stored and
                                // doVerify is not called.
                                String url = zdyRequest.getString("certifyUrl");
                                // The stored name and ID number are the trimmed field text read at
                                // this moment, not the encrypted values that were sent.
                                BaseApp.getInstance().setBizNo(bizNo);
                                BaseApp.getInstance().setSlname(et_name.getText().toString().trim());
                                BaseApp.getInstance().setSlzjhm(et_zjhm.getText().toString().trim());
                                doVerify(url);
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(QyjbxxSubActivity.this,error_msg);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(QyjbxxSubActivity.this,"返回数据为空！");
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
    private void doVerify(String url) {
        if (hasApplication()) {
            ToastUtils.showShort(QyjbxxSubActivity.this, "正在跳转支付宝...");
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append("alipays://platformapi/startapp");
            builder.append("?appId=");
            builder.append("20000067");
            builder.append("&url=");
            builder.append(URLEncoder.encode(url));
            action.setData(Uri.parse(builder.toString()));
            startActivity(action);
        } else {
            new AlertDialog.Builder(QyjbxxSubActivity.this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
    @Override
    public void onBackPressed() {
        // Returns result code 10 to the caller before the default back handling finishes this
        // activity.
        setResult(10);
        super.onBackPressed();
    }
}
