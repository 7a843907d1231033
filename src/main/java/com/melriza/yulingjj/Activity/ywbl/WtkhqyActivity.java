/*
 * Loads the same loan details as the cancel screen: it sends an encrypted "zjhm" to the A2703
 * gateway, keeps msginfo, the "jkhtbh" contract number and sjhm from the reply, and splits the
 * "result" items by format into two list views. The next button forwards those three values as
 * extras to WtkhqySecActivity. No request is sent from this screen after the load.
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

public class WtkhqyActivity extends BaseActivity {
    private static String TAG = "HkfsbgActivity";
    private TitleInfoAdapter mAdapter;
    private TitleInfoAdapter aAdapter;
    private List<CommonBean> list, resultList, detailList;
    private ListView lv_1, lv_2;
    private LinearLayout lv;
    /**
     * Set from the load reply only when the matching key is present. All three are forwarded as
     * extras.
     */
    private String hkfs, msginfo, sjhm, loancontrnum;
    /**
     * Holds only the encrypted "zjhm" value for the load request.
     */
    private JSONObject ybmsg;
    private ProgressHUD mProgressHUD;
    private Button btn_next;

    @Override
    protected int getLayout() {
        // The views looked up in findView (lv_1, lv_2, lv, btn_next) must exist in this layout.
        return R.layout.activity_hkfsbg;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("委托扣划签约");
        try {
            ybmsg = new JSONObject();
            ybmsg.put("zjhm", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getLoanInfo reads ybmsg as soon as it builds its params, so ybmsg must be filled first.
        getLoanInfo();
        // The extras come from the load response. Tapping the button does nothing until the
        // contract number and the phone number have come.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msginfo is not checked, so its extra can still be null when the next screen
                // starts.
                if (loancontrnum == null || sjhm == null) {
                    return;
                }
                Intent intent = new Intent(WtkhqyActivity.this, WtkhqySecActivity.class);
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

    // Splits the loaded items by format: "1" goes to the first list, "2" to the second
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; other what values are ignored.
            switch (msg.what) {
                case 1:
                    lv.setVisibility(View.VISIBLE);
                    resultList = new ArrayList<>();
                    detailList = new ArrayList<>();
                    // Items with any other format, null included, go to neither list. Formats 2,
                    // 2, 1 give one item in the first list and two in the second.
                    for (int i = 0; i < list.size(); i++) {
                        if ("1".equals(list.get(i).getFormat())) {
                            resultList.add(list.get(i));
                        } else if ("2".equals(list.get(i).getFormat())) {
                            detailList.add(list.get(i));
                        }
                    }
                    mAdapter = new TitleInfoAdapter(WtkhqyActivity.this, resultList);
                    lv_1.setAdapter(mAdapter);
                    aAdapter = new TitleInfoAdapter(WtkhqyActivity.this, detailList);
                    lv_2.setAdapter(aAdapter);
                    // Called after setAdapter so each height step sees the new rows.
                    Utils.setListViewHeightBasedOnChildren(lv_1);
                    Utils.setListViewHeightBasedOnChildren(lv_2);
                    break;
            }
        }
    };

    public void getLoanInfo() {
        String url = "https://gateway.example/miapp/app00077500.A2703/gateway";
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5384", url);
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are matched on the text of ex.toString() in this order. Unmatched errors
                // show no dialog, but onFinished still dismisses the HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WtkhqyActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WtkhqyActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WtkhqyActivity.this, "errorCode: 404, msg: Not Found!");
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
                // A reply missing "recode" or "msg" makes get return null, and getAsString then
                // throws.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                // Stored before recode is checked, so the next button can be enabled even by a
                // failing reply that carries these keys.
                if (returnData.has("msginfo")) {
                    msginfo = returnData.get("msginfo").getAsString();
                }
                if (returnData.has("jkhtbh")) {
                    loancontrnum = returnData.get("jkhtbh").getAsString();
                }
                if (returnData.has("sjhm")) {
                    sjhm = returnData.get("sjhm").getAsString();
                }
                // "000000" fills the lists, "299998" goes to showTimeoutDialog, and any other code
                // shows the server's msg.
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // A missing "result" gives a null list, which is treated as an empty one.
                    list = gson.fromJson(returnData
                                    .get("result"),
                            new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    Log.i("TAG", "asd==" + list.size());
                    // The list rebuild runs in the handler on the activity's creating thread.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(WtkhqyActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(WtkhqyActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

}
