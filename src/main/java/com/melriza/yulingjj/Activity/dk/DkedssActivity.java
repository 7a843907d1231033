/*
 * Collects the inputs for a housing-fund loan or a combined loan (fund plus commercial) and passes
 * them to DkedssResultActivity, which does the calculation. Choosing a term in the spinner stores
 * its year count in loanDuration and calls getGjjInfo, which fetches both annual rates for that
 * term. A successful response is stored in dkssllbean and posted to the handler, which fills the
 * two rate fields and shows the scroll view. The calculate button checks the fields in a fixed
 * order and stops at the first failure with a toast; otherwise it multiplies the entered amounts
 * by 10000 and sends every value as a string extra. The reset button restores the defaults and
 * fetches the rates again for the 20-year term.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.yulingjj.Adapter.DkssdkqxAdapter;
import com.melriza.yulingjj.Bean.DkssLLBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DkedssActivity extends BaseActivity{

	/**
	 * A new dialog is created on each getGjjInfo call and dismissed by that call's callbacks.
	 */
	private ProgressHUD mProgressHUD;
	private String TAG = "DkedssActivity";
	private DkssdkqxAdapter mAdapter;
	/**
	 * Written by onSuccess and read later by the handler, so the handler uses whichever response
	 * was stored last.
	 */
	private DkssLLBean dkssllbean;
	private JSONObject ybmsg;
	private ScrollView sv;
	private Spinner mSpinner;
	//贷款期限
	private String loanDuration = "20";
	//贷款年利率
	private String gjjdkll = "";
	private String sydkll = "";
	private EditText et_gjjdkll,et_sydkll;
	private RadioGroup radiogroup_dklx,radiogroup_hkfs;
	private RadioButton radio_gjjdk,radio_zhdk,radio_debx,radio_debj;
	private EditText et_gjjdkje;
	private EditText et_sydkje;
	private TextView tv_sydkje;
	private TextView tv_sydkll;
	private String surplusLoanAmount;//为公积金贷款金额
	private String commercialLoanAmount;//为商业贷款金额
	private String surplusLoanInterestRate;//为公积金贷款利率
	private String commercialLoanInterestRate;//为商业贷款利率
	private String repaymentType;//10:等额本息 20:等额本金
	private RelativeLayout relativelayout_sydk,relativelayout_sdll,relativelayout_gjjll,relativelayout_gjjje;
	private Button btn_dkss_js;
	private Button btn_dkss_reset;

	private int titleId ;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_dkss;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.dkedss);
	}

	@Override
	protected void findView() {
		relativelayout_sydk = (RelativeLayout) findViewById(R.id.relativelayout_sydk);
		relativelayout_sdll = (RelativeLayout) findViewById(R.id.relativelayout_sdll);
		relativelayout_gjjll = (RelativeLayout) findViewById(R.id.relativelayout_gjjll);
		relativelayout_gjjje = (RelativeLayout) findViewById(R.id.relativelayout_gjjje);
		sv = (ScrollView) findViewById(R.id.sv);
		radiogroup_dklx = (RadioGroup) findViewById(R.id.radiogroup_dklx);
		radiogroup_hkfs = (RadioGroup) findViewById(R.id.radiogroup_hkfs);
		radio_gjjdk = (RadioButton) findViewById(R.id.radio_gjjdk);
		radio_zhdk = (RadioButton) findViewById(R.id.radio_zhdk);
		radio_debx = (RadioButton) findViewById(R.id.radio_debx);
		radio_debj = (RadioButton) findViewById(R.id.radio_debj);
		et_gjjdkje = (EditText) findViewById(R.id.et_gjjdkje);
		et_sydkje   = (EditText) findViewById(R.id.et_sydkje);
		et_gjjdkll = (EditText) findViewById(R.id.et_gjjdkll);
		et_sydkll = (EditText) findViewById(R.id.et_sydkll);
		tv_sydkje = (TextView) findViewById(R.id.tv_sydkje);
		tv_sydkll = (TextView) findViewById(R.id.tv_sydkll);
		btn_dkss_js = (Button) findViewById(R.id.btn_dkss_js);
		btn_dkss_reset = (Button) findViewById(R.id.btn_dkss_reset);
		
        mSpinner = (Spinner)findViewById( R.id.spinner_dkqx );
        // getData supplies 30 entries, one per year from 1 to 30.
        mAdapter = new DkssdkqxAdapter( this , getData() );
        mSpinner.setAdapter( mAdapter );
        mSpinner.setPrompt("选择贷款期限");
        
        // Index 19 is the "20年 240期" entry, and onItemSelected turns it into loanDuration "20".
        mSpinner.setSelection(19);//设置下标
        
        mSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected( AdapterView<?> arg0 , View arg1 ,
                    int position , long arg3 ) {
            	// Position p maps to p + 1 years; for example, position 0 gives "1" and position
            	// 29 gives "30". Each change of selection fetches new rates for that term.
            	loanDuration =String.valueOf(position + 1);
            	getGjjInfo();
            }

            @Override
            public void onNothingSelected( AdapterView<?> parent ) {

            }
        } );
        
        radiogroup_dklx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The loan type decides which groups are shown. A fund loan shows the fund rate
				// and amount groups, while a combined loan also shows the commercial rate and
				// amount groups.
				switch (checkedId) {
				case R.id.radio_gjjdk:
					relativelayout_sdll.setVisibility(View.GONE);
					relativelayout_sydk.setVisibility(View.GONE);
					relativelayout_gjjll.setVisibility(View.VISIBLE);
					relativelayout_gjjje.setVisibility(View.VISIBLE);
					break;
				case R.id.radio_zhdk:
					relativelayout_sdll.setVisibility(View.VISIBLE);
					relativelayout_sydk.setVisibility(View.VISIBLE);
					relativelayout_gjjll.setVisibility(View.VISIBLE);
					relativelayout_gjjje.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
        
        radiogroup_hkfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The calculate handler sets repaymentType again from the checked button before
				// sending it, so the value set here is replaced at that point.
				switch (checkedId) {
				case R.id.radio_debx:
					repaymentType = "10";//等额本息 
					break;
				case R.id.radio_debj:
					repaymentType = "20";
					break;

				default:
					break;
				}
			}
		});
        
        btn_dkss_js.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the two checked loan types lead anywhere; if neither button is checked, the
				// click does nothing.
				if (radio_gjjdk.isChecked()) {//公积金贷款
					if (et_gjjdkje.getText().toString().trim().equals("")) {//贷款金额
						Toast.makeText(DkedssActivity.this, "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
					} else if (!et_gjjdkje.getText().toString().trim().equals("") && Double.valueOf(et_gjjdkje.getText().toString().trim()) <= 0) {
						Toast.makeText(DkedssActivity.this, "公积金贷款金额不能小于等于0！", Toast.LENGTH_SHORT).show();
					}  else if (et_gjjdkll.getText().toString().equals("")) {//公积金贷款利率
						Toast.makeText(DkedssActivity.this, "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show();
					} else if ( Double.valueOf(et_gjjdkll.getText().toString()) > 100 ) {
						Toast.makeText(DkedssActivity.this, "公积金贷款利率不能大于100", Toast.LENGTH_SHORT).show();
					} else if (Double.valueOf(et_gjjdkll.getText().toString()) <= 0) {
						Toast.makeText(DkedssActivity.this, "公积金贷款利率不能小于等于0", Toast.LENGTH_SHORT).show();
					} else if (et_sydkll.getText().toString().equals("")) {//商业贷款利率
						Toast.makeText(DkedssActivity.this, "请输入商业贷款利率！", Toast.LENGTH_SHORT).show();
					} else if ( Double.valueOf(et_sydkll.getText().toString()) > 100 ) {
						Toast.makeText(DkedssActivity.this, "商业贷款利率不能大于100", Toast.LENGTH_SHORT).show();
					} else if (Double.valueOf(et_sydkll.getText().toString()) <= 0) {
						Toast.makeText(DkedssActivity.this, "商业贷款利率不能小于等于0", Toast.LENGTH_SHORT).show();
					} else {
						// The amount is multiplied by 10000 as an int; for example, an entry of
						// "50" is sent as "500000".
						surplusLoanAmount = String.valueOf(Integer.parseInt(et_gjjdkje.getText().toString().trim())*10000);
						Intent it = new Intent(DkedssActivity.this , DkedssResultActivity.class);
						it.putExtra("surplusLoanAmount", surplusLoanAmount);
						it.putExtra("loanDuration", loanDuration);
						it.putExtra("surplusLoanInterestRate", et_gjjdkll.getText().toString().trim());
						it.putExtra("commercialLoanInterestRate", et_sydkll.getText().toString().trim());
						// The repaymentType extra is added only when one of the two repayment
						// buttons is checked; otherwise the result screen gets no such extra.
						if (radio_debx.isChecked()) {
							repaymentType = "10";
							it.putExtra("repaymentType", repaymentType);
						} else if (radio_debj.isChecked()) {
							repaymentType = "20";
							it.putExtra("repaymentType", repaymentType);
						}
						// A fund-only loan always sends "0" as the commercial amount, so the
						// result screen receives the same set of keys for both loan types.
						it.putExtra("commercialLoanAmount", "0");//单笔贷款的时候商业贷款金额为零
						startActivity(it);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
				} else if (radio_zhdk.isChecked()) {//组合贷款
					// For a combined loan, both amounts are first checked for emptiness and then
					// for being positive, before any rate is checked.
					if (et_gjjdkje.getText().toString().trim().equals("")) {//贷款金额
						Toast.makeText(DkedssActivity.this, "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
					} else if (et_sydkje.getText().toString().trim().equals("")) {
						Toast.makeText(DkedssActivity.this, "请输入商业贷款金额！", Toast.LENGTH_SHORT).show();
					} else if (!et_gjjdkje.getText().toString().trim().equals("") && Double.valueOf(et_gjjdkje.getText().toString().trim()) <= 0) {
						Toast.makeText(DkedssActivity.this, "公积金贷款金额不能小于等于0！", Toast.LENGTH_SHORT).show();
					} else if (!et_sydkje.getText().toString().trim().equals("") && Double.valueOf(et_sydkje.getText().toString().trim()) <= 0) {
						Toast.makeText(DkedssActivity.this, "商业贷款金额不能小于等于0！", Toast.LENGTH_SHORT).show();
					} else if (et_gjjdkll.getText().toString().equals("")) {//公积金贷款利率
						Toast.makeText(DkedssActivity.this, "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show();
					} else if (Double.valueOf(et_gjjdkll.getText().toString()) > 100) {
						Toast.makeText(DkedssActivity.this, "公积金贷款利率不能大于100", Toast.LENGTH_SHORT).show();
					} else if (Double.valueOf(et_gjjdkll.getText().toString()) <= 0) {
						Toast.makeText(DkedssActivity.this, "公积金贷款利率不能小于等于0", Toast.LENGTH_SHORT).show();
					} else if (et_sydkll.getText().toString().equals("")) {//商业贷款利率
						Toast.makeText(DkedssActivity.this, "请输入商业贷款利率！", Toast.LENGTH_SHORT).show();
					} else if (Double.valueOf(et_sydkll.getText().toString()) > 100) {
						Toast.makeText(DkedssActivity.this, "商业贷款利率不能大于100", Toast.LENGTH_SHORT).show();
					} else if (Double.valueOf(et_sydkll.getText().toString()) <= 0) {
						Toast.makeText(DkedssActivity.this, "商业贷款利率不能小于等于0", Toast.LENGTH_SHORT).show();
					} else {
						surplusLoanAmount = String.valueOf(Integer.parseInt(et_gjjdkje.getText().toString().trim())*10000);
						// The commercial amount uses the same ×10000 scaling as the fund amount.
						commercialLoanAmount = String.valueOf(Integer.parseInt(et_sydkje.getText().toString().trim())*10000);
						Intent it = new Intent(DkedssActivity.this , DkedssResultActivity.class);
						it.putExtra("surplusLoanAmount", surplusLoanAmount);
						it.putExtra("loanDuration", loanDuration);
						it.putExtra("surplusLoanInterestRate", et_gjjdkll.getText().toString().trim());
						it.putExtra("commercialLoanInterestRate", et_sydkll.getText().toString().trim());
						if (radio_debx.isChecked()) {
							repaymentType = "10";
							it.putExtra("repaymentType", repaymentType);
						} else if (radio_debj.isChecked()) {
							repaymentType = "20";
							it.putExtra("repaymentType", repaymentType);
						}
						it.putExtra("commercialLoanAmount", commercialLoanAmount);
						startActivity(it);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
				}
			}
		});
        
        btn_dkss_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking radio_gjjdk fires the loan-type listener when the selection changes,
				// which hides the commercial groups again.
				radio_gjjdk.setChecked(true);
				radio_debx.setChecked(true);
				et_gjjdkje.setText("");
				et_sydkje.setText("");
				// These two strings are written into the rate fields first; a successful fetch
				// then replaces them with the server's rates.
				et_gjjdkll.setText(gjjdkll);
				et_sydkll.setText(sydkll);
				// Moving the spinner to another position fetches the rates in onItemSelected;
				// reselecting the same position does not call it, so then they are fetched here.
				// The response then overwrites both rate fields.
				boolean sameTerm = mSpinner.getSelectedItemPosition() == 19;
				mSpinner.setSelection(19);
				if (sameTerm) {
					getGjjInfo();
				}
			}
		});
  		
	}

	public  void getGjjInfo(){//查询公积金及商业贷款利率
		mProgressHUD = ProgressHUD.show(DkedssActivity.this,"请稍候...",false,false,null);
		// The request is built by the base activity's netapi. The term is the only parameter added
		// here.
		RequestParams params = netapi.getGgParams("5082", "https://wx.fund-center.example/miapp/app00077500.A1207/gateway");
		params.addBodyParameter("loanDuration", loanDuration);
		Log.i("TAG", "params===" + params);
		x.http().get(params, new NetCommonCallBack<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors are classified by searching the exception's text. A connection failure, a
				// timeout and a 404 each get a dialog; any other error shows nothing here and only
				// goes to super.onError.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(
							DkedssActivity.this,
							"请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(
							DkedssActivity.this,
							"请求服务器超时!");
				} else if (ex.toString().contains("404")) {
					mProgressHUD.dismiss();
					showMsgDialog(
							DkedssActivity.this, "errorCode: 404, msg: Not Found!");
				}
				// The base callback always runs after the local handling, whichever branch was
				// taken.
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// xUtils calls onFinished after success or error, so the dialog is dismissed here
				// even on paths that never dismissed it earlier.
				mProgressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				// A null bean means the response could not be parsed, and the user is told to
				// leave and reopen the screen.
				dkssllbean = GsonUtils.stringToObject(result, new DkssLLBean());
				if (dkssllbean != null) {
					// "000000" means success. Otherwise recode "299998" opens the timeout dialog,
					// and any other code shows the server's message.
					if (dkssllbean.getRecode().equals("000000")) {
						// The rates are applied through the handler rather than written to the
						// views directly from the callback.
						handler.sendEmptyMessage(LOAD_LL);
					} else {
						if ("299998".equals(dkssllbean.getRecode())) {
							mProgressHUD.dismiss();
							showTimeoutDialog(
									DkedssActivity.this, dkssllbean.getMsg());
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(DkedssActivity.this, dkssllbean.getMsg());
						}
					}
				} else {
					mProgressHUD.dismiss();
					showMsgDialog(DkedssActivity.this, "数据有误,请返回上一界面后重新进入");
				}
				// The base callback's onSuccess runs after every branch above, including the
				// error-dialog ones.
				super.onSuccess(result);
			}
		});
	}

	public	 final static int LOAD_LL = 1;
	/**
	 * The handler is created without an explicit looper, so it is bound to the thread that builds
	 * the activity and runs handleMessage there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_LL:
				// Both rates come from the result object of the last stored response and replace
				// whatever the user typed.
				et_gjjdkll.setText(dkssllbean.getResult().getSurplusLoanInterestRate());
				et_sydkll.setText(dkssllbean.getResult().getCommercialLoanInterestRate());
				// The scroll view is made visible here, after the first successful rate fetch.
				sv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	 /**
	  * Each entry gives a term in years and its number of monthly periods (years × 12). The list
	  * order defines the position-to-years mapping used in onItemSelected.
	  */
	 public List<String> getData(){
	        List<String> data = new ArrayList<String>();
	        data.add("1年  12期");
	        data.add("2年  24期");
	        data.add("3年  36期");
	        data.add("4年  48期");
	        data.add("5年  60期");
	        data.add("6年  72期");
	        data.add("7年  84期");
	        data.add("8年  96期");
	        data.add("9年  108期");
	        data.add("10年  120期");
	        data.add("11年  132期");
	        data.add("12年  144期");
	        data.add("13年  156期");
	        data.add("14年  168期");
	        data.add("15年  180期");
	        data.add("16年  192期");
	        data.add("17年  204期");
	        data.add("18年  216期");
	        data.add("19年  228期");
	        data.add("20年  240期");
	        data.add("21年  252期");
	        data.add("22年  264期");
	        data.add("23年  276期");
	        data.add("24年  288期");
	        data.add("25年  300期");
	        data.add("26年  312期");
	        data.add("27年  324期");
	        data.add("28年  336期");
	        data.add("29年  348期");
	        data.add("30年  360期");
	        return data;
	    }
	
	/**
	 *  输入为最多10位整数，最多有两位小数
	 */
	class EditInputFilter implements InputFilter {

		/** 最大数值为 2147483647 即 10位 */
		private static final int MAX_VALUE = Integer.MAX_VALUE;
		/** 小数点后的数字的长度 */
		private static final int POINTER_LENGTH = 2;
		/**
		 * Only one decimal point is allowed in the field.
		 */
		private static final String POINTER = ".";

		/**
		 * Used for the rule that a leading zero may be followed only by a decimal point.
		 */
		private static final String ZERO = "0";

		Pattern mPattern;

		public EditInputFilter() {
			// The pattern matches a string made only of digits and dots, in any number and order,
			// including an empty string.
			mPattern = Pattern.compile("([0-9]|\\.)*");
		}

		/**
		 * 
		 * @param source
		 *            新输入的字符串
		 * @param start
		 *            新输入的字符串起始下标，一般为0
		 * @param end
		 *            新输入的字符串终点下标，一般为source长度-1
		 * @param dest
		 *            输入之前文本框内容
		 * @param dstart
		 *            原内容起始坐标，一般为0
		 * @param dend
		 *            原内容终点坐标，一般为dest长度-1
		 * @return 输入内容
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// 删除等特殊字符，直接返回
			String sourceText = source.toString();
			String destText = dest.toString();
			// Deletions arrive with an empty source. Returning "" then keeps the deletion, since
			// the replacement is empty anyway.
			if (TextUtils.isEmpty(sourceText)) {
				return "";
			}

			// matches() tests the whole inserted text, so a paste that contains any other
			// character is rejected in full.
			Matcher matcher = mPattern.matcher(source);
			// 已经输入小数点的情况下，只能输入数字
			if (destText.contains(POINTER)) {
				if (!matcher.matches()) {
					return "";
				} else {
					// 只能输入一个小数点
					if (POINTER.equals(sourceText)) {
						return "";
					}

					// 小数点后最多两位
					int index = destText.indexOf(POINTER);
					// The fraction is limited to two places; for example, with "3.14" and the
					// cursor at the end, dend 4 minus index 1 is 3, which is more than 2, so the
					// input is refused. With "3.1", 3 − 1 = 2, so the input is accepted.
					if (dend - index > POINTER_LENGTH) {
						// Returning the replaced range of dest leaves the field unchanged.
						return dest.subSequence(dstart, dend);
					}
				}
			} else {
				if (!matcher.matches()) {
					return "";
				} else {
					// An empty field cannot start with a decimal point or a zero.
					if ((POINTER.equals(sourceText) && TextUtils.isEmpty(destText)
							|| (ZERO.equals(sourceText) && TextUtils
									.isEmpty(destText)))) {
						return "";
					}
					// 如果第一个输入是0，第二个不能输入数字
					if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
						return "";
					}
				}
			}
			// 输入的数字如果大于最大值，原样返回
			double sumText;
			try {
				// The new text is appended to the old text for this check, whatever the cursor
				// position; for example, "12" plus "3" parses as 123.0. A paste such as "1.2" into
				// a field without a point, or any text with two points, fails to parse and leaves
				// the field unchanged.
				sumText = Double.parseDouble(destText + sourceText);
			} catch (NumberFormatException e) {
				return dest.subSequence(dstart, dend);
			}

			// The limit is Integer.MAX_VALUE, 2147483647, compared as a double, so 2147483648 is
			// refused.
			if (sumText > MAX_VALUE) {
				return dest.subSequence(dstart, dend);
			}

			// Accepting returns null, so the new text replaces the edited range as entered.
			return null;
		}
	}
}
