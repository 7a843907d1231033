/*
 * Lets the user pick one of their loan contract numbers and opens a follow-up screen for it. The
 * intent extra "flag" ("1", "2" or "3") sets the title and spinner label in initParams, and later
 * decides whether the button opens LoanInfoActivity, LoanMxsubActivity or DkjdActivity. initParams
 * builds ybmsg from the stored certinum and calls getLoanInfo, whose callback parses the reply
 * into dkzhBean and posts message 1. The handler then reads dkzhBean to fill the spinner, and the
 * chosen entry lands in dkhthstring, which the button sends on as the "jkhth" extra.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Bean.DkzhBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DkzhActivity extends BaseActivity {
    private static String TAG = DkzhActivity.class.getSimpleName();
    private TitleSpinnerLayout dkhth;
    /**
     * Last contract number picked in the spinner; it stays null until onItemSelected runs, and is
     * passed as-is to the next screen.
     */
    private String dkhthstring;
    private JSONObject ybmsg;
    private List<String> list;
    /**
     * Screen mode read from the intent; the same value chooses both the labels and the target
     * activity, so the two if-chains must stay in step.
     */
    private String flag;
    private Button btn_mxcx;
    /**
     * Parsed reply written by onSuccess and read by the handler, which expects getResult() to
     * return a non-null list.
     */
    private DkzhBean dkzhBean;
    private ProgressHUD mProgressHUD;
    private ScrollView sv;

    @Override
    protected int getLayout() {
        return R.layout.activity_layout_dkzh;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        // The extra must be present, because a missing "flag" makes the equals call below throw; a
        // value other than "1" to "3" sets no title or label and leaves the button doing nothing.
        flag = getIntent().getStringExtra("flag");
        if(flag.equals("1")){
            setTitle("贷款账户");
            dkhth.setTitleText("贷款合同号");
        }else if(flag.equals("2")){
            setTitle("还款明细");
            dkhth.setTitleText("贷款合同号");
        }else if(flag.equals("3")){
            setTitle("贷款进度");
            dkhth.setTitleText("贷款申请编号");
        }

        // flag and dkhthstring are read at click time, not when the listener is set, so the latest
        // spinner selection is what gets sent.
        btn_mxcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flag.equals("1")){
                    Intent intent = new Intent(DkzhActivity.this, LoanInfoActivity.class);
                    intent.putExtra("jkhth", dkhthstring);
                    startActivity(intent);
                }else if(flag.equals("2")){
                    Intent intent = new Intent(DkzhActivity.this, LoanMxsubActivity.class);
                    intent.putExtra("jkhth", dkhthstring);
                    startActivity(intent);
                }else if(flag.equals("3")){
                    Intent intent = new Intent(DkzhActivity.this, DkjdActivity.class);
                    intent.putExtra("jkhth", dkhthstring);
                    startActivity(intent);
                }

            }
        });
        // ybmsg has to exist before getLoanInfo runs, because that method serialises it into the
        // request.
        try {
            ybmsg = new JSONObject();
            ybmsg.put("certinum", BaseApp.getInstance().getCertinum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoanInfo();
    }

    /**
     * Built when the activity object is constructed, so messages are handled on that thread's
     * looper; onSuccess reaches it only through message 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    list = new ArrayList<>();
                    // collect the contract numbers from the result rows
                    for (int i = 0; i < dkzhBean.getResult().size(); i++) {
                        for (int j = 0; j < dkzhBean.getResult().get(i).size(); j++) {
                            // Only fields named exactly "jkhth" are kept, trimmed: rows [[{jkhth,"
                            // A1 "},{other,"x"}],[{jkhth,"B2"}]] yield ["A1","B2"], a row with no
                            // jkhth adds nothing, and a row with two adds two.
                            if (dkzhBean.getResult().get(i).get(j).getName().equals("jkhth")) {
                                list.add(dkzhBean.getResult().get(i).get(j).getInfo().trim());
                            }
                        }
                    }
                    // strArray is final so the selection listener can index it; each spinner
                    // position maps one-to-one to an entry here.
                    final String[] strArray = list.toArray(new String[list.size()]);
                    dkhth.setSpinnerAdapter(new TitleSpinnerAdapter(DkzhActivity.this, strArray));
                    dkhth.setPrompttitle("请贷款合同号");
                    dkhth.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            dkhthstring = strArray[position];
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // With no contract numbers a toast is shown and sv is not made visible, so the
                    // form keeps whatever visibility the layout gives it.
                    if(strArray.length==0){
                        ToastUtils.showShort(DkzhActivity.this,"当前账户没有贷款信息");
                    }else{
                        sv.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    };

    @Override
    protected void findView() {
        dkhth = (TitleSpinnerLayout) findViewById(R.id.dkhth);
        btn_mxcx = (Button) findViewById(R.id.btn_mxcx);
        sv = (ScrollView) findViewById(R.id.sv);
        dkhth.setTextSize(18);
        dkhth.setBackgrounds(R.mipmap.account_bt_down_select);

    }
    /**
     * Shows a progress HUD, then sends ybmsg as the "ybmapMessage" parameter. Every branch in
     * onError and onSuccess dismisses the HUD before showing a dialog or posting to the handler.
     */
    public void getLoanInfo() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5076", "https://wx.fund.example/miapp/app00077500.A5003/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG","params==="+params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Connection and timeout failures get their own messages; any other error
                // dismisses the progress HUD and shows a general message.
                if (ex.toString().indexOf("ConnectException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(DkzhActivity.this, "请检查网络设置!");
                }
                else if (ex.toString().indexOf("SocketTimeoutException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(DkzhActivity.this, "请求服务器超时!");
                }
                else {
                    mProgressHUD.dismiss();
                    showMsgDialog(DkzhActivity.this,"数据有误,请返回上一界面后重新进入");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {

                // A null bean takes the generic error branch below instead of reaching the
                // handler.
                dkzhBean = GsonUtils.stringToObject(result, new DkzhBean());
                if (dkzhBean != null) {
                    // Success and the session timeout are judged by "recode"; a null recode makes
                    // the success check throw.
                    if (dkzhBean.getRecode().equals("000000")) {
                        mProgressHUD.dismiss();
                        handler.sendEmptyMessage(1);
                    }else if ("299998".equals(dkzhBean.getRecode())){
                        mProgressHUD.dismiss();
                        showTimeoutDialog(DkzhActivity.this, dkzhBean.getMsg());
                    } else {
                        mProgressHUD.dismiss();
                        showMsgDialog(DkzhActivity.this, dkzhBean.getMsg());
                    }
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(DkzhActivity.this,"数据有误,请返回上一界面后重新进入");
                }

                super.onSuccess(result);
            }
        });
    }

}
