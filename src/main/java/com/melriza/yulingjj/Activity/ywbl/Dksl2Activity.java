/*
 * Second step of the housing fund loan application: it collects the property and loan details,
 * checks them, and submits them together with the co-borrower data received from the previous
 * screen. initParams reads the co-borrower extras and wires three spinners whose listeners write
 * code strings into fields. The submit button validates the fields in a fixed order and calls
 * getTj only when all of them pass. getTj builds a JSON payload and sends it on a worker thread,
 * which stores the reply in zdyRequest and posts message 0. The handler turns that message into a
 * success or error dialog on the UI thread.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dksl2Activity extends BaseActivity {
    // 画面二：受理
    private static final String TAG = "Dksl2Activity";
    private Button btn_tj;
    protected MyDialog1 dialog;
    private EditText et_bdcqzsbh;
    private EditText et_dksqje;
    private EditText et_dksqqx;

    private EditText et_fwzj;
    private EditText et_gfsfk;

    private EditText et_wqhth;
    private String gtjkrxb;
    private String gtjkrxm;
    private String gtjkrzjhm;
    private ProgressHUD mProgressHUD;
    private TitleSpinnerLayout spinner_dbfs;
    private TitleSpinnerLayout spinner_dntdk;
    private TitleSpinnerLayout spinner_fwxz;

    /**
     * Request payload built by getTj and read by the worker thread when it serializes the
     * parameters.
     */
    private JSONObject ybmsg;
    /**
     * Server reply written by the worker thread before it posts message 0; the handler reads it
     * only after that message arrives. Null means the call returned no data.
     */
    private JSONObject zdyRequest;
    /**
     * Spinner-derived codes; each stays empty until its listener reports a selection, and the
     * submit check treats an empty value as not chosen.
     */
    private String dntfd = "";
    private String fwxz = "";
    private String dbfsString = "";
    /**
     * Created as a field initializer on the UI thread, so messages posted from the worker thread
     * are handled here, on the thread where dialogs may be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String recode = "";
                    String msgg = "";
                    try {
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msgg = zdyRequest.getString("msg");
                            }
                            // Only recode "000000" counts as success. A reply with any other
                            // recode shows its msg text, and a reply without recode shows its
                            // __errmsg field instead.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                showMsgDialog1("公积金贷款申请成功！");
                            } else if (zdyRequest.has("recode")) {
                                mProgressHUD.dismiss();
                                showMsgDialog(Dksl2Activity.this, msgg);
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(Dksl2Activity.this, zdyRequest.getString("__errmsg"));
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(Dksl2Activity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_dksl2;
    }

    @Override
    protected void initParams() {
        // Uses the views assigned in findView, so it depends on findView having run first.
        showBackwardView(true);
        showForwardView(true);
        setTitle("公积金贷款申请");
        // Co-borrower data from DkslActivity, which passes empty strings when the applicant chose
        // no co-borrower.
        gtjkrzjhm = getIntent().getStringExtra("gtjkrzjhm");
        gtjkrxm = getIntent().getStringExtra("gtjkrxm");
        gtjkrxb = getIntent().getStringExtra("gtjkrxb");
        spinner_fwxz.setTitle("房屋性质");
        spinner_dntdk.setTitle("第N套贷款");
        spinner_dbfs.setTitle("担保方式");
        initSpinner();
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in screen order and stop at the first failure, so only one toast
                // appears per tap.
                if (fwxz.equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请输入房屋性质！");
                } else if (dntfd.equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请输入第N套房贷！");
                } else if (et_fwzj.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请输入房屋总价！");
                } else if (et_gfsfk.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请输入购房首付款！");
                } else if (et_wqhth.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请输入网签合同号！");
                } else if (et_bdcqzsbh.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请输入不动产权证书编号！");
                } else if (dbfsString.equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请选择担保方式！");
                } else if (et_dksqje.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请输入贷款申请金额！");
                } else if (et_dksqqx.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(Dksl2Activity.this, "请输入贷款申请期限！");
                } else {
                    // Only the down payment and the total price are parsed as numbers; the loan
                    // amount and term are sent as the trimmed text entered.
                    double gfsfk;
                    double fwzj;
                    try {
                        gfsfk = Double.parseDouble(et_gfsfk.getText().toString().trim());
                        fwzj = Double.parseDouble(et_fwzj.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort(Dksl2Activity.this, "请输入正确的金额！");
                        return;
                    }
                    // Equal values pass: a total of 100 with a down payment of 100 is submitted,
                    // while a down payment of 120 against a total of 100 is refused.
                    if (gfsfk > fwzj) {
                        ToastUtils.showShort(Dksl2Activity.this, "首付款不能大于房屋总价！");
                    } else {
                        getTj();
                    }
                }
            }
        });
    }

    @Override
    protected void findView() {
        spinner_fwxz = (TitleSpinnerLayout) findViewById(R.id.spinner_fwxz);
        spinner_dntdk = (TitleSpinnerLayout) findViewById(R.id.spinner_dntdk);
        spinner_dbfs = (TitleSpinnerLayout) findViewById(R.id.spinner_dbfs);
        et_fwzj = (EditText) findViewById(R.id.et_fwzj);
        et_wqhth = (EditText) findViewById(R.id.et_wqhth);
        et_gfsfk = (EditText) findViewById(R.id.et_gfsfk);
        et_bdcqzsbh = (EditText) findViewById(R.id.et_bdcqzsbh);
        et_dksqje = (EditText) findViewById(R.id.et_dksqje);
        et_dksqqx = (EditText) findViewById(R.id.et_dksqqx);
        btn_tj = (Button) findViewById(R.id.btn_tj);
    }

    /**
     * Fills the three selectors and maps each selected position to the code string kept in a
     * field; getTj sends those fields as they stand when submit is pressed.
     */
    private void initSpinner() {
        // 第N套
        String[] fds = {"请选择", "首套", "二套"};
        spinner_dntdk.setSpinnerAdapter(new TitleSpinnerAdapter(this, fds));
        spinner_dntdk.setSelection(0);
        spinner_dntdk.setSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "请选择" placeholder and clears the value; otherwise the index
                // itself becomes the code, so 首套 gives "1" and 二套 gives "2".
                if (position == 0) {
                    dntfd = "";
                } else {
                    dntfd = position + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 房屋性质
        String[] ps = {"商品房", "经济适用房", "二手房"};
        spinner_fwxz.setSpinnerAdapter(new TitleSpinnerAdapter(this, ps));
        spinner_fwxz.setSelection(0);
        spinner_fwxz.setSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This list has no placeholder, so every position maps to a code: position 0 gives
                // "01", 1 gives "07" and 2 gives "70".
                if (position == 0) {
                    fwxz = "01";
                } else if (position == 1) {
                    fwxz = "07";
                } else if (position == 2) {
                    fwxz = "70";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 担保方式
        String[] dbfs = {"房产抵押担保", "职工个人阶段性担保加房产抵押"};
        spinner_dbfs.setSpinnerAdapter(new TitleSpinnerAdapter(this, dbfs));
        spinner_dbfs.setSelection(0);
        spinner_dbfs.setSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This list also has no placeholder: position 0 gives "01" and position 1 gives
                // "05".
                if (position == 0) {
                    dbfsString = "01";
                } else if (position == 1) {
                    dbfsString = "05";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getTj() {
        // The progress indicator shown here is dismissed by the handler when the reply is handled.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        try {
            // A new object on each submit, so no values linger from an earlier attempt.
            ybmsg = new JSONObject();
            // The account comes from the app-wide session in BaseApp, not from this screen.
            ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
            ybmsg.put("gtjkrxm", gtjkrxm);
            ybmsg.put("gtjkrxb", gtjkrxb);
            ybmsg.put("gtjkrzjhm", gtjkrzjhm);
            ybmsg.put("fwxz", fwxz);
            ybmsg.put("dntfdk", dntfd);
            ybmsg.put("fwzj", et_fwzj.getText().toString().trim());
            ybmsg.put("gfsfk", et_gfsfk.getText().toString().trim());
            ybmsg.put("wqhth", et_wqhth.getText().toString().trim());
            ybmsg.put("bdcqzh", et_bdcqzsbh.getText().toString().trim());
            ybmsg.put("dbfs", dbfsString);
            // The repayment method is fixed rather than chosen on screen.
            ybmsg.put("hkfs", "02");// 还款方式
            ybmsg.put("sqje", et_dksqje.getText().toString().trim());
            ybmsg.put("sqnx", et_dksqqx.getText().toString().trim());
            ybmsg.put("instance", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The network call runs off the UI thread, and the result goes back through the handler
        // rather than touching views here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                // The whole payload travels as one JSON string under the single parameter
                // ybmapMessage, sent with the fixed code "5087" to the gateway endpoint.
                params.put("ybmapMessage", ybmsg.toString().trim());
                zdyRequest = netapi.getZdyRequest(params, "5087",
                        "https://gateway.example/miapp/app00077500.A3402/gateway");
                Log.i(TAG, "zdyRequest==" + zdyRequest);
                Message message = new Message();
                message.what = 0;
                // Message 0 is the only case the handler acts on.
                handler.sendMessage(message);
            }
        }).start();
    }


    // 自定义Dialog
    protected void showMsgDialog1(String msg) {
        // The dialog cannot be dismissed by back or outside taps, so the confirm button is the
        // only way out, and it leads to MainActivity.
        dialog = new MyDialog1(this);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // Starts MainActivity as a new screen; this activity is not finished here.
                startActivity(new Intent(Dksl2Activity.this, MainActivity.class));// 回到首页
            }
        });
        dialog.show();
    }
}
