/*
 * Collects a complaint or suggestion message and submits it. The form has a subject, a body and a
 * type picked from a fixed three-entry list, plus the user's name and phone, which are prefilled
 * and locked. The submit button validates the subject and body, shows a progress indicator and
 * starts a worker thread. That thread builds the request map, stores the reply in zdyRequest and
 * posts message 0 to handler. On the main thread, handler reads recode and msg, then shows either
 * the success dialog, which finishes the activity, or an error. getLytj sends the same fields
 * through an asynchronous xUtils POST and handles the reply in its own callback.
 */
package com.melriza.yulingjj.Activity.online;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.EditTextLayout;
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

public class ZxlyActivity extends BaseActivity {
    private static String TAG = "ZxlyActivity";
    private TitleSpinnerLayout lylx;
    private EditText lyzt;

    protected MyDialog1 dialog;
    private EditText lynr;
    private Button tj;
    private TextView length_warn;
    /**
     * Spinner labels, index-aligned with getYwlxlistData, so label i and item i describe the same
     * type.
     */
    private String[] lylxjh;

    /**
     * Set only by the spinner selection listener and empty until it fires; both values are copied
     * unescaped into the type_key and type_name fields of info_desc.
     */
    private String ywlxitemid = "";
    private String ywlxitemval = "";
    /**
     * Hold the trimmed subject and body for validation only; the request reads the views again.
     */
    private String slyzt;
    private String slynr;
    private EditTextLayout name;
    private EditTextLayout sjhm;
    /**
     * Shown before either submit path starts and dismissed by whichever code handles the reply.
     */
    public ProgressHUD mProgressHUD;


    @Override
    protected int getLayout() {
        return R.layout.activity_zxly_edit;
    }

    @Override
    protected void initParams() {
        // Dereferences name and sjhm, so findView must already have run and bound them.
        showBackwardView(true);
        showForwardView(true);
        setTitle("投诉建议");
        // Fills both fields from BaseApp, then disables editing so the name and contact sent are
        // the stored ones.
        name.setInfo(BaseApp.getInstance().getUserName());
        sjhm.setInfo(BaseApp.getInstance().getPhone());
        name.setEditEnable(false);
        sjhm.setEditEnable(false);
    }

