/*
 * Second step of the booking flow: for the business, branch and date picked in YywdActivity, it
 * fetches the available time slots and lists them. initParams reads the extras, fills the header
 * labels and sends the request once. A successful response is parsed into list, and message 1
 * tells the handler to build a YysjAdapter over it. Tapping a row forwards everything received,
 * plus that row's appotpldetailid and timeinterval, to YyqrActivity.
 */
package com.melriza.yulingjj.Activity.online;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.YysjAdapter;
import com.melriza.yulingjj.Bean.YysjListBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class YysjActivity extends BaseActivity {
    private static String TAG = YysjActivity.class.getSimpleName();
    /**
     * Replaced as a whole by each successful response. Row positions in the ListView index
     * straight into it.
     */
    private List<YysjListBean> list;
    private YysjAdapter mAdapter;
    private ListView mListView;
    private ProgressHUD mProgressHUD;
    private LinearLayout lv;
    private String appobusiid,appobusiname,appobranchname,appobranchid,appodate,appocnt,buzType;
    private TextView tv_ywlx,tv_yywd,tv_yyrq;
    /**
     * Message 1 is posted only after list has been assigned, so the adapter here is always built
     * over the parsed response. A fresh adapter is created each time rather than the old one being
     * updated.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    lv.setVisibility(View.VISIBLE);
                    mAdapter = new YysjAdapter(YysjActivity.this, list);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    protected int getLayout() {
        return R.layout.activity_yysj;
    }

    @Override
    protected void findView() {
        tv_ywlx = (TextView) findViewById(R.id.tv_ywlx);
        tv_yywd = (TextView) findViewById(R.id.tv_yywd);
        tv_yyrq = (TextView) findViewById(R.id.tv_yyrq);
        mListView = (ListView) findViewById(R.id.listview_common);
        // Container made visible only once a successful response has been rendered.
        lv = (LinearLayout) findViewById(R.id.lv);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.ywyy);
        // These extras are put by YywdActivity's child click. buzType is passed through unchanged
        // to both this request and the next screen.
        appobusiname = getIntent().getStringExtra("appobusiname");
        appobusiid = getIntent().getStringExtra("appobusiid");
        appobranchname = getIntent().getStringExtra("appobranchname");
        appobranchid = getIntent().getStringExtra("appobranchid");
        appodate = getIntent().getStringExtra("appodate");
        appocnt = getIntent().getStringExtra("appocnt");
        buzType = getIntent().getStringExtra("buzType");
        //初始化界面
        tv_ywlx.setText(appobusiname);
        tv_yywd.setText(appobranchname);
        tv_yyrq.setText(appodate);
        // The slot request is sent once, while the activity is being set up.
        getYysj();
        // Rows exist only after the handler has set an adapter over list, so list is filled
        // whenever this runs. Position 0 maps to list.get(0), and so on.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(YysjActivity.this, YyqrActivity.class);
                intent.putExtra("appobranchname" , appobranchname);
                intent.putExtra("appobranchid" , appobranchid);
                intent.putExtra("appodate" , appodate);
                intent.putExtra("appocnt" , appocnt);
                intent.putExtra("appobusiid" , appobusiid);
                intent.putExtra("appobusiname" , appobusiname);
                intent.putExtra("buzType" , buzType);
                // These two values are the only per-row data. The rest is the selection carried
                // over from the previous screen.
                intent.putExtra("appotpldetailid",list.get(position).getAppotpldetailid());
                intent.putExtra("timeinterval",list.get(position).getTimeinterval());
                startActivity(intent);
            }
        });
    }
    /**
     * 公共获取数据
     */
    public void getYysj() {
        mProgressHUD = ProgressHUD.show(YysjActivity.this, "请稍候...", false, false, null);
        // The body holds the business id, branch id and date. This call must follow the reads in
        // initParams, because it uses those fields.
        RequestParams params = netapi.getGgParams(buzType,"https://gateway.example/miapp/app00077500.A3604/gateway");
        params.addBodyParameter("appobusiid",appobusiid );
        params.addBodyParameter("appobranchid", appobranchid);
        params.addBodyParameter("appodate", appodate);
        Log.i("TAG","params==="+params);
        x.http().get(params,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                // On the success code, the "result" array is decoded by Gson into an ArrayList of
                // YysjListBean through the TypeToken. Rendering happens later in the handler.
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    list = gson.fromJson(returnData.get("result"),
                            new TypeToken<ArrayList<YysjListBean>>() {}.getType());
                    Log.i("TAG","asd=="+list.size());
                    handler.sendEmptyMessage(1);
                }else if(recode.equals("299998")){
                    mProgressHUD.dismiss();
                    showTimeoutDialog(YysjActivity.this, msg);
                }else {
                    mProgressHUD.dismiss();
                    showMsgDialog(YysjActivity.this, msg);
                }
                super.onSuccess(result);
            }
            // Dismissing here as well covers error paths that show no dialog.
            public void onFinished() {
                super.onFinished();
                mProgressHUD.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure is matched by substring of ex.toString(). Connection, socket-timeout
                // and "404" failures each get their own message, and anything else reaches only
                // super.onError.
                if (ex.toString().indexOf("ConnectException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(YysjActivity.this, "请检查网络设置!");
                }else if (ex.toString().indexOf("SocketTimeoutException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(YysjActivity.this, "请求服务器超时!");
                }else if (ex.toString().contains("404")){
                    mProgressHUD.dismiss();
                    showMsgDialog(YysjActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }
        });
    }

}
