/*
 * Middle step of a withdrawal: it shows the account details passed in the list extra, takes an
 * amount no larger than ktqed and forwards everything to GftqFinalActivity. initParams sorts each
 * entry by name into a TextView, a field, the displayed list or nowhere, then wires the back and
 * next buttons. EditInputFilter shapes the amount as it is typed, and the next click checks for an
 * empty amount and for the ktqed cap before starting the final step.
 */
package com.melriza.yulingjj.Activity.tq;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GftqSecActivity extends BaseActivity {
	private Button btn_next,btn_syb;
	private EditText et_tqje;
	private ListView lv_1;
	private TextView tv_yhmc,tv_yhkh,tv_skrxm;
	private TitleInfoAdapter mAdapter1;
	/**
	 * ktqed caps the amount and feeds the hint; gjjye and btye are shown in the list and also
	 * forwarded to the final step.
	 */
	private String btye,gjjye,ktqed;
	private List<CommonBean> mList;
	/**
	 * Entries shown in the list: everything except the payee fields shown in TextViews, ktqed and
	 * the three hidden keys.
	 */
	private List<CommonBean> resultList;
	private static String TAG = "TqywTxtqActivity";
	
	@Override
	protected int getLayout() {
		return R.layout.activity_gftqsec;
	}

	@Override
	protected void findView() {
		lv_1 = (ListView) findViewById(R.id.lv_1);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_syb = (Button) findViewById(R.id.btn_syb);
		tv_yhmc = (TextView) findViewById(R.id.tv_yhmc);
		tv_yhkh = (TextView) findViewById(R.id.tv_yhkh);
		et_tqje = (EditText) findViewById(R.id.et_tqje);
		tv_skrxm = (TextView) findViewById(R.id.tv_skrxm);
		InputFilter[] filters = { new EditInputFilter()};
        et_tqje.setFilters(filters);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.gftq);
		mList = (List<CommonBean>) getIntent().getSerializableExtra("list");
		resultList = new ArrayList<CommonBean>();
		for(int i=0;i<mList.size();i++){
			if("skrzh".equals(mList.get(i).getName())){
				tv_yhkh.setText(mList.get(i).getInfo()); 
			}else if("skryh".equals(mList.get(i).getName())){
				tv_yhmc.setText(mList.get(i).getInfo()); 
			}else if("ktqed".equals(mList.get(i).getName())){
				ktqed = mList.get(i).getInfo();  
			}else if("gjjye".equals(mList.get(i).getName())){
				gjjye = mList.get(i).getInfo();  
				resultList.add(mList.get(i));
			}else if("btye".equals(mList.get(i).getName())){
				btye =  mList.get(i).getInfo(); 
				resultList.add(mList.get(i));
			}else if("skrmc".equals(mList.get(i).getName())){
				tv_skrxm.setText(mList.get(i).getInfo()); 
			}else if ("zqorgcode".equals(mList.get(i).getName())
					|| "zqocid".equals(mList.get(i).getName())
					|| "hjstatus".equals(mList.get(i).getName())) {
				// 这些字段不在列表中显示
			} else {
				resultList.add(mList.get(i));
			}
		}
		et_tqje.setHint("最大可提取额度为"+ktqed+"元");
		mAdapter1 = new TitleInfoAdapter(GftqSecActivity.this,resultList);
		lv_1.setAdapter(mAdapter1);
		Utils.setListViewHeightBasedOnChildren(lv_1);
		
		btn_syb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("".equals(et_tqje.getText().toString().trim())){
					ToastUtils.showShort(GftqSecActivity.this, "请输入提取金额");
				}else if(Double.parseDouble(et_tqje.getText().toString().trim())>Double.parseDouble(ktqed)){
					ToastUtils.showShort(GftqSecActivity.this, "提取金额不能大于"+ktqed+"元");
				}else{
					Intent intent = new Intent(GftqSecActivity.this,GftqFinalActivity.class);
					// The full mList is forwarded rather than resultList, because the final step
					// needs zqorgcode, zqocid and hjstatus, which are hidden here.
					intent.putExtra("mList", (Serializable) mList);
					intent.putExtra("btye", btye);
					intent.putExtra("gjjye", gjjye);
					intent.putExtra("tqze", et_tqje.getText().toString().trim());
					startActivity(intent);
				}
			}
		});
		
	}
	
	
	
	/**
	 * Keeps the amount a non-negative decimal: digits and one point, no leading point, only a
	 * point after a lone 0, at most two decimals, and no more than Integer.MAX_VALUE. Returning an
	 * empty string drops the typed text; returning dest's replaced range keeps the old text.
	 */
	class EditInputFilter implements InputFilter {
		// 小数点后的数字的位数
		private static final int POINTER_LENGTH = 2;

		private final static String POINTER = ".";

		private final static String ZERO = "0";

		private static final int MAX_VALUE = Integer.MAX_VALUE;

		// 0到9的数字或小数点
		Pattern mPattern;

		public EditInputFilter() {
			// Matches any run of digits and points, including pastes with several points; those
			// are caught later by the parse.
			mPattern = Pattern.compile("([0-9]|\\.)*");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// source 新输入的字符串
			// dest 输入之前文本框内容

			String oldText = dest.toString();

			// 删除操作直接放行
			if (TextUtils.isEmpty(source.toString())) {
				return "";
			}

			Matcher matcher = mPattern.matcher(source);

			// 已经存在小数点的情况下，只能输入小数点之后的数字
			if (oldText.contains(POINTER)) {

				if (!matcher.matches()) {
					return "";
				} else {
					// 已经输入小数点的情况下，只能输入数字
					if (POINTER.equals(source.toString())) {
						return "";
					}
				}

				// 验证小数点精度，保证小数点后只能输入两位
				int index = oldText.indexOf(POINTER);
				// Distance from the point to the end of the edit: in 12.3 with the cursor at the
				// end, dend 4 minus index 2 gives 2, so 12.34 is allowed; in 12.34 the result is
				// 3, which exceeds POINTER_LENGTH, so the edit is refused. Edits before the point
				// give a negative len and pass.
				int len = dend - index;
				if (len > POINTER_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			} else {
				if (!matcher.matches()) {
					return "";
				} else {
					// A point cannot be the first character, so .5 cannot be typed into an empty
					// field.
					if (POINTER.equals(source.toString()) && TextUtils.isEmpty(oldText)) {
						return "";
					}
					// 首位为"0"时只能接着输入小数点
					if (ZERO.equals(oldText)) {
						if (!POINTER.equals(source.toString()) ) {
							return "";
						}
					}
				}
			}

			// 验证输入金额的大小
			double sumText;
			try {
				// Appends source to the old text whatever the cursor position, so the value
				// checked is the text as if typed at the end; an unparsable mix such as 1.2.3 is
				// refused.
				sumText = Double.parseDouble(oldText + source);
			} catch (NumberFormatException e) {
				return dest.subSequence(dstart, dend);
			}
			// Integer.MAX_VALUE is 2147483647, so any larger amount is refused.
			if (sumText > MAX_VALUE) {
				return dest.subSequence(dstart, dend);
			}

			// Accepting returns null, so the new text replaces the edited range as entered.
			return null;
		}
	}
	
}
