/*
 * Screen that completes an early-repayment request in three server steps. initParams reads the
 * request details and a display list from the launching Intent and wires two buttons. btn_fsyzm
 * sends a code request through getYzm. btn_tj checks the inputs and calls getJyyzm, and only its
 * "000000" reply builds the final body and calls getJy. All three steps share the ybmsg field,
 * which each step overwrites just before its own request, so the body sent is whatever was last
 * put there. A "000000" reply from getJy opens a success dialog that leads to DkywActivity.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fields after the views hold Intent extras that are read once in initParams and reused,
 * unchanged except for repaytolamt, by the later chained requests.
 */
public class TqhkFinalActivity extends BaseActivity {
	private static String TAG = "HkfsbgSecActivity";
	private ListView lv_1;
	private Button btn_tj;
	private EditText et_gjjmm, et_ylsjh, et_yzm;
	private Button btn_fsyzm;
	/**
	 * Shared request body, replaced wholesale by the click handlers and by getJyyzm's success
	 * callback before each network call.
	 */
	private JSONObject ybmsg;
	/**
	 * Created only after a successful code request; it runs a 60000 ms countdown in 1000 ms ticks
	 * bound to btn_fsyzm.
	 */
	private TimeCount timer;
	protected MyDialog1 dialog;
	private List<CommonBean> list;	
	private TitleInfoAdapter mAdapter;
	/**
	 * getStringExtra returns null for any extra the caller did not supply; getJy calls contains on
	 * repaytolamt without a null check.
	 */
	private String msginfo,sjhm,repaytype,apprnum,settlemode,repaytolamt,agentbankcode;

	@Override
	protected int getLayout() {
		return R.layout.activity_tqhk_final;
	}

