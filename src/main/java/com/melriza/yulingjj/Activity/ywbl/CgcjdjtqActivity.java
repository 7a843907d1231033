/*
 * Loads the account's withdrawal details and hands three of the reply's values to the next screen.
 * initParams builds ybmsg from the encrypted surplus account, then getGjjInfo sends it; the reply
 * callback stores the result rows and three strings in fields and sends message 1, whose handler
 * shows the rows in lv1. The Next button forwards those three strings to LzfxtqFinalActivity, so
 * it only sends values after a reply with recode 000000 has arrived; before that they are null.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CgcjdjtqActivity extends BaseActivity {
    private static String TAG = CgcjdjtqActivity.class.getSimpleName();
    private TitleSpinnerLayout spinner_jsfs;
    private TitleSpinnerLayout spinner_skrkhyh;
    private TextView skrzhmc, skrzhhm;
    private Button btn_next;
    private ListView lv1;
    /**
     * Rows parsed from the reply's result array; assigned in onSuccess before message 1 is sent,
     * because the handler builds its adapter from this field.
     */
    private List<CommonBean> list;
    private TitleInfoAdapter mAdapter;
    private ProgressHUD mProgressHUD;
    /**
     * Request body for getGjjInfo; it is created before the put, so it is non-null even if the put
     * throws, but it only carries grzh when the put succeeds.
     */
    private JSONObject ybmsg;
    private LinearLayout ll_grxx;
    /**
     * Filled from a successful reply and sent as extras by the Next button; a click before that
     * reply sends nulls.
     */
    private String msginfo, sjhm, drawamt;

    @Override
    protected int getLayout() {
        return R.layout.activity_cgcjdjtq;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("出国出境定居提取");
        try {
            ybmsg = new JSONObject();
            // The account number goes into the body under grzh only after the app's aes helper has
            // encrypted it.
            ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after ybmsg is built, because getGjjInfo reads it for the request body.
        getGjjInfo();
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CgcjdjtqActivity.this, LzfxtqFinalActivity.class);
                intent.putExtra("drawamt", drawamt);
                intent.putExtra("msginfo", msginfo);
                intent.putExtra("sjhm", sjhm);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        lv1 = (ListView) findViewById(R.id.lv_1);
        spinner_jsfs = (TitleSpinnerLayout) findViewById(R.id.spinner_jsfs);
        spinner_skrkhyh = (TitleSpinnerLayout) findViewById(R.id.spinner_skrkhyh);
        spinner_jsfs.setTitleText("结算方式");
        spinner_jsfs.setTextSize(16);
        spinner_skrkhyh.setTitleText("收款人开户银行");
        spinner_skrkhyh.setTextSize(16);
        skrzhmc = (TextView) findViewById(R.id.skrzhmc);
        skrzhhm = (TextView) findViewById(R.id.skrzhhm);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_grxx = (LinearLayout) findViewById(R.id.ll_grxx);
    }

    /**
     * A Handler made with no looper binds to the creating thread's looper, here the activity's
     * main thread, so case 1 changes views on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The info block is shown only here, and message 1 is only sent on the 000000
                    // path, so it stays in its layout state after any other reply.
                    ll_grxx.setVisibility(View.VISIBLE);
                    mAdapter = new TitleInfoAdapter(CgcjdjtqActivity.this, list);
                    lv1.setAdapter(mAdapter);
                    Utils.setListViewHeightBasedOnChildren(lv1);
                    break;
            }
        }
    };

    public void getGjjInfo() {
        // The HUD is dismissed on each reply path and once more in onFinished.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5001", "https://gateway.example/miapp/app00077500.A5000/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are matched by text in ex.toString(); only these three patterns get a
                // dialog, and any other error ends with the HUD dismissed by onFinished and
                // nothing shown.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(CgcjdjtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(CgcjdjtqActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(CgcjdjtqActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils calls onFinished after onSuccess or onError, so the HUD goes away even
                // when onError matched none of its cases.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                // The reply must carry recode and msg: JsonObject.get returns null for a missing
                // key and getAsString would then throw.
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    // What the final step reads: the amount, the phone for the code and the
                    // message sent with it.
                    drawamt = returnData.get("drawamt").getAsString();
                    sjhm = returnData.get("sjhm").getAsString();
                    msginfo = returnData.get("msginfo").getAsString();
                    Log.i("TAG", "asd==" + list.size());
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    // Code 299998 is routed to showTimeoutDialog instead of the plain message
                    // dialog used for every other non-success code.
                    showTimeoutDialog(CgcjdjtqActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(CgcjdjtqActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }
}
