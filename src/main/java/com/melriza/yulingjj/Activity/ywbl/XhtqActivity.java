/*
 * Runs an account-closing withdrawal: on start it requests the holder's fund account details using
 * the stored account and ID numbers, checks the reply, and shows the form only when every check
 * passes. The loaded GjjInfoBean and drawreason1Num are the state shared between that load
 * callback and the submit button, which refuses to send until both are usable. Submitting encrypts
 * the identity and payee values with the app's aes helper, sends them with the balance shown on
 * screen, and closes the screen after the success dialog is dismissed. Each request replaces
 * mProgressHUD, and each request's onFinished dismisses it.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melriza.yulingjj.Bean.GjjInfoBean;
import com.melriza.yulingjj.Bean.XutqBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 销户提取
 */

public class XhtqActivity extends BaseActivity {


    /**
     * Filled only by the load reply's success branch; et_skzh, et_skxingming and et_grzhye are
     * read back at submit, so the request carries what these fields hold, not the bean.
     */
    private EditText et_zjlx, et_zjhm, et_grzh, et_xingming, et_jzny, et_grzhye, et_kyye, et_dwzh, et_dwmc, et_sfydk, et_lxe, et_tqyy, et_jsfs, et_skyh, et_skzh, et_skxingming, et_skzjhm;

    private LinearLayout show_layout;

    private Button button_tj;

    private ProgressHUD mProgressHUD;

    /**
     * Shared by both requests; each builds a fresh JSONObject here, so keys from the load request
     * never leak into the submit request.
     */
    private JSONObject ybmsg;

    /**
     * Stays empty until a load reply passes every check; the click handler blocks submission while
     * it is empty.
     */
    private String drawreason1Num = "";
    /**
     * Sent as tqfs at submit; the "电子结算" label shown at load is set as a separate literal and is
     * not derived from this value.
     */
    private String settlemodeNum = "5";

    /**
     * Reason code the caller passed in; the reply's tqyy must equal it for the form to be shown.
     */
    private String tqyyString;

    private GjjInfoBean gjjInfoBean;


    @Override
    protected int getLayout() {
        return R.layout.activity_xhtq;

    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("销户提取");


        // Read before getViewData starts, because the success callback compares the reply against
        // it.
        tqyyString = getIntent().getStringExtra("tqyy");


        getViewData();
    }

    private void getViewData() {

        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);

