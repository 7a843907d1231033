/*
 * Lets the user choose a bank from a list fetched from a gateway, enter a card number, and submit
 * both together with the "name" and "zjhm" values received as Intent extras. getYhlb loads the
 * list with xUtils, stores it in mList and posts message 1 so the handler fills the spinner;
 * picking an entry sets khyh and khyhbm. The submit button checks those fields, builds ybmsg and
 * sends it on a worker thread, which stores the reply in zdyRequest and posts message 0. When the
 * reply code is "000000" the handler opens QyjbxxFinalActivity with the same extras; otherwise it
 * shows the returned message.
 */
package com.melriza.yulingjj.Activity.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Bean.ContentBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QyyhrzActivity extends BaseActivity {
    private TitleSpinnerLayout ts_khyh;
    private EditText et_yhkh;
    /**
     * Stays null until the bank-list request succeeds; message 1 is only posted after it has been
     * assigned.
     */
    private List<ContentBean> mList;
    private Button btn_bd;
    private JSONObject ybmsg;
    /**
     * An empty string means no bank is chosen; the submit check relies on this, and selecting
     * spinner position 0 resets both fields to empty.
     */
    private String khyh = "";
    private String khyhbm = "";
    /**
     * Written by the worker thread started on submit and read by the handler's case 0; the write
     * happens before the message is sent.
     */
    private JSONObject zdyRequest = null;
    private ProgressHUD mProgressHUD;
    private String name = "";
    private String zjhm = "";


    private static String TAG = "FindPsdActivity";


    @Override
    protected int getLayout() {
        return R.layout.activity_qyyhrz;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("网上签约");
        // Both values are only forwarded, into ybmsg and into the Intent for the next screen; a
        // missing extra gives null, which replaces the empty default.
        name = getIntent().getStringExtra("name");
        zjhm = getIntent().getStringExtra("zjhm");
        // btn_bd is assigned in findView, so that must already have run or this call throws a
        // NullPointerException.
        btn_bd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: bank first, then card number, so only the first missing
                // item is reported.
                if ("".equals(khyh) || "".equals(khyhbm)) {

                    ToastUtils.showLong(QyyhrzActivity.this, "请选择开户银行");
                } else if ("".equals(et_yhkh.getText().toString().trim())) {

                    ToastUtils.showLong(QyyhrzActivity.this, "请输入银行卡号");

                } else {

                    // If a put throws, the stack trace is printed and the request is still sent
                    // with whatever keys were added.
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("xingming", name);
                        ybmsg.put("zjhm", zjhm);
                        ybmsg.put("yhh", et_yhkh.getText().toString().trim());
                        ybmsg.put("yhbm", khyhbm);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This progress dialog is dismissed by the handler's case 0 once it has
                    // examined the reply.
                    mProgressHUD = ProgressHUD.show(QyyhrzActivity.this, "请稍候...", true, false,
                            null);

                    // The gateway call runs off the UI thread; its result is handed back through
                    // handler, which runs handleMessage on the thread that created it.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Map<String, String> mmap = new HashMap<String, String>();
                            // The whole ybmsg object is sent as one string under a single key,
                            // along with the code "5039".
                            mmap.put("ybmapMessage", ybmsg.toString().trim());
                            zdyRequest = netapi.getZdyRequest(mmap, "5039",
                                    "https://portal.example/miapp/app00000000.A3106/gateway");
                            Log.i(TAG, "zdyRequest==" + zdyRequest);
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
        // Starts loading the bank list as soon as the screen is set up; the spinner stays
        // unpopulated until message 1 arrives.
        getYhlb();
    }


    @Override
    protected void findView() {
        ts_khyh = (TitleSpinnerLayout) findViewById(R.id.ts_khyh);
        et_yhkh = (EditText) findViewById(R.id.et_yhkh);
        btn_bd = (Button) findViewById(R.id.btn_bd);
    }

    /**
     * Case 0 handles the submit reply and case 1 builds the bank spinner from mList.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        String recode = "";
                        String msgs = "";
                        // A null reply, a non-"000000" code and a success all dismiss the progress
                        // dialog first; a missing "msg" leaves the dialog text empty.
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msgs = zdyRequest.getString("msg");
                            }

                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                               // The same name and zjhm extras this screen received are passed on
                               // to the next screen.
                               QyyhrzActivity.this.startActivity(new Intent(QyyhrzActivity.this, QyjbxxFinalActivity.class).putExtra("name",name).putExtra("zjhm",zjhm));

                            } else {

                                mProgressHUD.dismiss();
                                showMsgDialog(QyyhrzActivity.this, msgs);
                            }
                        } else {

                            mProgressHUD.dismiss();
                            showMsgDialog(QyyhrzActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 1:
                    if (mList.size() != 0) {
                        // The array is one longer than mList because index 0 holds the prompt; for
                        // example three banks give four entries, and spinner position 2 maps to
                        // mList.get(1).
                        String[] hkyh = new String[mList.size() + 1];
                        for (int i = 0; i < mList.size() + 1; i++) {
                            if (i == 0) {
                                hkyh[i] = "请选择";
                            } else {
                                hkyh[i] = mList.get(i - 1).getTitle();
                            }
                        }
                        ts_khyh.setPrompttitle("请选择");
                        ts_khyh.setSpinnerAdapter(new TitleSpinnerAdapter(QyyhrzActivity.this, hkyh));
                        ts_khyh.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    khyh = "";
                                    khyhbm = "";
                                } else {
                                    // Position minus one undoes the prompt offset added at index
                                    // 0; the title is shown and the info value is what gets
                                    // submitted as "yhbm".
                                    khyh = mList.get(position - 1).getTitle();
                                    khyhbm = mList.get(position - 1).getInfo();
                                }

                                Log.i("TAG", "khyh===" + khyh + "===khynbm==" + khyhbm);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    } else {
                        // No banks loaded: tapping the spinner retries the request
                        ts_khyh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getYhlb();
                            }

                        });

                    }
                default:
                    break;
            }
        }
    };

    // 获取银行
    public void getYhlb() {
        // A new progress dialog is shown on every call, including retries from tapping the
        // spinner; every success and error branch below dismisses it.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        RequestParams params = netapi.getGgParams("5000",
                "https://portal.example/miapp/app00000000.A3104/gateway");
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are classified by the exception's text. The dialog is dismissed in every
                // case; a connection failure, a timeout, or text containing "404" gets its own
                // message.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyyhrzActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyyhrzActivity.this, "请求服务器超时!");
                }else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyyhrzActivity.this, "errorCode: 404, msg: Not Found!");
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyyhrzActivity.this, "请求失败!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                // The body is expected to be a JSON object with "recode" and "msg"; on success it
                // must also carry a "yinhang" array of ContentBean entries.
                JsonObject returnData = new JsonParser()
                        .parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson=new Gson();
                    // Gson maps each element of the "yinhang" array to a ContentBean, whose title
                    // and info fill the spinner and the selection fields.
                    mList = gson.fromJson(returnData.get("yinhang"), new TypeToken<ArrayList<ContentBean>>() {
                    }.getType());
                    Log.i("TAG","asd=="+mList.size());
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(QyyhrzActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyyhrzActivity.this, msg);
                }

                super.onSuccess(result);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Result code 10 is set before the default back handling finishes the activity, so the
        // caller receives it.
        setResult(10);
        super.onBackPressed();
    }


    /**
     * Posts to a gateway with no added parameters; on "000000" it only dismisses the progress
     * dialog, otherwise it shows the returned message.
     */
    private void getJy() {

        RequestParams params = new RequestParams(NetApi.gatewayUrl("https://portal.example/miapp/app00000000.A1201/gateway"));
        x.http().post(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only connection failures and timeouts get a message here; any other error just
                // dismisses the progress dialog.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyyhrzActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyyhrzActivity.this, "请求服务器超时!");
                } else {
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
                JsonObject returnData = new JsonParser()
                        .parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();

                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(QyyhrzActivity.this, msg);
                }

                super.onSuccess(result);
            }

        });
    }

}
