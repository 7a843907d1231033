/*
 * Changes the user's bound mobile number in three server steps driven by two buttons. The send
 * button checks the new number and requests an SMS code through getYzm; on success the number is
 * remembered in yzsjh and the button starts a countdown. The next button checks the password,
 * number and code, then getJyyzm verifies the code, and on its success getJy submits the change. A
 * final dialog stores the new number in BaseApp and opens GjywActivity. The field ybmsg is the
 * shared payload: each step rebuilds it just before calling the request method that serializes it.
 */
package com.melriza.yulingjj.Activity.setting;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.ywbl.GjywActivity;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.EditTextLayout;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**                 
 * @函数功能: 个人手机号码变更界面
 */
public class SjhmbgActivity extends BaseActivity {

	private static String TAG="SjhmbgActivity";
	private EditTextLayout dxyzm;
	private TextView tv_oldsjh;
	private EditText et_gjjmm,et_newsjh;
	private Button btn_next,btn_fsyzm;
	private TimeCount timer;
	protected MyDialog1 dialog1;
	/**
	 * Entries passed in through the intent under "list"; initParams reads the ones named "sjhm"
	 * and "jtzz" from it.
	 */
	private List<CommonBean> list;
	private String msginfo;
	private String jtzz;
	/**
	 * Number the last successful code request was sent to; it stays null until then, so the next
	 * step is refused until a code has been sent.
	 */
	private String yzsjh;
	/**
	 * Request body shared by all three steps; it is overwritten before each request, and each
	 * request method reads whatever it holds at call time.
	 */
	private JSONObject ybmsg;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_sjhmbg;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle(R.string.grsjhmbg);
		// Uses the views assigned in findView; a missing "list" extra would make the loop below
		// fail.
		list = (List<CommonBean>) getIntent().getSerializableExtra("list");
		msginfo = getIntent().getStringExtra("msginfo");
		// If several entries share a name, the last one wins; without a "jtzz" entry, jtzz stays
		// null.
		for (int i = 0; i < list.size(); i++) {
			if ("sjhm".equals(list.get(i).getName())) {
				tv_oldsjh.setText(list.get(i).getInfo());
			}else if("jtzz".equals(list.get(i).getName())){
				jtzz=list.get(i).getInfo();	
			}
		}
		//发送验证码
		btn_fsyzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(et_newsjh.getText().toString().trim().equals("")){
					ToastUtils.showShort(SjhmbgActivity.this, "请输入新手机号码!");
				}else if(et_newsjh.getText().toString().trim().length()!=11){
					ToastUtils.showShort(SjhmbgActivity.this, "请输入正确的手机号码!");
				}else{
					try {
						ybmsg =new JSONObject();
						ybmsg.put("msginfo", msginfo);
						ybmsg.put("transcode", "WTYZ14");
						ybmsg.put("singleflag", "1");
						// The account and new number pass through BaseApp's aes.encrypt before
						// going into the payload; msginfo from the intent goes in as is.
						ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
						ybmsg.put("telephone", BaseApp.getInstance().aes.encrypt(et_newsjh.getText().toString().trim()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getYzm();
				}
			}
		});
		//下一步
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, so only one message is shown
				// per press.
				if(et_gjjmm.getText().toString().trim().equals("")){
					ToastUtils.showShort(SjhmbgActivity.this, "请输入公积金密码!");
				}else if(et_gjjmm.getText().toString().trim().length()!=6){
					ToastUtils.showShort(SjhmbgActivity.this, "密码不正确，请重新输入!");
				}else if(et_newsjh.getText().toString().trim().equals("")){
					ToastUtils.showShort(SjhmbgActivity.this, "请输入新手机号码!");
				}else if(et_newsjh.getText().toString().trim().length()!=11){
					ToastUtils.showShort(SjhmbgActivity.this, "请输入正确的手机号码!");
				}else if(dxyzm.getText().toString().trim().equals("")){
					ToastUtils.showShort(SjhmbgActivity.this, "请输入短信验证码!");
				}else if(!et_newsjh.getText().toString().trim().equals(yzsjh)){
					ToastUtils.showShort(SjhmbgActivity.this, "请重新获取验证码!");
				}else{
					try {
						// The verify payload holds only the account and the typed code; the
						// password and new number are added later in getJyyzm's success handler.
						ybmsg =new JSONObject();
						ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
						ybmsg.put("validcode", BaseApp.getInstance().aes.encrypt(dxyzm.getText().toString().trim()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					getJyyzm();
				}
			}
		});
	}

	@Override
	protected void findView() {
		dxyzm = (EditTextLayout) findViewById(R.id.dxyzm);
		tv_oldsjh = (TextView) findViewById(R.id.tv_oldsjh);
		et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
		et_newsjh = (EditText) findViewById(R.id.et_newsjh);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_fsyzm = (Button) findViewById(R.id.btn_fsyzm);
		// The code field takes the phone keyboard and at most 8 characters.
		dxyzm.setInputType(InputType.TYPE_CLASS_PHONE);
		dxyzm.setMaxLength(8);

	}
	/**
	 * Step one sends ybmsg, built by the send button's listener, as the "ybmapMessage" body
	 * parameter of a GET request.
	 */
	private void getYzm() {
		// Captured before the request so that yzsjh gets the number as it was when sent, even if
		// the field changes while the request is in flight.
		final String fsjh = et_newsjh.getText().toString().trim();
		mprogressHUD = ProgressHUD.show(SjhmbgActivity.this, "请稍候...", 6000L, null);
		RequestParams params = netapi.getGgParams("7006", "https://portal.example/miapp/app00077500.A3400/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				// Only connect, timeout and 404 errors get a dialog here, matched against the
				// exception's text; any other error goes only to the base callback.
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(SjhmbgActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(SjhmbgActivity.this, "请求服务器超时!");
				} else if(ex.toString().contains("404"))
			    {
					showMsgDialog(SjhmbgActivity.this, "errorCode: 404, msg: Not Found!");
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
				// Expects a JSON object with "recode" and "msg": "000000" is success, "299998"
				// goes to showTimeoutDialog, and any other code shows msg.
				JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
				String recode = returnData.get("recode").getAsString();
				String msg = returnData.get("msg").getAsString();
				if (recode.equals("000000")) {
					Log.i("TAG", "result==" + result);
					yzsjh = fsjh;
					// A new TimeCount is made for each successful send and bound to btn_fsyzm.
					timer = new TimeCount(SjhmbgActivity.this, 60000, 1000, btn_fsyzm,"1");
					timer.start();
				} else if(recode.equals("299998")){
					showTimeoutDialog(SjhmbgActivity.this,msg);
				}else{
					showMsgDialog(SjhmbgActivity.this, msg);
				}
				super.onSuccess(result);
			}
		});
	}
	/**
	 * Step two sends the verify payload built by the next button; only on success does it build
	 * the submit payload and chain to getJy.
	 */
	private void getJyyzm() {
		// Sent with GET like getYzm, while getJy uses POST.
		mprogressHUD = ProgressHUD.show(SjhmbgActivity.this, "请稍候...", 6000L, null);
		RequestParams params = netapi.getGgParams("5089", "https://portal.example/miapp/app00077500.A3401/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(SjhmbgActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(SjhmbgActivity.this, "请求服务器超时!");
				} else if(ex.toString().contains("404"))
			    {
					showMsgDialog(SjhmbgActivity.this, "errorCode: 404, msg: Not Found!");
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
						// Replaces the verify payload, so getJy sends these fields. The field
						// values are read now, except the number, which is the one the code was sent to.
						ybmsg = new JSONObject();
						ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount())); 
						ybmsg.put("sjhm", BaseApp.getInstance().aes.encrypt(yzsjh));
						ybmsg.put("grmm", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
						// jtzz comes from the intent list read in initParams.
						ybmsg.put("jtzz", BaseApp.getInstance().aes.encrypt(jtzz));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getJy();
				} else if(recode.equals("299998")){
					showTimeoutDialog(SjhmbgActivity.this,msg);
				}else{
					showMsgDialog(SjhmbgActivity.this, msg);
				}
				super.onSuccess(result);
			}
		});
	}
	/**
	 * Step three submits the payload built by getJyyzm and shows the success dialog when the
	 * server answers "000000".
	 */
	private void getJy() {
		mprogressHUD = ProgressHUD.show(SjhmbgActivity.this, "请稍候...", 6000L, null);
		RequestParams params = netapi.getGgParams("5857", "https://portal.example/miapp/app00077500.A2007/gateway");
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG", "params===" + params);
		x.http().post(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				if (ex.toString().indexOf("ConnectException") > -1) {
					showMsgDialog(SjhmbgActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					showMsgDialog(SjhmbgActivity.this, "请求服务器超时!");
				} else if(ex.toString().contains("404"))
			    {
					showMsgDialog(SjhmbgActivity.this, "errorCode: 404, msg: Not Found!");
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
					// Reached only after all three requests succeed in order.
					showBlcgDialog();
				} else if(recode.equals("299998")){
					showTimeoutDialog(SjhmbgActivity.this,msg);
				}else{
					showMsgDialog(SjhmbgActivity.this, msg);
				}
				super.onSuccess(result);
			}
		});
	}
	/**
	 * On success, pressing the dialog's button stores the new number locally and opens
	 * GjywActivity.
	 */
	protected void showBlcgDialog() {
		dialog1 = new MyDialog1(SjhmbgActivity.this);
		dialog1.setTitle("提示");
		dialog1.setMessage("手机号码变更成功");
		// Back and outside taps cannot dismiss it, so the user must press the button that saves
		// the number.
		dialog1.setCanceledOnTouchOutside(false);
		dialog1.setCancelable(false);
		dialog1.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog1.dismiss();
				//变更绑定号码成功 将新号码本地保存
				BaseApp.getInstance().setPhone(yzsjh);
				startActivity(new Intent(SjhmbgActivity.this, GjywActivity.class));
			}
		});
		dialog1.show();
	}
}
