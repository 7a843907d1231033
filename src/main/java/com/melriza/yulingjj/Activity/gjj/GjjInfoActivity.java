/*
 * Loads the signed-in user's housing-fund account details from a remote gateway and shows them as
 * a title/value list with a balance header, name and avatar. initParams builds the JSON request
 * body from the account and certificate numbers kept by BaseApp, then calls getGjjInfo. A
 * successful reply is parsed with Gson into the shared list field, and message 1 is posted to the
 * handler. The handler reshapes that list for display and binds it to the ListView. The item-click
 * listener later reads the same list, so the clicked position and the row data stay aligned.
 */
package com.melriza.yulingjj.Activity.gjj;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Activity.setting.JtzzbgActivity;
import com.melriza.yulingjj.Activity.setting.SjhmbgActivity;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DataMasking;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 查询公积金信息
 */
public class GjjInfoActivity extends BaseActivity {
    private static String TAG = GjjInfoActivity.class.getSimpleName();
    private TextView tt_zhye, tv_zhye, tv_zhmx, name;
    private Button btn_mxcx;
    private ListView lv1;
    private LinearLayout layout_bg;
    private ProgressHUD mProgressHUD;
    private TitleInfoAdapter mAdapter;
    /**
     * Request body sent as "ybmapMessage". It is filled once in initParams before the first
     * request is made.
     */
    private JSONObject ybmsg;
    /**
     * Rows from the server's "result" array. They are edited in place by the handler and then
     * shared by the adapter and the item-click listener.
     */
    private List<CommonBean> list;
    private ImageView header_img;

    @Override
    protected int getLayout(){
        return R.layout.activity_layout_gjj;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        setTitle("公积金信息");
        try {
            // The login mode "dlfs" is always sent as "1". A JSONException here is only printed,
            // so the request still goes out with whatever keys were put.
            ybmsg = new JSONObject();
            ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
            ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
            ybmsg.put("dlfs", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The click listeners below use views that findView must already have set.
        getGjjInfo();

        btn_mxcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The button and the detail text start the same implicit action with no extras, so
                // both open the same detail screen.
                intent.setAction("com.yulingjj.app.GJJMXCX");
                startActivity(intent);
            }
        });
        tv_zhmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.yulingjj.app.GJJMXCX");
                startActivity(intent);
            }
        });
        // The phone and address rows open their change screens with the account's rows.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match list indexes because the adapter is built from this same list
                // after the balance row has been removed.
                String row = list.get(position).getName();
                Class<?> change = "sjhm".equals(row) ? SjhmbgActivity.class : "jtzz".equals(row) ? JtzzbgActivity.class : null;
                if (change != null) {
                    startActivity(new Intent(GjjInfoActivity.this, change).putExtra("list", (Serializable) list));
                }
            }
        });
    }

    @Override
    protected void findView() {
        tt_zhye = (TextView) findViewById(R.id.tt_zhye);
        tv_zhye = (TextView) findViewById(R.id.tv_zhye);
        tv_zhmx = (TextView) findViewById(R.id.tv_zhmx);
        lv1 = (ListView) findViewById(R.id.lv_1);
        btn_mxcx = (Button) findViewById(R.id.btn_mxcx);
        layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
        header_img = (ImageView)findViewById(R.id.header_img);
        name = (TextView)findViewById(R.id.name);
    }

    /**
     * 获取公积金信息
     */
    public void getGjjInfo() {
        // The progress dialog is dismissed in onFinished, in the error branches and in the
        // handler. Calling dismiss more than once happens on the normal path.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5001", "https://fund.example/gateway");
        // The JSON body is passed as a single string parameter, trimmed of surrounding whitespace.
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are told apart only by substrings of the exception's text. Any other
                // failure shows no dialog here and only reaches super.onError.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GjjInfoActivity.this,
                            "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GjjInfoActivity.this,
                            "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GjjInfoActivity.this,
                            "errorCode: " + "404" + ", msg: " + "Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success or error, so the dialog is cleared even in
                // branches that don't dismiss it.
                super.onFinished();
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                JsonObject returnData = new JsonParser().parse(result)
                        .getAsJsonObject();
                // The reply must contain "recode" and "msg". "000000" means success, "299998"
                // opens the timeout dialog, and any other code shows msg as a plain message.
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    Gson gson = new Gson();
                    list = gson.fromJson(
                            returnData.get("result"),
                            new TypeToken<ArrayList<CommonBean>>() {
                            }.getType());
                    // Views are updated in the handler, not in this callback.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(GjjInfoActivity.this,
                            msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(GjjInfoActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });

    }

    // 定义handler
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    layout_bg.setVisibility(View.VISIBLE);
                    // One pass pulls out the balance row and formats the remaining rows in place
                    // before they reach the adapter.
                    for (int i = 0; i < list.size(); i++) {
                        if ("grzhye".equals(list.get(i).getName())) {
                            tt_zhye.setText(list.get(i).getTitle());
                            tv_zhye.setText(list.get(i).getInfo());
                            // Removing the row shifts later rows down by one, so i-- makes the
                            // loop revisit the same index. For example, with [grzhye, xingming], i
                            // goes 0 → -1 → 0, so xingming is still handled.
                            list.remove(i);
                            i--;
                            continue;
                        }
                        if ("zjhm".equals(list.get(i).getName())) {
                            if (!list.get(i).getInfo().equals("")) {
                                // Non-empty ID and bank-account numbers are replaced with
                                // DataMasking.toDesensity(info, 8, 2). Empty values are left as
                                // they are.
                                list.get(i).setInfo(DataMasking.toDesensity(list.get(i).getInfo(), 8, 2));
                            }
                        }
                        if ("grckzhhm".equals(list.get(i).getName())) {
                            if (!list.get(i).getInfo().equals("")) {
                                list.get(i).setInfo(DataMasking.toDesensity(list.get(i).getInfo(), 8, 2));
                            }
                        }

                        if ("GRJCBL".equals(list.get(i).getName())) {
                            if (!list.get(i).getInfo().equals("")) {
                                // Contribution rates get a percent sign, so "12" is shown as
                                // "12%". Empty rates stay empty.
                                list.get(i).setInfo(list.get(i).getInfo() + "%");
                            }
                        }
                        if ("DWJCBL".equals(list.get(i).getName())) {
                            if (!list.get(i).getInfo().equals("")) {
                                list.get(i).setInfo(list.get(i).getInfo() + "%");
                            }
                        }
                        if ("xingbie".equals(list.get(i).getName())) {
                            // Only the exact value "女性" selects the female avatar. Any other
                            // value, including empty, uses the default header image, which is also
                            // the fallback on load error.
                            if("女性".equals(list.get(i).getInfo())){
                                Picasso.with(GjjInfoActivity.this).load(R.mipmap.account_img_head_female).error(R.mipmap.img_mine_header).into(header_img);
                            }else{
                                Picasso.with(GjjInfoActivity.this).load(R.mipmap.img_mine_header).error(R.mipmap.img_mine_header).into(header_img);
                            }
                        }
                        if ("xingming".equals(list.get(i).getName())) {
                            name.setText(list.get(i).getInfo());
                        }
                    }
                    // A new adapter is created on each successful load, wrapping the already
                    // edited list.
                    mAdapter = new TitleInfoAdapter(GjjInfoActivity.this, list);
                    lv1.setAdapter(mAdapter);
                    // The ListView's height is set from its children.
                    Utils.setListViewHeightBasedOnChildren(lv1);
                    mProgressHUD.dismiss();
                    break;
                default:
                    break;
            }

        }
    };
}
