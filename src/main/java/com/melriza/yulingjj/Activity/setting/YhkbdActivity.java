/*
 * Runs a bank-card binding screen that loads a list of banks into a spinner, requests an SMS code
 * and submits the binding, each over the network. The bank list arrives through an xUtils GET in
 * getYhlb. The SMS and bind calls run netapi.getZdyRequest on plain worker threads, which store
 * the reply in yzmRequest or zdyRequest and then post a what code to handler. handler reads that
 * field, dismisses the shared mProgressHUD and shows a dialog or starts the resend timer. The
 * details shown and sent come from the BaseApp singleton, and a successful bind writes the card
 * number and bank back into it and broadcasts an intent.
 */
package com.melriza.yulingjj.Activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Bean.ContentBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCountTv;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class YhkbdActivity extends BaseActivity {
    /**
     * Used as the log tag for the two gateway replies; the bank-list code logs under the literal
     * "TAG" instead.
     */
    private static String TAG = "FindPsdActivity";
    /**
     * One HUD reference serves all three requests: each request start assigns a new HUD here, and
     * the matching reply path dismisses whichever HUD the field holds at that moment.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Filled from the reply's "yinhang" array; spinner position n maps to element n-1 because
     * position 0 is the placeholder row.
     */
    private List<ContentBean> mList;
    private TextView tv_grzh;
    private TextView tv_name;
    private TextView tv_zjlx;
    private TextView tv_zjhm;
    private TextView tv_fs;
    private TitleSpinnerLayout ts_khyh;
    private EditText et_yhkh;
    private EditText et_ylsjh;
    private EditText et_yzm;
    private EditText et_gjjmm;
    private Button btn_bd;
    /**
     * Request body shared by both click handlers; each click rebuilds it, and its worker thread
     * serializes whatever the field holds when the thread runs.
     */
    private JSONObject ybmsg;
    /**
     * Raw gateway replies, written on worker threads and read in handler after the message is
     * posted; a null value takes the empty-data dialog branch.
     */
    private JSONObject zdyRequest = null;
    private JSONObject yzmRequest = null;
    /**
     * A new timer is created and started on each successful SMS-code reply.
     */
    private TimeCountTv timer;
    /**
     * Title and info of the chosen bank; choosing the placeholder row sets both to "", which the
     * bind button rejects.
     */
    private String khyh;
    private String khyhbm;
    protected MyDialog1 dialog;

    // 0: binding result, 1: bank list loaded, 3: SMS code request result
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the activity,
        // so this method runs there rather than on the worker threads that post to it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // recode and msg stay "" when the key is absent, so a reply without recode
                    // falls to the failure branch and shows an empty message.
                    String recode = "";
                    String msg1 = "";
                    try {
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg1 = zdyRequest.getString("msg");
                            }
                            // On success the trimmed card number and the selected bank title are
                            // stored in BaseApp, an intent with extra login=true is broadcast, and
                            // a dialog is shown whose OK button finishes the screen.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                BaseApp.getInstance().setGlyhkh(et_yhkh.getText().toString().trim());
                                BaseApp.getInstance().setGlyh(khyh);
                                Intent intent=new Intent();
                                intent.putExtra("login",true);
                                intent.setAction("com.wh.gjj.yulingjj.LOGINOK");
                                sendBroadcast(intent);
                                showMsgDialog1(YhkbdActivity.this, "银行卡绑定成功!");
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(YhkbdActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YhkbdActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    if (mList.size() != 0) {
                        // The array is one longer than the list so that a fixed placeholder sits
                        // at index 0; for example three banks give a four-entry array with the
                        // titles at indexes 1 to 3.
                        String[] hkyh = new String[mList.size() + 1];
                        for (int i = 0; i < mList.size() + 1; i++) {
                            if (i == 0) {
                                hkyh[i] = "请选择";
                            } else {
                                hkyh[i] = mList.get(i - 1).getTitle();
                            }
                        }
                        ts_khyh.setSpinnerAdapter(new TitleSpinnerAdapter(YhkbdActivity.this, hkyh));
                        ts_khyh.setSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                       int arg2, long arg3) {
                                // Position 0 clears the selection; otherwise the position is
                                // shifted down by one, so position 2 reads mList.get(1) for both
                                // the title and the info code.
                                if (arg2 == 0) {
                                    khyh = "";
                                    khyhbm = "";
                                } else {
                                    khyh = mList.get(arg2 - 1).getTitle();
                                    khyhbm = mList.get(arg2 - 1).getInfo();
                                }
                                Log.i("TAG", "khyh===" + khyh + "===khynbm==" + khyhbm);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    } else {
                        // With an empty list no selection listener is installed, and tapping the
                        // spinner layout calls getYhlb again to retry the load.
                        ts_khyh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getYhlb();
                            }
                        });
                    }
                    break;
                case 3:
                    String recode1 = "";
                    String msg2 = "";
                    try {
                        if (yzmRequest != null) {
                            if (yzmRequest.has("recode")) {
                                recode1 = yzmRequest.getString("recode");
                            }
                            if (yzmRequest.has("msg")) {
                                msg2 = yzmRequest.getString("msg");
                            }
                            // On success a TimeCountTv is built over tv_fs with 60000 ms and 1000
                            // ms and started; any other recode shows the server's msg instead.
                            if ("000000".equals(recode1)) {
                                mProgressHUD.dismiss();
                                timer = new TimeCountTv(YhkbdActivity.this, 60000, 1000,
                                        tv_fs, "1");
                                timer.start();
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(YhkbdActivity.this, msg2);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YhkbdActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_yhkbd;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("银行卡绑定");
        // The identity fields only display values from BaseApp; the reserved phone is also taken
        // from BaseApp and disabled, so the bind check on it fails only if BaseApp holds an empty
        // phone.
        tv_grzh.setText(BaseApp.getInstance().getSurplusAccount());
        tv_name.setText(BaseApp.getInstance().getUserName());
        tv_zjlx.setText(getCertinumType());
        tv_zjhm.setText(BaseApp.getInstance().getCertinum());
        et_ylsjh.setText(BaseApp.getInstance().getPhone());
        et_ylsjh.setEnabled(false);
        btn_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order, and only the first empty field is reported by a
                // toast; no request is sent until all of them pass.
                if ("".equals(khyh) || "".equals(khyhbm)) {
                    ToastUtils.showLong(YhkbdActivity.this, "请选择开户银行");
                } else if ("".equals(et_yhkh.getText().toString().trim())) {
                    ToastUtils.showLong(YhkbdActivity.this, "请输入银行卡号");
                } else if ("".equals(et_ylsjh.getText().toString().trim())) {
                    ToastUtils.showLong(YhkbdActivity.this, "请输入预留手机号");
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    ToastUtils.showLong(YhkbdActivity.this, "请输入短信验证码");
                } else if ("".equals(et_gjjmm.getText().toString().trim())) {
                    ToastUtils.showLong(YhkbdActivity.this, "请输入个人公积金密码");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("xingming", BaseApp.getInstance().getUserName());
                        ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
                        ybmsg.put("khyh", khyh);
                        ybmsg.put("yhkh", et_yhkh.getText().toString().trim());
                        ybmsg.put("yhylsjh", et_ylsjh.getText().toString().trim());
                        ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
                        ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
                        ybmsg.put("yhbm", khyhbm);
                        ybmsg.put("bdlx", "0");
                        // Only the password and the SMS code go through BaseApp's aes.encrypt
                        // before being placed in the body; the other fields are put in as read.
                        ybmsg.put("mima", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                        ybmsg.put("yzm", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The HUD is shown before the thread starts and is dismissed only when handler
                    // processes message 0.
                    mProgressHUD = ProgressHUD.show(YhkbdActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params1 = new HashMap<String, String>();
                            // The whole JSON body travels as a single string parameter,
                            // ybmapMessage; the second argument to getZdyRequest differs per call,
                            // 7011 here and 5088 for the SMS code.
                            params1.put("ybmapMessage", ybmsg.toString().trim());
                            zdyRequest = netapi.getZdyRequest(params1, "7011", "https://wx.housingfund.example/miapp/app00077500.A1903/gateway");
                            Log.i(TAG, "zdyRequest==" + zdyRequest);
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
        // The bank-list request starts once the bind listener is set, so the spinner is filled
        // asynchronously when message 1 arrives.
        getYhlb();
        tv_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS request sends the phone number stored in BaseApp, not the text in
                // et_ylsjh, together with the name and certificate number.
                try {
                    ybmsg = new JSONObject();
                    ybmsg.put("xingming", BaseApp.getInstance().getUserName());
                    ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
                    ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mProgressHUD = ProgressHUD.show(YhkbdActivity.this, "请稍候...", true, false, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params1 = new HashMap<String, String>();
                        params1.put("ybmapMessage", ybmsg.toString().trim());
                        yzmRequest = netapi.getZdyRequest(params1, "5088", "https://wx.housingfund.example/miapp/app00077500.A3400/gateway");
                        Log.i(TAG, "yzmRequest==" + yzmRequest);
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });
    }

    @Override
    protected void findView() {
        // initParams dereferences these fields, so they must be assigned before it runs.
        tv_grzh = (TextView) findViewById(R.id.tv_grzh);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zjlx = (TextView) findViewById(R.id.tv_zjlx);
        tv_zjhm = (TextView) findViewById(R.id.tv_zjhm);
        ts_khyh = (TitleSpinnerLayout) findViewById(R.id.ts_khyh);
        et_yhkh = (EditText) findViewById(R.id.et_yhkh);
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        tv_fs = (TextView) findViewById(R.id.tv_fs);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        btn_bd = (Button) findViewById(R.id.btn_bd);
    }

    /**
     * Fetches the bank list with a GET built by netapi.getGgParams and hands the parsed list to
     * handler as message 1, which sets up the spinner; it is called on setup and again from the
     * spinner's retry click.
     */
    public void getYhlb() {
        mProgressHUD = ProgressHUD.show(YhkbdActivity.this, "请稍候...", true, false, null);
        RequestParams params = netapi.getGgParams("5000", "https://wx.housingfund.example/miapp/app00077500.A3104/gateway");
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed as one JSON object and recode and msg are read with get();
                // 000000 fills mList and posts message 1, 299998 goes to showTimeoutDialog, and
                // any other code shows msg.
                JsonObject returnData = new JsonParser().parse(result)
                        .getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    // Gson maps each element of the "yinhang" array to a ContentBean, whose
                    // getTitle feeds the spinner text and whose getInfo becomes khyhbm.
                    Gson gson = new Gson();
                    mList = gson.fromJson(returnData.get("yinhang"),
                            new TypeToken<ArrayList<ContentBean>>() {
                            }.getType());
                    Log.i("TAG", "asd==" + mList.size());
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(YhkbdActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(YhkbdActivity.this, msg);
                }
                // The parent callback runs after every branch, once the HUD has been dismissed.
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are classified by matching text in ex.toString(). An error that matches
                // none of the three patterns only dismisses the HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(YhkbdActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(YhkbdActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(YhkbdActivity.this, "errorCode: 404, msg: Not Found!");
                } else {
                    mProgressHUD.dismiss();
                }
                // The parent callback runs after every branch, including the one that only
                // dismisses the HUD.
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Result code 10 is set before the default back handling, so a caller that started this
        // screen for a result receives 10.
        setResult(10);
        super.onBackPressed();
    }

    /**
     * Builds a dialog that cannot be closed by back or by touching outside it; its only button
     * dismisses the dialog and finishes the activity. It is called only after a successful bind.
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
                finish();
            }
        });
        dialog.show();
    }

}
