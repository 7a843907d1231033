/*
 * Final confirmation step of the booking flow: it shows the business, branch, date and time slot
 * chosen on earlier screens and submits them. The values arrive as Intent extras from
 * YysjActivity. A tap on the button sends one gateway request with those values plus the user's
 * phone number. On the success code, the response's apponum is stored and message 1 is posted to
 * the handler, which opens YywcActivity. Any other outcome dismisses the progress HUD and shows a
 * dialog.
 */
package com.melriza.yulingjj.Activity.online;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class YyqrActivity extends BaseActivity implements Constant {
    public static final String TAG = YyqrActivity.class.getSimpleName();
    /**
     * initParams fills all of these from the launching Intent except apponum, which is set only
     * from a successful confirmation response.
     */
    private String appobusiid,appobusiname,appobranchname,appobranchid,appodate,appocnt,timeinterval,appotpldetailid,buzType,apponum;
    private TextView tv_ywlx,tv_yywd,tv_yyrq,tv_yysj;
    private Button  btn_next;
    private ProgressHUD mProgressHUD;
    @Override
    protected int getLayout() {
        return R.layout.activity_yyqr;
    }

    @Override
    protected void findView() {
        tv_ywlx = (TextView) findViewById(R.id.tv_ywlx);
        tv_yywd = (TextView) findViewById(R.id.tv_yywd);
        tv_yyrq = (TextView) findViewById(R.id.tv_yyrq);
        tv_yysj = (TextView) findViewById(R.id.tv_yysj);
        btn_next = (Button) findViewById(R.id.btn_next);

    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.ywyy);
        appobusiname = getIntent().getStringExtra("appobusiname");
        appobusiid = getIntent().getStringExtra("appobusiid");
        appobranchname = getIntent().getStringExtra("appobranchname");
        appobranchid = getIntent().getStringExtra("appobranchid");
        appodate = getIntent().getStringExtra("appodate");
        appocnt = getIntent().getStringExtra("appocnt");
        buzType = getIntent().getStringExtra("buzType");
        appotpldetailid = getIntent().getStringExtra("appotpldetailid");
        timeinterval = getIntent().getStringExtra("timeinterval");
        //初始化界面
        tv_ywlx.setText(appobusiname);
        tv_yywd.setText(appobranchname);
        tv_yyrq.setText(appodate);
        tv_yysj.setText(timeinterval);
        // The request goes out only when the button is tapped, so showing or returning to this
        // screen never submits on its own.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYyqr();
            }
        });
    }
    /**
     * 公共获取数据
     */
    public void getYyqr() {
        // The HUD is kept in a field so that every callback path below can dismiss it.
        mProgressHUD = ProgressHUD.show(YyqrActivity.this, "请稍候...", false, false, null);
        // The common parameters are built for the buzType passed along from the earlier screens.
        // The body then carries every identifier chosen so far, plus the phone number held by the
        // application singleton.
        RequestParams params = netapi.getGgParams(buzType,"https://gateway.example/miapp/app00077500.A3605/gateway");
        params.addBodyParameter("appobusiid",appobusiid );
        params.addBodyParameter("appobranchid", appobranchid);
        params.addBodyParameter("appodate", appodate);
        params.addBodyParameter("appobranchname", appobranchname);
        params.addBodyParameter("appobusiname", appobusiname);
        params.addBodyParameter("appotpldetailid", appotpldetailid);
        params.addBodyParameter("timeinterval", timeinterval);
        params.addBodyParameter("phone", BaseApp.getInstance().getPhone());
        Log.i("TAG","params==="+params);
        // The response must be a JSON object with string fields recode and msg. Only "000000"
        // leads on to the next screen, and "299998" is routed to the timeout dialog rather than
        // the plain message dialog.
        x.http().get(params,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    // apponum is optional in the response. If it is absent, the field keeps its
                    // earlier value (null on a first attempt), and that value is what gets
                    // forwarded.
                    if (returnData.has("apponum")){
                        apponum = (returnData.get("apponum").getAsString());
                    }
                    // Navigation is handed to the handler through message 1 instead of starting
                    // the activity inside the callback.
                    handler.sendEmptyMessage(1);
                }else if(recode.equals("299998")){
                    mProgressHUD.dismiss();
                    showTimeoutDialog(YyqrActivity.this, msg);
                }else {
                    mProgressHUD.dismiss();
                    showMsgDialog(YyqrActivity.this, msg);
                }
                super.onSuccess(result);
            }
            // Dismissing again here closes the HUD even on error paths that match none of the
            // three cases in onError.
            public void onFinished() {
                super.onFinished();
                mProgressHUD.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are sorted by substring of ex.toString(). For example, a
                // java.net.ConnectException's string contains "ConnectException" and gets the
                // network-settings message. Only these three patterns show a dialog, and
                // everything else reaches only super.onError.
                if (ex.toString().indexOf("ConnectException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(YyqrActivity.this, "请检查网络设置!");
                }else if (ex.toString().indexOf("SocketTimeoutException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(YyqrActivity.this, "请求服务器超时!");
                }else if (ex.toString().contains("404")){
                    mProgressHUD.dismiss();
                    showMsgDialog(YyqrActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }
        });
    }
    /**
     * Only message 1 is handled. It passes the five values YywcActivity displays, including the
     * apponum from the response. Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(YyqrActivity.this, YywcActivity.class);
                    intent.putExtra("appobranchname", appobranchname);
                    intent.putExtra("appodate", appodate);
                    intent.putExtra("appobusiname", appobusiname);
                    intent.putExtra("timeinterval", timeinterval);
                    intent.putExtra("apponum", apponum);
                    startActivity(intent);
            }
        }
    };
}
