/*
 * Collects the fund password and an SMS verification code for a retirement account-closing
 * withdrawal, then submits it. initParams reads the previous screen's list and extras into fields
 * and wires two buttons. Each button builds a JSON message and runs a gateway request on a new
 * thread, stores the reply in a field, then posts a Message. The handler reads that field on the
 * UI thread, dismisses the progress HUD and shows a dialog or starts the countdown. what 1 selects
 * the code reply and what 0 the submit reply.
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 填写提取信息
public class TqywTxtqFinalActivity extends BaseActivity {
	private static String TAG = "TqywTxtqActivity";

	private Button btn_tj;
	private EditText et_gjjmm, et_ylsjh, et_yzm;
	private TextView tv_fs;
	private TimeCountTv timer;
	private List<CommonBean> mList;
	/**
	 * Except btye and gjjye, which come from intent extras, these fields are filled from list
	 * entries whose name matches the field name; a field stays null if no entry carries that name.
	 */
	private String dwzh, hjny, zqorgcode, zqocid, skrmc, skryh, skrzh, btye, hjstatus, tqze, gjjye;

	/**
	 * Each worker thread writes one reply field before posting its Message, so the handler reads a
	 * finished reply. ybmsg is shared by both click handlers, and each click replaces it.
	 */
	private JSONObject zdyRequest = null, yzmRequest = null, ybmsg;
	private ProgressHUD mProgressHUD;
	private int mEndYear, mEndMonth, mEndDay;
	/**
	 * The instance is captured when the activity object is built, so endtime reflects that moment
	 * rather than the moment of submission.
	 */
	final Calendar c = Calendar.getInstance();
	private String endtime;
	protected MyDialog1 dialog;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A missing key leaves recode empty, which sends the reply down the failure branch
				// with whatever msg held, possibly an empty string.
				String recode = "", msg1 = "";
				try {
					if (zdyRequest != null) {
						if (zdyRequest.has("recode"))
							recode = zdyRequest.getString("recode");
						if (zdyRequest.has("msg"))
							msg1 = zdyRequest.getString("msg");

						// Only the exact string "000000" counts as success; any other code shows
						// the server's msg.
						if ("000000".equals(recode)) {
							mProgressHUD.dismiss();
							//提取成功
							showMsgDialog1(TqywTxtqFinalActivity.this, "退休销户提取成功!");
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(TqywTxtqFinalActivity.this, msg1);
						}
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(TqywTxtqFinalActivity.this, "返回数据为空！");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 1:
				String recode1 = "", msg2 = "";
				try {
					if (yzmRequest != null) {
						if (yzmRequest.has("recode"))
							recode1 = yzmRequest.getString("recode");
						if (yzmRequest.has("msg"))
							msg2 = yzmRequest.getString("msg");

						if ("000000".equals(recode1)) {
							mProgressHUD.dismiss();
							// The countdown runs for 60000 ms in 1000 ms steps, drawn on tv_fs.
							timer = new TimeCountTv(TqywTxtqFinalActivity.this, 60000, 1000, tv_fs, "1");//一分钟的倒计时
							timer.start();
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(TqywTxtqFinalActivity.this, msg2);
						}
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(TqywTxtqFinalActivity.this, "返回数据为空！");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.activity_tqyw_txtqfinal;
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
		setTitle(R.string.txtq);
		mEndYear = c.get(Calendar.YEAR);
		mEndMonth = c.get(Calendar.MONTH);
		mEndDay = c.get(Calendar.DAY_OF_MONTH);
		// Builds a yyyyMMdd string. Calendar.MONTH is zero-based, so a month index of 2 becomes
		// "03", and day 5 is padded to "05".
		endtime = "" + mEndYear
				+ ((mEndMonth + 1) < 10 ? ("0" + (mEndMonth + 1)) : (mEndMonth + 1))
				+ (mEndDay < 10 ? ("0" + mEndDay) : (mEndDay));

		// The extra is put under "mList" by TqywTxtqSecActivity; the loop below dereferences it,
		// so it must not be null.
		mList = (List<CommonBean>) getIntent().getSerializableExtra("mList");
		btye = getIntent().getStringExtra("btye");
		gjjye = getIntent().getStringExtra("gjjye");

		// If a name appears more than once, the later entry overwrites the earlier one. Entries
		// with other names are ignored.
		for (int i = 0; i < mList.size(); i++) {
			if ("dwzh".equals(mList.get(i).getName())) {
				dwzh = mList.get(i).getInfo();
			} else if ("hjny".equals(mList.get(i).getName())) {
				hjny = mList.get(i).getInfo();
			} else if ("zqorgcode".equals(mList.get(i).getName())) {
				zqorgcode = mList.get(i).getInfo();
			} else if ("zqocid".equals(mList.get(i).getName())) {
				zqocid = mList.get(i).getInfo();
			} else if ("skrmc".equals(mList.get(i).getName())) {
				skrmc = mList.get(i).getInfo();
			} else if ("skryh".equals(mList.get(i).getName())) {
				skryh = mList.get(i).getInfo();
			} else if ("skrzh".equals(mList.get(i).getName())) {
				skrzh = mList.get(i).getInfo();
			} else if ("hjstatus".equals(mList.get(i).getName())) {
				hjstatus = mList.get(i).getInfo();
			} else if ("tqze".equals(mList.get(i).getName())) {
				tqze = mList.get(i).getInfo();
			}
		}

		// Only the display is masked and made read-only; the unmasked number from BaseApp is what
		// is sent as sjhm.
		et_ylsjh.setText(DataMasking.toDesensity(BaseApp.getInstance().getPhone(), 3, 4));
		et_ylsjh.setEnabled(false);

		tv_fs.setOnClickListener(new View.OnClickListener() {//发送验证码

			@Override
			public void onClick(View v) {
				try {
					ybmsg = new JSONObject();
					ybmsg.put("xingming", BaseApp.getInstance().getUserName());
					ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
					ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The HUD is shown before the thread starts and is dismissed in handler case 1 on
				// every path that does not throw.
				mProgressHUD = ProgressHUD.show(TqywTxtqFinalActivity.this, "请稍候...", true, false, null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("ybmapMessage", ybmsg.toString().trim());
						yzmRequest = netapi.getZdyRequest(params, "5088", "https://wx.fund.example/miapp/app00077500.A3400/gateway");
						Log.i(TAG, "yzmRequest==" + yzmRequest);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}).start();
			}
		});

		btn_tj.setOnClickListener(new View.OnClickListener() {//提交

					@Override
					public void onClick(View v) {
						// The password is checked before the code. Whitespace-only input counts as
						// empty because of trim.
						if ("".equals(et_gjjmm.getText().toString().trim())) {
							ToastUtils.showShort(TqywTxtqFinalActivity.this, "请输入个人公积金密码");
						} else if ("".equals(et_yzm.getText().toString().trim())) {
							ToastUtils.showShort(TqywTxtqFinalActivity.this, "请输入验证码");
						} else {
							try {
								ybmsg = new JSONObject();
								ybmsg.put("dwzh", dwzh);
								ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
								ybmsg.put("cllx", "71");
								ybmsg.put("hjny", hjny);
								ybmsg.put("zqorgcode", zqorgcode);
								ybmsg.put("zqocid", zqocid);
								ybmsg.put("qkfs", "06");
								ybmsg.put("skrmc", skrmc);
								ybmsg.put("skryh", skryh);
								ybmsg.put("skrzh", skrzh);
								ybmsg.put("hjstatus", hjstatus);
								ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
								// je and gjjye both carry the gjjye extra, and btje and btye both
								// carry the btye extra.
								ybmsg.put("je", gjjye);
								ybmsg.put("btje", btye);
								ybmsg.put("gjjye", gjjye);
								ybmsg.put("btye", btye);
								// sprq uses the date fixed in initParams, not the date at the
								// moment of submission.
								ybmsg.put("sprq", endtime);
								ybmsg.put("sjhm", BaseApp.getInstance().getPhone());

								// The password and code are both passed through the app-wide aes
								// instance before they go into the message; the other fields are
								// sent as they are.
								ybmsg.put("mima", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
								ybmsg.put("yzm", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));

							} catch (JSONException e) {
								e.printStackTrace();
							}

							mProgressHUD = ProgressHUD.show(TqywTxtqFinalActivity.this, "请稍候...", true, false,null);
							new Thread(new Runnable() {
								@Override
								public void run() {
									Map<String, String> params = new HashMap<String, String>();
									params.put("ybmapMessage", ybmsg.toString().trim());
									// money is sent as its own parameter beside ybmapMessage,
									// taken from the list's tqze entry.
									params.put("money", tqze);

									zdyRequest = netapi.getZdyRequest(params, "5365", "https://wx.fund.example/miapp/app00077500.A2502/gateway");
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

	/**
	 * The dialog ignores back presses and outside touches, so only its confirm button closes it.
	 * That button then starts TqYwActivity without finishing this one.
	 */
	protected void showMsgDialog1(Activity atc, String msg) {// 提醒
		dialog = new MyDialog1(atc);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog.dismiss();
				Intent intent = new Intent(TqywTxtqFinalActivity.this, TqYwActivity.class);
				startActivity(intent);
			}
		});

		dialog.show();
	}
}
