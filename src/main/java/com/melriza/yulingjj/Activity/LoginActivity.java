/*
 * Runs the login screen, which sends an ID number or username plus a password to a login gateway
 * and stores the returned profile in the BaseApp singleton. checkParamsToLogin validates the
 * input, builds the ybmsg JSON and the userIdType, and shows a progress dialog, then doLogin posts
 * the request through xUtils. A successful reply fills the profile fields and sends message 0 to
 * the handler; the MQTT receiver feeds the same handler with 13 (connected) or 14 (error).
 * afterLoginConnectSuc copies the fields into BaseApp, commits the preferences editor, broadcasts
 * a login-ok intent and finishes with result code 7.
 */
package com.melriza.yulingjj.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.setting.FindPsdActivity;
import com.melriza.yulingjj.Activity.setting.QyjbxxActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends BaseActivity {
	private static String TAG = "LoginActivity";
	private TextView tv_register;
	private TextView tv_wjmm;
	private Button btn_dl;
	private Button dlfs;
	private EditText et_yhm;
	private EditText et_mm;
	private ImageView iv_back;
	private TextView et_tv;
	private TextView text_xieyi;
	private CheckBox checkbox;
	private ProgressHUD mProgressHUD;
	/**
	 * Profile fields from username to __token are filled by onSuccess from response keys of the
	 * same name and read by afterLoginConnectSuc; a field stays null when its key is missing from
	 * the response.
	 */
	private String username;
	private String tel;
	private String certinumtype;
	private String certinum;
	private String glyhkh;
	private String glyh;
	private String grzh;
	private String sex;
	private String custid;
	private String dwmc;
	private String userlevel;
	private String dwzh;
	private String __token;
	/**
	 * Built by checkParamsToLogin and sent as the ybmapMessage body parameter in doLogin, so it
	 * must be set before doLogin runs.
	 */
	private JSONObject ybmsg;
	/**
	 * "07" for username login and "02" for ID-number login, chosen from the input hint in
	 * checkParamsToLogin.
	 */
	private String userIdType;
	// mqtt start
	private LoginMsgReceiver msgReceiver;
	private String mqttname = "";
	private String mqttpasswd = "";
	private String clientId = "";
	private String topic = "";
	/**
	 * Set by LoginMsgReceiver for type 101; while it is empty, handler case 14 shows a default
	 * timeout message instead.
	 */
	private String errMsg = "";
	// mqtt end
	private SharedPreferences.Editor editor_user;
	private SharedPreferences spn_user;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_wjmm:
				Intent i = new Intent(LoginActivity.this, FindPsdActivity.class);
				startActivity(i);
				break;
			case R.id.btn_dl:
				checkParamsToLogin();
				break;
			case R.id.tv_register:
				Intent intent2Reg = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent2Reg);
				break;
			case R.id.tv_wsqy:
				startActivity(new Intent(LoginActivity.this, QyjbxxActivity.class));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs the final login steps on the main thread. Message 0 comes from HTTP success, 13 from an
	 * MQTT connect broadcast and 14 from an MQTT error broadcast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				afterLoginConnectSuc();
				break;
			case 13:
				Log.i(TAG, "mqtt connected");
				afterLoginConnectSuc();
				break;
			case 14:
				mProgressHUD.dismiss();
				if ("".equals(errMsg)) {
					showMsgDialog(LoginActivity.this, "很抱歉，与新媒体服务器连接超时，请稍后重试！");
				} else {
					showMsgDialog(LoginActivity.this, errMsg);
				}
				break;
			}
		};
	};


	@Override
	protected int getLayout() {
		return R.layout.activity_login;
	}
	@Override
	protected void initParams() {
		spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
		editor_user = spn_user.edit();
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The screen starts in ID-number mode, and the button label names the mode a tap switches
		// to, not the current one.
		dlfs.setText("用户名登录");
		et_tv.setText("证件号码");
		et_yhm.setHint("请输入证件号码");
		// BaseApp's default is set to certinum after each successful login, so the ID field is
		// prefilled on the next visit.
		if (!"".equals(BaseApp.getInstance().getMoren())) {
			et_yhm.setText(BaseApp.getInstance().getMoren());
		}
		//以下设置协议可点击
		SpannableStringBuilder style = new SpannableStringBuilder();

		style.append("我已同意《用户隐私协议》");

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent i =new Intent(LoginActivity.this,YsXieyiActivity.class);
				startActivity(i);
			}
		};
		// Span indices 4 to 12 (end exclusive) cover 《用户隐私协议》, brackets included: 我已同意 takes
		// indices 0–3, 《 is 4, the six title characters are 5–10 and 》 is 11.
		style.setSpan(clickableSpan, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_xieyi.setText(style);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2259DD"));
		style.setSpan(foregroundColorSpan, 4, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
		// agreement link would not open.
		text_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
		text_xieyi.setText(style);
	}
	@Override
	protected void findView() {
		tv_wjmm = ((TextView) this.findViewById(R.id.tv_wjmm));
		text_xieyi = ((TextView) this.findViewById(R.id.text_xieyi));
		tv_register = ((TextView) this.findViewById(R.id.tv_register));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_dl = ((Button) this.findViewById(R.id.btn_dl));
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		et_yhm = (EditText) this.findViewById(R.id.et_yhm);
		et_mm = (EditText) this.findViewById(R.id.et_mm);
		tv_wjmm.setOnClickListener(listener);
		btn_dl.setOnClickListener(listener);
		tv_register.setOnClickListener(listener);
		findViewById(R.id.tv_wsqy).setOnClickListener(listener);
		et_tv = (TextView) this.findViewById(R.id.et_tv);
		dlfs = (Button) this.findViewById(R.id.dlfs);
		dlfs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The mode is read back from the button label. Each switch clears the input and
				// swaps the hint, which checkParamsToLogin later uses to tell the two modes apart.
				if ("证件号码登录".equals(dlfs.getText().toString().trim())) {
					et_yhm.setHint("请输入证件号码");
					et_yhm.setText("");
					dlfs.setText("用户名登录");
					et_tv.setText("证件号码");
				} else if ("用户名登录".equals(dlfs.getText().toString().trim())) {
					et_yhm.setHint("请输入用户名");
					et_yhm.setText("");
					dlfs.setText("证件号码登录");
					et_tv.setText("用户名");
				}
			}
		});
	}


	/**
	 * Checks run in order, and the first one that fails shows a toast and stops. The request is
	 * sent only when every check passes.
	 */
	public void checkParamsToLogin() {
		if (("").equals(et_yhm.getText().toString().trim()) && "请输入证件号码".equals(et_yhm.getHint().toString().trim())) {
			ToastUtils.showLong(LoginActivity.this, "请输入证件号码！");
		} else if (("").equals(et_yhm.getText().toString().trim()) && "请输入用户名".equals(et_yhm.getHint().toString().trim())) {
			ToastUtils.showLong(LoginActivity.this, "请输入用户名");
		} else if ((et_yhm.getText().toString().trim().length() > 80) && "请输入用户名".equals(et_yhm.getHint().toString().trim())) {
			ToastUtils.showLong(LoginActivity.this, "用户名长度要小于等于80");
		} else if (("").equals(et_mm.getText().toString().trim())) {
			ToastUtils.showLong(LoginActivity.this, "请输入登录密码");
		} else if (et_mm.getText().toString().trim().length() != 6) {
			ToastUtils.showLong(LoginActivity.this, "密码不正确");
		} else if (!checkbox.isChecked()) {
			ToastUtils.showLong(LoginActivity.this, "请阅读《用户隐私协议》");
		} else {
			try {
				ybmsg = new JSONObject();
				// The ID-mode hint 请输入证件号码 does not contain 用户名, so this test picks username mode
				// only when the username hint is showing. Only one of zjhm and zdyyhm carries the
				// input; the other is sent empty.
				if (et_yhm.getHint().toString().trim().contains("用户名")) {
					ybmsg.put("zjhm", "");
					ybmsg.put("zdyyhm", et_yhm.getText().toString().trim());
				} else {
					ybmsg.put("zjhm", et_yhm.getText().toString().trim());
					ybmsg.put("zdyyhm", "");
				}
				ybmsg.put("pwd", et_mm.getText().toString().trim());
				ybmsg.put("flag", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The progress dialog opened here is dismissed on every outcome path: onError,
			// onSuccess and afterLoginConnectSuc.
			mProgressHUD = ProgressHUD.show(LoginActivity.this, "登录中...", true, false, null);
			if (et_yhm.getHint().toString().trim().contains("用户名")) {
				userIdType = "07";
			} else {
				userIdType = "02";
			}
			doLogin();
		}
	}
	private void doLogin() {
		// The trimmed input and userIdType go into the gateway parameters, and the JSON login
		// message and the device token are added as form body fields.
		RequestParams params = netapi.getLoginGgParams(et_yhm.getText().toString().trim(), userIdType, "5432", "https://gateway.example/miapp/app00077500.A1002/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString());
		params.addBodyParameter("devtoken", BaseApp.getInstance().getDevtoken());
		x.http().post(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors are classified by matching the exception's text; any other error dismisses
				// the progress dialog and shows a generic failure message.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(LoginActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1){
					mProgressHUD.dismiss();
					showMsgDialog(LoginActivity.this, "请求服务器超时!");
				} else if (ex.toString().contains("404")){
					mProgressHUD.dismiss();
					showMsgDialog(LoginActivity.this, "errorCode: 404, msg: Not Found!");
				} else {
					mProgressHUD.dismiss();
					showMsgDialog(LoginActivity.this, "网络请求失败!!!");
				}
				super.onError(ex, isOnCallback);
			}
			@Override
			public void onFinished() {
				super.onFinished();
			}
			public void onSuccess(String result) {
				mProgressHUD.dismiss();
				try {
					JSONObject jsonobject = new JSONObject(result);
					// With recode present, 000000 means success and any other code shows the
					// server's msg. With recode absent, getString("__errmsg") throws a
					// JSONException if that key is also missing, which falls through to the
					// generic failure dialog.
					if (jsonobject.has("recode")) {
						String recode = jsonobject.getString("recode");
						String msg = null;
						if (jsonobject.has("msg")) {
							msg = jsonobject.getString("msg");
						}
						if (recode.equals("000000")) {
							Log.i("TAG", "4444");
							if (jsonobject.has("tel")) {
								tel = jsonobject.getString("tel");
							}
							if (jsonobject.has("certinumtype")) {
								certinumtype = jsonobject.getString("certinumtype");
							}
							if (jsonobject.has("username")) {
								username = jsonobject.getString("username");
							}
							if (jsonobject.has("certinum")) {
								certinum = jsonobject.getString("certinum");
							}
							if (jsonobject.has("grzh")) {
								grzh = jsonobject.getString("grzh");
							}
							if (jsonobject.has("dwzh")) {
								dwzh = jsonobject.getString("dwzh");
							}
							if (jsonobject.has("dwmc")) {
								dwmc = jsonobject.getString("dwmc");
							}
							if (jsonobject.has("sex")) {
								sex = jsonobject.getString("sex");
							}
							if (jsonobject.has("userlevel")) {
								userlevel = jsonobject.getString("userlevel");
							}
							if (jsonobject.has("custid")) {
								custid = jsonobject.getString("custid");
							}
							if (jsonobject.has("glyh")) {
								glyh = jsonobject.getString("glyh");
							}
							if (jsonobject.has("glyhkh")) {
								glyhkh = jsonobject.getString("glyhkh");
							}
							if (jsonobject.has("__token")) {
								__token = jsonobject.getString("__token");
							}
							// If the response had no certinum, null is stored as the default and
							// the prefill check in initParams compares against null.
							BaseApp.getInstance().setMoren(certinum);
							// Success goes through the handler as message 0, not a direct call, so
							// it takes the same route as the MQTT-connected case 13.
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(LoginActivity.this, msg);
						}
					} else {//登录失败
						mProgressHUD.dismiss();
						showMsgDialog(LoginActivity.this, jsonobject.getString("__errmsg"));
					}
				} catch (JSONException e) { //返回数据非json格式.
					e.printStackTrace();
					mProgressHUD.dismiss();
					showMsgDialog(LoginActivity.this, "网络请求失败!!!");
				}
				super.onSuccess(result);
			}
		});
	}


	private void afterLoginConnectSuc() {
		// Result code 7 is also set in onBackPressed, so the caller receives 7 whether login
		// succeeded or the user backed out.
		setResult(7);
		mProgressHUD.dismiss();
		// User ID and certinum both take the certinum from the response, and the user ID type is
		// stored as "02" whichever mode was used for login.
		BaseApp.getInstance().setUserId(certinum);
		BaseApp.getInstance().setSurplusAccount(grzh);
		BaseApp.getInstance().setCertinum(certinum);
		BaseApp.getInstance().setCertinumType(certinumtype);
		BaseApp.getInstance().setUserName(username);
		BaseApp.getInstance().setPhone(tel);
		BaseApp.getInstance().setDwzh(dwzh);
		BaseApp.getInstance().setUserlevel(userlevel);
		BaseApp.getInstance().set__Token(__token);
		BaseApp.getInstance().setDwmc(dwmc);
		BaseApp.getInstance().setSex(sex);
		BaseApp.getInstance().setCustid(custid);
		BaseApp.getInstance().setGlyh(glyh);
		BaseApp.getInstance().setGlyhkh(glyhkh);
		BaseApp.getInstance().setUserIdType("02");
		// commit writes the editor synchronously, before the broadcast and finish below.
		editor_user.commit();
		// 发送登录成功广播
		Intent intent = new Intent();
		intent.putExtra("login", true);
		intent.setAction("com.wh.gjj.yulingjj.LOGINOK");
		intent.setPackage("com.melriza.yulingjj");
		// setPackage limits delivery of the LOGINOK broadcast to receivers in the app's own
		// package.
		sendBroadcast(intent);
		finish();
	}
	/**
	 * 注销广播接收器
	 */
	@Override
	protected void onDestroy() {
		// The receiver is unregistered only when BaseApp.OPEN_MQTT_CONNECT is set.
		if (BaseApp.OPEN_MQTT_CONNECT) {
			unregisterReceiver(msgReceiver);
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		setResult(7);
		super.onBackPressed();
	}
	// mqtt
	public class LoginMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type extra reads as 0 and is ignored, as is any value other than 100 or
			// 101.
			int type = intent.getIntExtra("type", 0);
			if (type == 100) {
				handler.sendEmptyMessage(13);
			}else if(type == 101){
				//mqtt运行时错误
				errMsg = intent.getStringExtra("msg");
				handler.sendEmptyMessage(14);
			}
		}
	}
}
