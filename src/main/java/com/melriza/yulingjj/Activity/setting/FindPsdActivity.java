/*
 * Runs the first step of password recovery: the user enters account number, ID number, name and an
 * 11-digit mobile number, requests an SMS code, then submits the code with a new password. Each
 * button checks its fields in a fixed order and builds a JSON payload in ybmsg. It then shows a
 * progress HUD and calls netapi.getZdyRequest on a new thread, which stores the reply in
 * zdyRequest or yzmRequest and posts message 0 or 1 to handler. The handler dismisses the HUD and
 * reports the outcome, and a successful submit goes through showMsgDialog1 to FindPsdSubActivity.
 */
package com.melriza.yulingjj.Activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class FindPsdActivity extends BaseActivity {

    private static String TAG = "FindPsdActivity";
    private EditText et_zjhm;
    private EditText fullName;
    private EditText et_ywmm;
    private EditText et_yzm;
    private EditText et_xmm;
    private EditText et_cfmm;
    private EditText et_grzh;
    private Button btn_next;
    private Button btn_fsyzm;
    /**
     * Set from the grzh key of the SMS-code reply in handler case 1, only when that key is
     * present.
     */
    private String grzh;
    protected MyDialog1 dialog;
    /**
     * Created by each button click just before its thread starts, and dismissed by every branch of
     * the handler that reaches a result.
     */
    private ProgressHUD mProgressHUD;//提示对话框
    /**
     * Reply to the submit request, written by the background thread before message 0 is posted and
     * read by handler case 0, which treats null as an empty reply.
     */
    private JSONObject zdyRequest = null;
    /**
     * Reply to the SMS-code request, written by its background thread before message 1 is posted
     * and read by handler case 1.
     */
    private JSONObject yzmRequest = null;
    /**
     * Request payload shared by a click handler and the thread it starts; each click replaces it,
     * so the thread serialises whichever payload was built last.
     */
    private JSONObject ybmsg;
    private TimeCount timer;//倒计时

    //获取服务器数据用
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String recode;
                String msg1;
                // what 0 carries the submit reply and what 1 the SMS-code reply; any other value
                // is ignored.
                switch (msg.what) {
                    case 0:
                        recode = "";
                        msg1 = "";
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg1 = zdyRequest.getString("msg");
                            }
                            // Success is exactly the recode "000000"; a reply without recode keeps
                            // "" and falls to the failure branches.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                showMsgDialog1(FindPsdActivity.this, "密码找回成功!");
                            } else {
                                // A reply with a recode but no msg shows a dialog with an empty
                                // message.
                                if (zdyRequest.has("recode")) {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(FindPsdActivity.this, msg1);
                                } else {
                                    mProgressHUD.dismiss();
                                    // If __errmsg is also missing, getString throws JSONException;
                                    // the HUD is already dismissed, so the catch below only prints
                                    // a stack trace and no dialog appears.
                                    showMsgDialog(FindPsdActivity.this, zdyRequest.getString("__errmsg"));
                                }
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(FindPsdActivity.this, "返回数据为空！");
                        }
                        break;
                    case 1:
                        recode = "";
                        msg1 = "";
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
                                showMsgDialog(FindPsdActivity.this, "获取成功.请注意查收！");
                                // Built only after a successful send: 60000 ms in 1000 ms steps
                                // gives 60 one-second ticks, with btn_fsyzm handed to TimeCount.
                                timer = new TimeCount(FindPsdActivity.this, 60000, 1000, btn_fsyzm,"1");// 构造CountDownTimer对象
                                timer.start();// 开始计时
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(FindPsdActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(FindPsdActivity.this, "返回数据为空！");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected int getLayout() {
        return R.layout.activity_wjmm;
    }

    @Override
    protected void findView() {
        et_zjhm = findViewById(R.id.et_zjhm);
        et_ywmm = findViewById(R.id.et_ywmm);
        et_yzm = findViewById(R.id.et_yzm);
        et_xmm = findViewById(R.id.et_xmm);
        et_cfmm = findViewById(R.id.et_cfmm);
        et_grzh = findViewById(R.id.et_grzh);
        btn_next = (Button) findViewById(R.id.findpsd_next);
        btn_fsyzm = findViewById(R.id.btn_fsyzm);
        fullName = findViewById(R.id.fullName);
    }

    @Override
    public void onBackPressed() {
        // The result code 10 must be set before super.onBackPressed finishes the activity, or the
        // caller would not receive it.
        setResult(10);
        super.onBackPressed();
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.forgot_pwd);

        // Checks run top to bottom and stop at the first failure, showing only that toast; the
        // request is sent only when every check passes.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(et_grzh.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入个人账号");
                } else if ("".equals(et_zjhm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的证件号码");
                } else if (TextUtils.isEmpty(fullName.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的姓名");
                } else if ("".equals(et_ywmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的手机号码");
                } else if (et_ywmm.getText().toString().trim().length() != 11) {
                    ToastUtils.showLong(FindPsdActivity.this, "您的手机号码不正确，请重新输入");
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入验证码");
                } else if ("".equals(et_xmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入新个人公积金密码");
                } else if (et_xmm.getText().toString().trim().length() < 6) {
                    ToastUtils.showLong(FindPsdActivity.this,"密码由6位数字组成");
                } else if ("".equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请再次输入新登录密码");
                } else if (!(et_xmm.getText().toString().trim()).equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "两次输入的登录密码不一致");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("pubzh", et_grzh.getText().toString().trim());//个人账号      *
                        // This flow sends the fixed type "01" and an empty original password,
                        // since the user proves identity with the SMS code instead.
                        ybmsg.put("type", "01");
                        ybmsg.put("password", "");//原登录密码     *
                        // Taken from et_cfmm, which equals et_xmm once the comparison above has
                        // passed.
                        ybmsg.put("newpassword", et_cfmm.getText().toString().trim());//修改后登录密码     *
                        ybmsg.put("zjhm", et_zjhm.getText().toString().trim());//证件号码     *
                        ybmsg.put("sjhm", et_ywmm.getText().toString().trim());//手机号码     *
                        ybmsg.put("dxyzm", et_yzm.getText().toString().trim());//短信验证码     *
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Shown before the thread starts so that the handler's dismiss always finds it
                    // set.
                    mProgressHUD = ProgressHUD.show(FindPsdActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The phone number is read from the field again here, at the moment
                            // the thread runs.
                            params.put("tel", et_ywmm.getText().toString().trim());//手机号码
                            params.put("ybmapMessage", ybmsg.toString().trim());//json格式的报文
                            // The reply is stored in the field before the message is posted, so
                            // handler case 0 reads this request's reply.
                            zdyRequest = netapi.getZdyRequest(params, "5448",
                                    "https://wx.fund-center.example/miapp/app00077500.A1007/gateway");
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
        // Applies only the first five checks of btn_next, since sending a code needs no password
        // or code fields.
        btn_fsyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(et_grzh.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入个人账号");
                } else if ("".equals(et_zjhm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的证件号码");
                } else if (TextUtils.isEmpty(fullName.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的姓名");
                } else if ("".equals(et_ywmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的手机号码");
                } else if (et_ywmm.getText().toString().trim().length() != 11) {
                    ToastUtils.showLong(FindPsdActivity.this, "您的手机号码不正确，请重新输入");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        // The payload carries phone and ID number, while ID number, phone and name
                        // are also sent as separate form parameters below.
                        ybmsg.put("sjhm", et_ywmm.getText().toString().trim());
                        ybmsg.put("zjhm", et_zjhm.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mProgressHUD = ProgressHUD.show(FindPsdActivity.this, "请稍候...", true, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ybmapMessage", ybmsg.toString().trim());//json格式的报文
                            params.put("bodyCardNumber", et_zjhm.getText().toString().trim());
                            params.put("tel", et_ywmm.getText().toString().trim());
                            params.put("fullName", fullName.getText().toString().trim());
                            // Stored before message 1 is posted so handler case 1 sees this reply.
                            yzmRequest = netapi.getZdyRequest(params, "5088",
                                    "https://wx.fund-center.example/miapp/app00077500.A3104/gateway");
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

	/**
	 * Unlike showMsgDialog, the dialog cannot be closed with back or an outside touch, so its
	 * confirm button is the only way out.
	 */
	protected void showMsgDialog1(Activity atc, String msg) {
		dialog = new MyDialog1(atc);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog.dismiss();
				// The extras name, zjhm and tel are the keys FindPsdSubActivity reads in its
				// initParams.
				Intent intent = new Intent(FindPsdActivity.this, FindPsdSubActivity.class);
				intent.putExtra("name", fullName.getText().toString().trim());
				intent.putExtra("zjhm", et_zjhm.getText().toString().trim());
				intent.putExtra("tel", et_ywmm.getText().toString().trim());
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so back from the next
				// step does not return to it.
				finish();
			}
		});
		dialog.show();
	}
}
