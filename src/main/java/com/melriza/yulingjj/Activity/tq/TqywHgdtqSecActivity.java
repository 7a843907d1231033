/*
 * Middle step of the same withdrawal flow: it shows the details received from the previous screen,
 * takes a withdrawal amount, checks it against the available limit, and opens
 * TqywHgdtqFinalActivity. Bank and payee entries go to labels, kyye is kept as the limit, three
 * entries are hidden, and the rest are listed through TitleInfoAdapter. The full received list,
 * not the filtered one, is forwarded, because the final screen reads the hidden fields from it.
 * EditInputFilter restricts typing to a decimal number with at most two fraction digits.
 */
package com.melriza.yulingjj.Activity.tq;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TqywHgdtqSecActivity extends BaseActivity {
    private static String TAG = "TqywTxtqActivity";
    private List<CommonBean> mList;
    private List<CommonBean> resultList;
    private Button btn_next, btn_syb;
    private EditText et_tqje;
    private ListView lv_1;
    private TitleInfoAdapter mAdapter1;
    private TextView tv_yhmc, tv_yhkh, tv_skrxm;
    /**
     * kyye is the maximum allowed amount, used both for the hint and for validation.
     */
    private String hkzh, hqyhze, kyye, gjjye, btye;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqyw_hgdtqsec;
    }

    @Override
    protected void findView() {
        lv_1 = (ListView) findViewById(R.id.lv_1);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_syb = (Button) findViewById(R.id.btn_syb);
        tv_yhmc = (TextView) findViewById(R.id.tv_yhmc);
        tv_yhkh = (TextView) findViewById(R.id.tv_yhkh);
        et_tqje = (EditText) findViewById(R.id.et_tqje);
        tv_skrxm = (TextView) findViewById(R.id.tv_skrxm);
        InputFilter[] filters = {new EditInputFilter()};
        et_tqje.setFilters(filters);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.hdtq);
        mList = (List<CommonBean>) getIntent().getSerializableExtra("list");
        hkzh = getIntent().getStringExtra("hkzh");
        hqyhze = getIntent().getStringExtra("hqyhze");
        Log.i("TAG", "hkzh==" + hkzh + "==hqyhze==" + hqyhze);
        resultList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if ("skrzh".equals(mList.get(i).getName())) {
                tv_yhkh.setText(mList.get(i).getInfo());
            } else if ("skryh".equals(mList.get(i).getName())) {
                tv_yhmc.setText(mList.get(i).getInfo());
            } else if ("kyye".equals(mList.get(i).getName())) {
                kyye = mList.get(i).getInfo();
            } else if ("skrmc".equals(mList.get(i).getName())) {
                tv_skrxm.setText(mList.get(i).getInfo());
            } else if ("zqorgcode".equals(mList.get(i).getName()) || "zqocid".equals(mList.get(i).getName()) || "hjstatus".equals(mList.get(i).getName())) {
            } else {
                resultList.add(mList.get(i));
            }
        }
        et_tqje.setHint("\u6700\u5927\u53ef\u63d0\u53d6\u989d\u5ea6\u4e3a" + kyye + "\u5143");
        mAdapter1 = new TitleInfoAdapter(TqywHgdtqSecActivity.this, resultList);
        lv_1.setAdapter(mAdapter1);
        Utils.setListViewHeightBasedOnChildren(lv_1);

        btn_syb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("".equals(et_tqje.getText().toString().trim())) {
                    ToastUtils.showShort(TqywHgdtqSecActivity.this, "\u8bf7\u8f93\u5165\u63d0\u53d6\u91d1\u989d");
                } else if (Double.parseDouble(et_tqje.getText().toString().trim()) > Double.parseDouble(kyye)) {
                    ToastUtils.showShort(TqywHgdtqSecActivity.this, "\u63d0\u53d6\u91d1\u989d\u4e0d\u80fd\u5927\u4e8e" + kyye + "\u5143");
                } else {
                    Intent intent = new Intent(TqywHgdtqSecActivity.this, TqywHgdtqFinalActivity.class);
                    // Forwards the original list, which still holds zqorgcode, zqocid and hjstatus
                    // for the final screen.
                    intent.putExtra("mList", (Serializable) mList);
                    intent.putExtra("hkzh", hkzh);
                    intent.putExtra("hqyhze", hqyhze);
                    // The trimmed amount becomes tqze, which the final screen splits into je and
                    // btje.
                    intent.putExtra("tqze", et_tqje.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Applied to the amount field in findView. It returns "" to reject typed text, or the current
     * text of the edited range to keep that range unchanged; null accepts the input.
     */
    class EditInputFilter implements InputFilter {
        private static final String ZERO = "0";
        private static final String POINTER = ".";
        private static final int POINTER_LENGTH = 2;
        private static final int MAX_VALUE = Integer.MAX_VALUE;

        public EditInputFilter() {

        }

        /**
         * Matches any run of digits and points, including an empty one, so a pasted "1.2.3" passes
         * here and is caught by the later checks.
         */
        Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   android.text.Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            // An empty source is a deletion. Returning an empty replacement lets it go through.
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            Matcher matcher = mPattern.matcher(source);
            // 已经存在小数点的情况下，只能输入数字
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A second point is rejected once the text already has one.
                    if (POINTER.equals(sourceText)) {
                        return "";
                    }
                }

                // 验证小数位精度是否正确
                int index = destText.indexOf(POINTER);
                // Counts the characters from the point to the end of the edited range. Typing at
                // the end of "12.34" gives dend 5 and index 2, so length is 3 and the edit is
                // dropped.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A point cannot start an empty field.
                    if (POINTER.equals(sourceText) && TextUtils.isEmpty(destText)) {
                        return "";
                    }
                    // When the text is just "0", only a point may follow, so "05" cannot be formed
                    // but "0." can.
                    if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                        return "";
                    }
                }
            }

            double sumText;
            try {
                // Parses the current text with the new text appended at the end: "12" plus "3" is
                // checked as 123, wherever the cursor is.
                sumText = Double.parseDouble(destText + sourceText);
            } catch (NumberFormatException e) {
                // An unparseable combination, such as "1.2.3" from a paste, keeps the edited range
                // unchanged.
                return dest.subSequence(dstart, dend);
            }
            // Amounts above Integer.MAX_VALUE, 2147483647, are refused the same way.
            if (sumText > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }

            // Accepting returns null, so the source text replaces the edited range as entered.
            return null;
        }
    }
}
