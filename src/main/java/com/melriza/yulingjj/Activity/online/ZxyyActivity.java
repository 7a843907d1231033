/*
 * Loads a list of YylxBean entries from the gateway with an xUtils GET when the screen starts. On
 * success, the callback parses "result" into list and posts message 1. handler then makes the lv
 * container visible and binds a YylxAdapter. Tapping a row opens YywdActivity with that row's
 * appobusiid and appobusiname, and the ll_wdyy row opens WdyyActivity. list is shared by the
 * callback, handler and the row click listener.
 */
package com.melriza.yulingjj.Activity.online;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.YylxAdapter;
import com.melriza.yulingjj.Bean.YylxBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZxyyActivity extends BaseActivity {
    private static String TAG = "ZxyyActivity";

    /**
     * Assigned in onSuccess and read by handler and the item click listener; it stays null until a
     * successful reply.
     */
    private List<YylxBean> list;
    private ListView listView;
    private YylxAdapter mAdapter;
    protected MyDialog1 dialog;
    private ProgressHUD mProgressHUD;
    private LinearLayout ll_wdyy;
    private LinearLayout ll_zysx;
    private LinearLayout lv;

    @Override
    protected int getLayout() {
        return R.layout.listview_ywlx;
    }

    @Override
    protected void findView() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.zxyy);
        listView = (ListView) findViewById(R.id.listview_common);
        lv = (LinearLayout) findViewById(R.id.lv);
        ll_wdyy = (LinearLayout) findViewById(R.id.ll_wdyy);
        ll_zysx = (LinearLayout) findViewById(R.id.ll_zysx);
        // Opens WdyyActivity directly, without passing any extras.
        ll_wdyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ZxyyActivity.this, WdyyActivity.class));
            }
        });
        ll_zysx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    protected void initParams() {
        // Starts the request before registering the click listener; rows exist only after handler
        // binds the adapter, so list is already set when a row can be tapped.
        getYyywlx();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "position==" + position + "==appobusiid==" + list.get(position).getAppobusiid());
                Intent intent = new Intent(ZxyyActivity.this, YywdActivity.class);
                intent.putExtra("appobusiid", list.get(position).getAppobusiid());
                intent.putExtra("appobusiname", list.get(position).getAppobusiname());
                startActivity(intent);
            }
        });
    }

    /**
     * Unlike a blocking dialog, this one can be closed by touching outside it, and its button only
     * dismisses it.
     */
    protected void showMsgDialog1(String msg) {
        dialog = new MyDialog1(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setYesOnclickListener("我知道了", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void getYyywlx() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5346", "https://gateway.example/miapp/app00077500.A3602/gateway");
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Maps errors by substring of ex.toString(): "ConnectException",
                // "SocketTimeoutException" or "404" each get a fixed message, checked in that
                // order; other errors show nothing here.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxyyActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxyyActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxyyActivity.this, "errorCode: 404, msg: Not Found!");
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
                // Reads the top-level recode and msg. On "000000", Gson converts "result" into
                // ArrayList<YylxBean>, with the TypeToken supplying the generic type, and the view
                // update goes through handler as message 1. "299998" goes to showTimeoutDialog,
                // and other codes show msg.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<YylxBean>>() {
                    }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    handler.sendEmptyMessage(1);

                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(ZxyyActivity.this, msg);

                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxyyActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Handles only what = 1; it reveals lv and builds a new adapter from the current list each
     * time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    lv.setVisibility(View.VISIBLE);
                    mAdapter = new YylxAdapter(ZxyyActivity.this, list);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


}
