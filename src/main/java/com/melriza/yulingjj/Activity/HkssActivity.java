/*
 * Runs a repayment calculator form: the user picks a fund-only or combined loan, enters amounts,
 * picks a term and a repayment method, then taps calculate to open DkedssResultActivity with those
 * values as Intent extras. Each term selection sends a GET request through xUtils and fills the
 * read-only rate fields from the JSON reply. The rates are kept in fields that the calculate
 * button later forwards. Both amount fields share one input filter that restricts typing to digits
 * and a decimal point. initParams uses the radio group that findView assigns, so findView has to
 * run first.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.dk.DkedssResultActivity;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.EditTextLayout;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HkssActivity extends BaseActivity{
    private static String TAG = "HkssActivity";
    private TitleSpinnerLayout dkqx, hkfs;
    private RadioGroup dklx;
    private RadioButton gjjdk, zhdk;
    private EditTextLayout gjjdkje,sydkje, gjjdkll,sydkll;
    private TextView cz, js;
    /**
     * One filter instance is shared by both amount fields; it keeps no per-field state and reads
     * the current text from dest on every call.
     */
    InputFilter[] filters = new InputFilter[]{new EditInputFilter()};
    private String loanDuration;//贷款期限
    private String repaymentType;//还款方式
    /**
     * Set only by a successful rate reply, so it stays null until the first reply arrives and
     * keeps its old value if a later reply omits it.
     */
    private String surplusLoanInterestRate;//剩余年限公积金贷款利率
    private String commercialLoanInterestRate;//剩余年限商贷贷款利率
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_hkss;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.hkss);
        // Fund-only reuses the first amount and rate fields under generic titles and hides the
        // commercial pair. Switching to combined also clears the first amount. Switching back to
        // fund-only leaves the commercial amount filled but hidden, and the calculate handler then
        // ignores it.
        dklx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.gjjdk:
                        gjjdkje.setTitle("贷款金额");
                        gjjdkll.setTitle("贷款利率");
                       gjjdkll.setHintValue("请输入贷款利率");
                        sydkje.setVisibility(View.GONE);
                        sydkll.setVisibility(View.GONE);
                        break;
                    case R.id.zhdk:
                        gjjdkje.setTitle("公积金贷款金额");
                        gjjdkll.setTitle("公积金贷款利率");
                        gjjdkll.setHintValue("请输入公积金贷款利率");
                        sydkje.setVisibility(View.VISIBLE);
                        sydkll.setVisibility(View.VISIBLE);
                        gjjdkje.setInfo("");
                        break;
                }
            }
        });
    }

    @Override
    protected void findView() {
        dklx = (RadioGroup) findViewById(R.id.dklx);
        gjjdk = (RadioButton) findViewById(R.id.gjjdk);
        zhdk = (RadioButton) findViewById(R.id.zhdk);
        gjjdkje = (EditTextLayout) findViewById(R.id.dkje);
        gjjdkje.setFilters(filters);
        sydkje=(EditTextLayout) findViewById(R.id.sydkje);
        sydkje.setFilters(filters);
        dkqx = (TitleSpinnerLayout) findViewById(R.id.dkqx);
        // With 31 entries, index 0 is the placeholder and index i is 31-i years, so preselecting
        // index 11 shows "20年240期".
        dkqx.setSpinnerAdapter(new TitleSpinnerAdapter(this, getSqnx(31)));
        dkqx.setSelection(11);
        dkqx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              if (position==0){
                  loanDuration="";
              }else{
                  // Inverts the list order back to years: position 1 gives "30" and position 30
                  // gives "1". The placeholder gives "", and getDkll is still called with that
                  // empty term.
                  loanDuration=(31-position)+"";
              }
                getDkll(loanDuration);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gjjdkll = (EditTextLayout) findViewById(R.id.gjjdkll);
        // The rate fields are not user-editable; their text comes only from the rate reply.
        gjjdkll.setEditEnable(false);

        sydkll=(EditTextLayout) findViewById(R.id.sydkll);
        sydkll.setEditEnable(false);

        String[] hkfss = {"请选择", "等额本金", "等额本息"};
        hkfs = (TitleSpinnerLayout) findViewById(R.id.hkfs);
        hkfs.setSpinnerAdapter(new TitleSpinnerAdapter(this, hkfss));
        hkfs.setPrompttitle("");
        hkfs.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    repaymentType="";
                }else if (position==1){
                    // Position 1 sends "20" and position 2 sends "10"; the placeholder leaves the
                    // value empty, which blocks calculation.
                    repaymentType="20";
                }else{
                    repaymentType="10";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cz = (TextView) findViewById(R.id.cz);
        js = (TextView) findViewById(R.id.js);

        cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the fund-only button fires the radio listener, which hides the
                // commercial fields. The term, the repayment method and the fetched rates are not
                // reset.
                gjjdk.setChecked(true);
                gjjdkje.setInfo("");
                sydkje.setInfo("");
            }
        });

        js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result screen of the loan calculator computes from the same inputs; the
                // amounts are in yuan, the commercial amount "0" for a fund-only loan.
                if (TextUtils.isEmpty(gjjdkje.getText()) || zhdk.isChecked() && TextUtils.isEmpty(sydkje.getText())) {
                    // && binds tighter than ||, so the commercial amount is required only when the
                    // combined button is checked. Checks run in order (amount, term, method) and
                    // only the first failure is shown.
                    ToastUtils.showShort(HkssActivity.this, "请输入贷款金额");
                } else if (TextUtils.isEmpty(loanDuration)) {
                    ToastUtils.showShort(HkssActivity.this, "请选择贷款期限");
                } else if (TextUtils.isEmpty(repaymentType)) {
                    ToastUtils.showShort(HkssActivity.this, "请选择还款方式");
                } else {
                    Intent it = new Intent(HkssActivity.this, DkedssResultActivity.class);
                    // The first amount field is sent under the key "surplusLoanAmount" whichever
                    // loan type is chosen.
                    it.putExtra("surplusLoanAmount", gjjdkje.getText());
                    it.putExtra("loanDuration", loanDuration);
                    it.putExtra("surplusLoanInterestRate", surplusLoanInterestRate);
                    it.putExtra("commercialLoanInterestRate", commercialLoanInterestRate);
                    it.putExtra("repaymentType", repaymentType);
                    it.putExtra("commercialLoanAmount", zhdk.isChecked() ? sydkje.getText() : "0");
                    startActivity(it);
                }
            }
        });
    }

    /**
     * 获取剩余贷款利率和商业贷款利率
     * @param loanDuration 贷款期限
     */
    private void getDkll(String loanDuration){
        // The progress dialog is given a 6000 ms limit (6 * 1000L) and is dismissed by the
        // callbacks below.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6 * 1000L, null);
        RequestParams params = netapi.getGgParams("5090", "https://wx.provident-fund.example/miapp/APP_ID/gateway");
        params.addBodyParameter("loanDuration",loanDuration);//贷款期限
        Log.i("TAG", "params===" + params);
        // The request is asynchronous; the rate fields change only when the reply reaches
        // onSuccess.
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are told apart by searching the exception's text for a class name. Other
                // failures show no dialog here and go only to the superclass handler.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(HkssActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(HkssActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                Log.i("TAG", "result==" + result);
                String remsg = null;
//                解析请求的服务结果
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply is read as {"recode", "msg", "result": {...}}. Only "000000" counts
                    // as success; any other code shows the server's msg, and a reply without
                    // recode shows a generic failure dialog.
                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        if (json.has("msg")) {
                            remsg = json.getString("msg");
                        }
                        boolean sucess = recode.equals("000000");
                        if (sucess) {
                            if (json.has("result")){
                                JSONObject result1=json.getJSONObject("result");
                                // Each rate is stored and shown only if present, so a reply
                                // carrying one rate leaves the other unchanged.
                                if (result1.has("surplusLoanInterestRate")) {
                                    surplusLoanInterestRate = result1.getString("surplusLoanInterestRate");
                                    gjjdkll.setInfo(surplusLoanInterestRate);
                                }
                                if (result1.has("commercialLoanInterestRate")) {
                                    commercialLoanInterestRate = result1.getString("commercialLoanInterestRate");
                                    sydkll.setInfo(commercialLoanInterestRate);
                                }
                            }

                        }else {
                            showMsgDialog(HkssActivity.this,remsg);
                        }
                    } else {
                        showMsgDialog(HkssActivity.this, "获取利率失败!");
                    }
                }catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; no dialog is shown and the
                    // rates stay as they were.
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        });

    }

    /**
     * 贷款年限，传入最大值，返回年限—期数
     *
     * @param number 最大年限
     * @return 年限—期数列表
     */
    public String[] getSqnx(final int number) {
        // The array length equals number and index 0 is the placeholder. For number 31, index 1 is
        // "30年360期" and index 30 is "1年12期"; number 1 yields only the placeholder.
        String[] sqnx = new String[number];
        for (int i = 0; i < number; i++) {
            if (i == 0) {
                sqnx[i] = "请选择";
            } else {
                sqnx[i] = (number - i) + "年" + ((number - i) * 12) + "期";
            }
        }
        return sqnx;
    }

    /**
     * Following the InputFilter contract, returning null accepts the edit, returning "" drops the
     * inserted text, and returning dest's replaced range keeps the field unchanged.
     */
    class EditInputFilter implements InputFilter {
        /**
         * 使用正则表达式过滤，只允许输入数字和小数点
         */
        Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
        private static final String POINTER = ".";
        private static final String ZERO = "0";
        /**
         * An insertion is refused when dend minus the point's index exceeds this. For "12.34" with
         * the cursor at the end, 5 - 2 = 3 > 2, so the insertion is refused, while "12.3" (4 - 2 =
         * 2) still accepts one more digit.
         */
        private static final int POINTER_LENGTH = 2;
        /**
         * Anything above 2147483647 after appending is refused.
         */
        private static final int MAX_VALUE = Integer.MAX_VALUE;

        public EditInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            if (TextUtils.isEmpty(sourceText)) {
                // An empty source is a deletion; returning "" lets it remove the selected range as
                // asked.
                return "";
            }
            Matcher matcher = mPattern.matcher(source);
            /* 已经存在一个小数点的情况下，只能输入数字 */
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A second point is refused once the text already holds one.
                    if (POINTER.equals(sourceText)) {
                        return "";
                    }
                }
                /* 验证小数位精度是否正确 */
                int index = destText.indexOf(POINTER);
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A leading point typed into an empty field is refused.
                    if ((POINTER.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                        return "";
                    }
                }
                // After a lone "0" only a point may follow, so "0" then "5" is refused while "0"
                // then "." becomes "0.".
                if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                    return "";
                }
            }
            // The check appends the source to the end of the existing text whatever the cursor
            // position.
            String text = destText + sourceText;

            try {
                if (Double.parseDouble(text) > MAX_VALUE) {
                    return dest.subSequence(dstart, dend);
                }
            } catch (NumberFormatException e) {
                // Pasted text that matches the pattern but does not parse, such as "1.2.3" into an
                // empty field, is refused here.
                return dest.subSequence(dstart, dend);
            }
            // Accepting returns null, so the typed characters replace the edited range as entered.
            return null;
        }
    }

}
