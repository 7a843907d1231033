/*
 * Runs the final step of a resign-and-return-home withdrawal, after a previous screen has supplied
 * msginfo, the phone number sjhm and the amount drawamt through intent extras. The send-code
 * button builds ybmsg and calls getYzm, which on success starts a countdown on that button. The
 * submit button checks the password and code, then calls getJyyzm to verify the SMS code. Only
 * when that check returns 000000 does it rebuild ybmsg with the withdrawal fields and call getJy.
 * ybmsg is one shared field that is overwritten before each request, so each call must run after
 * the step that fills it.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LzfxtqFinalActivity extends BaseActivity {
	private static String TAG = "ZftqFinalActivity";
	private Button btn_tj, btn_fsyzm;
	private TimeCount timer;
	private String msginfo, sjhm, drawamt;
	private EditText et_gjjmm, et_ylsjh, et_yzm;
	/**
	 * Request body shared by all three requests; each step replaces it with a new object rather
	 * than adding to the previous one.
	 */
	private JSONObject ybmsg;
	/**
	 * Kept as a field so the Yes listener in showMsgDialog1 can dismiss the same dialog it was
	 * attached to.
	 */
	protected MyDialog1 dialog;

	@Override
	protected int getLayout() {
		return R.layout.activity_zftq_final;
	}

	@Override
	protected void findView() {
		btn_tj = (Button) findViewById(R.id.btn_tj);
		et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
		et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		btn_fsyzm = (Button) findViewById(R.id.btn_fsyzm);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("离职返乡");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		msginfo = getIntent().getStringExtra("msginfo");
		sjhm = getIntent().getStringExtra("sjhm");
		drawamt = getIntent().getStringExtra("drawamt");

		// Only a masked copy of the number is shown, and the field is locked; the unmasked sjhm is
		// what gets encrypted into the send-code request.
		et_ylsjh.setText(DataMasking.toDesensity(sjhm, 3, 4));
		et_ylsjh.setEnabled(false);
		btn_fsyzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A fresh object is used so that keys from an earlier submit, such as
					// validcode or grmm, never ride along with the send-code request.
					ybmsg = new JSONObject();
					ybmsg.put("msginfo", msginfo);
					ybmsg.put("transcode", "WTYZ14");// 上送交易码
					ybmsg.put("singleflag", "1");
					ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
					ybmsg.put("telephone", BaseApp.getInstance().aes.encrypt(sjhm));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getYzm();
			}
		});

		btn_tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order on trimmed text and stop at the first failure; for example,
				// "12345" passes the empty check but fails the length-6 check, while " 123456 "
				// passes because it is trimmed first.
				if (et_gjjmm.getText().toString().trim().equals("")) {
					ToastUtils.showShort(LzfxtqFinalActivity.this, "请输入公积金密码!");
				} else if (et_gjjmm.getText().toString().trim().length() != 6) {
					ToastUtils.showShort(LzfxtqFinalActivity.this, "密码不正确，请重新输入!");
				} else if (et_yzm.getText().toString().trim().equals("")) {
					ToastUtils.showShort(LzfxtqFinalActivity.this, "请输入短信验证码!");
				}

				else {
					try {
						// Only the account and the entered code go to the verification step; the
						// password is held back until verification succeeds.
						ybmsg = new JSONObject();
						ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
						ybmsg.put("validcode",
								BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim())); // 验证码
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getJyyzm();
				}
			}
		});
	}

	private void getYzm() {
		mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
		RequestParams params = netapi.getGgParams("7006", "https://service.example/miapp/app00077500.A3400/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				// Failures are sorted by searching the exception's string form; an error matching
				// none of the three patterns shows no dialog here and is left to the superclass
				// handler.
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(LzfxtqFinalActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(LzfxtqFinalActivity.this, "请求服务器超时!");
				} else if (ex.toString().contains("404")) {
					showMsgDialog(LzfxtqFinalActivity.this, "errorCode: 404, msg: Not Found!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				mprogressHUD.dismiss();
				JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
				String recode = returnData.get("recode").getAsString();
				String msg = returnData.get("msg").getAsString();
				// 000000 is the only code treated as success; any other code leaves the button
				// without a countdown.
				if (recode.equals("000000")) {
					Log.i("TAG", "result==" + result);
					// The countdown is built with a 60 000 ms total and a 1 000 ms step, which
					// gives 60 one-second ticks on btn_fsyzm.
					timer = new TimeCount(LzfxtqFinalActivity.this, 60 * 1000, 1000, btn_fsyzm, "1");
					timer.start();
				} else if (recode.equals("299998")) {
					showTimeoutDialog(LzfxtqFinalActivity.this, msg);
				} else {
					showMsgDialog(LzfxtqFinalActivity.this, msg);
				}

				super.onSuccess(result);
			}
		});
	}

	private void getJyyzm() {
		mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
		RequestParams params = netapi.getGgParams("5089", "https://service.example/miapp/app00077500.A3401/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		// the request carries the SMS code, so its parameters are not logged
		Log.i("TAG", "params sent");
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(LzfxtqFinalActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(LzfxtqFinalActivity.this, "请求服务器超时!");
				} else if (ex.toString().contains("404")) {
					showMsgDialog(LzfxtqFinalActivity.this, "errorCode: 404, msg: Not Found!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				mprogressHUD.dismiss();
				JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
				String recode = returnData.get("recode").getAsString();
				String msg = returnData.get("msg").getAsString();
				if (recode.equals("000000")) {
					// The withdrawal body is built only after the code check passes, and it must
					// be complete before getJy runs, because getJy serializes whatever ybmsg holds
					// at that moment.
					try {
						ybmsg = new JSONObject();
						ybmsg.put("tqyy", "85");
						ybmsg.put("drawamt", drawamt);
						// The password is read from the field at this point, not when submit was
						// tapped, so an edit made while the verification request is in flight is
						// what gets sent.
						ybmsg.put("grmm", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
						ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    getJy();
				} else if (recode.equals("299998")) {
					showTimeoutDialog(LzfxtqFinalActivity.this, msg);
				} else {
					showMsgDialog(LzfxtqFinalActivity.this, msg);
				}

				super.onSuccess(result);
			}
		});
	}

	// 离职返乡提取交易
	private void getJy() {
		mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
		RequestParams params = netapi.getGgParams("5860", "https://service.example/miapp/app00077500.A2015/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		// The amount travels twice: plain inside ybmsg as drawamt and encrypted as the separate
		// money parameter.
		params.addBodyParameter("money", BaseApp.getInstance().aes.encrypt(drawamt));
		// the request carries the password, so its parameters are not logged
		Log.i("TAG", "params sent");
		// Unlike the two earlier requests, this one is sent as a POST.
		x.http().post(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(LzfxtqFinalActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(LzfxtqFinalActivity.this, "请求服务器超时!");
				} else if (ex.toString().contains("404")) {
					showMsgDialog(LzfxtqFinalActivity.this, "errorCode: 404, msg: Not Found!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				Log.i("离职返乡提交", "result==" + result);
				mprogressHUD.dismiss();
				JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
				String recode = returnData.get("recode").getAsString();
				String msg = returnData.get("msg").getAsString();
				if (recode.equals("000000")) {
					// The success dialog opens only for 000000; other codes go down the same
					// timeout and message branches as the earlier steps.
					showMsgDialog1();
				} else if (recode.equals("299998")) {
					showTimeoutDialog(LzfxtqFinalActivity.this, msg);
				} else {
					showMsgDialog(LzfxtqFinalActivity.this, msg);
				}
				super.onSuccess(result);
			}
		});
	}

	protected void showMsgDialog1() {
		dialog = new MyDialog1(this);
		dialog.setTitle("提示");
		dialog.setMessage("离职返乡提取业务办理成功!");
		// Because cancelling and touching outside are both turned off, the Yes handler is the way
		// out of this dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog.dismiss();
				// Opens TqywActivity without finishing this activity, so this screen stays on the
				// back stack beneath it.
				Intent intent = new Intent(LzfxtqFinalActivity.this, TqywActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}
}
