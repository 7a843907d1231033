/*
 * First step of an early-repayment flow. Picking a repayment type in the spinner builds a request
 * from the encrypted personal account and the type code, then sends it to the gateway. A
 * successful reply's loan fields are stored in this activity, and its CommonBean rows are split by
 * format across four list views through the handler. The next button checks that a type is chosen
 * and that the last query succeeded, then opens one of four follow-up activities picked by the
 * type, passing the stored fields as extras.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

//提前还款第一步
public class TqhkActivity extends BaseActivity {
    private static String TAG = "TqhkActivity";
	/**
	 * The fields from here through loancontrnum are copied from same-named keys of the gateway
	 * reply and forwarded as intent extras. A key missing from a reply keeps the earlier value,
	 * and each field stays null until some reply carries it.
	 */
	private String amt;

	private String totalamt;

	private String bankrettol;

	private String accrettol;

	/**
	 * Forwarded to the next step under the extra name "agentbankcode", not its own name.
	 */
	private String superbankcode;

	private String skzhhm;

	private String repaymode;
	private String remainterms;
	private String loancontrnum;
    
    private TitleSpinnerLayout tqhk_hklx;
    
    /**
     * One adapter per format group: mAdapter for format "1", sAdapter for "2", Adapter for "3",
     * aAdapter for "4".
     */
    private TitleInfoAdapter mAdapter;
    private TitleInfoAdapter sAdapter;
    private TitleInfoAdapter Adapter;
    private TitleInfoAdapter aAdapter;
    
    /**
     * lv1 to lv4 show format groups "1" to "4", in that order.
     */
    private ListView lv1;
    private ListView lv2;
    private ListView lv3;
    private ListView lv4;
    private Button btn_next;
    
    /**
     * This class only ever makes this panel visible, after a successful query; choosing the
     * placeholder later does not hide it.
     */
    private LinearLayout ll_grxx;
    
    private ProgressHUD mProgressHUD;
    /**
     * Request body, rebuilt on each non-placeholder selection just before getGjjInfo sends it.
     */
    private JSONObject ybmsg;
    /**
     * "" while the placeholder is selected, otherwise the spinner position as a string "1" to "4".
     * It is sent as repaytype and also picks the next activity.
     */
    private String tqhklx = "";
    /**
     * Reset on every new selection and set true only by a reply with recode 000000, so it stays
     * false while a request is in flight or after one fails.
     */
    private boolean gjjInfoLoaded = false;
    /**
     * Rows parsed from the last successful reply; resultList1 to resultList4 partition it by
     * format.
     */
    private List<CommonBean> list;
    private List<CommonBean> resultList1;
    private List<CommonBean> resultList2;
    private List<CommonBean> resultList3;
    private List<CommonBean> resultList4;
    /**
     * Created with no arguments in a field initializer, so it uses the looper of the thread that
     * builds the activity. Message 1 regroups list: rows with format "1" to "4" go to the matching
     * list, and any other format is dropped. For formats [1,3,3,5], lv1 gets one row, lv3 gets
     * two, and lv2 and lv4 are empty.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
        			ll_grxx.setVisibility(View.VISIBLE);
        			resultList1 = new ArrayList<CommonBean>();
        			resultList2 = new ArrayList<CommonBean>();
        			resultList3 = new ArrayList<CommonBean>();
        			resultList4 = new ArrayList<CommonBean>();
        			// Relies on list having been set by onSuccess before message 1 was sent.
        			for (int i = 0; i < list.size(); i++) {
        				if ("1".equals(list.get(i).getFormat())){
                    		resultList1.add(list.get(i));
        				}else if("2".equals(list.get(i).getFormat())){
        					resultList2.add(list.get(i));
        				}else if("3".equals(list.get(i).getFormat())){
        					resultList3.add(list.get(i));
        				}else if("4".equals(list.get(i).getFormat())){
        					resultList4.add(list.get(i));
        				}
                    }
        			mAdapter = new TitleInfoAdapter(TqhkActivity.this, resultList1);
        			sAdapter = new TitleInfoAdapter(TqhkActivity.this, resultList2);
        			Adapter = new TitleInfoAdapter(TqhkActivity.this, resultList3);
        			aAdapter = new TitleInfoAdapter(TqhkActivity.this, resultList4);
                    lv1.setAdapter(mAdapter);
                    lv2.setAdapter(sAdapter);
                    lv3.setAdapter(Adapter);
                    lv4.setAdapter(aAdapter);
                    Utils.setListViewHeightBasedOnChildren(lv1);
                    Utils.setListViewHeightBasedOnChildren(lv2);
                    Utils.setListViewHeightBasedOnChildren(lv3);
                    Utils.setListViewHeightBasedOnChildren(lv4);
                }
	            break;
            }
        }
    };
    
    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk;
    }

    @Override
    protected void initParams() {
    	showBackwardView(true);
		showForwardView(true);
		setTitle("提前还款");
    	
		btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no type chosen, then no successful query, then dispatch.
                // Type "4" opens TqhkGjjbfhkActivity, "3" TqhkBfhkActivity, "2" TqhkQbhkActivity
                // and "1" TqhkZchkActivity. Each gets the same ten extras, with repaytype set to
                // tqhklx.
                if ("".equals(tqhklx)){
                	ToastUtils.showLong(TqhkActivity.this,"请选择还款类型");
                }else if (!gjjInfoLoaded){
                	// Also reached when the button is tapped while the query for a new selection
                	// is still running, because the flag is false until the reply succeeds.
                	ToastUtils.showLong(TqhkActivity.this,"查询失败，请重新选择还款类型");
                }else if ("4".equals(tqhklx)){
                	Intent intent = new Intent(TqhkActivity.this, TqhkGjjbfhkActivity.class);
                	intent.putExtra("loancontrnum", loancontrnum);
                	intent.putExtra("remainterms", remainterms);
                	intent.putExtra("repaymode", repaymode);
                	intent.putExtra("skzhhm", skzhhm);
                	intent.putExtra("agentbankcode", superbankcode);
                	intent.putExtra("accrettol", accrettol);
                	intent.putExtra("totalamt", totalamt);
                	intent.putExtra("bankrettol", bankrettol);
                	intent.putExtra("amt", amt);
                	intent.putExtra("repaytype", tqhklx);
                	startActivity(intent);
                }else if ("3".equals(tqhklx)){
                	Intent intent = new Intent(TqhkActivity.this, TqhkBfhkActivity.class);
                	intent.putExtra("loancontrnum", loancontrnum);
                	intent.putExtra("remainterms", remainterms);
                	intent.putExtra("repaymode", repaymode);
                	intent.putExtra("skzhhm", skzhhm);
                	intent.putExtra("agentbankcode", superbankcode);
                	intent.putExtra("accrettol", accrettol);
                	intent.putExtra("totalamt", totalamt);
                	intent.putExtra("bankrettol", bankrettol);
                	intent.putExtra("amt", amt);
                	intent.putExtra("repaytype", tqhklx);
                	startActivity(intent);
                }else if ("2".equals(tqhklx)){
                	Intent intent = new Intent(TqhkActivity.this, TqhkQbhkActivity.class);
                	intent.putExtra("loancontrnum", loancontrnum);
                	intent.putExtra("remainterms", remainterms);
                	intent.putExtra("repaymode", repaymode);
                	intent.putExtra("skzhhm", skzhhm);
                	intent.putExtra("agentbankcode", superbankcode);
                	intent.putExtra("accrettol", accrettol);
                	intent.putExtra("totalamt", totalamt);
                	intent.putExtra("bankrettol", bankrettol);
                	intent.putExtra("amt", amt);
                	intent.putExtra("repaytype", tqhklx);
                	startActivity(intent);
                }else if ("1".equals(tqhklx)){
                	Intent intent = new Intent(TqhkActivity.this, TqhkZchkActivity.class);
                	intent.putExtra("loancontrnum", loancontrnum);
                	intent.putExtra("remainterms", remainterms);
                	intent.putExtra("repaymode", repaymode);
                	intent.putExtra("skzhhm", skzhhm);
                	intent.putExtra("agentbankcode", superbankcode);
                	intent.putExtra("accrettol", accrettol);
                	intent.putExtra("totalamt", totalamt);
                	intent.putExtra("bankrettol", bankrettol);
                	intent.putExtra("amt", amt);
                	intent.putExtra("repaytype", tqhklx);
                	startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void findView() {
        lv1 = (ListView) findViewById(R.id.lv_1);
        lv2= (ListView) findViewById(R.id.lv_2);
        lv3= (ListView) findViewById(R.id.lv_3);
        lv4= (ListView) findViewById(R.id.lv_4);
        btn_next = (Button) findViewById(R.id.btn_next);
        
    	ll_grxx = (LinearLayout) findViewById(R.id.ll_grxx);
        
        tqhk_hklx = (TitleSpinnerLayout) findViewById(R.id.tqhk_hklx);
    	// Index 0 is the prompt placeholder; indices 1 to 4 become the type codes, from repaying
    	// amounts due but unpaid through partial early repayment from the housing fund.
    	String[] lxjcs = {"请选择","偿还应还未还","提前全部还款","提前部分还款","提前公积金部分还款"};
    	tqhk_hklx.setSpinnerAdapter(new TitleSpinnerAdapter(this, lxjcs));
    	tqhk_hklx.setPrompttitle("请选择还款类型");
    	tqhk_hklx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// The placeholder clears only the type; the flag and the lists shown stay as they
            	// were, and the next button still stops at the first check.
            	if (position == 0) {
            		tqhklx = "";
            	} else {
            		// For example, selecting position 3 (partial early repayment) gives "3", which
            		// later opens TqhkBfhkActivity.
            		tqhklx = "" + position;
            		gjjInfoLoaded = false;
	                try {
	                    ybmsg = new JSONObject();
	                    // The account from BaseApp is encrypted with the app's aes instance before
	                    // it goes into the JSON. If put throws, the body may be incomplete, but
	                    // getGjjInfo still runs.
	                    ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));// 个人账号
	                    ybmsg.put("repaytype", tqhklx);
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                getGjjInfo();
            	}
            	Log.i("TAG", "tqhklx===" + tqhklx);
            }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });

    }

	public void getGjjInfo() {
	        // Dismissed in onFinished for every outcome; the earlier dismiss calls in the branches
	        // only close it sooner.
	        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
	        // Parameters come from the BaseActivity netapi helper, built from a service code and
	        // the gateway address.
	        RequestParams params = netapi.getGgParams("5077", "https://api.example/miapp/app00077500.A2013/gateway");
	        // The whole request JSON travels as the single body parameter ybmapMessage.
	        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
	        Log.i("TAG", "params===" + params);
	        x.http().get(params, new NetCommonCallBack<String>() {
	            @Override
	            public void onError(Throwable ex, boolean isOnCallback) {
	                // Errors are classified by the exception's text: connection failure, timeout,
	                // or "404". Any other error shows no dialog here but is still passed to super.
	                if (ex.toString().indexOf("ConnectException") > -1) {
	                    mProgressHUD.dismiss();
	                    showMsgDialog(TqhkActivity.this, "请检查网络设置!");
	                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
	                    mProgressHUD.dismiss();
	                    showMsgDialog(TqhkActivity.this, "请求服务器超时!");
	                }  else if (ex.toString().contains("404")) {
	                    mProgressHUD.dismiss();
	                    showMsgDialog(TqhkActivity.this, "errorCode: 404, msg: Not Found!");
	                }
	                super.onError(ex, isOnCallback);
	            }
	
	            @Override
	            public void onFinished() {
	                super.onFinished();
	                mProgressHUD.dismiss();
	            }

	            @Override
	            public void onSuccess(String result) {
	                // Expects recode and msg in every reply; the other keys are optional.
	                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
	                String recode = returnData.get("recode").getAsString();//000000为成功
	                String msg = returnData.get("msg").getAsString();
	                // Loan fields are copied before recode is checked, so a failing reply that
	                // carries them still overwrites the stored values. The flag stays false in
	                // that case, so the next button will not forward them.
	                if (returnData.has("loancontrnum")) {
	                    loancontrnum = returnData.get("loancontrnum").getAsString();
	                }
	                if (returnData.has("remainterms")) {
	                    remainterms = returnData.get("remainterms").getAsString();
	                }
	                if (returnData.has("accrettol")) {
	                    accrettol = returnData.get("accrettol").getAsString();
	                }
	                if (returnData.has("totalamt")) {
	                	totalamt = returnData.get("totalamt").getAsString();
	                }
	                if (returnData.has("bankrettol")) {
	                	bankrettol = returnData.get("bankrettol").getAsString();
	                }
	                if (returnData.has("repaymode")) {
	                	repaymode = returnData.get("repaymode").getAsString();
	                }
	                if (returnData.has("skzhhm")) {
	                	skzhhm = returnData.get("skzhhm").getAsString();
	                }
	                if (returnData.has("superbankcode")) {
	                	superbankcode = returnData.get("superbankcode").getAsString();
	                }
	                if (returnData.has("amt")) {
	                	amt = returnData.get("amt").getAsString();
	                }
	                if (recode.equals("000000")) {
	                    mProgressHUD.dismiss();
	                    Gson gson = new Gson();
	                    // Type "1" reads its rows from the "result1" key; every other type reads
	                    // from "result".
	                    if ("1".equals(tqhklx)){
		                    list = gson.fromJson(returnData.get("result1"), new TypeToken<ArrayList<CommonBean>>() {
		                    }.getType());
	                    } else {
	                    	list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
		                    }.getType());
	                    }
	                    Log.i("TAG", "asd==" + list.size());
	                    // Set before the message is posted, so a next-button tap after the handler
	                    // redraws always finds the flag true.
	                    gjjInfoLoaded = true;
	                    handler.sendEmptyMessage(1);
	                } else if (recode.equals("299998")) {//登录超时
	                    mProgressHUD.dismiss();
	        			showTimeoutDialog(TqhkActivity.this, msg);
	                } else {
	                    mProgressHUD.dismiss();
	                    showMsgDialog(TqhkActivity.this, msg);
	                }
	                // The parent callback runs after this reply has been handled, on every path.
	                super.onSuccess(result);
	            }
	        });
	    }
}
