/*
 * Collects a name, an ID number and an image captcha for online contract signing, then moves on to
 * QyyhrzActivity. The captcha image is fetched as Base64 when the screen starts and again when the
 * refresh icon is tapped. The next button checks that the fields are filled in and that the
 * agreement box is ticked, then sends the typed captcha for checking. A success reply opens
 * QyyhrzActivity with the name and ID number. initParams uses the view fields that findView
 * assigns, so findView must run first.
 */
package com.melriza.yulingjj.Activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.ZcDetailsActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：网上签约基本信息填写
 */
public class QyjbxxActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "FindPsdActivity";
    private EditText et_name;
    private EditText et_zjhm;
    private EditText et_yzm;
    private Button btn_next;
    private ImageView iv_yzm;
    private CheckBox ifread;
    private TextView proto;
    private ImageView iv_sx;
    private ProgressHUD mProgressHUD;

    private JSONObject ybmsg;
    private JSONObject zdyRequest = null;
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Mirrors the agreement checkbox through its change listener and starts false, so the next
     * button is blocked until the box has been ticked.
     */
    private boolean hasagree = false;
    /**
     * Holds the Base64 text of the most recently received captcha image.
     */
    private String imgbase64 = "";
    /**
     * For what 0, reads recode and msg from zdyRequest. "000000" shows a toast and closes the
     * screen, any other code shows msg, and a null zdyRequest shows an empty-data dialog. A
     * missing key leaves its empty default, so a reply without recode goes to the message branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        String recode = "";
                        String message = "";
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                message = zdyRequest.getString("msg");
                            }
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                ToastUtils.showLong(QyjbxxActivity.this, "银行卡绑定成功!");
                                finish();
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(QyjbxxActivity.this, message);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(QyjbxxActivity.this, "返回数据为空！");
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

    @Override
    protected int getLayout() {
        return R.layout.activity_qyjbxx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("网上签约");
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The loading image stays in place until the captcha reply replaces it with the decoded
        // image or the failure image.
        iv_yzm.setImageResource(R.mipmap.my_img_jzz);
        getTxyzm();
        iv_sx.setOnClickListener(this);
        ifread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasagree = isChecked;
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验
                if ("".equals(et_name.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxActivity.this, "请输入您的姓名");
                } else if ("".equals(et_zjhm.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxActivity.this, "请输入您的证件号码");
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    ToastUtils.showLong(QyjbxxActivity.this, "请输入图形验证码");
                } else if (!hasagree) {
                    ToastUtils.showLong(QyjbxxActivity.this, "请阅读并同意协议");
                } else {
                    // Only the captcha is checked remotely here; the name and ID number are sent
                    // on to the next screen unchecked.
                    getJyTxyzm();

                }
            }
        });
        proto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QyjbxxActivity.this, ZcDetailsActivity.class);
                intent.putExtra("title", "网上签约协议");
                intent.putExtra("titleId", "5555");
                startActivity(intent);
            }
        });
    }

    /*
     * 获取图形验证码
     */
    public void getTxyzm() {
        RequestParams params = netapi.getGgParams("5431", "https://wx.gateway.example/miapp/app00077500.A3201/gateway");
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // No progress dialog is shown for the captcha fetch, so errors only show a
                // message. Errors that match none of the three patterns leave the loading image in
                // place.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(QyjbxxActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(QyjbxxActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(QyjbxxActivity.this, "errorCode: 404, msg: Not Found!");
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
                JsonObject object = parser.parse(result).getAsJsonObject();
                String recode = object.get("recode").getAsString();
                String msg = object.get("msg").getAsString();
                if (recode.equals("000000")) {
                    if (object.has("imgbase64")) {
                        imgbase64 = object.get("imgbase64").getAsString();
                        // stringtoBitmap returns null for text it cannot decode, and the image
                        // view is then left blank.
                        iv_yzm.setImageBitmap(stringtoBitmap(imgbase64));
                    } else {
                        // A success reply without imgbase64 is handled the same way as a failed
                        // recode.
                        iv_yzm.setImageResource(R.mipmap.my_img_jzsb);
                    }

                } else {
                    iv_yzm.setImageResource(R.mipmap.my_img_jzsb);
                }
                super.onSuccess(result);
            }
        });
    }

    /*
     * 校验图形验证码
     */
    public void getJyTxyzm() {
        // The dialog is not cancelable, which blocks further input until the reply or an error
        // arrives.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        RequestParams params = netapi.getGgParams("1000", "https://wx.gateway.example/miapp/app00077500.A3202/gateway");
        // Only the trimmed captcha text is sent, and the outcome is read from recode in the reply.
        params.addBodyParameter("imgcheckid", et_yzm.getText().toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyjbxxActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyjbxxActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyjbxxActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Dismissing here also covers errors that match none of the three patterns in
                // onError, which do not close the dialog themselves.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "result===" + result);

                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(result).getAsJsonObject();
                String recode = object.get("recode").getAsString();
                String msg = object.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    // This screen stays open under QyyhrzActivity, so going back returns to the
                    // filled-in form.
                    Intent intent = new Intent(QyjbxxActivity.this, QyyhrzActivity.class);
                    // Values are re-read from the fields and trimmed at this point, so edits made
                    // while the request was pending are the ones passed on.
                    intent.putExtra("name", et_name.getText().toString().trim());
                    intent.putExtra("zjhm", et_zjhm.getText().toString().trim());
                    startActivity(intent);

                } else {
                    // On a failed check the captcha image is not refreshed; the user taps the
                    // refresh icon to get a new one.
                    mProgressHUD.dismiss();
                    showMsgDialog(QyjbxxActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    // 将Base64字符串转换成Bitmap类型
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void findView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_zjhm = (EditText) findViewById(R.id.et_zjhm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        iv_yzm = (ImageView) findViewById(R.id.iv_yzm);
        iv_sx = (ImageView) findViewById(R.id.iv_sx);
        btn_next = (Button) findViewById(R.id.btn_next);
        ifread = (CheckBox) findViewById(R.id.activity_register_if_agree);
        proto = (TextView) findViewById(R.id.activity_register_proto);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 10 to a caller that started this screen for a result, as the
        // face-verification screen does.
        setResult(10);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sx:
                // The loading image is shown again before a new captcha is requested, so a stale
                // image is not left on screen while the request runs.
                iv_yzm.setImageResource(R.mipmap.my_img_jzz);
                getTxyzm();
                break;
        }
    }
}
