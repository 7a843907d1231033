/*
 * Runs a face-verification check for account opening as soon as the screen is set up. initParams
 * configures the title bar and backgrounds, then calls getSlyz, which shows a progress dialog and
 * sends one GET request carrying bizNo. The callback reads recode, msg and passed from the JSON
 * reply. A passed value of "true" closes this screen and opens GrkhActivity; other replies close
 * it, show a dialog, or, when passed is absent, only hide the progress dialog. Leaving with back
 * returns result code 10.
 */
package com.melriza.yulingjj.Activity.setting;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.ywbl.GrkhActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：人脸验证
 */
public class QySlyzActivity extends BaseActivity {
    private static String TAG = "FindPsdActivity";
    /**
     * Created in getSlyz and dismissed in every branch of its callbacks, so the callbacks rely on
     * getSlyz having assigned it before the request was sent.
     */
    private ProgressHUD mProgressHUD;

    @Override
    protected int getLayout() {
        return R.layout.activity_qyslyz;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        // Clears the backgrounds of the base-class header strip and of the content area to
        // transparent.
        linearlayout_sxszgjj1.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent));
        mContentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent));
        setTitle("开户认证");
        // Verification starts here with no user action, right after the title bar is configured.
        getSlyz();
    }

    @Override
    protected void findView() {

    }

    /*
     * 人脸验证
     */
    public void getSlyz() {
        mProgressHUD = ProgressHUD.show(this, "验证中...", true, false, null);
        RequestParams params = netapi.getGgParams("5449", "https://wx.gateway.example/miapp/app00077500.A1004/gateway");
        // The request is keyed by the bizNo held on the application object, so it uses whatever
        // value an earlier step stored there.
        params.addBodyParameter("bizNo", BaseApp.getInstance().getBizNo());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // The failure kind is read from the exception's text. Errors that match none of
                // the three patterns only hide the progress dialog.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QySlyzActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QySlyzActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QySlyzActivity.this, "errorCode: 404, msg: Not Found!");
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
                Log.i(TAG, "result===" + result);

                JsonParser parser = new JsonParser();
                // recode and msg are read without a has() check, so the reply must contain both as
                // JSON members; only passed is optional.
                JsonObject object = parser.parse(result).getAsJsonObject();
                String recode = object.get("recode").getAsString();
                String msg = object.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    // On success with no passed member, only the progress dialog is hidden and the
                    // screen stays open.
                    if (object.has("passed")) {
                        String passed = object.get("passed").getAsString();
                        if ("true".equals(passed)) {
                            mProgressHUD.dismiss();
                            ToastUtils.showLong(QySlyzActivity.this, "人脸认证成功");
                            // This screen finishes before GrkhActivity starts, so going back from
                            // there does not return here.
                            QySlyzActivity.this.finish();
                            Intent intent = new Intent(QySlyzActivity.this, GrkhActivity.class);
                            startActivity(intent);
                        } else {
                            mProgressHUD.dismiss();
                            // Any passed value other than the exact string "true", such as "false"
                            // or "TRUE", counts as a failure and closes the screen.
                            finish();
                            ToastUtils.showLong(QySlyzActivity.this, "人脸认证失败");
                        }
                    }
                } else if (recode.equals("299998")) {
                    // The screen closes when the message is confirmed.
                    mProgressHUD.dismiss();
                    showTimeoutDialog(QySlyzActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    // Any other recode shows the msg text from the reply.
                    showMsgDialog(QySlyzActivity.this, msg, true);
                }
                super.onSuccess(result);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Result code 10 is set before the default back handling finishes the activity, so a
        // caller that started this screen for a result receives 10 instead of the default canceled
        // code.
        setResult(10);
        super.onBackPressed();
    }
}
