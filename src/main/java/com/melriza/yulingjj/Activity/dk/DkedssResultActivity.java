/*
 * Shows the result of a loan calculation by sending the loan figures from the previous screen to a
 * remote gateway and filling two groups of result fields from the reply. findView reads six string
 * extras and binds the views, and initParams then calls getGjjInfo, which builds its request from
 * those stored extras. On the success code, onSuccess keeps the parsed bean and posts message 1,
 * and the handler copies its values into the text views and reveals the scroll view. The two
 * buttons open follow-up screens, forwarding the stored inputs plus the monthly amount and total
 * that the handler captured.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.DkssResultBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DkedssResultActivity extends BaseActivity {

	/**
	 * Result labels: the gd* views take the bean fields without an sd prefix, and the sd* views
	 * take the sd-prefixed fields.
	 */
	private TextView tv_gdyhke, tv_gdyhlxze, tv_gdhkze, tv_sdyhke, tv_sdyhlxze, tv_sdhkze;
	private Button btn_dkss_hkjh, btn_dkss_ysdbj;
	String TAG = "DkedssResultActivity";
	private ProgressHUD mProgressHUD;
	private DkssResultBean dkssresultBean;
	private LinearLayout layout_sdresult;
	private String surplusLoanAmount, loanDuration, surplusLoanInterestRate, commercialLoanInterestRate, repaymentType, commercialLoanAmount;
	/**
	 * Filled by the handler from the response and empty strings until then, so tapping
	 * btn_dkss_ysdbj before the reply arrives forwards empty values.
	 */
	private String monthRepaymentAmount = "";
	private String repaymentSum = "";
	private ScrollView sv;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread creating
	 * the activity, the main thread, and handleMessage runs there. Only what 1 is handled, and it
	 * reads dkssresultBean, which onSuccess sets before sending the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					tv_sdyhlxze.setText(dkssresultBean.getResult().getSdrepaymentSum());
					tv_sdyhke.setText(dkssresultBean.getResult().getSdmonthRepaymentAmount());
					// In the sd group, tv_sdhkze gets the rate sum and tv_sdyhlxze the repayment
					// sum; the gd group below pairs its fields the same way.
					tv_sdhkze.setText(dkssresultBean.getResult().getSdrepaymentRateSum());

					// Kept in fields as well as shown, because btn_dkss_ysdbj forwards these two
					// values to the next screen.
					monthRepaymentAmount = dkssresultBean.getResult().getMonthRepaymentAmount();
					tv_gdyhke.setText(monthRepaymentAmount);

					repaymentSum = dkssresultBean.getResult().getRepaymentRateSum();
					tv_gdhkze.setText(repaymentSum);

					tv_gdyhlxze.setText(dkssresultBean.getResult().getRepaymentSum());

					// The results are revealed only after every label has its value.
					sv.setVisibility(ScrollView.VISIBLE);
					break;
			}
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.activity_dkss_result;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.dkedss);
		// Starts the request right away; the parameters come from fields that findView fills, so
		// findView must already have run.
		getGjjInfo();
	}

	@Override
	protected void findView() {
		Intent intent = getIntent();
		surplusLoanAmount = intent.getStringExtra("surplusLoanAmount");
		loanDuration = intent.getStringExtra("loanDuration");
		surplusLoanInterestRate = intent.getStringExtra("surplusLoanInterestRate");
		commercialLoanInterestRate = intent.getStringExtra("commercialLoanInterestRate");
		repaymentType = intent.getStringExtra("repaymentType");
		commercialLoanAmount = intent.getStringExtra("commercialLoanAmount");

		layout_sdresult = (LinearLayout) findViewById(R.id.layout_sdresult);
		tv_gdyhke = (TextView) findViewById(R.id.tv_gdyhke);
		tv_gdyhlxze = (TextView) findViewById(R.id.tv_gdyhlxze);
		tv_gdhkze = (TextView) findViewById(R.id.tv_gdhkze);
		tv_sdyhke = (TextView) findViewById(R.id.tv_sdyhke);
		tv_sdyhlxze = (TextView) findViewById(R.id.tv_sdyhlxze);
		tv_sdhkze = (TextView) findViewById(R.id.tv_sdhkze);
		btn_dkss_hkjh = (Button) findViewById(R.id.btn_dkss_hkjh);
		btn_dkss_ysdbj = (Button) findViewById(R.id.btn_dkss_ysdbj);
		sv = (ScrollView) findViewById(R.id.sv);
		// 商贷金额为0时隐藏商贷结果界面
		if (commercialLoanAmount.equals("0")){
			layout_sdresult.setVisibility(LinearLayout.GONE);
		}
		// Opens the repayment plan screen with the four inputs it uses; the commercial loan amount
		// and rate are not passed on.
		btn_dkss_hkjh.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DkedssResultActivity.this, DkedssResultHkjhActivity.class);
				intent.putExtra("surplusLoanAmount", surplusLoanAmount);
				intent.putExtra("loanDuration", loanDuration);
				intent.putExtra("surplusLoanInterestRate", surplusLoanInterestRate);
				intent.putExtra("repaymentType", repaymentType);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		btn_dkss_ysdbj.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DkedssResultActivity.this, DksssdbjActivity.class);
				intent.putExtra("monthRepaymentAmount", monthRepaymentAmount);
				intent.putExtra("repaymentSum", repaymentSum);
				intent.putExtra("commercialLoanAmount", surplusLoanAmount);
				intent.putExtra("loanDuration", loanDuration);
				intent.putExtra("commercialLoanInterestRate", commercialLoanInterestRate);
				intent.putExtra("repaymentType", repaymentType);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	public void getGjjInfo() {
		mProgressHUD = ProgressHUD.show(DkedssResultActivity.this, "请稍候...", false, false, null);
		// The base request comes from the netapi helper, and the six loan inputs are then added as
		// body parameters as received, with no checks here.
		RequestParams params = netapi.getGgParams("5082", "https://service.example/miapp/app00077500.A1208/gateway");
		params.addBodyParameter("loanDuration", loanDuration);
		params.addBodyParameter("surplusLoanAmount", surplusLoanAmount);
		params.addBodyParameter("surplusLoanInterestRate", surplusLoanInterestRate);
		params.addBodyParameter("commercialLoanInterestRate", commercialLoanInterestRate);
		params.addBodyParameter("repaymentType", repaymentType);
		params.addBodyParameter("commercialLoanAmount", commercialLoanAmount);
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors are sorted by searching the exception's text: connection failures,
				// timeouts and anything containing 404 each close the progress indicator and show
				// their own message; any other error shows no dialog here.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(DkedssResultActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(DkedssResultActivity.this, "请求服务器超时!");
				} else if (ex.toString().contains("404")) {
					mProgressHUD.dismiss();
					showMsgDialog(DkedssResultActivity.this, "errorCode: 404, msg: Not Found!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Runs once the request has ended either way, so the progress indicator also
				// closes for errors that matched none of the branches in onError.
				mProgressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				// A null bean falls through to the last else branch, which shows a generic message
				// asking the user to go back and enter again.
				dkssresultBean = GsonUtils.stringToObject(result, new DkssResultBean());
				if (dkssresultBean != null) {
					// On the success code the progress indicator is not dismissed in this method;
					// onFinished closes it.
					String recode = dkssresultBean.getRecode();
					// recode tells success, and "299998" in it the session timeout.
					if (recode.equals("000000")) {
						// 获取数据成功
						handler.sendEmptyMessage(1);
					} else if ("299998".equals(dkssresultBean.getRecode())) {
						mProgressHUD.dismiss();
						showTimeoutDialog(DkedssResultActivity.this, dkssresultBean.getMsg());
					} else {
						// 获取数据失败
						mProgressHUD.dismiss();
						showMsgDialog(DkedssResultActivity.this, dkssresultBean.getMsg());
					}
				} else {
					// 数据有误
					mProgressHUD.dismiss();
					showMsgDialog(DkedssResultActivity.this, "数据有误,请返回上一界面后重新进入");
				}
				super.onSuccess(result);
			}
		});
	}

}
