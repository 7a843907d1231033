/*
 * Runs the account registration screen: a spinner picks a document type code, and two buttons each
 * check the form and then send a request. "Send code" runs a worker thread that calls
 * netapi.getZdyRequest with the phone and ID details, and "next" does the same with the full
 * registration data. Each worker stores its JSON reply in a field and posts a message whose what
 * value (1 or 0) tells the main-thread handler which reply to read. The handler closes the
 * progress overlay, shows the server message, starts a 60-second countdown on the code button, or
 * shows a dialog that ends the activity after registration succeeds.
 */
package com.melriza.yulingjj.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Validator;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	/**
	 * Form inputs bound in findView; each click handler reads and trims their text again rather
	 * than caching it.
	 */
	private EditText et_name, et_zjhm, et_ywmm, et_yzm, et_zdyyhm, et_xmm,
	et_cfmm;
	private TimeCount timer;
	private TitleSpinnerLayout zjlx;
	private ProgressHUD mProgressHUD;
	private Button btn_next,btn_fsyzm;
	final String TAG="RegisterActivity";
	/**
	 * Each field is written by a worker thread and read only after that thread posts its message,
	 * so the handler sees the finished reply; null means the call gave nothing back.
	 */
	private JSONObject zdyRequest=null,yzmRequest=null;
	/**
	 * Shared by both buttons: each click replaces it with a new object just before its worker
	 * thread serializes it.
	 */
	private JSONObject ybmsg;
	/**
	 * zjlxstring is filled only by the spinner listener; grzh is filled from the code reply when
	 * it carries that key.
	 */
	private String zjlxstring,grzh;
	protected MyDialog1 dialog;

	@Override
	protected int getLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		this.setTitle(R.string.register);
		zjlx.setTextSize(16);
		zjlx.setBackgrounds(R.mipmap.account_bt_down_select);
		// The label order must match the switch below, because position is the only link between a
		// label and its code.
		String lx[]={"身份证","军官证","护照","其他","港澳台身份证明","外国人永久居留证"};
		zjlx.setSpinnerAdapter(new TitleSpinnerAdapter(this,lx));
		zjlx.setPrompttitle("请选择证件类型");
		zjlx.setSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {

			}

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps spinner position to the code sent as "zjlx", e.g. position 3 gives "99" and
				// position 4 gives "71"; any other position leaves the previous value.
				switch (position) {
				case 0:
					zjlxstring = "01";
					break;
				case 1:
					zjlxstring = "02";
					break;
				case 2:
					zjlxstring = "03";
					break;
				case 3:
					zjlxstring = "99";
					break;
				case 4:
					zjlxstring = "71";
					break;
				case 5:
					zjlxstring = "04";
					break;

				default:
					break;
				}
			}
		});
		/*
		 * 注册页面下一步
		 */
		this.btn_next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Checks run in order and only the first failure shows a toast; the request is
				// built only when every check passes.
				if ("".equals(et_zdyyhm.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this,
							"请输入自定义用户名");
				} else if (et_zdyyhm.getText().toString().trim().length() > 80) {
					ToastUtils.showLong(RegisterActivity.this, "自定义用户名长度要小于等于80");
				} else if ("".equals(et_zjhm.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this, "请输入您的证件号码");
				} else if ("".equals(et_name.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this, "请输入您的真实姓名");
				}  else if ("".equals(et_xmm.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this, "请输入登录密码");
				} else if (et_xmm.getText().toString().trim().length() < 6) {
					ToastUtils.showLong(RegisterActivity.this, "密码由6位数字组成");
				} else if ("".equals(et_cfmm.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this, "请再次输入登录密码");
				} else if (!et_xmm.getText().toString().trim()
						.equals(et_cfmm.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this, "两次输入的登录密码不一致");
				} else if ("".equals(et_ywmm.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this, "请输入您的手机号码");
				} else if (!Validator.isMobile(et_ywmm.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this, "您的手机号码不正确，请重新输入");
				} else if ("".equals(et_yzm.getText().toString().trim())) {
					ToastUtils.showLong(RegisterActivity.this, "请输入短信验证码");
				}else {
					try {
						// A new object each time, so no keys remain from an earlier send-code
						// click.
						ybmsg = new JSONObject();
						ybmsg.put("zjhm", et_zjhm.getText().toString().trim());
						ybmsg.put("dxyzm", et_yzm.getText().toString().trim());
						ybmsg.put("pwd", et_xmm.getText().toString().trim());
						ybmsg.put("xingming", et_name.getText().toString().trim());
						ybmsg.put("zjlx", zjlxstring);
						ybmsg.put("sjhm", et_ywmm.getText().toString().trim());
						ybmsg.put("zdyyhm", et_zdyyhm.getText().toString().trim());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Shown before the thread starts and dismissed by the handler's case 0 once
					// the reply is processed.
					mProgressHUD=ProgressHUD.show(RegisterActivity.this, "请稍候...",
							true, false, null);
					new Thread(new Runnable() {

						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("ybmapMessage", ybmsg.toString().trim());
							// Runs the blocking request off the UI thread; the reply is kept in
							// zdyRequest before message 0 is posted, so the handler reads it only
							// after it is set.
							zdyRequest=netapi.getZdyRequest(params,"5431","https://fund.example/miapp/YOUR_APP_ID.A1006/gateway");
							Log.i(TAG, "zdyRequest==" + zdyRequest);
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						}
					}).start();
				}


			}
		});
		/*
		 * 发送短信验证码
		 */
		this.btn_fsyzm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			// Same checks as "next" except that the username length limit and the SMS code check
			// are absent, because the code is what this button requests.
			if ("".equals(et_zdyyhm.getText().toString().trim())) {
				ToastUtils.showLong(RegisterActivity.this,
						"请输入自定义用户名");
			}else if ("".equals(et_zjhm.getText().toString().trim())) {
				ToastUtils.showLong(RegisterActivity.this, "请输入您的证件号码");
			} else if ("".equals(et_name.getText().toString().trim())) {
				ToastUtils.showLong(RegisterActivity.this, "请输入您的真实姓名");
			}  else if ("".equals(et_xmm.getText().toString().trim())) {
				ToastUtils.showLong(RegisterActivity.this, "请输入登录密码");
			} else if (et_xmm.getText().toString().trim().length() < 6) {
				ToastUtils.showLong(RegisterActivity.this, "密码由6位数字组成");
			} else if ("".equals(et_cfmm.getText().toString().trim())) {
				ToastUtils.showLong(RegisterActivity.this, "请再次输入登录密码");
			} else if (!et_xmm.getText().toString().trim()
					.equals(et_cfmm.getText().toString().trim())) {
				ToastUtils.showLong(RegisterActivity.this, "两次输入的登录密码不一致");
			} else if ("".equals(et_ywmm.getText().toString().trim())) {
				ToastUtils.showLong(RegisterActivity.this, "请输入您的手机号码");
			} else if (!Validator.isMobile(et_ywmm.getText().toString().trim())) {
				ToastUtils.showLong(RegisterActivity.this, "您的手机号码不正确，请重新输入");
			}else {
					try {
						// Only the phone number and document number go into ybmsg here; the other
						// fields below are sent as separate parameters.
						ybmsg = new JSONObject();
						ybmsg.put("sjhm", et_ywmm.getText().toString().trim());
						ybmsg.put("zjhm", et_zjhm.getText().toString().trim());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					mProgressHUD=ProgressHUD.show(RegisterActivity.this, "请稍候...",
							true, false, null);
					new Thread(new Runnable() {

						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("ybmapMessage", ybmsg.toString().trim());
							params.put("bodyCardNumber", et_zjhm.getText().toString().trim());
							params.put("tel", et_ywmm.getText().toString().trim());
							params.put("fullName", et_name.getText().toString().trim());
							// Same pattern as registration, but the reply goes to yzmRequest and
							// message 1 selects the handler branch for code replies.
							yzmRequest=netapi.getZdyRequest(params,"5088","https://fund.example/miapp/YOUR_APP_ID.A3104/gateway");
							Log.i(TAG, "yzmRequest==" + yzmRequest);
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}).start();
				}
			}
		});
	}

	@Override
	protected void findView() {
		zjlx = (TitleSpinnerLayout) this.findViewById(R.id.zjlx);
		et_zjhm = (EditText) this.findViewById(R.id.et_zjhm);
		et_zdyyhm = (EditText) this.findViewById(R.id.et_zdyyhm);
		et_ywmm = (EditText) this.findViewById(R.id.et_ywmm);
		et_yzm = (EditText) this.findViewById(R.id.et_yzm);
		et_xmm = (EditText) this.findViewById(R.id.et_xmm);
		et_cfmm = (EditText) this.findViewById(R.id.et_cfmm);
		et_name = (EditText) this.findViewById(R.id.et_name);
		btn_next = (Button) this.findViewById(R.id.findpsd_next);
		btn_fsyzm = (Button) this.findViewById(R.id.btn_fsyzm);
	}

	@Override
	public void onBackPressed() {
		// The result code must be set before super finishes the activity, or the caller would not
		// get 10.
		this.setResult(10);
		super.onBackPressed();
	}

	@SuppressLint("HandlerLeak")
	private	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					String recode="",msg1="";
					// Missing keys leave recode and msg1 as empty strings, so a reply with neither
					// falls to the last branch.
					if (zdyRequest != null) {
						if (zdyRequest.has("recode")){
							recode=zdyRequest.getString("recode");
						}
						if (zdyRequest.has("msg")){
							msg1=zdyRequest.getString("msg");
						}

						// "000000" means success; a reply with some other recode shows its msg,
						// and one with no recode shows its "__errmsg" value.
						if ("000000".equals(recode)) {
							mProgressHUD.dismiss();
							showMsgDialog1(RegisterActivity.this, "注册成功!");
						} else if(zdyRequest.has("recode")) {
							mProgressHUD.dismiss();
							showMsgDialog(RegisterActivity.this, msg1);
						}else {
							mProgressHUD.dismiss();
							showMsgDialog(RegisterActivity.this, zdyRequest.getString("__errmsg"));
						}
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(RegisterActivity.this, "返回数据为空！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					String recode="",msg1="";
					if (yzmRequest != null) {
						if (yzmRequest.has("recode")){
							recode=yzmRequest.getString("recode");
						}
						// Stored for later use; it is read only from the code reply.
						if (yzmRequest.has("grzh")){
							grzh=yzmRequest.getString("grzh");
						}
						if (yzmRequest.has("msg")){
							msg1=yzmRequest.getString("msg");
						}

						if ("000000".equals(recode)) {
							mProgressHUD.dismiss();
							// 60000 ms total with 1000 ms steps gives 60 ticks bound to the
							// send-code button; it starts only after a successful reply.
							timer = new TimeCount(RegisterActivity.this, 60000,
									1000, btn_fsyzm, "1");
							timer.start();
							showMsgDialog(RegisterActivity.this, "获取成功.请注意查收！");
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(RegisterActivity.this, msg1);
						}
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(RegisterActivity.this, "返回数据为空！");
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
	 * Unlike showMsgDialog, its confirm button also finishes the activity, so it is used only for
	 * the success message.
	 */
	protected void showMsgDialog1(Activity atc, String msg) {
		dialog = new MyDialog1(atc);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		// Back presses and outside taps cannot close it, so the confirm button is the only way
		// out, and that also closes the screen.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {

			public void onYesClick() {
				dialog.dismiss();	
				RegisterActivity.this.finish();
			}



		});
		dialog.show();
	}

}
