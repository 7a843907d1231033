/*
 * Lists the signed-in user's loan contracts and, when one is tapped, opens a detail or change
 * screen for that contract. The "type" intent extra, a string from "0" to "7", picks both the
 * title and the target screen, so one list serves eight menu entries. initParams builds a JSON
 * message holding the certificate number from BaseApp, and getLoanHth sends it. The success
 * callback stores the parsed contracts in list and posts message 1 to the handler, which binds the
 * adapter. The click listener reads list by position, so it depends on list having been filled
 * from that same reply.
 */
package com.melriza.yulingjj.Activity.dk;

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
import com.melriza.yulingjj.Activity.HkjhActivity;
import com.melriza.yulingjj.Adapter.DkhthAdapter;
import com.melriza.yulingjj.Bean.DkhthBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DkhthActivity extends BaseActivity {
    private static String TAG = DkhthActivity.class.getSimpleName();
    private String type;
    private ListView lv_dkhth;
    private ProgressHUD mProgressHUD;
    private DkhthAdapter mAdapter;
    private List<DkhthBean> list;
    private JSONObject ybmsg;
    @Override
    protected int getLayout() {
        return R.layout.activity_dkhth;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        // A missing or unknown type leaves the title unset and makes taps do nothing, because both
        // if-chains match only the strings "0" to "7".
        type = getIntent().getStringExtra("type");
        if ("0".equals(type)) {
            setTitle("贷款基本信息查询");
        } else if ("1".equals(type)) {
            setTitle("还款明细查询");
        } else if ("2".equals(type)) {
            setTitle("逾期明细查询");
        } else if ("3".equals(type)) {
            setTitle("还款计划查询");
        } else if ("4".equals(type)) {
            setTitle("贷款进度查询");
        } else if ("5".equals(type)) {
            setTitle("还款方式变更");
        } else if ("6".equals(type)) {
            setTitle("贷款还款账号变更");
        } else if ("7".equals(type)) {
            setTitle("贷款缩期");
        }
        // ybmsg must exist before getLoanHth runs, since that method serializes it as the
        // ybmapMessage body field; a JSONException here is only printed and leaves ybmsg without
        // zjhm.
        try {
            ybmsg = new JSONObject();
            ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoanHth();

        // The request above runs asynchronously, so the listener is in place before the list is
        // bound and any row can be tapped.
        lv_dkhth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types 0, 2, 4 and 7 all open LoanInfoActivity with the same extra; only 1, 3, 5
                // and 6 lead to screens of their own. position indexes list directly, matching the
                // order the adapter was given.
                if ("0".equals(type)) {
                    openActivityByLogin(LoanInfoActivity.class, list.get(position).getJkhtbh());//贷款基本信息查询
                } else if ("1".equals(type)) {
                    openActivityByLogin(LoanInfoHkmxActivity.class, list.get(position).getJkhtbh());//还款明细查询
                } else if ("2".equals(type)) {
                    openActivityByLogin(LoanInfoActivity.class, list.get(position).getJkhtbh());//逾期明细查询
                } else if ("3".equals(type)) {
                    openActivityByLogin(HkjhActivity.class, list.get(position).getJkhtbh());//还款计划查询
                } else if ("4".equals(type)) {
                    openActivityByLogin(LoanInfoActivity.class, list.get(position).getJkhtbh());//贷款进度查询
                } else if ("5".equals(type)) {
                    openActivityByLogin(HkfsbgActivity.class, list.get(position).getJkhtbh());//还款方式变更
                } else if ("6".equals(type)) {
                    openActivityByLogin(HkzhbgActivity.class, list.get(position).getJkhtbh());//贷款还款账号变更
                } else if ("7".equals(type)) {
                    openActivityByLogin(LoanInfoActivity.class, list.get(position).getJkhtbh());//贷款缩期
                }
            }
        });
    }

    // 打开目标页面并传入贷款合同号
    public void openActivityByLogin(final Class targetActivity, String loanhth) {
        // This only builds an explicit intent to the given class and starts it; no login state is
        // checked here.
        Intent intent = new Intent(DkhthActivity.this, targetActivity);
        // Target screens read the contract number from the "jkhth" extra.
        intent.putExtra("jkhth", loanhth);
        startActivity(intent);
    }

    @Override
    protected void findView() {
        lv_dkhth = (ListView) findViewById(R.id.lv_dkhth);
    }

    // 查询贷款号
    public void getLoanHth() {
        // The progress view stays up until a branch of the callback or onFinished dismisses it.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        String ddd = "https://wx.fund-center.example/miapp/app00077500.A5003/gateway";
        // The request comes from netapi.getGgParams with a service code and the gateway address;
        // the JSON message is the only body field added here.
        RequestParams params = netapi.getGgParams("5076", ddd);
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params,
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "result===" + result);

                        // recode and msg are both read before any check, so the reply must carry
                        // both fields as strings.
                        JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();

                        String recode = returnData.get("recode").getAsString();
                        String msg = returnData.get("msg").getAsString();
                        // "000000" is the success code and "299998" routes to showTimeoutDialog;
                        // any other code shows the server's msg. For example, a reply with recode
                        // "100001" shows its msg text in a plain message dialog.
                        if (recode.equals("000000")) {
                            mProgressHUD.dismiss();
                            Gson gson = new Gson();
                            // The "result" array is mapped through a TypeToken because erasure
                            // would otherwise hide the DkhthBean element type from Gson.
                            list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<DkhthBean>>() {
                            }.getType());
                            Log.i("TAG", "asd==" + list.size());
                            // Handing off through message 1 lets the adapter be built in
                            // handleMessage, on the thread the Handler belongs to.
                            handler.sendEmptyMessage(1);
                        } else if (recode.equals("299998")) {
                            mProgressHUD.dismiss();
                            showTimeoutDialog(DkhthActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkhthActivity.this, msg);
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are classified by matching text in the exception's string form;
                        // an error matching none of the three shows no dialog, and the progress
                        // view is still closed in onFinished.
                        if (ex.toString().indexOf("ConnectException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkhthActivity.this, "请检查网络设置!");
                        } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkhthActivity.this, "请求服务器超时!");
                        } else if (ex.toString().contains("404")) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkhthActivity.this, "errorCode: 404, msg: Not Found!");
                        }
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // onFinished runs after onSuccess or onError, so this dismiss covers every
                        // path, including the unmatched error case.
                        mProgressHUD.dismiss();
                    }
                });
    }
    /**
     * Built with the no-argument constructor during activity construction, the Handler uses the UI
     * thread's looper, so handleMessage can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new adapter is made for each reply rather than refilling an old one.
                    mAdapter = new DkhthAdapter(DkhthActivity.this, list);
                    lv_dkhth.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

}
