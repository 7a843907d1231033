/*
 * Runs a two-step form for a withdrawal tied to loan repayment. On start it fetches the account's
 * details and fills read-only views. When the next button is tapped it sends a check request and,
 * if the typed amount is within the returned limit, opens YwblSfrzActivity with the collected
 * values. The first request runs through xUtils asynchronously, and its parsed bean is kept in
 * chgjjdkTqBean for the handler to display. The second runs netapi.getZdyRequest on a new thread,
 * stores the reply in zdyRequest, then posts message 0 to the handler. ybmsg is shared by both
 * steps and rebuilt before each request, so step two reads the views that step one filled.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.ChgjjdkTqBean;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

//偿还公积金贷款提取
public class ChgjjdktqActivity extends BaseActivity{
    private static String TAG = "ChgjjdktqActivity";
    /**
     * Filled from the name/info pairs of the first reply; skrname gets the same value as xingming.
     */
    private TextView grzh,xingming,zjhm,grzhzt,zhye,jkhtbh,dkyh,dkye,skrname,skrkhyh,skrzhhm;
    /**
     * The only field the user types into; its trimmed text is checked against drawamt in handler
     * case 0.
     */
    private EditText tqje;
    /**
     * Taken from the "dwzh" entry of the first reply and never shown; it is only forwarded as
     * unitaccnum.
     */
    private String dwzh;
    private Button btn_next;
    /**
     * JSON body sent as ybmapMessage. It holds only grzh for the first request and is replaced by
     * getJy with the full set for the second.
     */
    private JSONObject ybmsg;
    /**
     * Reassigned on every request, so each dismiss acts on the most recent HUD.
     */
    private ProgressHUD mProgressHUD;
    private ScrollView sv;
    private List<CommonBean> list;
    /**
     * Written by the worker thread in getJy and read on the handler's thread once message 0
     * arrives.
     */
    private JSONObject zdyRequest;
    /**
     * skrkhyhstring keeps the raw bankcode value, not the bank name shown in skrkhyh. drawamt is
     * the upper limit returned by the second request.
     */
    private String skrkhyhstring,drawamt;
    private ChgjjdkTqBean chgjjdkTqBean;


    @Override
    protected int getLayout() {
        return R.layout.activity_chgjjdktq_first;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("偿还公积金贷款提取");
        // Trimming makes whitespace-only input count as empty. Non-numeric text still passes here
        // and is caught later as a NumberFormatException in handler case 0.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tqje.getText().toString().trim().equals("")){
                    ToastUtils.showShort(ChgjjdktqActivity.this,"请输入提取金额");
                }else {
                    getJy();
                }
            }
        });

        // ybmsg must be built before getGjjInfo, because that request reads it for its body.
        try {
            ybmsg = new JSONObject();
            ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //查询个人信息
        getGjjInfo();
    }

    @Override
    protected void findView() {
        // initParams dereferences btn_next and the other views, so these lookups must already have
        // run before it.
        grzh =  (TextView)findViewById(R.id.grzh);
        xingming =  (TextView)findViewById(R.id.xingming);
        zjhm =  (TextView)findViewById(R.id.zjhm);
        grzhzt =  (TextView)findViewById(R.id.grzhzt);
        zhye =  (TextView)findViewById(R.id.zhye);
        tqje =  (EditText)findViewById(R.id.tqje);
        jkhtbh =  (TextView)findViewById(R.id.jkhtbh);
        dkyh =  (TextView)findViewById(R.id.dkyh);
        dkye =  (TextView)findViewById(R.id.dkye);
        dkye =  (TextView)findViewById(R.id.dkye);
        skrkhyh =  (TextView)findViewById(R.id.skrkhyh);
        skrname =  (TextView)findViewById(R.id.skrname);
        skrzhhm =  (TextView)findViewById(R.id.skrzhhm);
        btn_next =  (Button)findViewById(R.id.btn_next);
        sv =  (ScrollView)findViewById(R.id.sv);
    }



    public void getGjjInfo() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // Builds the request from 5001 and the gateway URL, then adds ybmsg as the ybmapMessage
        // body parameter.
        RequestParams params = netapi.getGgParams("5001", "https://wx.housingfund.example/miapp/app00077500.A5000/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Classifies failures by the exception's text. Anything that matches none of the
                // three cases shows no dialog, and the HUD is left for onFinished to dismiss.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ChgjjdktqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ChgjjdktqActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ChgjjdktqActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after both success and error, so the HUD may be dismissed a second time
                // after an earlier branch already did it.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {

                // A null bean falls through to the "data is wrong, go back and re-enter" dialog.
                chgjjdkTqBean= GsonUtils.stringToObject(result, new ChgjjdkTqBean());
                if(chgjjdkTqBean != null){
                    // recode tells success, and "299998" in it a timeout that needs the timeout
                    // dialog, apart from other errors.
                    if(chgjjdkTqBean.getRecode().equals("000000")){
                        // The views are not filled here; message 1 makes the handler read
                        // chgjjdkTqBean and fill them.
                        handler.sendEmptyMessage(1);
                    } else if("299998".equals(chgjjdkTqBean.getRecode())){
                        mProgressHUD.dismiss();
                        showTimeoutDialog(ChgjjdktqActivity.this,chgjjdkTqBean.getMsg());
                    } else {
                        mProgressHUD.dismiss();
                        showMsgDialog(ChgjjdktqActivity.this,chgjjdkTqBean.getMsg());
                    }
                }else {
                    mProgressHUD.dismiss();
                    showMsgDialog(ChgjjdktqActivity.this,"数据有误,请返回上一界面后重新进入");
                }
                super.onSuccess(result);
            }
        });
    }

    @SuppressWarnings("static-access")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                //个人信息
                case 1:
                    // Each result entry is matched by its name. Names not listed are ignored,
                    // views with no matching entry keep their layout text, and if a name repeats,
                    // the last entry wins.
                    for (int i = 0; i < chgjjdkTqBean.getResult().size(); i++) {
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("grzh")){
                            grzh.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("xingming")){
                            xingming.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                            skrname.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("zjhm")){
                            zjhm.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("transdes2")){
                            grzhzt.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("grzhye")){
                            zhye.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("loancontrnum")){
                            jkhtbh.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("amt1")){
                            dkye.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("amt2")){
                            dkyh.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        // Stores the code itself for later, and shows as the bank the apprflagMSG
                        // of the ykyh entry whose apprflagID equals the code. For example, code
                        // "X" shows the message of the entry with ID "X"; with no match, skrkhyh
                        // keeps its previous text.
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("bankcode")){
                            skrkhyhstring = chgjjdkTqBean.getResult().get(i).getInfo();
                             for (int j = 0; j < chgjjdkTqBean.getYkyh().size(); j++) {
                                 if(chgjjdkTqBean.getYkyh().get(j).getApprflagID().equals(chgjjdkTqBean.getResult().get(i).getInfo())){
                                     skrkhyh.setText(chgjjdkTqBean.getYkyh().get(j).getApprflagMSG());
                                 }
                            }

                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("opbankaccnum")){
                            skrzhhm.setText(chgjjdkTqBean.getResult().get(i).getInfo());
                        }
                        if(chgjjdkTqBean.getResult().get(i).getName().equals("dwzh")){
                            dwzh = chgjjdkTqBean.getResult().get(i).getInfo();
                        }
                    }
                    // The form stays hidden until the first reply has been applied successfully.
                    sv.setVisibility(View.VISIBLE);
                    break;

                case 0:
                    try {
                        String recode = "";
                        String msg = "";
                        // A null reply shows the "returned data is empty" dialog.
                        if (null != zdyRequest) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg = zdyRequest.getString("msg");
                            }
                            // recode stays "" when the key is absent, so a reply without recode
                            // goes to the else branch.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                // When drawamt is missing, the HUD is dismissed and nothing else
                                // happens.
                                if(zdyRequest.has("drawamt")){
                                    drawamt = zdyRequest.getString("drawamt");
                                    // The amount may be at most drawamt. Input that is not a
                                    // number makes Double.valueOf throw NumberFormatException,
                                    // which is caught below and reported to the user.
                                    if (Double.valueOf(tqje.getText().toString().trim())<=Double.valueOf(drawamt)){
                                        // Example: input "5000" with drawamt "4000.50" fails the
                                        // check and shows the limit dialog, while "4000" passes
                                        // and reaches this point. drawreason "06" and certitype
                                        // "01" match the values sent in getJy.
                                        Intent intent = new Intent(ChgjjdktqActivity.this, YwblSfrzActivity.class);
                                        intent.putExtra("flag", "chgjjdktq");
                                        intent.putExtra("accnum", grzh.getText().toString().trim());
                                        intent.putExtra("accname", xingming.getText().toString().trim());
                                        intent.putExtra("drawreason", "06");
                                        intent.putExtra("drawreasoncode1", jkhtbh.getText().toString().trim());
                                        intent.putExtra("amt1", dkye.getText().toString().trim());
                                        intent.putExtra("amt2",dkyh.getText().toString().trim());
                                        intent.putExtra("certinum", zjhm.getText().toString().trim());
                                        intent.putExtra("certitype", "01");
                                        intent.putExtra("drawamt", tqje.getText().toString().trim());
                                        intent.putExtra("payeebankaccnm0", skrname.getText().toString().trim());
                                        intent.putExtra("payeebankacc0", skrzhhm.getText().toString().trim());
                                        // Only this and payeebankname carry values that are not
                                        // shown on screen.
                                        intent.putExtra("unitaccnum", dwzh);
                                        // This sends the bankcode value, not the bank name
                                        // displayed in skrkhyh.
                                        intent.putExtra("payeebankname", skrkhyhstring);
                                        intent.putExtra("stepseqno", "1");
                                        startActivity(intent);
                                    } else {
                                        showMsgDialog(ChgjjdktqActivity.this,"输入的提取金额不能大于"+drawamt);
                                    }
                                }
                            } else {
                                // A reply that has recode shows its msg. Without recode, the text
                                // comes from the "__errmsg" key.
                                if (zdyRequest.has("recode")) {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(ChgjjdktqActivity.this, msg);
                                } else {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(ChgjjdktqActivity.this,
                                            zdyRequest.getString("__errmsg"));
                                }
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(ChgjjdktqActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // Reached after the HUD was already dismissed, because drawamt is parsed
                        // only inside the success branch.
                        showMsgDialog(ChgjjdktqActivity.this, "请输入正确的提取金额");
                    }
                    break;
            }
        }
    };

    private void getJy() {
        // Shows a new HUD for the check request, replacing the reference to the earlier one.
        mProgressHUD = mProgressHUD.show(ChgjjdktqActivity.this, "请稍候...", true,
                false, null);
        try {
            // A fresh object replaces the step-one ybmsg. Its values come from the views filled by
            // handler case 1, so they are empty if the first reply never arrived.
            ybmsg = new JSONObject();
            ybmsg.put("drawreason", "06");
            // bal is taken from the zhye view, which holds the grzhye entry.
            ybmsg.put("bal", zhye.getText().toString().trim());
            ybmsg.put("accnum", grzh.getText().toString().trim());
            ybmsg.put("accname", xingming.getText().toString().trim());
            ybmsg.put("certinum", zjhm.getText().toString().trim());
            ybmsg.put("certitype", "01");
            ybmsg.put("jkhtbh", jkhtbh.getText().toString().trim());
            // buyhousename and owncertinum reuse the holder's name and certificate number. The
            // keys set to "" below are sent empty.
            ybmsg.put("buyhousename", xingming.getText().toString().trim());
            ybmsg.put("buyhouseamt", "");
            ybmsg.put("owncertinum",zjhm.getText().toString().trim());
            ybmsg.put("amt1", dkye.getText().toString().trim());
            ybmsg.put("amt2", dkyh.getText().toString().trim());
            ybmsg.put("gfrq", "");
            ybmsg.put("pjrq", "");
            ybmsg.put("jfje", "");
            ybmsg.put("buyhousetype", "");
            ybmsg.put("cltflag", "");
            ybmsg.put("area", "");
            ybmsg.put("firstamt", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The blocking call runs off the UI thread. The reply is stored in the shared field before
        // the message is posted, so case 0 reads the value from this request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ybmapMessage", ybmsg.toString().trim());
                zdyRequest = netapi.getZdyRequest(params, "5045", "https://wx.housingfund.example/miapp/app00077500.A2025/gateway");
                Log.i(TAG, "zdyRequest==" + zdyRequest);
                Message message = new Message();
                message.what = 0;
                // what = 0 selects the branch of the handler that checks the amount.
                handler.sendMessage(message);
            }
        }).start();
    }


}
