/*
 * Loads the user's rental withdrawal info when the screen opens, splits the returned items into
 * two lists by their format value and shows them. It then forwards the withdrawable amount,
 * message text and phone number to ZftqFinalActivity. The request uses xUtils' asynchronous GET:
 * its success callback stores drawamt, msginfo, sjhm and the item list in fields and posts message
 * 1. The handler then fills both ListViews and enables btn_next. ybmsg is built in initParams
 * before getGjjInfo is called, and getGjjInfo relies on that order.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZftqActivity extends BaseActivity {

    private static String TAG = "ZftqActivity";


    private Button btn_next;

    private ProgressHUD mProgressHUD;

    private JSONObject ybmsg;
    /**
     * Items from list whose format is "1" or "2"; an item with any other format appears in neither
     * list.
     */
    private List<CommonBean> resultList1;
    private List<CommonBean> resultList2;

    /**
     * Copied from the reply only when their keys exist; otherwise they stay null and are forwarded
     * as they are.
     */
    private String msginfo, drawamt, sjhm;

    private ListView lv1, lv2;
    private TitleInfoAdapter mAdapter;
    private TitleInfoAdapter sAdapter;

    private LinearLayout ll_grxx;
    private List<CommonBean> list;

    @Override
    protected int getLayout() {
        return R.layout.activity_zftq;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("租房提取");

        try {
            ybmsg = new JSONObject();
            // The account is encrypted with the app-wide aes helper before it goes into the body;
            // tqyy is sent as the fixed value "73".
            ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
            ybmsg.put("tqyy", "73");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // btn_next stays disabled until this request returns successfully, so drawamt, msginfo
        // and sjhm are filled in before they are passed on.
        btn_next.setEnabled(false);
        getGjjInfo();

        /**
         * 下一步
         */
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent yzmintent = new Intent(ZftqActivity.this, ZftqFinalActivity.class);
                yzmintent.putExtra("drawamt", drawamt);
                yzmintent.putExtra("msginfo", msginfo);
                yzmintent.putExtra("sjhm", sjhm);
                startActivity(yzmintent);
            }
        });
    }

    @Override
    protected void findView() {
        lv1 = (ListView) findViewById(R.id.lv_1);
        lv2 = (ListView) findViewById(R.id.lv_2);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_grxx = (LinearLayout) findViewById(R.id.ll_grxx);
    }

    public void getGjjInfo() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("7022", "https://gateway.example/miapp/app00077500.A2014/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are classified by substrings of the exception text: connection failure,
                // then timeout, then any "404". Other errors get no dialog here, and super.onError
                // runs in every case.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZftqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZftqActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZftqActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Dismissing here closes the overlay on every outcome, including errors that match
                // none of the onError branches.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonObject returnData = parser.parse(result).getAsJsonObject();
                // The reply must contain recode and msg; the three optional fields below are read
                // only when present, whatever the recode.
                String recode = returnData.get("recode").getAsString();// 响应码
                String msg = returnData.get("msg").getAsString();// 错误信息
                if (returnData.has("msginfo")) {
                    msginfo = returnData.get("msginfo").getAsString();
                }
                if (returnData.has("sjhm")) {
                    sjhm = returnData.get("sjhm").getAsString();// 手机号
                }
                if (returnData.has("drawamt")) {
                    drawamt = returnData.get("drawamt").getAsString();// 可提取金额
                }
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the element type so each entry of "result" becomes
                    // a CommonBean.
                    list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    // View updates go through the handler; message 1 is the only one it acts on.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {// 弹出超时对话框
                    mProgressHUD.dismiss();
                    showTimeoutDialog(ZftqActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZftqActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ll_grxx.setVisibility(View.VISIBLE);
                    resultList1 = new ArrayList<>();

                    resultList2 = new ArrayList<>();
                    // Example: formats ["1","2","1","3"] put items 0 and 2 in resultList1 and item
                    // 1 in resultList2, and item 3 is dropped.
                    for (int i = 0; i < list.size(); i++) {

                        if ("1".equals(list.get(i).getFormat())) {
                            resultList1.add(list.get(i));
                        } else if ("2".equals(list.get(i).getFormat())) {
                            resultList2.add(list.get(i));
                        }
                    }
                    mAdapter = new TitleInfoAdapter(ZftqActivity.this, resultList1);
                    sAdapter = new TitleInfoAdapter(ZftqActivity.this, resultList2);
                    lv1.setAdapter(mAdapter);
                    lv2.setAdapter(sAdapter);

                    // Called after setAdapter so each height is computed from the newly set items.
                    Utils.setListViewHeightBasedOnChildren(lv1);
                    Utils.setListViewHeightBasedOnChildren(lv2);
                    btn_next.setEnabled(true);

                    break;
                default:
                    break;
            }
        }
    };
}
