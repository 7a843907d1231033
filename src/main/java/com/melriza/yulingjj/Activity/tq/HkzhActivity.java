/*
 * Runs a three-request chain: load the user's DkhthBean rows into the list, let the user pick one,
 * fetch that row's details, then fetch a total and open TqywHgdtqActivity with it. Each request
 * reads the shared ybmsg JSON when it is called, so every step replaces ybmsg with the fields the
 * next request needs before calling it. Responses are parsed with Gson. On success control passes
 * to the handler: what 1 binds the list, and what 2 builds the last request. Recode 299998 or any
 * other non-success code shows a dialog instead. A single progress HUD field is shared, so the HUD
 * shown by getLoanInfo stays up until getLoanHqze dismisses it.
 */
package com.melriza.yulingjj.Activity.tq;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.HkzhAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.DkhthBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HkzhActivity extends BaseActivity {
    private static String TAG = "DkhthActivity";
    private List<DkhthBean> list;
    private ListView lv_dkhth;
    private HkzhAdapter mAdapter;
    private ProgressHUD mProgressHUD;
    /**
     * Request body for all three calls. It is replaced with a new object before each call, so
     * fields from an earlier step are not carried into the next request.
     */
    private JSONObject ybmsg;
    private List<CommonBean> mList;
    /**
     * hkzh, ghje and hj are fields, so they keep their values across list clicks. A response that
     * lacks one of these entries leaves the earlier value in place.
     */
    private String hkzh;
    private List<CommonBean> zeList;
    private String ghje;
    private String hj;
    private String hqyhze;
    /**
     * Created with the no-arg constructor while the activity is constructed, so messages run on
     * that thread's Looper. what 1 follows the row list and what 2 follows the detail entries.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new adapter is made on each load and wraps the list just parsed in
                    // getLoanHth.
                    mAdapter = new HkzhAdapter(HkzhActivity.this, list);
                    lv_dkhth.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Scans the detail entries by name. If hkzh appears more than once the last
                    // one wins; if it is absent, hkzh keeps its previous value, which is null on
                    // first use.
                    for (int i = 0; i < mList.size(); i++) {
                        if("hkzh".equals(mList.get(i).getName())){
                            hkzh = mList.get(i).getInfo();
                        }
                    }
                    // Repayment date as yyyyMMdd
                    Calendar c = Calendar.getInstance();
                    // Calendar months are zero-based, so month index 2 becomes 3 and is padded to
                    // "03", and a day of 5 becomes "05". Because the int year is followed by a
                    // String, the whole + chain is string concatenation.
                    String endtime = c.get(Calendar.YEAR)
                            + (c.get(Calendar.MONTH) + 1 < 10 ? "0"
                            + (c.get(Calendar.MONTH) + 1)
                            : (c.get(Calendar.MONTH) + 1) + "")
                            + (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
                            + c.get(Calendar.DAY_OF_MONTH) : c
                            .get(Calendar.DAY_OF_MONTH) + "");
                    try {
                        // Replaces the zjhm/jkhtbh body used by getLoanInfo with the fields
                        // getLoanHqze sends. hklx, tqhkfs and tqhkafter are fixed values.
                        ybmsg = new JSONObject();
                        ybmsg.put("hkzh", hkzh);
                        ybmsg.put("hkrq", endtime);
                        ybmsg.put("hklx", "05");
                        ybmsg.put("tqhkfs", "01");
                        ybmsg.put("tqhkafter", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // No new HUD is shown here, because the one from getLoanInfo is still up and
                    // getLoanHqze dismisses it.
                    getLoanHqze();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_dkhth;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("公积金还贷提取");
        try {
            // The first request needs only zjhm, taken from the BaseApp instance.
            ybmsg = new JSONObject();
            ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoanHth();
        lv_dkhth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Builds the detail request from the tapped row. The position indexes list,
                    // which is the same list the adapter wraps.
                    ybmsg = new JSONObject();
                    ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
                    ybmsg.put("jkhtbh", list.get(i).getJkhtbh());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getLoanInfo();
            }
        });
    }

    /**
     * Fetches name/info entries for the contract chosen by the item click. On success the HUD is
     * left showing and handler message 2 continues the chain. On an error or a non-success recode,
     * the HUD is dismissed here.
     */
    public void getLoanInfo() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5071","https://wx.fund-service.example/miapp/app00077500.A5004/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are told apart by searching ex.toString(). Connection failures and
                // timeouts get a dialog; any other error only closes the HUD.
                if(ex.toString().indexOf("ConnectException") > -1){
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this,"请检查网络设置!");
                }else if(ex.toString().indexOf("SocketTimeoutException") > -1){
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this,"请求服务器超时!");
                }else{
                    mProgressHUD.dismiss();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "result===" + result);
                JsonObject returnData = new JsonParser().parse(result)
                        .getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                // 000000 is the only code that continues; the result array is then read as
                // CommonBean name/info pairs.
                if (recode.equals("000000")) {
                    Gson gson = new Gson();
                    mList = gson.fromJson(returnData.get("result"),
                            new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    handler.sendEmptyMessage(2);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(HkzhActivity.this,msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    @Override
    protected void findView() {
        lv_dkhth = (ListView) findViewById(R.id.lv_dkhth);
    }

    /**
     * Loads the rows for the list. Unlike the other two requests, onFinished here dismisses the
     * HUD whatever the outcome.
     */
    public void getLoanHth() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5076","https://wx.fund-service.example/miapp/app00077500.A5003/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(ex.toString().indexOf("ConnectException") > -1){
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this,"请检查网络设置!");
                }else if(ex.toString().indexOf("SocketTimeoutException") > -1){
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this,"请求服务器超时!");
                }else if(ex.toString().contains("404")){
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this,"errorCode: 404, msg: Not Found!");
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
                JsonObject returnData = new JsonParser().parse(result)
                        .getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // Gson fills list from the result array, and handler message 1 then builds the
                    // adapter from it.
                    list = gson.fromJson(returnData.get("result"),
                            new TypeToken<ArrayList<DkhthBean>>() {
                            }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(HkzhActivity.this,msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Final step: fetches totals for the hkzh and date built in the handler, picks one, and opens
     * TqywHgdtqActivity.
     */
    public void getLoanHqze() {
        RequestParams params = netapi.getGgParams("7037","https://wx.fund-service.example/miapp/app00077500.A2903/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(ex.toString().indexOf("ConnectException") > -1){
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this,"请检查网络设置!");
                }else if(ex.toString().indexOf("SocketTimeoutException") > -1){
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this,"请求服务器超时!");
                }else{
                    mProgressHUD.dismiss();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "result===" + result);
                JsonObject returnData = new JsonParser().parse(result)
                        .getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    zeList = gson.fromJson(returnData.get("result"),
                            new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                    Log.i("TAG", "asd==" + zeList.size());
                    // Picks out the ghje and hj entries by name and ignores all others.
                    for(int i = 0;i<zeList.size();i++){
                        if("ghje".equals(zeList.get(i).getName())){
                            ghje = zeList.get(i).getInfo();
                        }else if("hj".equals(zeList.get(i).getName())){
                            hj = zeList.get(i).getInfo();
                        }
                    }
                    // ghje is used when it is neither null nor empty; otherwise hj is used.
                    // Example: ghje "" and hj "1200" give hqyhze "1200".
                    if(!"".equals(ghje)&&ghje!=null){
                        hqyhze = ghje;
                    }else{
                        hqyhze = hj;
                    }
                    // hkzh and hqyhze are passed as String extras.
                    Intent intent = new Intent(HkzhActivity.this,TqywHgdtqActivity.class);
                    intent.putExtra("hkzh",hkzh);
                    intent.putExtra("hqyhze",hqyhze);
                    startActivity(intent);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(HkzhActivity.this,msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkzhActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }
}
