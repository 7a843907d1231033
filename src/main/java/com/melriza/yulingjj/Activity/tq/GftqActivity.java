/*
 * Loads a list of labelled account items for the screen titled R.string.gftq and, on request,
 * sends them to GftqSecActivity. initParams sets ybmsg to a query keyed by the account number and
 * calls getFxxx. On success that method parses the "result" array into mList and sends message 1
 * to handler, which splits the items into two lists and binds them to lv_1 and lv_2. btn_next
 * overwrites ybmsg with user id, account and certificate number and calls getTjjc. Its parsed list
 * is passed to GftqSecActivity as the "list" extra. Both requests send ybmsg as the "ybmapMessage"
 * body parameter through x.http().get and share mProgressHUD.
 */
package com.melriza.yulingjj.Activity.tq;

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

public class GftqActivity extends BaseActivity {
    private LinearLayout lv;
    private ListView lv_1,lv_2;
    /**
     * Read by getFxxx and getTjjc when they are called, so it must hold the matching payload
     * first; the button replaces the initial query payload.
     */
    private JSONObject ybmsg;
    private ProgressHUD mProgressHUD;
    private Button btn_next;
    private static String TAG = "TqywTxtqActivity";
    /**
     * Info strings of the last items named "grzhye" and "btye" in mList; they stay null if no item
     * has that name.
     */
    private String grzhye,btye;
    private TitleInfoAdapter mAdapter1,mAdapter2;
    /**
     * mList is the first request's parsed result; resultList1/resultList2 are its split views for
     * the two list views; aList is the second request's result.
     */
    private List<CommonBean> mList,resultList1,resultList2,aList;

    @Override
    protected int getLayout() {
        return R.layout.activity_gftq;
    }
    @Override
    protected void findView() {
        lv = (LinearLayout) findViewById(R.id.lv);
        lv_1 = (ListView) findViewById(R.id.lv_1);
        lv_2 = (ListView) findViewById(R.id.lv_2);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.gftq);
        try {
            ybmsg = new JSONObject();
            ybmsg.put("cxlx", "03");
            ybmsg.put("cxlxz", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first request is sent once during setup, so the lists fill only after it succeeds.
        getFxxx();
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ybmsg = new JSONObject();
                    ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
                    ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
                    ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getTjjc();
            }
        });
    }
    private void getFxxx() {
        mProgressHUD = ProgressHUD.show(GftqActivity.this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5001", "https://wx.gateway.example/miapp/YOUR_APP_ID.A5000/gateway");
        // The whole payload goes as one body parameter holding the JSON text of ybmsg.
        params.addBodyParameter("ybmapMessage",ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params,new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mProgressHUD.dismiss();
                // Errors are sorted by substring of ex.toString(): a connection failure or socket
                // timeout gets its own dialog. Any other error only dismisses the HUD, with no
                // message.
                if(ex.toString().indexOf("ConnectException")>-1){
                    showMsgDialog(GftqActivity.this,"请检查网络设置!");
                }else if(ex.toString().indexOf("SocketTimeoutException")>-1){
                    showMsgDialog(GftqActivity.this,"请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                // The code treats "000000" as success and routes "299998" to showTimeoutDialog;
                // any other code shows msg in a plain dialog.
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                if (recode.equals("000000")) {
                    Gson gson = new Gson();
                    mList = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    Log.i("TAG", "asd==" + mList.size());
                    // The HUD is left showing here; handler case 1 dismisses it after the lists
                    // are built.
                    handler.sendEmptyMessage(1);
                }
                else if(recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(GftqActivity.this,msg);
                }
                else {
                    mProgressHUD.dismiss();
                    showMsgDialog(GftqActivity.this,msg);
                }
                super.onSuccess(result);
            }
        });
    }
    private void getTjjc() {

        mProgressHUD = ProgressHUD.show(GftqActivity.this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("7018", "https://wx.gateway.example/miapp/YOUR_APP_ID.A2601/gateway");
        params.addBodyParameter("ybmapMessage",ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params,new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mProgressHUD.dismiss();
                if(ex.toString().indexOf("ConnectException")>-1){
                    showMsgDialog(GftqActivity.this,"请检查网络设置!");
                }else if(ex.toString().indexOf("SocketTimeoutException")>-1){
                    showMsgDialog(GftqActivity.this,"请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                if (recode.equals("000000")) {
                    Gson gson = new Gson();
                    aList = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    Log.i("TAG", "asd==" + aList.size());
                    Intent intent = new Intent(GftqActivity.this, GftqSecActivity.class);
                    // Gson builds an ArrayList for the ArrayList TypeToken, which is why the cast
                    // to Serializable succeeds for the intent extra.
                    intent.putExtra("list",(Serializable) aList);
                    // The HUD is dismissed before the next screen starts, so it does not stay over
                    // the new activity.
                    mProgressHUD.dismiss();
                    startActivity(intent);
                }
                else if(recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(GftqActivity.this,msg);
                }
                else {
                    mProgressHUD.dismiss();
                    showMsgDialog(GftqActivity.this,msg);
                }
                super.onSuccess(result);
            }
        });
    }
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mProgressHUD.dismiss();
                    lv.setVisibility(View.VISIBLE);
                    resultList1 = new ArrayList<>();
                    resultList2 = new ArrayList<>();
                    // Items with format "2" go to resultList2, any other non-empty format goes to
                    // resultList1, and format "" is dropped. A null format fails both equals
                    // checks and also ends up in resultList1. Example: formats "2", "1", "" give
                    // one item each to resultList2 and resultList1, and none to neither.
                    for (int i=0;i<mList.size();i++){
                        if ("2".equals(mList.get(i).getFormat())){
                            resultList2.add(mList.get(i));
                        }else if (!"".equals(mList.get(i).getFormat())){
                            resultList1.add(mList.get(i));
                        }
                    }
                    // Later matches overwrite earlier ones, so the last item with each name wins.
                    for (int k=0;k<mList.size();k++){
                        if ("grzhye".equals(mList.get(k).getName())){
                            grzhye = mList.get(k).getInfo();
                        }else if ("btye".equals(mList.get(k).getName())){
                            btye = mList.get(k).getInfo();
                        }
                    }
                    // The lists cross over: lv_1 shows the format-"2" items (resultList2) and lv_2
                    // shows the rest (resultList1).
                    mAdapter1 = new TitleInfoAdapter(GftqActivity.this, resultList2);
                    mAdapter2 = new TitleInfoAdapter(GftqActivity.this, resultList1);
                    lv_1.setAdapter(mAdapter1);
                    lv_2.setAdapter(mAdapter2);
                    Utils.setListViewHeightBasedOnChildren(lv_1);
                    Utils.setListViewHeightBasedOnChildren(lv_2);
                    break;
            }
        }
    };
}
