/*
 * Final step of a withdrawal flow. It reads the values passed in by the previous screen and lets
 * the user request a verification code, then submit the withdrawal with their password and that
 * code. Each network call runs on a worker thread, stores its JSON result in a field, and posts a
 * message whose what value tells the handler which result to read on the main thread: 1 for the
 * code request, 0 for the submission. A successful code request starts a 60-second countdown on
 * the send label. A successful submission shows a non-cancelable dialog that leads to
 * TqYwActivity.
 */
package com.melriza.yulingjj.Activity.tq;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCountTv;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TqywHgdtqFinalActivity extends BaseActivity {

    private static String TAG = "TqywTxtqActivity";
    private List<CommonBean> mList;
    private Button btn_tj;
    private EditText et_gjjmm, et_ylsjh, et_yzm;
    private TextView tv_fs;
    /**
     * Written by the submit worker thread and read by the handler only after that thread posts
     * message 0, so the handler sees the finished response or null.
     */
    private JSONObject zdyRequest = null;
    /**
     * Written by the code-request worker thread and read by the handler when message 1 arrives.
     */
    private JSONObject yzmRequest = null;
    /**
     * Shared by both click listeners: each click replaces it with a new object before starting its
     * thread, and that thread serializes it into the request parameters.
     */
    private JSONObject ybmsg;
    private ProgressHUD mProgressHUD;
    ;
    protected MyDialog1 dialog;
    /**
     * Most of these come from name/info entries in the passed list; endtime, tqze, hkzh and hqyhze
     * are set separately in initParams.
     */
    private String zqocid, zqorgcode, dwzh, skrmc, skryh, skrzh, hjny, gjjye, btye, hjstatus, hkzh, hqyhze, endtime, tqze;
    private int mEndYear, mEndMonth, mEndDay;
    /**
     * Created with the activity instance, so endtime reflects the moment the activity was
     * constructed, not the moment of submission.
     */
    final Calendar c = Calendar.getInstance();
    private TimeCountTv timer;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqyw_hgdtqfinal;
    }

    @Override
    protected void findView() {
        btn_tj = (Button) findViewById(R.id.btn_tj);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);//密码
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        tv_fs = (TextView) findViewById(R.id.tv_fs);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.hdtq);
        mEndYear = c.get(Calendar.YEAR);
        mEndMonth = c.get(Calendar.MONTH);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);
        // Builds a yyyyMMdd string. Calendar.MONTH is zero-based, so month index 2 becomes "03",
        // and a day of 5 is padded to "05", giving the year followed by "0305".
        endtime = new StringBuilder()
                .append(mEndYear)
                .append((mEndMonth + 1) < 10 ? "0" + (mEndMonth + 1)
                        : (mEndMonth + 1)).append(mEndDay < 10 ? "0" + mEndDay : mEndDay).toString();
        // The previous screen passes the full list under the key "mList"; the loop below needs it
        // to be non-null.
        mList = (List<CommonBean>) getIntent().getSerializableExtra("mList");
        tqze = getIntent().getStringExtra("tqze");
        hkzh = getIntent().getStringExtra("hkzh");
        hqyhze = getIntent().getStringExtra("hqyhze");
        Log.i("TAG", "hkzh==" + hkzh + "==hqyhze==" + hqyhze);
        // Each field takes the info of the entry whose name matches. Names that never appear leave
        // the field null, and a later entry with the same name overwrites an earlier one.
        for (int i = 0; i < mList.size(); i++) {
            if ("dwzh".equals(mList.get(i).getName())) {
                dwzh = mList.get(i).getInfo();
            } else if ("hjny".equals(mList.get(i).getName())) {
                hjny = mList.get(i).getInfo();
            } else if ("zqorgcode".equals(mList.get(i).getName())) {
                zqorgcode = mList.get(i).getInfo();
            } else if ("zqocid".equals(mList.get(i).getName())) {
                zqocid = mList.get(i).getInfo();
            } else if ("skrmc".equals(mList.get(i).getName())) {
                skrmc = mList.get(i).getInfo();
            } else if ("skryh".equals(mList.get(i).getName())) {
                skryh = mList.get(i).getInfo();
            } else if ("skrzh".equals(mList.get(i).getName())) {
                skrzh = mList.get(i).getInfo();
            } else if ("gjjye".equals(mList.get(i).getName())) {
                gjjye = mList.get(i).getInfo();
            } else if ("btye".equals(mList.get(i).getName())) {
                btye = mList.get(i).getInfo();
            } else if ("hjstatus".equals(mList.get(i).getName())) {
                hjstatus = mList.get(i).getInfo();
            }
        }
        // The field only displays a masked form of the logged-in phone number and is disabled.
        // Both requests send the unmasked number taken from BaseApp.
        et_ylsjh.setText(DataMasking.toDesensity(BaseApp.getInstance().getPhone(), 3, 4));//预留手机号是已登录的手机号
        et_ylsjh.setEnabled(false);

        tv_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The code request identifies the user by session name, certificate number and
                    // phone, not by anything typed on this screen.
                    ybmsg = new JSONObject();
                    ybmsg.put("xingming", BaseApp.getInstance().getUserName());
                    ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
                    ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shown before the thread starts; the handler's case 1 dismisses it on every path
                // that does not throw.
                mProgressHUD = ProgressHUD.show(TqywHgdtqFinalActivity.this, "\u8bf7\u7a0d\u5019...", true,
                        false, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("ybmapMessage", ybmsg.toString().trim());
                        // This is a blocking network call, so it runs off the main thread. A null
                        // result is handled in the handler as an empty response.
                        yzmRequest = netapi.getZdyRequest(params, "5088", "https://gateway.example/miapp/app00077500.A3400/gateway");
                        Log.i(TAG, "yzmRequest==" + yzmRequest);
                        Message message = new Message();
                        // Routes the handler to the verification-code branch.
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is checked first, then the code. An empty value after trimming
                // shows a toast and sends nothing.
                if ("".equals(et_gjjmm.getText().toString().trim())) {
                    ToastUtils.showShort(TqywHgdtqFinalActivity.this, "\u8bf7\u8f93\u5165\u4e2a\u4eba\u516c\u79ef\u91d1\u5bc6\u7801");
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    ToastUtils.showShort(TqywHgdtqFinalActivity.this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("dwzh", dwzh);
                        ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
                        ybmsg.put("cllx", "64");
                        ybmsg.put("hjny", hjny);
                        ybmsg.put("zqorgcode", zqorgcode);
                        ybmsg.put("zqocid", zqocid);
                        ybmsg.put("qkfs", "06");
                        ybmsg.put("skrmc", skrmc);
                        ybmsg.put("skryh", skryh);
                        ybmsg.put("skrzh", skrzh);
                        ybmsg.put("hjstatus", hjstatus);
                        ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
                        // The withdrawal total is split into two parts: btje is paid from btye
                        // first, and je is the remainder. With tqze 500 and btye 200, je is
                        // "300" and btje is "200". With tqze 150, je is "0" and btje is "150".
                        if (Double.parseDouble(tqze) <= Double.parseDouble(btye)) {
                            ybmsg.put("je", "0");
                            ybmsg.put("btje", tqze);
                        } else {
                            // BigDecimal subtraction on the decimal strings avoids binary
                            // rounding, so "0.3" minus "0.1" gives "0.2". toPlainString keeps the
                            // result out of exponent notation.
                            ybmsg.put("je", new BigDecimal(tqze).subtract(new BigDecimal(btye)).toPlainString());
                            ybmsg.put("btje", btye);
                        }
                        ybmsg.put("gjjye", gjjye);
                        ybmsg.put("btye", btye);
                        // endtime is today's date as yyyyMMdd, computed in initParams.
                        ybmsg.put("sprq", endtime);
                        ybmsg.put("hqyhze", hqyhze);
                        ybmsg.put("hkzh", hkzh);
                        ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
                        // The password and verification code are encrypted with the application's
                        // aes helper before being placed in the payload. The phone number is sent
                        // as is.
                        ybmsg.put("mima", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));//公积金密码
                        ybmsg.put("yzm", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));//验证码
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mProgressHUD = ProgressHUD.show(TqywHgdtqFinalActivity.this, "\u8bf7\u7a0d\u5019...", true,
                            false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<>();
                            params.put("ybmapMessage", ybmsg.toString().trim());
                            // The total is sent both inside the payload, split into je and btje,
                            // and here as a separate parameter.
                            params.put("money", tqze);// 提取总额
                            params.put("tel", BaseApp.getInstance().getPhone());
                            zdyRequest = netapi.getZdyRequest(params, "5368", "https://gateway.example/miapp/app00077500.A2902/gateway");
                            Log.i(TAG, "zdyRequest==" + zdyRequest);
                            Message message = new Message();
                            // Routes the handler to the submission branch.
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Created on the thread that constructs the activity, the main thread, so dialogs and the
     * timer are touched from the UI thread even though the responses arrive on workers.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    // Both default to empty. A response without recode counts as failure because
                    // only "000000" is treated as success, and a missing msg shows an empty dialog
                    // message.
                    String errorCode = "";
                    String msgStr = "";
                    try {
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                errorCode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msgStr = zdyRequest.getString("msg");
                            }
                            if ("000000".equals(errorCode)) {
                                mProgressHUD.dismiss();
                                // Success uses showMsgDialog1, whose confirm button moves on to
                                // TqYwActivity. Failures use the inherited showMsgDialog.
                                showMsgDialog1(TqywHgdtqFinalActivity.this, "\u8fd8\u516c\u8d37\u63d0\u53d6\u4e1a\u52a1\u529e\u7406\u6210\u529f");
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(TqywHgdtqFinalActivity.this, msgStr);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqywHgdtqFinalActivity.this, "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff01");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 1: {
                    String errorCode = "";
                    String msgStr = "";
                    try {
                        if (yzmRequest != null) {
                            if (yzmRequest.has("recode")) {
                                errorCode = yzmRequest.getString("recode");
                            }
                            if (yzmRequest.has("msg")) {
                                msgStr = yzmRequest.getString("msg");
                            }
                            if ("000000".equals(errorCode)) {
                                mProgressHUD.dismiss();
                                // Counts down 60000 ms in 1000 ms steps on tv_fs, so the label
                                // ticks 60 times before the timer finishes.
                                timer = new TimeCountTv(TqywHgdtqFinalActivity.this, 60000, 1000, tv_fs, "1");
                                timer.start();
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(TqywHgdtqFinalActivity.this, msgStr);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqywHgdtqFinalActivity.this, "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff01");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Unlike the inherited dialog, this one cannot be closed with back or by touching outside it.
     * The only way out is the confirm button, which dismisses it and starts TqYwActivity.
     */
    protected void showMsgDialog1(Activity activity, String msg) {
        dialog = new MyDialog1(activity);
        dialog.setTitle("\u63d0\u793a");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("\u786e\u5b9a", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                startActivity(new Intent(TqywHgdtqFinalActivity.this, TqYwActivity.class));
            }
        });
        dialog.show();
    }
}
