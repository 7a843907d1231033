/*
 * Screen for paying off part of a loan early. It reads the loan details from the launching intent,
 * shows the minimum and full repayment amounts, and limits the amount field to a positive number
 * with at most two decimals. On the next-step button it checks the typed amount against the
 * minimum and builds a JSON message, with the identity and account fields AES-encrypted. It then
 * calls getGjjInfo to send that message. A successful reply is parsed into a CommonBean list, and
 * the handler opens TqhkFinalActivity with that list, the reply's approval fields and the typed
 * amount.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.annotation.SuppressLint;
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
import com.google.gson.JsonElement;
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

public class TqhkBfhkActivity extends BaseActivity {
    private static String TAG = "GjjInfoActivity";
    private TextView tv_zdxe, tv_qbhkje;
    private EditText et_hkje;
    private Button btn_syb, btn_xyb;
    /**
     * These values are copied from the launching intent in initParams and are later reused both in
     * the request message and in the extras for the next screen.
     */
    private String loancontrnum;
    private String remainterms;
    private String accrettol;
    private String totalamt;
    private String bankrettol;
    private String repaymode;
    private String skzhhm;
    private String agentbankcode;
    private String amt;
    /**
     * Built in the next-step click handler and read by getGjjInfo, so it must be filled before
     * getGjjInfo runs.
     */
    private JSONObject ybmsg;
    private String repaytype;
    private ProgressHUD mProgressHUD;
    /**
     * apprnum, settlemode, msginfo and sjhm are set only when the reply contains them, so a reply
     * without one leaves the value from an earlier reply.
     */
    private String apprnum;
    private String settlemode;
    private String msginfo;
    private List<CommonBean> list;
    private String sjhm;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk_bfhk;
    }

    @Override
    protected void initParams() {
        // These calls use tv_zdxe, tv_qbhkje and the buttons, so findView must have bound the
        // views before this method runs.
        showBackwardView(true);
        showForwardView(true);
        setTitle("提前还款");
        // 键盘状态 不遮挡屏幕布局
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
        // amt is both shown as the minimum and used as the lower bound in the click check below;
        // totalamt is only displayed.
        tv_zdxe.setText(amt);
        tv_qbhkje.setText(totalamt);
        btn_syb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TqhkBfhkActivity.this.finish();
            }
        });
        btn_xyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is reported here. The input filter blocks a leading dot but still
                // allows "12." style text, which Double.parseDouble reads as 12.
                if ("".equals(et_hkje.getText().toString().trim())) {
                    ToastUtils.showLong(TqhkBfhkActivity.this, "请输入还款金额");
                } else if (Double.parseDouble(
                    et_hkje.getText().toString().trim()) < Double.parseDouble(
                    amt)) {
                    // Reached when the amount is below the minimum; for example, with amt "10000"
                    // and an input of "5000", 5000 < 10000, so this message is shown and no
                    // request is sent.
                    String str = "提前还款最少还款" + amt + "元";
                    ToastUtils.showLong(TqhkBfhkActivity.this, str);
                } else {
                    try {
                        // A new message is built on each valid click, so a retry sends the current
                        // amount rather than an earlier one.
                        ybmsg = new JSONObject();
                        ybmsg.put("certinum1",
                            BaseApp.getInstance().aes.encrypt(
                                BaseApp.getInstance().getCertinum()));
                        ybmsg.put("grzh",
                            BaseApp.getInstance().aes.encrypt(
                                BaseApp.getInstance().getSurplusAccount()));
                        // The same typed amount fills the three amount keys, while transfsum below
                        // is fixed at "0".
                        ybmsg.put("ahdrepayamt",
                            et_hkje.getText().toString().trim());
                        ybmsg.put("cashsum",
                            et_hkje.getText().toString().trim());
                        ybmsg.put("repaytolamt",
                            et_hkje.getText().toString().trim());
                        ybmsg.put("repaytype", repaytype);
                        ybmsg.put("transfsum", "0");
                        ybmsg.put("loancontrnum", loancontrnum);
                        ybmsg.put("newloanterm", remainterms);
                        ybmsg.put("newrepaymode", repaymode);
                        ybmsg.put("payerbankacc",
                            BaseApp.getInstance().aes.encrypt(skzhhm));
                        ybmsg.put("payerbankaccnm",
                            BaseApp.getInstance().aes.encrypt(
                                BaseApp.getInstance().getUserName()));
                        ybmsg.put("payercertinum", BaseApp.getInstance().aes
                            .encrypt(BaseApp.getInstance().getCertinum()));
                        ybmsg.put("payerbankcode", agentbankcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
        // Installing the filter here means every key press and paste in the amount field passes
        // through EditInputFilter.filter.
        InputFilter[] filters = {new TqhkBfhkActivity.EditInputFilter()};
        et_hkje.setFilters(filters);

    }

    // 自定义edittext输入类型拦截器
    class EditInputFilter implements InputFilter {

        private static final String POINTER = ".";
        private static final String ZERO = "0";
        // 小数点后保留两位。
        private static final int POINTER_LENGTH = 2;
        // 最大数值
        private static final int MAX_VALUE = Integer.MAX_VALUE;
        // 正则表达式验证
        Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

        public EditInputFilter() {
        }

        /**
         * Returning "" discards the typed text, returning dest.subSequence(dstart, dend) keeps the
         * old span, and returning the source accepts the edit.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

            /**
             * source:当前输入的字符 dest:已经输入框中的字符
             */

            // 转化为字符串
            String sourceText = source.toString();
            String destText = dest.toString();

            Matcher matcher = mPattern.matcher(source);
            CharSequence isInt;
            // Empty source means a deletion, which is always allowed.
            if (TextUtils.isEmpty(sourceText)) {
                isInt = "";
            } else {
                // 已经输入小数点的情况
                if (destText.contains(POINTER)) {
                    // 验证
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        // A dot typed when the field already holds one is dropped, which keeps a
                        // single decimal point.
                        if (POINTER.equals(sourceText)) { // 只能输入一个小数点
                            return "";
                        }
                    }

                    // 验证小数位精度是否正确
                    int index = destText.indexOf(POINTER);
                    // For example, with dest "12.3" and the cursor at the end, dend 4 minus index
                    // 2 gives 2, so "5" is accepted ("12.34"). With dest "12.34", the result is 3,
                    // so the key is refused.
                    int length = dend - index;
                    if (length > POINTER_LENGTH) {
                        return dest.subSequence(dstart, dend);
                    }
                } else {
                    // 验证
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        // The first character may not be "0" or "."; typing "0" into an empty
                        // field is dropped.
                        if ((POINTER.equals(sourceText) || ZERO.equals(sourceText))
                            && TextUtils.isEmpty(destText)) { // 第一位不能输入小数点或0
                            return "";
                        }
                        // If the field holds only "0", only a dot may follow it, so "0" then "5"
                        // is refused.
                        if (ZERO.equals(destText)
                            && !POINTER.equals(sourceText)) {
                            return "";
                        }

                    }
                }
                // 验证是否超过最大数值
                double textValues;
                try {
                    // The new text is appended to the end of dest whatever the cursor position, so
                    // this is a rough bound check on the combined digits.
                    textValues = Double.parseDouble(destText + sourceText);
                } catch (NumberFormatException e) {
                    return dest.subSequence(dstart, dend);
                }
                // Values above Integer.MAX_VALUE (2147483647) are refused by keeping the existing
                // span; for a plain insertion that span is empty.
                if (textValues > MAX_VALUE) {
                    return dest.subSequence(dstart, dend);
                }
                // The typed text is returned as is, so for a replacement it takes the place of
                // the selected span.
                isInt = sourceText;
            }
            return isInt;
        }
    }

    public void getGjjInfo() {
        // The progress dialog is dismissed in each reply branch and again in onFinished, so it
        // closes on both success and failure.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("7008",
            "https://gateway.example/miapp/app00077500.A2011/gateway");
        // The whole JSON message travels as one body parameter named ybmapMessage.
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error type is found by searching the exception text. Only connection,
                // timeout and 404 errors get their own dialog; all errors are still passed to
                // super.onError.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkBfhkActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkBfhkActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkBfhkActivity.this,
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
                // 使用Gson解析json字符串
                JsonElement gr =
                new com.google.gson.JsonParser().parse(result).getAsJsonObject();
                JsonObject gg = gr.getAsJsonObject();
                // 获取状态码
                String recode = gg.get("recode").getAsString();
                // 获取状态描述
                String msg = gg.get("msg").getAsString();
                if (gg.has("apprnum")) {
                    apprnum = gg.get("apprnum").getAsString();
                }
                if (gg.has("settlemode")) {
                    settlemode = gg.get("settlemode").getAsString();
                }
                if (gg.has("msginfo")) {
                    msginfo = gg.get("msginfo").getAsString();
                }
                if (gg.has("sjhm")) {
                    sjhm = gg.get("sjhm").getAsString();
                }
                // Only this reply code leads to parsing "result" into the CommonBean list and
                // moving on. Code 299998 is routed to showTimeoutDialog, and any other code shows
                // msg.
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    list = (List<CommonBean>) gson.fromJson(
                        gg.get("result"),
                        new TypeToken<ArrayList<CommonBean>>() {
                        }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    // Moving to the next screen goes through the handler with message 1, after
                    // list and the optional reply fields have been stored in the activity's
                    // fields.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(TqhkBfhkActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkBfhkActivity.this, msg);
                }

                super.onSuccess(result);
            }
        });
    }

    /**
     * Handles only message 1. It reads the fields filled in onSuccess and reads the amount field
     * again, so the next screen gets the amount as it is when the message is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    Intent intent =
                    new Intent(TqhkBfhkActivity.this, TqhkFinalActivity.class);
                    intent.putExtra("agentbankcode", agentbankcode);
                    intent.putExtra("repaytype", repaytype);
                    intent.putExtra("apprnum", apprnum);
                    intent.putExtra("settlemode", settlemode);
                    intent.putExtra("msginfo", msginfo);
                    intent.putExtra("repaytolamt", et_hkje.getText().toString().trim());
                    intent.putExtra("sjhm", sjhm);
                    // The list is passed as a Serializable extra, which relies on Gson having
                    // built an ArrayList through the TypeToken above.
                    intent.putExtra("list", (Serializable) list);
                    startActivity(intent);
                }
                break;
            }
        }
    };
}
