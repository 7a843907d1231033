/*
 * Runs a three-step identity check before submitting a withdrawal. First it requests an SMS code
 * using the typed phone number, then verifies the code the user enters, and only a verification
 * reply with recode "000000" triggers the final submission. Each network call runs on its own
 * thread, stores its JSON reply in a field (yzmRequest, jiaoyanRequest, zdyRequest) and posts a
 * message whose what value (1, 2 or 0) tells the main-thread handler which reply to read. ybmsg is
 * rebuilt before each request, so it holds the body of the latest call. Withdrawal details arrive
 * as Intent extras and are used only when flag is "chgjjdktq".
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YwblSfrzActivity extends BaseActivity {

    private static String TAG = "YwblSfrzActivity";

    private EditText et_zfmm, et_ylsjh, et_yzm;

    private Button btn_fsyzm, btn_tj;

    private ProgressHUD mProgressHUD;

    /**
     * Request body shared by all three requests; each request method overwrites it on the main
     * thread before starting the worker thread that serializes it.
     */
    private JSONObject ybmsg;

    /**
     * Replies written by the worker threads and read by the handler once the matching message
     * arrives; a null reply leads to the empty-data dialog in every branch.
     */
    private JSONObject yzmRequest;
    private JSONObject zdyRequest;
    private JSONObject jiaoyanRequest;

    /**
     * Countdown on the send-code button, created anew after each successful code request.
     */
    private TimeCount timer;
    private String grzh;

    /**
     * Withdrawal details copied from the Intent extras in initParams and replayed into the
     * submission body by getTj.
     */
    private String accnum, accname, drawreason, drawreasoncode1, amt1, amt2, certinum, certitype, drawamt, payeebankaccnm0, payeebankname, payeebankacc0, unitaccnum, stepseqno;

    /**
     * Intent extra selecting the business flow; getTj builds a body and calls the server only when
     * it equals "chgjjdktq".
     */
    private String flag;

    @Override
    protected int getLayout() {
        return R.layout.activity_ywblsfrz;
    }

    @Override
    protected void findView() {
        btn_tj = (Button) findViewById(R.id.btn_tj);

        et_zfmm = (EditText) findViewById(R.id.et_zfmm);
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        et_yzm = (EditText) findViewById(R.id.et_yzm);

        btn_fsyzm = (Button) findViewById(R.id.btn_fsyzm);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("业务办理身份认证");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");

        // Extras are read only for this flow; for any other flag every withdrawal field stays
        // null.
        if (flag.equals("chgjjdktq")) {

            accnum = intent.getStringExtra("accnum");
            accname = intent.getStringExtra("accname");
            drawreason = intent.getStringExtra("drawreason");
            drawreasoncode1 = intent.getStringExtra("drawreasoncode1");
            amt1 = intent.getStringExtra("amt1");
            amt2 = intent.getStringExtra("amt2");
            certinum = intent.getStringExtra("certinum");
            certitype = intent.getStringExtra("certitype");
            drawamt = intent.getStringExtra("drawamt");
            payeebankaccnm0 = intent.getStringExtra("payeebankaccnm0");
            payeebankname = intent.getStringExtra("payeebankname");
            payeebankacc0 = intent.getStringExtra("payeebankacc0");
            unitaccnum = intent.getStringExtra("unitaccnum");
            stepseqno = intent.getStringExtra("stepseqno");
        }

        /**
         * 获取手机验证码
         */
        btn_fsyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty password, then a
                // password length other than 6 (e.g. "12345" fails, "123456" passes), then an
                // empty phone number. Text is trimmed first, so input of only spaces counts as
                // empty.
                if (et_zfmm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(YwblSfrzActivity.this, "请输入支付密码!");
                } else if (et_zfmm.getText().toString().trim().length() != 6) {
                    ToastUtils.showShort(YwblSfrzActivity.this, "密码不正确，请重新输入!");
                } else if (et_ylsjh.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(YwblSfrzActivity.this, "请输入预留手机号!");
                } else {
                    getYzm();
                }
            }
        });

        /**
         * 提交
         */
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the send-code button plus a non-empty SMS code; passing them
                // starts verification, and submission follows only if the handler sees a
                // successful verification.
                if (et_zfmm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(YwblSfrzActivity.this, "请输入支付密码!");
                } else if (et_zfmm.getText().toString().trim().length() != 6) {
                    ToastUtils.showShort(YwblSfrzActivity.this, "密码不正确，请重新输入!");
                } else if (et_ylsjh.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(YwblSfrzActivity.this, "请输入预留手机号!");
                } else if (et_yzm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(YwblSfrzActivity.this, "请输入短信验证码!");
                } else {
                    getJiaoyanYzm();
                }
            }
        });
    }

    /**
     * 获取验证码请求
     */
    private void getYzm() {
        try {
            // The body carries the name and id number from app-wide user state plus the typed
            // phone number; the password is checked for length but not placed in this body.
            ybmsg = new JSONObject();
            ybmsg.put("xingming", BaseApp.getInstance().getUserName());
            ybmsg.put("sjhm", et_ylsjh.getText().toString().trim());
            ybmsg.put("zjhm", BaseApp.getInstance().getUserId_2());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The overlay is shown before the thread starts; every branch of handler case 1 dismisses
        // it, apart from a JSONException, which is only logged.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("ybmapMessage", ybmsg.toString().trim());
                // Blocking call made on the worker thread; the reply is only read after the
                // message below is handled on the main thread.
                yzmRequest = netapi.getZdyRequest(params, "5088", "https://gateway.example/miapp/app00077500.A3104/gateway");

                Log.i(TAG, "yzmRequest==" + String.valueOf(yzmRequest));

                // what = 1 routes the reply to the code-request branch of the handler.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 校验验证码
     */
    private void getJiaoyanYzm() {
        try {
            ybmsg = new JSONObject();
            // The verification body pairs the account from app state with the typed SMS code.
            ybmsg.put("accnum", BaseApp.getInstance().getSurplusAccount());
            ybmsg.put("actmp100", et_yzm.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgressHUD = ProgressHUD.show(this, "校验中...", true, false, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("ybmapMessage", ybmsg.toString().trim());
                jiaoyanRequest = netapi.getZdyRequest(params, "5432", "https://gateway.example/miapp/app00077500.A3401/gateway");

                Log.i(TAG, "yzmRequest==" + String.valueOf(jiaoyanRequest));

                Message message = new Message();
                // what = 2 selects the verification branch, which calls getTj on success.
                message.what = 2;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 提交请求
     */
    private void getTj() {
        // The body is rebuilt only for "chgjjdktq"; buyhousename, owncertinum and owncertitype
        // reuse payeebankaccnm0, certinum and certitype.
        if (flag.equals("chgjjdktq")) {

            try {
                ybmsg = new JSONObject();

                ybmsg.put("accnum", accnum);
                ybmsg.put("accname", accname);
                ybmsg.put("drawreason", drawreason);
                ybmsg.put("drawreasoncode1", drawreasoncode1);
                ybmsg.put("amt1", amt1);
                ybmsg.put("amt2", amt2);
                ybmsg.put("certinum", certinum);
                ybmsg.put("certitype", certitype);
                ybmsg.put("drawamt", drawamt);

                ybmsg.put("payeebankaccnm0", payeebankaccnm0);
                ybmsg.put("payeebankname", payeebankname);
                ybmsg.put("payeebankacc0", payeebankacc0);
                ybmsg.put("unitaccnum", unitaccnum);
                ybmsg.put("stepseqno", stepseqno);
                ybmsg.put("buyhousename", payeebankaccnm0);
                ybmsg.put("owncertinum", certinum);
                ybmsg.put("owncertitype", certitype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mProgressHUD = ProgressHUD.show(this, "提交中...", true, false, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("ybmapMessage", ybmsg.toString().trim());
                //上个页面传递
                if (flag.equals("chgjjdktq")) {
                    // The amount is also sent as a separate parameter encrypted with the app's aes
                    // helper, alongside the plain drawamt inside the body.
                    params.put("money", BaseApp.getInstance().aes.encrypt(drawamt));
                    zdyRequest = netapi.getZdyRequest(params, "5368", "https://gateway.example/miapp/app00077500.A2024/gateway");

                }

                Log.i(TAG, "zdyRequest==" + String.valueOf(zdyRequest));

                Message message = new Message();
                // what = 0 routes the reply to the submission branch.
                message.what = 0;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Dispatches on what: 0 for submission, 1 for code request, 2 for verification. A reply
     * without "recode" leaves recode as "", which is treated as failure; only "000000" counts as
     * success.
     */
    private Handler handler = new Handler() {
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

                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                if (flag.equals("chgjjdktq")) {
                                    showMsgDialog1("偿还公积金贷款提取成功！");
                                }
                            } else {
                                // With a recode, the server's msg is shown; without one, the
                                // "__errmsg" field is shown instead. If that key is also absent,
                                // getString throws and the catch only logs it, so no dialog
                                // appears, although the overlay is already dismissed.
                                if (zdyRequest.has("recode")) {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(YwblSfrzActivity .this, msg1);
                                } else {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(YwblSfrzActivity .this, zdyRequest.getString("__errmsg"));
                                }
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YwblSfrzActivity .this, "返回数据为空！");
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

                            if (yzmRequest.has("grzh")) {
                                grzh = yzmRequest.getString("grzh");
                            }
                            if (yzmRequest.has("msg")) {
                                msg1 = yzmRequest.getString("msg");
                            }

                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                showMsgDialog(YwblSfrzActivity .this, "获取成功.请注意查收！");
                                // 60000 ms countdown in 1000 ms ticks bound to btn_fsyzm; each
                                // successful request creates and starts a new TimeCount.
                                timer = new TimeCount(YwblSfrzActivity.this, 60000, 1000, btn_fsyzm, "1");
                                timer.start();
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(YwblSfrzActivity .this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YwblSfrzActivity .this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        String recode = "";
                        String msg1 = "";
                        if (jiaoyanRequest != null) {
                            if (jiaoyanRequest.has("recode")) {
                                recode = jiaoyanRequest.getString("recode");
                            }
                            if (jiaoyanRequest.has("msg")) {
                                msg1 = jiaoyanRequest.getString("msg");
                            }

                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                // Submission starts only here, after a successful verification;
                                // getTj shows its own overlay to replace the one just dismissed.
                                getTj();
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(YwblSfrzActivity .this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YwblSfrzActivity .this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


            }
        }
    };

    protected MyDialog1 dialog;

    /**
     * Success dialog that can't be cancelled by back or an outside touch; its confirm button is
     * the only way out and also starts MainActivity.
     */
    protected void showMsgDialog1(String text) {
        dialog = new MyDialog1(YwblSfrzActivity .this);
        dialog.setTitle("提示");
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                startActivity(new Intent(YwblSfrzActivity .this, MainActivity.class));
            }
        });

        dialog.show();
    }
}
