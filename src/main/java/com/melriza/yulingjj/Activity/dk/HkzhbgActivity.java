/*
 * Loads the user's loan information for a change of repayment account and shows it in two list
 * views. Then it lets the user go on to HkzhbgSecActivity. initParams builds the encrypted account
 * body and calls getLoanInfo. getLoanInfo stores msginfo, loancontrnum, sjhm and the two parsed
 * lists, then sends message 1 to the handler, which sorts the result rows by format and fills both
 * lists. The next button forwards list2 and the stored strings, so it depends on a load having
 * finished.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HkzhbgActivity extends BaseActivity {
    private static String TAG = "HkfsbgActivity";

    private ListView lv_1;
    private TitleInfoAdapter mAdapter;
    private ProgressHUD mProgressHUD;
    /**
     * Rows parsed from the "result" field; the handler splits them by format into resultList and
     * detailList.
     */
    private List<CommonBean> list;
    private List<CommonBean> resultList;
    private TitleInfoAdapter aAdapter;
    private ListView lv_2;
    private List<CommonBean> detailList;
    private JSONObject ybmsg;
    private LinearLayout lv;
    private Button btn_next;
    /**
     * Rows parsed from "result1"; they are not shown here and are only handed to the next screen.
     */
    private List<CommonBean> list2;
    /**
     * msginfo, loancontrnum and sjhm are filled from the load response and forwarded unchanged.
     */
    private String msginfo;
    private String loancontrnum;
    private String sjhm;


    /**
     * Created on the thread that builds the activity, so the list building in case 1 runs there,
     * after onSuccess has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    lv.setVisibility(View.VISIBLE);
                    resultList = new ArrayList<CommonBean>();
                    detailList = new ArrayList<CommonBean>();
                    // Rows with format "1" go to the upper list and "2" to the lower one; any
                    // other format, or null, is dropped. For example, formats 1, 2, 3 give one row
                    // in each list.
                    for (int i = 0; i < list.size(); i++) {
                        if ("1".equals(list.get(i).getFormat())) {
                            resultList.add(list.get(i));

                        } else if ("2".equals(list.get(i).getFormat())) {
                            detailList.add(list.get(i));
                        }
                    }
                    mAdapter = new TitleInfoAdapter(HkzhbgActivity.this, resultList);
                    lv_1.setAdapter(mAdapter);

                    aAdapter = new TitleInfoAdapter(HkzhbgActivity.this, detailList);
                    lv_2.setAdapter(aAdapter);

                    // Both heights are set after the adapters are attached, so each helper call
                    // sees its list's new rows.
                    Utils.setListViewHeightBasedOnChildren(lv_1);
                    Utils.setListViewHeightBasedOnChildren(lv_2);
                    break;


            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_hkzhbg;
    }

    @Override
    protected void initParams() {

        showBackwardView(true);
        showForwardView(true);
        setTitle("还款账户变更");

        // ybmsg must hold the encrypted account number before getLoanInfo runs, because that
        // request serializes it immediately.
        try {
            ybmsg = new JSONObject();
            ybmsg.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLoanInfo();
        // Can be pressed before the load finishes, but does nothing until list2 and sjhm have
        // come with the load.
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list2 == null || sjhm == null) {
                    return;
                }
                Intent intent = new Intent(HkzhbgActivity.this, HkzhbgSecActivity.class);
                // The cast is needed because putExtra takes a Serializable; Gson builds list2 as
                // an ArrayList from the declared ArrayList type.
                intent.putExtra("list", (Serializable) list2);
                intent.putExtra("msginfo", msginfo);
                intent.putExtra("loancontrnum", loancontrnum);
                intent.putExtra("sjhm", sjhm);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void findView() {
        lv_1 = (ListView) findViewById(R.id.lv_1);
        lv_2 = (ListView) findViewById(R.id.lv_2);
        lv = (LinearLayout) findViewById(R.id.lv);
        btn_next = (Button) findViewById(R.id.btn_next);

    }


    /**
     * Requests the loan details with ybmsg as the body. On code "000000" it parses both lists and
     * hands display to the handler; "299998" shows the timeout dialog, and any other code shows
     * msg.
     */
    public void getLoanInfo() {
        mProgressHUD = ProgressHUD.show(HkzhbgActivity.this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5076", "https://api.example/miapp/app00077500.A2009/gateway");

        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Only connection, timeout and 404 errors show a message; onFinished dismisses the
                // progress indicator in every case.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhbgActivity.this, "请检查网络设置!");

                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhbgActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhbgActivity.this, "errorCode: 404, msg: Not Found!");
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
                Log.i(TAG, "result===" + result);
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();

                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                // These three fields are read before recode is checked, so they are kept even when
                // the reply is not "000000".
                if (returnData.has("msginfo")) {
                    msginfo = returnData.get("msginfo").getAsString();
                }
                if (returnData.has("loancontrnum")) {
                    loancontrnum = returnData.get("loancontrnum").getAsString();
                }
                if (returnData.has("sjhm")) {
                    sjhm = returnData.get("sjhm").getAsString();
                }

                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // Both lists are parsed only on success; with no successful load, list2 stays
                    // null and the next button does nothing.
                    list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    list2 = gson.fromJson(returnData.get("result1"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    // The UI work is done by message 1 in the handler rather than inline here.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(HkzhbgActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhbgActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }
}
