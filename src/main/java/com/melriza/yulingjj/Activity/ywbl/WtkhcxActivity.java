/*
 * Loads the user's loan details by sending an encrypted "zjhm" value to the A2703 gateway, keeps
 * msginfo, the "jkhtbh" contract number and sjhm from the reply, and shows the reply's "result"
 * items in two list views. Once a contract number has arrived, the next button opens a confirm
 * dialog. Confirming replaces ybmsg with a body carrying the encrypted contract number and "zjhm",
 * and getJy posts it to the A2706 gateway. A "000000" reply to that call shows a success dialog
 * whose button opens DkywActivity. Both requests read the shared ybmsg field when they are built,
 * so each body must be filled before its call starts.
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
import com.melriza.yulingjj.Common.Util.MyDialog;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WtkhcxActivity extends BaseActivity {
    private static String TAG = "HkfsbgActivity";
    private TitleInfoAdapter mAdapter;
    private TitleInfoAdapter aAdapter;
    /**
     * list holds every parsed item from the load reply; resultList and detailList are rebuilt from
     * it each time message 1 is handled.
     */
    private List<CommonBean> list, resultList, detailList;
    private ListView lv_1, lv_2;
    private LinearLayout lv;
    /**
     * Filled from the load reply only when the matching key is present. loancontrnum stays null
     * until then, which is what the next button checks.
     */
    private String hkfs, msginfo, sjhm, loancontrnum;
    /**
     * Request body for both calls, sent as its string form in "ybmapMessage". initParams puts only
     * "zjhm" in it; showSfcx swaps in a new object that also has "jkhtbh".
     */
    private JSONObject ybmsg;
    protected MyDialog dialog1;
    private ProgressHUD mProgressHUD;
    private Button btn_next;

    @Override
    protected int getLayout() {
        return R.layout.activity_wtkhcx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("委托扣划撤销");
        // If put throws, the stack trace is printed and the load below still goes out with
        // whatever ybmsg holds.
        try {
            ybmsg = new JSONObject();
            ybmsg.put("zjhm", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getLoanInfo reads ybmsg at once when building its params, so ybmsg has to be filled
        // before this call.
        getLoanInfo();
        // The button can be tapped before the load response arrives, but it does nothing until
        // loancontrnum, which showSfcx builds the cancel request from, has come.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loancontrnum == null) {
                    return;
                }
                showSfcx();
            }
        });

    }


    /**
     * initParams sets a listener on btn_next, so these lookups must already have run by then.
     */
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
            // Only message 1 is handled; any other what value is ignored.
            switch (msg.what) {
                case 1:
                    lv.setVisibility(View.VISIBLE);
                    resultList = new ArrayList<>();
                    detailList = new ArrayList<>();
                    // Items whose format is neither "1" nor "2", null included, are dropped;
                    // calling equals on the literal keeps a null format from throwing. For formats
                    // 1, 2, 3, 1 the first list gets two items, the second one, and one is
                    // dropped.
                    for (int i = 0; i < list.size(); i++) {
                        if ("1".equals(list.get(i).getFormat())) {
                            resultList.add(list.get(i));
                        } else if ("2".equals(list.get(i).getFormat())) {
                            detailList.add(list.get(i));
                        }
                    }
                    mAdapter = new TitleInfoAdapter(WtkhcxActivity.this, resultList);
                    lv_1.setAdapter(mAdapter);
                    aAdapter = new TitleInfoAdapter(WtkhcxActivity.this, detailList);
                    lv_2.setAdapter(aAdapter);
                    // Run after setAdapter so each height step works from the new rows.
                    Utils.setListViewHeightBasedOnChildren(lv_1);
                    Utils.setListViewHeightBasedOnChildren(lv_2);
                    break;
            }
        }
    };

    public void getLoanInfo() {
        String url = "https://gateway.example/miapp/app00077500.A2703/gateway";
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // Body is ybmsg as built in initParams.
        RequestParams params = netapi.getGgParams("5384", url);
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are told apart by the text of ex.toString(), checked in this order. An
                // error that matches none of them shows no dialog, but onFinished still dismisses
                // the HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WtkhcxActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WtkhcxActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WtkhcxActivity.this, "errorCode: 404, msg: Not Found!");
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
                // A reply without "recode" or "msg" makes get return null, and the getAsString
                // call then throws.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();

                // These three are stored before recode is checked, so a failing reply that still
                // carries "jkhtbh" enables the next button.
                if (returnData.has("msginfo")) {
                    msginfo = returnData.get("msginfo").getAsString();
                }
                if (returnData.has("jkhtbh")) {
                    loancontrnum = returnData.get("jkhtbh").getAsString();
                }
                if (returnData.has("sjhm")) {
                    sjhm = returnData.get("sjhm").getAsString();
                }
                // "000000" takes the list path, "299998" goes to showTimeoutDialog, and any other
                // code shows the server's msg.
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // "result" is parsed as a list of CommonBean. If it is absent, Gson returns
                    // null, which is treated as an empty one.
                    list = gson.fromJson(returnData
                                    .get("result"),
                            new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    Log.i("TAG", "asd==" + list.size());
                    // The list views are rebuilt in the handler, which runs on the thread that
                    // created this activity.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(WtkhcxActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(WtkhcxActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Sends ybmsg as rebuilt by showSfcx, holding the contract number and "zjhm", with code
     * "5891". The HUD is dismissed on both the success and error paths.
     */
    private void getJy() {
        String url = "https://gateway.example/miapp/app00077500.A2706/gateway";
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000L, null);
        RequestParams params = netapi.getGgParams("5891", url);
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(WtkhcxActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(WtkhcxActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    showMsgDialog(WtkhcxActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                // Only "000000" leads to the success dialog and the move to DkywActivity.
                if (recode.equals("000000")) {
                    showMsgDialog1();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(WtkhcxActivity.this, msg);
                } else {
                    showMsgDialog(WtkhcxActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    protected MyDialog1 dialog;

    protected void showMsgDialog1() {
        dialog = new MyDialog1(this);
        dialog.setTitle("提示");
        dialog.setMessage("委托扣划撤销办理成功");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // This activity is not finished here, so it stays on the back stack under DkywActivity.
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                startActivity(new Intent(WtkhcxActivity.this, DkywActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * The dialog can be closed only with its two buttons, because outside taps and back are
     * disabled. Cancel just dismisses it and sends nothing.
     */
    protected void showSfcx() {
        dialog1 = new MyDialog(this);
        dialog1.setTitle("提示");
        dialog1.setMessage("您确定要撤销委托扣划业务吗？");
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        dialog1.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog1.dismiss();
                try {
                    // A fresh object replaces the load body. loancontrnum is non-null here because
                    // the button listener returns early while it is null.
                    ybmsg = new JSONObject();
                    ybmsg.put("jkhtbh", BaseApp.getInstance().aes.encrypt(loancontrnum));
                    ybmsg.put("zjhm", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Must come after ybmsg is rebuilt, since getJy reads it while building its
                // params.
                getJy();
            }
        });
        dialog1.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }
}