        try {
            ybmsg = new JSONObject();
            ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
            ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
            ybmsg.put("dlfs", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Service code and gateway go to netapi.getGgParams; the JSON travels as the ybmapMessage
        // body parameter.
        RequestParams params = netapi.getGgParams("5001", "https://fund-portal.example/miapp/YOUR_APP_ID.A5000/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Hiding the form and clearing the reason code means a later tap on submit is
                // rejected with a toast.
                show_layout.setVisibility(View.INVISIBLE);
                drawreason1Num = "";

                // Errors are told apart by the exception's text; any other error shows no dialog
                // and goes only to the superclass, and onFinished still dismisses the HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(XhtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(XhtqActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(XhtqActivity.this, "errorCode: 404, msg: Not Found!");
                }

                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the HUD is closed even when onError matched none
                // of its cases.
                mProgressHUD.dismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(final String gjj) {

                // Cleared first so only a reply that clears every check below can enable
                // submission.
                drawreason1Num = "";

                if (TextUtils.isEmpty(gjj)) {
                    show_layout.setVisibility(View.INVISIBLE);
                    showMsgDialog(XhtqActivity.this, "获取数据失败!", true);
                } else {
                    gjjInfoBean = GsonUtils.stringToObject(gjj, new GjjInfoBean());

                    // Checks run in order and the first failure wins: recode must be "000000", the
                    // linked card number must be present, a reply code of "71" is refused even if
                    // it equals the passed-in code, and the reply code must match the intent's.
                    // Example: extra "70", reply recode "000000", non-empty grckzhhm and tqyy "70"
                    // reaches the else branch.
                    if (!"000000".equals(gjjInfoBean.getRecode())) {
                        show_layout.setVisibility(View.INVISIBLE);
                        showMsgDialog(XhtqActivity.this, gjjInfoBean.getMsg(), true);
                    } else if (TextUtils.isEmpty(gjjInfoBean.getGrckzhhm())) {
                        show_layout.setVisibility(View.INVISIBLE);
                        showMsgDialog(XhtqActivity.this, "您还未绑定联名卡，请先绑定联名卡！", true);
                    } else if ("71".equals(gjjInfoBean.getTqyy())) {
                        show_layout.setVisibility(View.INVISIBLE);
                        showMsgDialog(XhtqActivity.this, "您的账户暂不能自助办理销户提取业务，请到柜台办理！", true);
                    } else if (!tqyyString.equals(gjjInfoBean.getTqyy())) {
                        show_layout.setVisibility(View.INVISIBLE);
                        showMsgDialog(XhtqActivity.this, "您的账户暂不能自助办理此提取业务，请到柜台办理！", true);
                    } else {
                        // The only branch that shows the form and sets drawreason1Num.
                        show_layout.setVisibility(View.VISIBLE);

                        et_jsfs.setText("电子结算");

                        et_tqyy.setText(gjjInfoBean.getDes());
                        drawreason1Num = gjjInfoBean.getTqyy();
                        et_skyh.setText(gjjInfoBean.getGrckzhkhyhmc());
                        et_kyye.setText(gjjInfoBean.getUsebal());
                        et_jzny.setText(gjjInfoBean.getJzny());
                        et_sfydk.setText(gjjInfoBean.getIsloanflagdesc());
                        et_lxe.setText(gjjInfoBean.getIntamt());
                        et_skzjhm.setText(gjjInfoBean.getZjhm());

                        // Result holds name/info pairs; names match case-sensitively (note
                        // upper-case "DWZH" and "DWMC"), unmatched names are skipped, and a
                        // repeated name leaves the last value in its field.
                        for (GjjInfoBean.ResultBean resultBean : gjjInfoBean.getResult()) {
                            if ("zjlx".equals(resultBean.getName())) {
                                et_zjlx.setText(resultBean.getInfo());
                            } else if ("zjhm".equals(resultBean.getName())) {
                                et_zjhm.setText(resultBean.getInfo());
                            } else if ("grzh".equals(resultBean.getName())) {
                                et_grzh.setText(resultBean.getInfo());
                            } else if ("xingming".equals(resultBean.getName())) {
                                et_xingming.setText(resultBean.getInfo());
                            } else if ("grzhye".equals(resultBean.getName())) {
                                et_grzhye.setText(resultBean.getInfo());
                            } else if ("DWZH".equals(resultBean.getName())) {
                                et_dwzh.setText(resultBean.getInfo());
                            } else if ("DWMC".equals(resultBean.getName())) {
                                et_dwmc.setText(resultBean.getInfo());
                            } else if ("grckzhhm".equals(resultBean.getName())) {
                                et_skzh.setText(resultBean.getInfo());
                            } else if ("accountname".equals(resultBean.getName())) {
                                et_skxingming.setText(resultBean.getInfo());
                            }
                        }

                    }

                }

            }
        });
    }

    @Override
    protected void findView() {

        et_zjlx = findViewById(R.id.et_zjlx);
        et_zjhm = findViewById(R.id.et_zjhm);
        et_grzh = findViewById(R.id.et_grzh);
        et_xingming = findViewById(R.id.et_xingming);
        et_jzny = findViewById(R.id.et_jzny);
        et_grzhye = findViewById(R.id.et_grzhye);
        et_kyye = findViewById(R.id.et_kyye);
        et_dwzh = findViewById(R.id.et_dwzh);
        et_dwmc = findViewById(R.id.et_dwmc);
        et_sfydk = findViewById(R.id.et_sfydk);
        et_lxe = findViewById(R.id.et_lxe);
        et_tqyy = findViewById(R.id.et_tqyy);
        et_jsfs = findViewById(R.id.et_jsfs);
        et_skyh = findViewById(R.id.et_skyh);
        et_skzh = findViewById(R.id.et_skzh);
        et_skxingming = findViewById(R.id.et_skxingming);
        et_skzjhm = findViewById(R.id.et_skzjhm);


        show_layout = findViewById(R.id.show_layout);
        button_tj = findViewById(R.id.button_tj);


        // Checks run in order and only the first failure is toasted; all must pass before
        // submitData runs.
        button_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is null only before any reply has been parsed; a parsed but refused
                // reply leaves it set, which the drawreason1Num check then catches.
                if (gjjInfoBean == null) {
                    ToastUtils.showShort(XhtqActivity.this, "获取数据失败!");
                } else if (TextUtils.isEmpty(drawreason1Num)) {
                    ToastUtils.showShort(XhtqActivity.this, "提取原因获取失败!");
                } else if (TextUtils.isEmpty(settlemodeNum)) {
                    ToastUtils.showShort(XhtqActivity.this, "结算方式不能为空!");
                } else if (TextUtils.isEmpty(gjjInfoBean.getGrckzhkhyhdm())) {
                    ToastUtils.showShort(XhtqActivity.this, "收款银行代码获取失败！");
                } else if (TextUtils.isEmpty(et_skzh.getText().toString().trim())) {
                    ToastUtils.showShort(XhtqActivity.this, "收款账号获取失败！");
                } else if (TextUtils.isEmpty(et_skxingming.getText().toString().trim())) {
                    ToastUtils.showShort(XhtqActivity.this, "收款姓名获取失败！");
                } else if (TextUtils.isEmpty(gjjInfoBean.getZjlx())) {
                    ToastUtils.showShort(XhtqActivity.this, "证件类型获取失败！");
                } else if (TextUtils.isEmpty(gjjInfoBean.getZjhm())) {
                    ToastUtils.showShort(XhtqActivity.this, "证件号码获取失败！");
                } else {
                    submitData();
                }
            }
        });

    }

    /**
     * Posts the withdrawal using the bean and fields from the last successful load; only the click
     * handler calls it, after its checks pass.
     */
    private void submitData() {

        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);

        try {
            ybmsg = new JSONObject();
            ybmsg.put("zjlx", gjjInfoBean.getZjlx());
            // ID number, payee name, payee account, personal account and xingming are encrypted;
            // ID type, reason code, bank code and tqfs go as plain text.
            ybmsg.put("zjhm", BaseApp.getInstance().aes.encrypt(gjjInfoBean.getZjhm()));
            ybmsg.put("prodcode", "");
            ybmsg.put("tqyy", drawreason1Num);
            ybmsg.put("dbflag", "1");
            ybmsg.put("payeebankaccnm0", BaseApp.getInstance().aes.encrypt(et_skxingming.getText().toString().trim()));
            ybmsg.put("payeebankacc0", BaseApp.getInstance().aes.encrypt(et_skzh.getText().toString().trim()));
            ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
            ybmsg.put("payeebankname", gjjInfoBean.getGrckzhkhyhdm());
            ybmsg.put("tqfs", settlemodeNum);
            ybmsg.put("stepseqno", "1");
            // xingming repeats the payee name from et_skxingming rather than a name taken from the
            // bean.
            ybmsg.put("xingming", BaseApp.getInstance().aes.encrypt(et_skxingming.getText().toString().trim()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same gateway pattern as the load, with a different service code and gateway path.
        RequestParams params = netapi.getGgParams("5374", "https://fund-portal.example/miapp/YOUR_APP_ID.A6001/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        // The amount is the balance text shown on screen, sent unencrypted beside ybmapMessage
        // rather than inside it.
        params.addBodyParameter("money", et_grzhye.getText().toString().trim());
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Same text-based error mapping as the load request, but the form stays visible so
                // the user can tap submit again.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(XhtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(XhtqActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(XhtqActivity.this, "errorCode: 404, msg: Not Found!");
                }

                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                mProgressHUD.dismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(final String gjj) {

                if (TextUtils.isEmpty(gjj)) {
                    showMsgDialog(XhtqActivity.this, "获取数据失败!");
                } else {
                    // This local shadows the field, so the loaded account bean stays intact for a
                    // retry.
                    final XutqBean gjjInfoBean = GsonUtils.stringToObject(gjj, new XutqBean());
                    // A refusal only shows the server message and leaves the screen open; on
                    // success the screen closes once the message dialog is dismissed.
                    if (!"000000".equals(gjjInfoBean.getRecode())) {
                        showMsgDialog(XhtqActivity.this, gjjInfoBean.getMsg());
                    } else {
                        showMsgDialog(XhtqActivity.this, gjjInfoBean.getMsg(), new DismissMyDialog() {
                            @Override
                            public void dismissMyDialogInterface() {
                                finish();
                            }
                        });
                    }

                }

            }
        });
    }
}