    @Override
    protected void findView() {
        name = (EditTextLayout) findViewById(R.id.name);
        sjhm = (EditTextLayout) findViewById(R.id.sjhm);
        length_warn = (TextView) findViewById(R.id.length_warn);
        name.setInputType(1);
        sjhm.setInputType(4);
        sjhm.setMaxLength(11);
        lylx = (TitleSpinnerLayout) findViewById(R.id.zxly_edit_lylx);
        lyzt = (EditText) findViewById(R.id.zxly_edit_lyzt);
        lynr = (EditText) findViewById(R.id.zxly_edit_lynr);
        tj = (Button) findViewById(R.id.zxly_edt_tj);

        // getYwlxlistData builds a new list on every call, so the loop rebuilds it each iteration;
        // its order is fixed, which keeps lylxjh[i] matched to entry i.
        lylxjh = new String[getYwlxlistData().size()];
        for (int i = 0; i < getYwlxlistData().size(); i++) {
            String itemvals = getYwlxlistData().get(i).get("itemval");
            lylxjh[i] = itemvals;
        }
        lylx.setSpinnerAdapter(new TitleSpinnerAdapter(this, lylxjh));

        lylx.setSelectedListener(new AdapterView
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "请选择类型===" + lylxjh[i]);
                ywlxitemid = getYwlxlistData().get(i).get("itemid");
                Log.i(TAG, "ywlxitemid=====" + ywlxitemid);
                ywlxitemval = getYwlxlistData().get(i).get("itemval");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkParamAndCommit();


            }
        });
        lynr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 400 characters remain, counted on the untrimmed text; for
                // example, 150 typed characters display "250".
                int leftsize = 400 - s.toString().length();
                length_warn.setText(leftsize + "");
            }
        });
    }

    /**
     * Trims both fields first, so whitespace-only input counts as empty; the subject is checked
     * before the body, and the first empty one shows a toast and returns before any progress
     * indicator or request.
     */
    private void checkParamAndCommit() {
        slyzt = lyzt.getText().toString().trim();
        slynr = lynr.getText().toString().trim();
        if ("".equals(slyzt)) {
            ToastUtils.showShort(this, "请填写留言主题！");
            return;
        }
        if ("".equals(slynr)) {
            ToastUtils.showShort(this, "请填写留言内容！");
            return;
        }
        //为加载框添加一条开线程去加载数据
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        // getZdyRequest hands back its result directly, so it runs on this worker thread; the UI
        // updates go back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap();
                params.put("wkfFlag", "6");
                params.put("userid", BaseApp.getInstance().getUserId_2());
                params.put("user_name", name.getText().toString().trim());
                params.put("user_contact", sjhm.getText().toString().trim());
                params.put("information", lynr.getText().toString().trim());
                // Only the title is escaped: JSONObject.quote adds the quotes and escapes
                // characters. For example, itemid "3", itemval "其他" and subject a"b give
                // {"type_key":"3","type_name":"其他","title":"a\"b"}.
                params.put("info_desc", "{\"type_key\":\""+ ywlxitemid +"\"" + "," + "\"type_name\":\"" + ywlxitemval + "\"" + "," + "\"title\":" + JSONObject.quote(lyzt.getText().toString().trim()) + "}");
                // Fixed display layout: each entry pairs a label with a field path, such as
                // info_desc_json.title or user_name, and an order from 1 to 5, with the sender's
                // name first.
                params.put("show_info", "[{\"key\":\"留言类型\",\"value\":\"info_desc_json.type_name\",\"order\":\"2\"},{\"key\":\"留言主题\",\"value\":\"info_desc_json.title\",\"order\":\"3\"},{\"key\":\"联系方式\",\"value\":\"user_contact\",\"order\":\"4\"},{\"key\":\"留言者姓名\",\"value\":\"user_name\",\"order\":\"1\"},{\"key\":\"留言内容\",\"value\":\"information\",\"order\":\"5\"}]");
                Log.i(TAG, "params===" + params.toString().trim());
                // The reply is stored before the message below is sent, so handler reads the value
                // set by this run; it may be null.
                zdyRequest = netapi.getZdyRequest(params, "5751", "https://gateway.example/miapp/app00077500.A0003/gateway");
                Log.i(TAG, "zdyRequest==" + zdyRequest);
                // what = 0 is the only case handler acts on.
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }).start();
    }


    /**
     * Returns a new list on each call with three entries in fixed order, itemid "1" to "3", each
     * paired with its itemval label.
     */
    public List<Map<String, String>> getYwlxlistData() {
        List<Map<String, String>> ywlxlist = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("itemid", "1");
        map.put("itemval", "未建公积金制度");
        ywlxlist.add(map);

        Map<String, String> map1 = new HashMap<>();
        map1.put("itemid", "2");
        map1.put("itemval", "服务质量");
        ywlxlist.add(map1);

        Map<String, String> map2 = new HashMap<>();
        map2.put("itemid", "3");
        map2.put("itemval", "其他");
        ywlxlist.add(map2);
        return ywlxlist;
    }


    /**
     * Sends the same fields as the worker-thread path, but as body parameters of an asynchronous
     * POST. It sets a 60 000 ms connect timeout and the stored cookie as a header, and its
     * callback handles the reply without going through handler.
     */
    private void getLytj() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        RequestParams params = netapi.getGgParams("5751", "https://gateway.example/miapp/app00077500.A0003/gateway");
        params.addBodyParameter("wkfFlag", "6");
        params.addBodyParameter("userid", BaseApp.getInstance().getUserId_2());
        params.addBodyParameter("user_name", name.getText().toString().trim());
        params.addBodyParameter("user_contact", sjhm.getText().toString().trim());
        params.addBodyParameter("information", lynr.getText().toString().trim());
        params.addBodyParameter("info_desc", "{\"type_key\":\""+ ywlxitemid +"\"" + "," + "\"type_name\":\"" + ywlxitemval + "\"" + "," + "\"title\":" + JSONObject.quote(lyzt.getText().toString().trim()) + "}");
        params.addBodyParameter("show_info", "[{\"key\":\"留言类型\",\"value\":\"info_desc_json.type_name\",\"order\":\"2\"},{\"key\":\"留言主题\",\"value\":\"info_desc_json.title\",\"order\":\"3\"},{\"key\":\"联系方式\",\"value\":\"user_contact\",\"order\":\"4\"},{\"key\":\"留言者姓名\",\"value\":\"user_name\",\"order\":\"1\"},{\"key\":\"留言内容\",\"value\":\"information\",\"order\":\"5\"}]");
        params.setConnectTimeout(60 * 1000);

        Log.i(TAG, "留言提交===" + params.toString());
        params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Connection and timeout failures get a message; any other error only dismisses
                // the progress dialog.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxlyActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxlyActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                }
                // Runs after the progress indicator has been dismissed in every branch above.
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                // Reads recode and msg from the top level. "000000" means success, "299998" passes
                // msg to showTimeoutDialog, and any other code shows msg in a plain dialog.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    showMsgDialog1(ZxlyActivity.this, "提交成功!");

                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(ZxlyActivity.this, msg);

                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxlyActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs there rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both start empty, so a reply with no recode falls into the failure branch and shows
            // msg1, which may be empty.
            String recode = "";
            String msg1 = "";
            switch (msg.what) {
                case 0:
                    try {
                        // A null reply shows the fixed "返回数据为空！" message instead of reading
                        // fields.
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg1 = zdyRequest.getString("msg");
                            }
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                showMsgDialog1(ZxlyActivity.this, "提交成功!");

                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(ZxlyActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(ZxlyActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Written by the worker thread in checkParamAndCommit and read by handler after message 0
     * arrives.
     */
    private JSONObject zdyRequest = null;

    /**
     * The dialog cannot be cancelled by back or by touching outside it, so its one button is the
     * only way out; that button dismisses it and finishes this activity, whatever atc is.
     */
    protected void showMsgDialog1(Activity atc, String msg) {

        dialog = new MyDialog1(atc);
        dialog.setTitle("");
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setYesOnclickListener("我知道了", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                ZxlyActivity.this.finish();
            }
        });
        dialog.show();
    }


}
