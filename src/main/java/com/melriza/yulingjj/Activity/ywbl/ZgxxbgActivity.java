/*
 * Shows one person's basic record from a remote gateway and lets the user edit and resubmit part
 * of it. initParams builds the query JSON and calls getGjjInfo, whose xUtils callback parses the
 * reply into zgxxbgBean and posts message 1. The handler then, on the main thread, fills the
 * read-only labels, the four edit fields and the two spinners, and reveals the ScrollView. The
 * submit button runs getGjjInfoTj, which builds tjybmsg from the fields and the codes chosen in
 * the spinners. It sends tjybmsg on a new thread, stores the reply in zdyRequest and posts message
 * 0, whose handler case shows a success or error dialog. The spinner listeners hold the chosen
 * codes in zhiyestring and xuelistring, so the spinners must be filled before a submit carries
 * them.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Bean.ZgxxbgBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZgxxbgActivity extends BaseActivity {
    /**
     * Kept as a field so the yes listener built in showMsgDialog1 can dismiss the same dialog
     * instance it belongs to.
     */
    protected MyDialog1 dialog;
    private static String TAG = "ZgxxbgActivity";
    private ScrollView sv;
    private TextView xingminginfo, zjlxinfo, zjhminfo, sexinfo, birtherinfo,
            hunyininfo, telinfo, zhichenginfo, zhiwuinfo;
    private EditText et_house, et_yzbm, et_ysr, et_gddhm;
    private TitleSpinnerLayout zhiye, xueli;
    private Button button_tj;
    private String[] zhiyelisttitle;
    private String[] zhiyelistinfo;
    private String zhiyestring;
    private String[] zhiyelistname;
    private String[] xuelilisttitle;
    private String[] xuelilistinfo;
    private String[] xuelilistname;
    private String xuelistring;
    private ProgressHUD mProgressHUD;
    private ZgxxbgBean zgxxbgBean;
    /**
     * ybmsg is built once in initParams for the load request, while tjybmsg is rebuilt from the
     * current form values on every submit.
     */
    private JSONObject ybmsg,tjybmsg;
    /**
     * Written by the submit thread and read by handler case 0; the thread sends message 0 only
     * after assigning it, so the handler sees the finished reply.
     */
    private JSONObject zdyRequest;

    /**
     * Created during field initialisation without a Looper argument, so it binds to the thread
     * that constructs the activity, and both cases can touch views. Case 0 handles the submit
     * reply and case 1 the loaded record.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // Both default to empty, so a reply without "recode" goes to the error
                        // branch, and one without "msg" shows an empty message dialog.
                        String recode = "";
                        String msg1 ="";
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if(zdyRequest.has("msg")){
                                msg1 = zdyRequest.getString("msg");
                            }
                            // Only "000000" counts as success, and its dialog leads on to
                            // MainActivity. Any other code shows the server's msg in the plain
                            // dialog.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                showMsgDialog1(ZgxxbgActivity.this, "个人基本信息变更成功");
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(ZgxxbgActivity.this, msg1);
                            }
                        } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(ZgxxbgActivity.this,
                                        "返回数据为空！");
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Case 1 is posted only from the load success path after the bean was checked
                    // non-null, so zgxxbgBean is set here.
                    xingminginfo.setText(zgxxbgBean.getXingming());
                    // Each lookup list pairs a code with its label. The loop sets the label of the
                    // entry whose code matches the record's value, so with duplicate codes the
                    // last match wins, and with no match the view keeps its layout text.
                    for(int i=0;i<zgxxbgBean.getCertitype().size();i++){
                        if(zgxxbgBean.getCertitype().get(i).getApprflagID()
                                .equals(zgxxbgBean.getZjlx())){
                            zjlxinfo.setText(zgxxbgBean.getCertitype().get(i).getApprflagMSG());
                        }
                    }
                    for(int i=0;i<zgxxbgBean.getXingbie().size();i++){
                        if(zgxxbgBean.getXingbie().get(i).getApprflagID()
                                .equals(zgxxbgBean.getXb())){
                            sexinfo.setText(zgxxbgBean.getXingbie().get(i).getApprflagMSG());
                        }
                    }
                    for(int i=0;i<zgxxbgBean.getHunyi().size();i++){
                        if(zgxxbgBean.getHunyi().get(i).getApprflagID()
                                .equals(zgxxbgBean.getHyzk())){
                            hunyininfo.setText(zgxxbgBean.getHunyi().get(i).getApprflagMSG());
                        }
                    }
                    zjhminfo.setText(zgxxbgBean.getZjhm());
                    birtherinfo.setText(zgxxbgBean.getCsrq());
                    telinfo.setText(zgxxbgBean.getSjhm());
                    zhichenginfo.setText(zgxxbgBean.getZhichen());
                    zhiwuinfo.setText(zgxxbgBean.getZhiwu());
                    et_house.setText(zgxxbgBean.getJtzz());
                    et_yzbm.setText(zgxxbgBean.getYzbm());
                    et_ysr.setText(zgxxbgBean.getJtysr());
                    et_gddhm.setText(zgxxbgBean.getGddhhm());
                    // Three parallel arrays share one index per profession entry: the label shown
                    // in the spinner, the code sent on submit, and a marker for the current value.
                    zhiyelisttitle = new String[zgxxbgBean.getProfession().size()];
                    zhiyelistinfo = new String[zgxxbgBean.getProfession().size()];
                    zhiyelistname = new String[zgxxbgBean.getProfession().size()];
                    // "0" marks the entry matching the current value
                    for(int i=0;i<zgxxbgBean.getProfession().size();i++){
                        zhiyelisttitle[i] = zgxxbgBean.getProfession().get(i).getApprflagMSG();
                        zhiyelistinfo[i] = zgxxbgBean.getProfession().get(i).getApprflagID();
                        if(zgxxbgBean.getProfession().get(i)
                                .getApprflagID().equals(zgxxbgBean.getZy())){
                            zhiyelistname[i]="0";
                        }else{
                            zhiyelistname[i]="1";
                        }
                    }
                    zhiye.setSpinnerAdapter(new TitleSpinnerAdapter(
                            ZgxxbgActivity.this, zhiyelisttitle));
                    // Selects the entry marked "0". For example, if the record's zy code is at
                    // index 2, setSelection(2) is called, and if no code matches, the spinner's
                    // default position stays.
                    for (int j = 0; j < zhiyelistname.length; j++) {
                        if (zhiyelistname[j] == "0") {
                            zhiye.setSelection(j);
                        }
                    }
                    zhiye.setPrompttitle("请选择职业");
                    // Maps the spinner position back to its code through zhiyelistinfo.
                    // zhiyestring is the value submitted as "zy", so it only changes through this
                    // listener.
                    zhiye.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            zhiyestring = zhiyelistinfo[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Same three-array scheme as professions, built from the education list and
                    // the record's xl code.
                    xuelilisttitle = new String[zgxxbgBean.getEducation().size()];
                    xuelilistinfo = new String[zgxxbgBean.getEducation().size()];
                    xuelilistname = new String[zgxxbgBean.getEducation().size()];
                    for(int i=0;i<zgxxbgBean.getEducation().size();i++){
                        xuelilisttitle[i] = zgxxbgBean.getEducation().get(i).getApprflagMSG();
                        xuelilistinfo[i] = zgxxbgBean.getEducation().get(i).getApprflagID();
                        if(zgxxbgBean.getEducation().get(i)
                                .getApprflagID().equals(zgxxbgBean.getXl())){
                            xuelilistname[i]="0";
                        }else{
                            xuelilistname[i]="1";
                        }
                    }
                    xueli.setSpinnerAdapter(new TitleSpinnerAdapter(
                            ZgxxbgActivity.this, xuelilisttitle));
                    for (int j = 0; j < xuelilistname.length; j++) {
                        if (xuelilistname[j] == "0") {
                            xueli.setSelection(j);
                        }
                    }
                    xueli.setPrompttitle("请选择学历");
                    xueli.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // The chosen education code, sent as "xl" on submit.
                            xuelistring = xuelilistinfo[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The form becomes visible only once every field and both spinners above have
                    // been filled from the loaded record.
                    sv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_zgxxbg;
    }

    @Override
    protected void findView() {
        sv = (ScrollView) findViewById(R.id.sv);
        xingminginfo = (TextView) findViewById(R.id.xingminginfo);
        zjlxinfo = (TextView) findViewById(R.id.zjlxinfo);
        zjhminfo = (TextView) findViewById(R.id.zjhminfo);
        sexinfo = (TextView) findViewById(R.id.sexinfo);
        birtherinfo = (TextView) findViewById(R.id.birtherinfo);
        hunyininfo = (TextView) findViewById(R.id.hunyininfo);
        telinfo = (TextView) findViewById(R.id.telinfo);
        zhichenginfo = (TextView) findViewById(R.id.zhichenginfo);
        zhiwuinfo = (TextView) findViewById(R.id.zhiwuinfo);
        et_house = (EditText) findViewById(R.id.et_house);
        et_yzbm = (EditText) findViewById(R.id.et_yzbm);
        et_ysr = (EditText) findViewById(R.id.et_ysr);
        et_gddhm = (EditText) findViewById(R.id.et_gddhm);
        zhiye = (TitleSpinnerLayout) findViewById(R.id.zhiye);
        xueli = (TitleSpinnerLayout) findViewById(R.id.xueli);
        zhiye.setTextSize(16);
        xueli.setTextSize(16);

        button_tj = (Button) findViewById(R.id.button_tj);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("个人基本信息变更");
        try {
            ybmsg = new JSONObject();
            ybmsg.put("custid", BaseApp.getInstance().getCustid());
            // custid comes from the app-wide BaseApp instance; if put throws, ybmsg stays a partly
            // filled object and is still sent.
            ybmsg.put("acctype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getGjjInfo();
        button_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGjjInfoTj();
            }
        });
    }

    /**
     * Shows a modal progress HUD and sends a GET through xUtils. The query JSON goes in the
     * "ybmapMessage" body parameter, and the service code and gateway address come from
     * netapi.getGgParams.
     */
    public void getGjjInfo() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false,
                null);
        RequestParams params = netapi
                .getGgParams("5007",
                        "https://gateway.example/miapp/app00077500.A1012/gateway");
        params.addBodyParameter("ybmapMessage",
                ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Picks the dialog by the exception's text. For example, a timeout whose toString
                // contains "SocketTimeoutException" gets the timeout message, while errors that
                // match none of the three only reach super.onError.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZgxxbgActivity.this,
                            "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZgxxbgActivity.this,
                            "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZgxxbgActivity.this,
                            "errorCode: 404, msg: Not Found!");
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
                // Parses the raw reply into a fresh bean; a null result is treated as unreadable
                // data and tells the user to go back and re-enter.
                zgxxbgBean = GsonUtils.stringToObject(result,
                        new ZgxxbgBean());
                if (null != zgxxbgBean) {
                    // getRecode() is called directly, so a reply that lacks recode throws
                    // NullPointerException here.
                    // "299998" opens the timeout dialog instead of the plain message dialog.
                    if (zgxxbgBean.getRecode().equals("000000")) {
                        // View population is handed to handler case 1 instead of being done
                        // inline.
                        handler.sendEmptyMessage(1);
                    } else if ("299998".equals(zgxxbgBean.getRecode())) {
                        mProgressHUD.dismiss();
                        showTimeoutDialog(ZgxxbgActivity.this, zgxxbgBean.getMsg());
                    } else {
                        mProgressHUD.dismiss();
                        showMsgDialog(ZgxxbgActivity.this, zgxxbgBean.getMsg());
                    }
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZgxxbgActivity.this,
                            "数据有误,请返回上一界面后重新进入");
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * The payload is built on the calling thread from the current view contents, and only the
     * network call moves to a background thread.
     */
    public void getGjjInfoTj() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false,
                null);
        try {
            tjybmsg = new JSONObject();
            tjybmsg.put("custid", BaseApp.getInstance().getCustid());
            // grzh is read from BaseApp, set outside this activity, and is not taken from the
            // loaded record.
            tjybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
            tjybmsg.put("gddhhm", et_gddhm.getText().toString().trim());
            // If no spinner selection has happened yet, zhiyestring and xuelistring are null.
            // org.json's put removes the key for a null value, so "zy" and "xl" are then left out
            // of the payload.
            tjybmsg.put("zy", zhiyestring);
            tjybmsg.put("xl", xuelistring);
            tjybmsg.put("yzbm", et_yzbm.getText().toString().trim());
            tjybmsg.put("jtzz", et_house.getText().toString().trim());
            tjybmsg.put("jtysr", et_ysr.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // netapi.getZdyRequest returns the reply as its result, so the call waits for the network.
        // Running it on a new thread keeps that wait off the main thread, and each click starts
        // another thread.
        Runnable downLoadImageRun = new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ybmapMessage",
                        tjybmsg.toString().trim());
                Log.i(TAG, "params===" + params.toString().trim());
                // A null result reaches handler case 0 as the empty-reply dialog instead of being
                // handled here.
                zdyRequest = netapi
                        .getZdyRequest(
                                params,
                                "5832",
                                "https://gateway.example/miapp/app00077500.A4005/gateway");
                Log.i(TAG, "zdyRequest==" + zdyRequest);
                // Views may not be touched from this thread, so the result is handed to the
                // main-thread handler as message 0.
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        };
        new Thread(downLoadImageRun).start();
    }

    /**
     * A non-cancellable dialog whose only way out is the yes button. That button starts
     * MainActivity and does not finish this activity.
     */
    protected void showMsgDialog1(Activity atc, String msg) {
        dialog = new MyDialog1(atc);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定",
                new MyDialog1.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                        startActivity(new Intent(ZgxxbgActivity.this, MainActivity.class));
                    }
                });
        dialog.show();
    }
}
