/*
 * Shows the withdrawal details passed from the previous screen and gates progress to the final
 * step. The received list is split: bank card number, bank name, payee and amount go to dedicated
 * TextViews, txbz is kept as a flag, three entries are hidden, and the rest go to a ListView. The
 * next button is enabled only when txbz is "1". It forwards the full list and both balances to
 * TqywTxtqFinalActivity.
 */
package com.melriza.yulingjj.Activity.tq;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//提取页面
public class TqywTxtqSecActivity extends BaseActivity {
	private static String TAG = "TqywTxtqActivity";

	private Button btn_next, btn_syb;
	private TextView tv_yhmc, tv_yhkh, tv_tqje, tv_skrxm;
	private List<CommonBean> mList, resultList;
	/**
	 * txbz comes from the list; btye and gjjye come from intent extras, with gjjye read from the
	 * "grzhye" extra.
	 */
	private String txbz, btye, gjjye;
	private JSONObject ybmsg;
	private TitleInfoAdapter mAdapter1;
	private LinearLayout lv;
	private ListView lv_1;
	private ProgressHUD mProgressHUD;

	@Override
	protected int getLayout() {
		return R.layout.activity_tqyw_txtqsec;
	}

	@Override
	protected void findView() {
		lv = (LinearLayout) findViewById(R.id.lv);
		lv_1 = (ListView) findViewById(R.id.lv_1);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_syb = (Button) findViewById(R.id.btn_syb);
		tv_yhmc = (TextView) findViewById(R.id.tv_yhmc);
		tv_yhkh = (TextView) findViewById(R.id.tv_yhkh);
		tv_tqje = (TextView) findViewById(R.id.tv_tqje);
		tv_skrxm = (TextView) findViewById(R.id.tv_skrxm);

	}

	@Override
	protected void initParams() {

		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.txtq);

		mList = (List<CommonBean>) getIntent().getSerializableExtra("list");
		btye = getIntent().getStringExtra("btye");
		gjjye = getIntent().getStringExtra("grzhye");

		resultList = new ArrayList<CommonBean>();
		// An entry matched by name never reaches resultList; every other entry keeps its original
		// order in the displayed list.
		for (int i = 0; i < mList.size(); i++) {
			if ("skrzh".equals(mList.get(i).getName())) {
				tv_yhkh.setText(mList.get(i).getInfo());
			} else if ("skryh".equals(mList.get(i).getName())) {
				tv_yhmc.setText(mList.get(i).getInfo());
			} else if ("txbz".equals(mList.get(i).getName())) {
				txbz = mList.get(i).getInfo();
			} else if ("skrmc".equals(mList.get(i).getName())) {
				tv_skrxm.setText(mList.get(i).getInfo());
			} else if ("tqze".equals(mList.get(i).getName())) {
				tv_tqje.setText(mList.get(i).getInfo());
			} else if ("zqorgcode".equals(mList.get(i).getName())) {

			} else if ("zqocid".equals(mList.get(i).getName())) {

			} else if ("hjstatus".equals(mList.get(i).getName())) {

			} else {
				resultList.add(mList.get(i));
			}
		}
		mAdapter1 = new TitleInfoAdapter(this, resultList);
		lv_1.setAdapter(mAdapter1);
		// Called after setAdapter so the adapter's rows exist when the height is set.
		Utils.setListViewHeightBasedOnChildren(lv_1);

		// Only the exact string "1" enables the button. A missing txbz (null) or any other value
		// leaves it disabled and gray.
		if ("1".equals(txbz)) {
			btn_next.setEnabled(true);
			btn_next.setBackgroundColor(this.getResources().getColor(R.color.main_red));
		} else {
			btn_next.setEnabled(false);
			btn_next.setBackgroundColor(this.getResources().getColor(R.color.main_gray));
		}

		btn_syb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TqywTxtqSecActivity.this.finish();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TqywTxtqSecActivity.this, TqywTxtqFinalActivity.class);
				// The unfiltered mList is passed, so the hidden entries still reach
				// TqywTxtqFinalActivity.
				intent.putExtra("mList", (Serializable) mList);
				intent.putExtra("btye", btye);
				intent.putExtra("gjjye", gjjye);
				startActivity(intent);

			}
		});

	}
}
