/*
 * Final step of a withdrawal: it requests a verification code and then submits the withdrawal,
 * using the amount and balances handed over by the previous screen. initParams reads the extras
 * and the name/info list into fields and wires two clicks. Each click rebuilds ybmsg, shows a
 * progress dialog and starts a worker thread that calls netapi.getZdyRequest. The thread stores
 * the reply in yzmRequest or zdyRequest and posts message 1 or 0 to handler. On the main thread
 * the handler dismisses the dialog and shows the error text, a countdown on tv_fs, or a success
 * dialog leading to TqYwActivity.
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

public class GftqFinalActivity extends BaseActivity {
	private Button btn_tj;
	private EditText et_gjjmm, et_ylsjh,et_yzm;
	private TextView tv_fs;
	private List<CommonBean> mList;
	/**
	 * Filled in initParams from the list entries whose name matches, and copied unchanged into the
	 * submit request; a key absent from the list leaves its field null.
	 */
	private String dwzh,hjny,zqorgcode,zqocid,skrmc,skryh,skrzh,gjjye,btye,tqze,hjstatus;
	private String endtime;
	private static String TAG = "TqywTxtqActivity";
	private ProgressHUD mProgressHUD;
	/**
	 * ybmsg is the request body, rebuilt by each click before its worker thread starts; zdyRequest
	 * holds the submit response, written by that thread and read by the handler on message 0.
	 */
	private JSONObject zdyRequest = null,ybmsg=null;
	/**
	 * Response of the verification code request, written on the worker thread and read by the
	 * handler on message 1.
	 */
	private JSONObject yzmRequest = null;
	private int mEndYear,mEndMonth,mEndDay;
	protected MyDialog1 dialog;
	private TimeCountTv timer;
	/**
	 * Read once when the activity object is built, so endtime reflects that moment, not the moment
	 * of submit.
	 */
	final Calendar c = Calendar.getInstance();
	@Override
	protected int getLayout() {
		return R.layout.activity_gftqfinal;
	}

	@Override
	protected void findView() {
		btn_tj = (Button) findViewById(R.id.btn_tj);
		et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
		et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		tv_fs = (TextView) findViewById(R.id.tv_fs);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.gftq);
		mEndYear = c.get(Calendar.YEAR);
        mEndMonth = c.get(Calendar.MONTH);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);
        // Builds the date as year, month and day digits; Calendar.MONTH counts from 0, so month
        // index 2 becomes "03", and day 5 is padded to "05".
        endtime = new StringBuilder().append(mEndYear).append(mEndMonth + 1 < 10 ? "0"+(mEndMonth + 1) : mEndMonth + 1).append((mEndDay < 10) ? "0"+mEndDay : mEndDay).toString();
		mList = (List<CommonBean>) getIntent().getSerializableExtra("mList");
		tqze = getIntent().getStringExtra("tqze");
		btye = getIntent().getStringExtra("btye");
		gjjye = getIntent().getStringExtra("gjjye");
		
		for(int i=0;i<mList.size();i++){
			if("dwzh".equals(mList.get(i).getName())){
				dwzh =  mList.get(i).getInfo();
			}else if("hjny".equals(mList.get(i).getName())){
				hjny =  mList.get(i).getInfo();
			}else if("zqorgcode".equals(mList.get(i).getName())){
				zqorgcode =  mList.get(i).getInfo();
			}else if("zqocid".equals(mList.get(i).getName())){
				zqocid =  mList.get(i).getInfo();
			}else if("skrmc".equals(mList.get(i).getName())){
				skrmc =  mList.get(i).getInfo();
			}else if("skryh".equals(mList.get(i).getName())){
				skryh =  mList.get(i).getInfo();
			}else if("skrzh".equals(mList.get(i).getName())){
				skrzh =  mList.get(i).getInfo();
			}else if("hjstatus".equals(mList.get(i).getName())){
				hjstatus=mList.get(i).getInfo();
			}
		}
		
		// Shows a masked form of the stored phone and locks the field; the code request and the
		// submit both send BaseApp's phone, never this field's text.
		et_ylsjh.setText(DataMasking.toDesensity(BaseApp.getInstance().getPhone(), 3, 4));
		et_ylsjh.setEnabled(false);
		
		tv_fs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					ybmsg = new JSONObject();
					ybmsg.put("xingming", BaseApp.getInstance().getUserName());
					ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
					ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog must be shown before the thread starts, because the handler dismisses
				// it once it has checked the response.
				mProgressHUD = ProgressHUD.show(GftqFinalActivity.this, "请稍候...",
						true, false, null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("ybmapMessage", ybmsg.toString().trim());
						// Blocking network call kept off the main thread; the message is sent only
						// after this assignment, so the handler always reads the new response.
						yzmRequest = netapi
								.getZdyRequest(
										params,
										"5088",
										"https://wx.fundcenter.example/miapp/app00077500.A3400/gateway");
						Log.i(TAG, "yzmRequest==" + String.valueOf(yzmRequest));
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}).start();
			}
		});
		btn_tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The password is checked before the code; both are trimmed, so input made only of
				// whitespace counts as empty and stops the submit.
				if ("".equals(et_gjjmm.getText().toString().trim())) {
					ToastUtils.showShort(GftqFinalActivity.this, "请输入个人公积金密码");
				} else if ("".equals(et_yzm.getText().toString().trim())) {
					ToastUtils.showShort(GftqFinalActivity.this, "请输入验证码");
				} else {
					try {
						ybmsg = new JSONObject();
						ybmsg.put("dwzh",dwzh);
						ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
						ybmsg.put("cllx", "61");
						ybmsg.put("hjny", hjny);
						ybmsg.put("zqorgcode", zqorgcode);
						ybmsg.put("zqocid", zqocid);
						ybmsg.put("qkfs", "06");
						ybmsg.put("skrmc", skrmc);
						ybmsg.put("skryh", skryh);
						ybmsg.put("skrzh", skrzh);
						ybmsg.put("hjstatus", hjstatus);
						ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
						// 提取总额先从补贴余额中扣除，超出部分再计入je
						if(Double.parseDouble(tqze)<=Double.parseDouble(btye)){
							ybmsg.put("je", "0");
							ybmsg.put("btje", tqze);
						}else{
							// Decimal subtraction, so je keeps exact two-decimal money values.
							ybmsg.put("je",  new BigDecimal(tqze.trim()).subtract(new BigDecimal(btye.trim())).toPlainString());
							ybmsg.put("btje", btye);
						}
						ybmsg.put("gjjye", gjjye);
						ybmsg.put("btye", btye);
						ybmsg.put("sprq", endtime);
						ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
						// Only the password and the code are encrypted with the app's aes helper;
						// every other field goes in plain.
						ybmsg.put("mima",
								BaseApp.getInstance().aes.encrypt(et_gjjmm
										.getText().toString().trim()));
						ybmsg.put("yzm",
								BaseApp.getInstance().aes.encrypt(et_yzm
										.getText().toString().trim()));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mProgressHUD = ProgressHUD.show(GftqFinalActivity.this,
							"请稍候...", true, false, null);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("ybmapMessage", ybmsg.toString().trim());
							// The full requested amount also travels outside the JSON, as the
							// money parameter.
							params.put("money", tqze);

							zdyRequest = netapi
									.getZdyRequest(
											params,
											"5379",
											"https://wx.fundcenter.example/miapp/app00077500.A2602/gateway");
							Log.i(TAG, "zdyRequest==" + String.valueOf(zdyRequest));
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						}
					}).start();

				}
			}

		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; what 0 carries the submit result and what 1 the code
			// request result, each read from its own response field.
			switch (msg.what) {
			case 0:
				String recode = "";
				String msg1 = "";
				try {
					if (zdyRequest != null) {
						if (zdyRequest.has("recode"))
							recode = zdyRequest.getString("recode");
						if (zdyRequest.has("msg"))
							msg1 = zdyRequest.getString("msg");
						// Success is recode 000000; a missing recode stays empty and falls to the
						// error dialog with msg, which is also empty when absent.
						if ("000000".equals(recode)) {
							mProgressHUD.dismiss();
							showMsgDialog1(GftqFinalActivity.this, "请于3日内携带资料到柜台办理");
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(GftqFinalActivity.this, msg1);
						}
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(GftqFinalActivity.this, "返回数据为空！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					String recode1 = "";
					String msg2 = "";
					if (yzmRequest != null) {
						if (yzmRequest.has("recode"))
							recode1 = yzmRequest.getString("recode");
						if (yzmRequest.has("msg"))
							msg2 = yzmRequest.getString("msg");
						if ("000000".equals(recode1)) {
							mProgressHUD.dismiss();
							// On success a TimeCountTv of 60000 ms in 1000 ms steps is bound to
							// tv_fs; each successful request creates a new one.
							timer = new TimeCountTv(GftqFinalActivity.this, 60000L, 1000L, tv_fs, "1");
							timer.start();
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(GftqFinalActivity.this, msg2);
						}
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(GftqFinalActivity.this, "返回数据为空！");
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

	
	// 提示框，点击确定后跳转到提取业务页面
	protected void showMsgDialog1(Activity atc, String msg) {
		// The dialog cannot be closed by touch or back, so the confirm button is the only way out;
		// it opens TqYwActivity without finishing this screen.
		dialog = new MyDialog1(atc);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setYesOnclickListener("确定",
				new MyDialog1.onYesOnclickListener() {
					@Override
					public void onYesClick() {
						dialog.dismiss();
						startActivity(new Intent(GftqFinalActivity.this,TqYwActivity.class));
					}
				});
		dialog.show();
	}
	
}
