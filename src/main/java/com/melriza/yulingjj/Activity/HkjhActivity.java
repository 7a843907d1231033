/*
 * Queries a loan repayment plan for the contract number and date range passed in the launching
 * Intent, and shows the rows in a ListView. initParams packs the extras into the ybmsg JSON object
 * and calls getLoanHkjh, which sends it as one body parameter to the gateway. On success, each
 * element of the result array is itself an array and is wrapped as one ListCommonBean. A message
 * to the handler then builds the adapter and closes the progress HUD. The error path and the
 * non-success recode paths close the HUD themselves.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.HkjhAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HkjhActivity extends BaseActivity {

    private List<ListCommonBean> mList;
    private String starttime;
    private String endtime;
    private String TAG = "HkjhActivity";
    private HkjhAdapter mAdapter;
    private ListView hkjh;
    private List<ListCommonBean> mAllList = new ArrayList<ListCommonBean>();
    /**
     * Request payload with the keys jkhtbh, begdate and enddate, built once in initParams before
     * the request is sent.
     */
    private JSONObject ybmsg;
    private String jkhth;
    private ProgressHUD mProgressHUD;

    @Override
    protected int getLayout() {
        return R.layout.activity_hkjh;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款计划查询");

        Intent intent = getIntent();
        starttime = intent.getStringExtra("starttime");
        endtime = intent.getStringExtra("endtime");
        jkhth = intent.getStringExtra("jkhth");
        // If put throws, the exception is only printed and the request still goes out with
        // whatever keys were already added.
        try {
            ybmsg = new JSONObject();
            ybmsg.put("jkhtbh", jkhth);
            ybmsg.put("begdate", starttime);
            ybmsg.put("enddate", endtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLoanHkjh();
    }

    @Override
    protected void findView() {
        hkjh = (ListView) findViewById(R.id.dkss_result_hkjh_list);
    }

    public void getLoanHkjh() {
        mProgressHUD = ProgressHUD.show(HkjhActivity.this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5073", "https://gateway.example/miapp/app00077500.A2006/gateway");
        // The whole query travels as one JSON string in the ybmapMessage body parameter rather
        // than as separate fields.
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The HUD is dismissed here for every error kind.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkjhActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkjhActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkjhActivity.this, "请求失败!");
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
                String msg = null;
                mList = new ArrayList<>();

                JSONObject response = null;
                try {
                    response = new JSONObject(result);
                    if (response.has("recode")) {

                        String recode = response.getString("recode");
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        // "000000" is success; "299998" goes to showTimeoutDialog, and any other
                        // code shows the server msg through showMsgDialog.
                        if (recode.equals("000000")) {
                            if (response.has("result")) {
                                JsonParser parser = new JsonParser();
                                JsonElement el = parser.parse(response.getString("result"));
                                JsonArray ja = el.getAsJsonArray();

                                Gson gson = new GsonBuilder().create();
                                for (JsonElement je : ja) {

                                    // Each result element is parsed as a list of CommonBean, so a
                                    // result of [[{…},{…}],[{…}]] yields two ListCommonBean rows
                                    // holding two and one beans.
                                    List<CommonBean> list1 = gson.fromJson(je, new TypeToken<List<CommonBean>>() {
                                    }.getType());

                                    ListCommonBean bean = new ListCommonBean();
                                    bean.setList(list1);
                                    mList.add(bean);
                                }
                                // An empty result still shows the notice and then posts the
                                // message, so an empty adapter is set and the HUD is closed.
                                if (mList.size() == 0) {
                                    showMsgDialog(HkjhActivity.this, "暂无信息");
                                }
                                Log.i(TAG, "mlist==" + mList.size());
                                // getLoanHkjh is called only from initParams in this file, so
                                // mAllList holds just this one response.
                                mAllList.addAll(mList);
                                Log.i(TAG, "mAllList==" + mAllList.size());

                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        } else if (recode.equals("299998")) {
                            mProgressHUD.dismiss();
                            showTimeoutDialog(HkjhActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(HkjhActivity.this, msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Runs on the main thread's looper; case 1 is the only message it handles, and it sets a new
     * adapter on mAllList and closes the HUD.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mAdapter = new HkjhAdapter(HkjhActivity.this, mAllList);
                    hkjh.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mProgressHUD.dismiss();
                    break;
            }
        }
    };
}
