/*
 * Collects a partial early-repayment amount for a loan, checks it against a minimum passed in by
 * the previous screen, and submits it to the server as one JSON message. Loan and account details
 * arrive as Intent string extras in initParams and are kept in fields. The next-step click builds
 * the ybmsg JSON, and getGjjInfo sends it. On a success code, the response's optional fields and
 * "result" list are stored, and handler message 1 opens TqhkFinalActivity with them.
 * EditInputFilter restricts the amount box to a decimal number with at most two fractional digits
 * and a bounded value.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TqhkGjjbfhkActivity extends BaseActivity {

    private EditText et_hkje;
    private Button btn_syb;
    private Button btn_xyb;
    private TextView tv_zdxe;
    private TextView tv_qbhkje;

    private String loancontrnum;
    private String remainterms;
    private String accrettol;
    private String totalamt;
    private String bankrettol;
    private String repaymode;
    private String skzhhm;
    private String agentbankcode;
    private String amt;
    private String repaytype;
    private String apprnum;
    private String settlemode;
    private String msginfo;
    private String sjhm;

    private ProgressHUD mProgressHUD;
    private static String TAG = "GjjInfoActivity";

    /**
     * Request body shared between the click handler, which fills it, and getGjjInfo, which
     * serializes it; it is rebuilt from scratch on every valid click.
     */
    private JSONObject ybmsg;
    /**
     * Set only on a success response and read by the handler when it starts the next screen.
     */
    private  List<CommonBean> list;
    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk_gjjbfhk;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("提前还款");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // All extras are kept as raw strings; amt is parsed as a number only when the user presses
        // next, and becomes the minimum repayment.
        loancontrnum = getIntent().getStringExtra("loancontrnum");
        remainterms = getIntent().getStringExtra("remainterms");
        accrettol = getIntent().getStringExtra("accrettol");
        totalamt = getIntent().getStringExtra("totalamt");
        bankrettol = getIntent().getStringExtra("bankrettol");
        repaymode = getIntent().getStringExtra("repaymode");
        skzhhm = getIntent().getStringExtra("skzhhm");
        agentbankcode = getIntent().getStringExtra("agentbankcode");
        amt = getIntent().getStringExtra("amt");
        repaytype = getIntent().getStringExtra("repaytype");

        // Shows the minimum amount and the full outstanding amount, so the user can see the bounds
        // before typing.
        tv_zdxe.setText(amt);
        tv_qbhkje.setText(totalamt);

        btn_syb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_xyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check must come first, because parseDouble would throw on an empty
                // string. Example: amt "1000" and input "500" gives 500 < 1000, so the
                // minimum-amount toast appears and nothing is sent.
                if (("").equals(et_hkje.getText().toString().trim())) {
                    ToastUtils.showLong(TqhkGjjbfhkActivity.this, "请输入还款金额");
                } else if (Double.parseDouble(et_hkje.getText().toString().trim()) < Double.parseDouble(amt)) {
                    ToastUtils.showLong(TqhkGjjbfhkActivity.this, "提前还款最少还款" + amt + "元");
                } else {
                    try {
                        // The same entered amount goes into ahdrepayamt, repaytolamt and
                        // transfsum, while cashsum is fixed at "0".
                        ybmsg = new JSONObject();
                        // Identity and account values go through BaseApp's aes.encrypt before
                        // being put in the message; the loan contract, term, mode and bank code
                        // are sent as plain values.
                        ybmsg.put("certinum1", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                        ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
                        ybmsg.put("ahdrepayamt", et_hkje.getText().toString().trim());
                        ybmsg.put("cashsum", "0");
                        ybmsg.put("repaytolamt", et_hkje.getText().toString().trim());
                        ybmsg.put("repaytype", repaytype);
                        ybmsg.put("transfsum", et_hkje.getText().toString().trim());
                        ybmsg.put("loancontrnum", loancontrnum);
                        ybmsg.put("newloanterm", remainterms);
                        ybmsg.put("newrepaymode", repaymode);
                        ybmsg.put("payerbankacc", BaseApp.getInstance().aes.encrypt(skzhhm));
                        ybmsg.put("payerbankaccnm", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
                        ybmsg.put("payercertinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                        ybmsg.put("payerbankcode", agentbankcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Must run after ybmsg is built, since getGjjInfo serializes whatever ybmsg
                    // currently holds.
                    getGjjInfo();
                }
            }
        });
    }

    @Override
    protected void findView() {
        tv_zdxe = (TextView) findViewById(R.id.tv_zdxe);
        tv_qbhkje = (TextView) findViewById(R.id.tv_qbhkje);
        et_hkje = (EditText) findViewById(R.id.et_hkje);
        btn_syb = (Button) findViewById(R.id.btn_syb);
        btn_xyb = (Button) findViewById(R.id.btn_xyb);

        // Every keystroke or paste into the amount box passes through this filter before the text
        // changes.
        InputFilter[] filters = {new EditInputFilter()};
        et_hkje.setFilters(filters);
    }

    public void getGjjInfo() {
        // Kept in a field so the network callbacks, which run later, can dismiss the same dialog.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("7008", "https://app.example/miapp/app00077500.A2011/gateway");
        // The whole request body is the JSON text, carried under the single parameter
        // ybmapMessage.
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are told apart by substrings of ex.toString(); any other error shows no
                // dialog here and just goes to super. In every case onFinished dismisses the HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkGjjbfhkActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkGjjbfhkActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkGjjbfhkActivity.this, "errorCode: 404, msg: Not Found!");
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

                // recode and msg are read without a has() check. The four optional fields below
                // keep their values from any earlier response in this activity when the key is
                // absent.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (returnData.has("apprnum")){
                    apprnum = returnData.get("apprnum").getAsString();
                }
                if (returnData.has("settlemode")){
                    settlemode = returnData.get("settlemode").getAsString();
                }
                if (returnData.has("msginfo")){
                    msginfo = returnData.get("msginfo").getAsString();
                }
                if (returnData.has("sjhm")){
                    sjhm = returnData.get("sjhm").getAsString();
                }

                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // Gson parses the "result" array as an ArrayList of CommonBean; that is the
                    // list passed on to the final screen.
                    list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {}.getType());
                    Log.i("TAG", "asd==" + list.size());
                    // Navigation is posted to the main-thread handler, which reads the fields
                    // filled in above.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(TqhkGjjbfhkActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkGjjbfhkActivity.this, msg);
                }

                super.onSuccess(result);
            }
        });
    }
    /**
     * Only message 1 is handled; it is sent solely from the success branch of getGjjInfo.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(TqhkGjjbfhkActivity.this, TqhkFinalActivity.class);
                    intent.putExtra("agentbankcode", agentbankcode);
                    intent.putExtra("repaytype", repaytype);
                    intent.putExtra("apprnum", apprnum);
                    intent.putExtra("settlemode", settlemode);// 公积金结算方式
                    intent.putExtra("msginfo", msginfo);// 业务提示
                    // The amount is read from the input box when the message is handled, not taken
                    // from the sent JSON.
                    intent.putExtra("repaytolamt", et_hkje.getText().toString().trim());// 还款总金额
                    intent.putExtra("sjhm", sjhm);
                    // The value is the ArrayList Gson built, so the cast is what lets it go into
                    // the Intent as a Serializable extra.
                    intent.putExtra("list", (Serializable) list);
                    startActivity(intent);
                    break;
            }
        }

    };
    /**
     * Returning null accepts the typed text, returning "" drops it, and returning
     * dest.subSequence(dstart, dend) keeps the text being replaced. On a plain insertion that
     * range is empty, so the input is simply rejected.
     */
    class EditInputFilter implements InputFilter {
        /**
         * 正则表达式
         */
        Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

        private static final String POINTER = ".";
        private static final String ZERO = "0";
        private static final int POINTER_LENGTH = 2;
        private static final int MAX_VALUE = Integer.MAX_VALUE;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();

            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                // For a deletion the source is empty, and returning "" inserts nothing, so the
                // deletion still goes through.
                return "";
            }

            //验证非数字或者小数点的情况
            Matcher matcher = mPattern.matcher(source);
            // The checks split on whether the current text already has a decimal point.
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A second point is refused, so the text holds at most one.
                    if (POINTER.equals(sourceText)) {  //只允许一个小数点
                        return "";
                    }
                }
                //验证小数位精度是否正确
                int index = destText.indexOf(POINTER);
                // length is the distance from the point to the edit position. Example: dest "12.3"
                // with the cursor at the end gives dend 4, index 2, length 2, so a digit is
                // accepted. In "12.34", length is 3 > 2, so a third decimal is refused.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // An empty field cannot start with "0" or ".", so the first character must be
                    // 1 to 9.
                    if ((POINTER.equals(sourceText) || ZERO.equals(sourceText))
                            && TextUtils.isEmpty(destText)) {
                        return "";
                    }
                    //如果第一个数字为0，第二个不为点，就不允许输入
                    if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                        return "";
                    }
                }
            }

            //验证输入金额的大小
            double sumText;
            try {
                // The new text is appended to the old for parsing, whatever the cursor position. A
                // paste such as "1.2.3" into a field without a point passes the pattern but fails
                // to parse, so it is refused here.
                sumText = Double.parseDouble(destText + sourceText);
            } catch (NumberFormatException e) {
                return dest.subSequence(dstart, dend);
            }
            // Values up to Integer.MAX_VALUE (2147483647) are accepted as entered (null); larger
            // ones keep the old text.
            return (sumText <= MAX_VALUE) ? null : dest.subSequence(dstart, dend);
        }
    }
}
