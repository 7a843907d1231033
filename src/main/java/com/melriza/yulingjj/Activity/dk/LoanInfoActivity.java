/*
 * Fetches one loan contract's details from gateway call 5071 and shows them as title/value rows.
 * The request is keyed by the jkhth contract number from the Intent and the certificate number
 * from BaseApp. getLoanInfo parses the result into list and posts message 1. handler then moves
 * the dkye entry into the header views, rewrites the jkrzjh value, binds TitleInfoAdapter and
 * reveals the scroll view. The detail and plan buttons pass the same jkhth on to other screens,
 * and next rebinds the adapter to the current list. ybmsg has to be built before getLoanInfo runs,
 * because the request body is taken from it.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Activity.HkjhActivity;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description 贷款信息查询界面
 */
public class LoanInfoActivity extends BaseActivity{
	private static String TAG = LoanInfoActivity.class.getSimpleName();
	private TextView tt_zhye,tv_zhye,tv_zhmx,next;
	private Button btn_mxcx,btn_hkjh;
	private ListView lv_1;
	private TitleInfoAdapter mAdapter;
	private List<CommonBean> aList;
	/**
	 * Rows from the latest successful response. handler removes the dkye row and edits jkrzjh in
	 * place, so afterwards this list no longer matches the raw response.
	 */
	private List<CommonBean>  list;
	private ProgressHUD mProgressHUD;
	private JSONObject ybmsg;
	private String jkhth;
	private ScrollView sv;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_layout_loaninfo;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("贷款信息");
		//根据借款合同号进行查询
		jkhth = getIntent().getStringExtra("jkhth");
		try {
			ybmsg = new JSONObject();
			// If building the JSON fails, the exception is only printed, and getLoanInfo still
			// sends whatever ybmsg holds.
			ybmsg.put("jkhtbh",jkhth);
			ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getLoanInfo();

		btn_mxcx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoanInfoActivity.this,DkMxActivity.class);
				intent.putExtra("jkhth",jkhth);
				startActivity(intent);
			}
		});
		// This text view and btn_mxcx open the same DkMxActivity with the same contract number.
		tv_zhmx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoanInfoActivity.this,DkMxActivity.class);
				intent.putExtra("jkhth",jkhth);
				startActivity(intent);
			}
		});
		btn_hkjh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The repayment-plan button opens the plan of this contract.
				Intent intent=new Intent(LoanInfoActivity.this,HkjhActivity.class);
				intent.putExtra("jkhth",jkhth);
				startActivity(intent);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The HUD is shown and dismissed within this one click, around a rebind that runs
				// synchronously.
				mProgressHUD = ProgressHUD.show(LoanInfoActivity.this, "请稍候...", false,false, null);
				// next hides itself, so it cannot be clicked again unless something shows it.
				next.setVisibility(View.GONE);
				mAdapter = new TitleInfoAdapter(LoanInfoActivity.this,list);
				lv_1.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Utils.setListViewHeightBasedOnChildren(lv_1);
				mProgressHUD.dismiss();
			}
		});
	}

	@Override
	protected void findView() {
		tt_zhye = (TextView) findViewById(R.id.tt_zhye);
		tv_zhye = (TextView) findViewById(R.id.tv_zhye);
		tv_zhmx = (TextView) findViewById(R.id.tv_zhmx);
		next = (TextView) findViewById(R.id.next);
		btn_mxcx = (Button) findViewById(R.id.btn_mxcx);
		btn_hkjh = (Button) findViewById(R.id.btn_hkjh);
		lv_1= (ListView) findViewById(R.id.lv_1);
		sv= (ScrollView) findViewById(R.id.sv);

	}

	private Handler handler = new Handler(){

	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what){
		          case 1:
					  aList = new ArrayList<>();
					  // list.size() is read again on each pass, so removing an entry shortens the
					  // loop. For [dkye, a, b], i=0 removes dkye, i drops to -1, and the next pass
					  // checks a at index 0.
					  for (int i=0;i<list.size();i++){
						  if ("dkye".equals(list.get(i).getName())){
							  tt_zhye.setText(list.get(i).getTitle());
							  tv_zhye.setText(list.get(i).getInfo());
							  list.remove(i);
							  // the next item moved into this index
							  i--;
							  continue;
						  }
						  // Only a non-empty jkrzjh value is passed to DataMasking.toDesensity
						  // with 8 and 2, and the result replaces the info that is shown.
						  if ("jkrzjh".equals(list.get(i).getName())&&!list.get(i).getInfo().equals("")){
							  list.get(i).setInfo(DataMasking.toDesensity(list.get(i).getInfo(),8,2));
						  }
					  }
					   // For a successful response the HUD is dismissed here rather than in
					   // onSuccess.
					   mProgressHUD.dismiss();
					   mAdapter = new TitleInfoAdapter(LoanInfoActivity.this,list);
					   lv_1.setAdapter(mAdapter);
					   mAdapter.notifyDataSetChanged();
					   Utils.setListViewHeightBasedOnChildren(lv_1);
					   // The scroll view becomes visible only after the rows are bound and the
					   // list is sized.
					   sv.setVisibility(View.VISIBLE);

				  break;
			}
		}
	};
    public void getLoanInfo() {

		mProgressHUD = ProgressHUD.show(this, "请稍候...", false,false, null);
		RequestParams params = netapi.getGgParams("5071", "https://api.example/miapp/app00077500.A5004/gateway");

		// The body is the ybmsg built in initParams, sent as the ybmapMessage parameter.
		params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
		Log.i("TAG","params==="+params);

		x.http().get(params,new NetCommonCallBack<String>(){
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						if (ex.toString().indexOf("ConnectException") > -1) {
							mProgressHUD.dismiss();
							showMsgDialog(LoanInfoActivity.this, "请检查网络设置!");
						} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
							mProgressHUD.dismiss();
							showMsgDialog(LoanInfoActivity.this, "请求服务器超时!");
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(LoanInfoActivity.this, "请求失败!");
						}
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onFinished() {
						// This override adds nothing to the base callback; the HUD is dismissed in
						// the error and result branches and in handler.
						super.onFinished();
					}

					@Override
					public void onSuccess(String result) {
						Log.i(TAG,"result==="+result);
						JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
						// recode and msg are read without checks, so both are expected in every
						// response.
						String recode = returnData.get("recode").getAsString();
						String msg = returnData.get("msg").getAsString();
						if (recode.equals("000000")){
							Gson gson =new Gson();
							// result is read as an array of CommonBean. The list reaches handler
							// through the field, and message 1 carries no data.
							list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>(){}.getType());
							Log.i("TAG", "asd=="+list.size());
							handler.sendEmptyMessage(1);
						}else if(recode.equals("299998")){
							mProgressHUD.dismiss();
							showTimeoutDialog(LoanInfoActivity.this,msg);
						}else{
							mProgressHUD.dismiss();
							showMsgDialog(LoanInfoActivity.this,msg);
						}
						super.onSuccess(result);
					}
				});
    }
}
