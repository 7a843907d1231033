/*
 * Loads the account's current repayment details, shows them in two lists, and forwards selected
 * response values to HkfsbgSecActivity. initParams puts the account number, run through BaseApp's
 * aes.encrypt, into the request body and calls getLoanInfo. A successful response has its
 * top-level fields stored and its result parsed, and the handler then splits those items between
 * the lists. The next button reads hkfs, msginfo, loancontrnum and sjhm when clicked, so before a
 * response arrives they are null.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HkfsbgActivity extends BaseActivity {
    private static String TAG = HkfsbgActivity.class.getSimpleName();
    private ListView lv_1, lv_2;
    private ProgressHUD mProgressHUD;
    private JSONObject ybmsg;
    private List<CommonBean> list;
    private List<CommonBean> resultList;
    private List<CommonBean> detailList;
    private TitleInfoAdapter mAdapter;
    private TitleInfoAdapter aAdapter;
    private Button btn_next;
    private LinearLayout lv;
    /**
     * hkfs comes from the result item named "hkfs"; the other three are top-level response fields,
     * each stored only when present.
     */
    private String hkfs,sjhm,msginfo,loancontrnum;
    /**
     * Message 1 is sent only after list has been parsed from a successful response.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    lv.setVisibility(View.VISIBLE);
                    resultList = new ArrayList<>();
                    detailList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Items with format "1" go to the first list and "2" to the second; any
                        // other format is not shown, though it can still supply hkfs.
                        if ("1".equals(list.get(i).getFormat())) {
                            resultList.add(list.get(i));
                        } else if ("2".equals(list.get(i).getFormat())) {
                            detailList.add(list.get(i));
                        }
                        // If several items are named hkfs, the last one wins.
                        if ("hkfs".equals(list.get(i).getName())) {
                            hkfs = list.get(i).getInfo();
                        }
                    }
                    mAdapter = new TitleInfoAdapter(HkfsbgActivity.this, resultList);
                    lv_1.setAdapter(mAdapter);
                    aAdapter = new TitleInfoAdapter(HkfsbgActivity.this, detailList);
                    lv_2.setAdapter(aAdapter);
                    // Run after each adapter is attached, so the height is worked out from the
                    // rows just supplied.
                    Utils.setListViewHeightBasedOnChildren(lv_1);
                    Utils.setListViewHeightBasedOnChildren(lv_2);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_hkfsbg;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款方式变更");

        try {
            ybmsg = new JSONObject();
            // If put throws a JSONException, the body stays an empty JSON object rather than null.
            ybmsg.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getLoanInfo serializes ybmsg, so it is called only after the body is built.
        getLoanInfo();

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HkfsbgActivity.this, HkfsbgSecActivity.class);
                intent.putExtra("yhkfs", hkfs);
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
     * 联网查询
     */
    public void getLoanInfo() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5076", "https://wx.service.example/miapp/app00077500.A2009/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only connection, timeout and 404 errors get a dialog; other errors rely on
                // onFinished to close the HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkfsbgActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkfsbgActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkfsbgActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils calls onFinished after onSuccess or onError, so the HUD is dismissed here
                // on every path, in addition to the branch dismissals.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "result===" + result);
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                // recode and msg are read directly, while the three optional fields below are
                // stored whatever recode turns out to be.
                final String recode = returnData.get("recode").getAsString();
                final String msg = returnData.get("msg").getAsString();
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
                    Gson g = new Gson();
                    // result is read as a JSON array of CommonBean; the split into the two lists
                    // happens in the handler.
                    list = g.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(HkfsbgActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkfsbgActivity.this, msg);
                }

                super.onSuccess(result);
            }
        });
    }

}