	@Override
	protected void findView() {
		lv_1=(ListView) findViewById(R.id.lv_1);	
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
		setTitle("提前还款");

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		msginfo =getIntent().getStringExtra("msginfo");
		sjhm = getIntent().getStringExtra("sjhm");
		agentbankcode=getIntent().getStringExtra("agentbankcode");
		repaytype=getIntent().getStringExtra("repaytype");
		apprnum=getIntent().getStringExtra("apprnum");
		settlemode=getIntent().getStringExtra("settlemode");
		repaytolamt=getIntent().getStringExtra("repaytolamt");
		// Unchecked cast of the serializable extra; the same list object backs the adapter and the
		// list view rows.
		list = (List<CommonBean>) getIntent().getSerializableExtra("list");		
		mAdapter = new TitleInfoAdapter(this, list);
		lv_1.setAdapter(mAdapter);		
		Utils.setListViewHeightBasedOnChildren(lv_1);
		// The field shows only the masked form and is disabled, so the number sent with the code
		// request is the raw sjhm, not the field text.
		et_ylsjh.setText(DataMasking.toDesensity(sjhm, 3, 4));
		et_ylsjh.setEnabled(false);
		btn_fsyzm.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				// If a put throws, the exception is only printed and getYzm still sends whatever
				// keys were added before the failure.
				try {
					ybmsg = new JSONObject();
					ybmsg.put("msginfo", msginfo);					
					ybmsg.put("transcode", "WTYZ14");
					ybmsg.put("singleflag", "1");
					// Account and phone are encrypted with the app-wide aes instance before going
					// into the body.
					ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
					ybmsg.put("telephone", BaseApp.getInstance().aes.encrypt(sjhm));
				}catch (JSONException e) {
					e.printStackTrace();
				}
				getYzm();
			}
		});
		btn_tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure with a short toast. For
				// example, "12345 " trims to five characters, so it passes the empty check and
				// fails the length-6 check. The code is checked only for emptiness.
				if (et_gjjmm.getText().toString().trim().equals("")) {
					ToastUtils.showShort(TqhkFinalActivity.this, "请输入公积金密码!");
				}else if (et_gjjmm.getText().toString().trim().length() != 6) {
					ToastUtils.showShort(TqhkFinalActivity.this, "密码不正确，请重新输入!");
				}else if (et_yzm.getText().toString().trim().equals("")) {
					ToastUtils.showShort(TqhkFinalActivity.this, "请输入短信验证码!");
				} else {
					try {
						// This body carries just the account and the code. The password is read
						// and encrypted later, in getJyyzm's success callback.
						ybmsg = new JSONObject();
						ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
						ybmsg.put("validcode", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
					}catch (JSONException e) {
						e.printStackTrace();
					}
					getJyyzm();
				}
			}
		});

	}

		/**
		 * Shows a 6 * 1000 = 6000 ms progress HUD, wraps ybmsg as the "ybmapMessage" body
		 * parameter, and sends a GET.
		 */
		private void getYzm() {
			mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000, null);
			RequestParams params = netapi.getGgParams("7006",
					"https://gateway.example/miapp/app00077500.A3400/gateway");
			params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
			Log.i("TAG", "params===" + params);
			x.http().get(params, new NetCommonCallBack<String>() {
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					mprogressHUD.dismiss();
					// Errors are classified by substring of ex.toString(). An error that matches
					// none of the three patterns gets no dialog here and goes only to the base
					// onError.
					if (ex.toString().indexOf("ConnectException") > -1) {
						showMsgDialog(TqhkFinalActivity.this, "请检查网络设置!");
					} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
						showMsgDialog(TqhkFinalActivity.this, "请求服务器超时!");
					} else if (ex.toString().contains("404")) {
						showMsgDialog(TqhkFinalActivity.this, "errorCode: 404, msg: Not Found!");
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
					// Both "recode" and "msg" are read unconditionally, so the reply must be a
					// JSON object containing both keys.
					JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
					String recode = returnData.get("recode").getAsString();
					String msg = returnData.get("msg").getAsString();
					// Only "000000" starts the resend countdown. "299998" shows the timeout
					// dialog, and any other code shows the server's msg.
					if (recode.equals("000000")) {
						Log.i("TAG", "result==" + result);
						timer = new TimeCount(TqhkFinalActivity.this, 60000, 1000, btn_fsyzm, "1");
						timer.start();
					} else if (recode.equals("299998")) {
						showTimeoutDialog(TqhkFinalActivity.this, msg);
					} else {
						showMsgDialog(TqhkFinalActivity.this, msg);
					}
					super.onSuccess(result);
				}
			});
		}
		
		/**
		 * Same request and reply pattern as getYzm. Its success branch is the only caller of
		 * getJy, so the final request runs only after code verification returns "000000".
		 */
		private void getJyyzm() {
			mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000, null);
			RequestParams params = netapi.getGgParams("5089", "https://gateway.example/miapp/app00077500.A3401/gateway");
			params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
			Log.i("TAG", "params===" + params);
			x.http().get(params, new NetCommonCallBack<String>() {
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					mprogressHUD.dismiss();
					if (ex.toString().indexOf("ConnectException") > -1) {
						showMsgDialog(TqhkFinalActivity.this, "请检查网络设置!");
					} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
						showMsgDialog(TqhkFinalActivity.this, "请求服务器超时!");
					} else if (ex.toString().contains("404")) {
						showMsgDialog(TqhkFinalActivity.this, "errorCode: 404, msg: Not Found!");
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
						try {
							ybmsg = new JSONObject();
							ybmsg.put("bankcode", agentbankcode);					
							ybmsg.put("repaytype", repaytype);
							ybmsg.put("settlemode", settlemode);
							// stepseqno is the fixed string "4".
							ybmsg.put("stepseqno", "4");
							ybmsg.put("repaytolamt", repaytolamt);
							ybmsg.put("apprnum", apprnum);
							// The password is taken from et_gjjmm at reply time, not at click
							// time, and is encrypted before it is put.
							ybmsg.put("grmm", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
						}catch (JSONException e) {
							e.printStackTrace();
						}
						getJy();
					} else if (recode.equals("299998")) {
						showTimeoutDialog(TqhkFinalActivity.this, msg);
					} else {
						showMsgDialog(TqhkFinalActivity.this, msg);
					}
					super.onSuccess(result);
				}
			});
		}
		
		private void getJy(){
			// Removes either ASCII or full-width commas, not both, because of the else-if.
			// "1,000.00" becomes "1000.00". The ybmsg built in getJyyzm already holds the earlier
			// string, so only the "money" parameter gets the stripped value.
			if (repaytolamt.contains(",")) {
				repaytolamt = repaytolamt.replace(",", "").trim();
			}else if (repaytolamt.contains("，")) {
				repaytolamt = repaytolamt.replace("，", "").trim();
			}
			
			mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000, null);
			RequestParams params = netapi.getGgParams("5382", "https://gateway.example/miapp/app00077500.A2012/gateway");
			params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());			
			// The amount is sent encrypted as a separate body parameter next to ybmapMessage.
			params.addBodyParameter("money", BaseApp.getInstance().aes.encrypt(repaytolamt));
			Log.i("TAG", "params===" + params);
			// This final step uses POST, while the two earlier calls use GET.
			x.http().post(params, new NetCommonCallBack<String>() {
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					mprogressHUD.dismiss();
					if (ex.toString().indexOf("ConnectException") > -1) {
						showMsgDialog(TqhkFinalActivity.this, "请检查网络设置!");
					} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
						showMsgDialog(TqhkFinalActivity.this, "请求服务器超时!");
					} else if (ex.toString().contains("404")) {
						showMsgDialog(TqhkFinalActivity.this, "errorCode: 404, msg: Not Found!");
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
					// Success opens showMsgDialog1. Other codes reuse the timeout and message
					// dialogs.
					if (recode.equals("000000")) {
						showMsgDialog1();
					} else if (recode.equals("299998")) {
						showTimeoutDialog(TqhkFinalActivity.this, msg);
					} else {
						showMsgDialog(TqhkFinalActivity.this, msg);
					}
					super.onSuccess(result);
				}
			});
		}
		
		/**
		 * The dialog cannot be dismissed by back or by an outside touch, so its confirm button is
		 * the only way out. That button dismisses it and starts DkywActivity, and this activity is
		 * not finished here.
		 */
		protected void showMsgDialog1() {
			dialog = new MyDialog1(this);
			dialog.setTitle("提示");
			dialog.setMessage("提前还款业务办理成功!");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
				@Override
				public void onYesClick() {
					dialog.dismiss();
					startActivity(new Intent(TqhkFinalActivity.this, DkywActivity.class));
				}
			});
			dialog.show();
		}
}
