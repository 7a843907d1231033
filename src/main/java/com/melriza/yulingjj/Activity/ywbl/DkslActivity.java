/*
 * First step of the housing fund loan application: it shows the logged-in borrower's name, sex and
 * ID number and asks whether there is a co-borrower. The first spinner's listener stores the
 * answer in gtjkrString and posts message 2 or 3, so the handler shows or hides the co-borrower
 * fields. The sex spinner stores its code in xingbieString. The next button validates according to
 * the answer and opens Dksl2Activity with the co-borrower ID, name and sex as extras, or with
 * empty strings when there is none.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Bean.ChgjjdkTqBean;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.Common.Util.Validator;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DkslActivity extends BaseActivity {
    private static final String TAG = "DkslActivity";
    private Button btn_next;
    private ChgjjdkTqBean chgjjdkTqBean;
    private EditText et_gtjkrxm;
    private EditText et_gtjkrzjhm;
    /**
     * Co-borrower answer: empty until chosen, "1" for yes and "2" for no; the next button branches
     * on these three values.
     */
    private String gtjkrString = "";
    private LinearLayout linearlayout_show;
    private ListView listview_common1;
    private LinearLayout ll_par;
    private TitleInfoAdapter mAdapter;
    private List<CommonBean> mList;
    private ProgressHUD mProgressHUD;
    private TitleSpinnerLayout spinner_gjjdkbz;
    private TitleSpinnerLayout spinner_gtjkrxb;
    private TextView tv_title1;
    private JSONObject ybmsg;
    /**
     * Co-borrower sex code, "1" for 男 and "2" for 女, the same codes read from BaseApp for the
     * borrower's own sex below.
     */
    private String xingbieString = "";
    /**
     * Message 2 shows the co-borrower block and message 3 hides it; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    linearlayout_show.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    linearlayout_show.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_dksl;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("公积金贷款申请");
        // Three read-only rows built from the session in BaseApp: name, sex and ID number.
        mList = new ArrayList<>();
        CommonBean bean = new CommonBean();
        bean.setName("xingming");
        bean.setTitle("姓名");
        bean.setInfo(BaseApp.getInstance().getUserName());
        mList.add(bean);
        CommonBean ccb = new CommonBean();
        ccb.setName("sex");
        ccb.setTitle("性别");
        // Sex code "1" shows 男 and "2" shows 女; any other code leaves the row's info unset.
        if (BaseApp.getInstance().getSex().equals("1")) {
            ccb.setInfo("男");
        } else if (BaseApp.getInstance().getSex().equals("2")) {
            ccb.setInfo("女");
        }
        mList.add(ccb);
        CommonBean bean1 = new CommonBean();
        bean1.setName("zjhm");
        bean1.setTitle("身份证号");
        bean1.setInfo(BaseApp.getInstance().getUserId_2());
        mList.add(bean1);
        mAdapter = new TitleInfoAdapter(this, mList);
        listview_common1.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Called after the adapter is attached and notified, so it works from the three rows just
        // added.
        Utils.setListViewHeightBasedOnChildren(listview_common1);
        // 是否需要共同借款人
        String[] arr = {"请选择", "是", "否"};
        spinner_gjjdkbz.setSpinnerAdapter(new TitleSpinnerAdapter(this, arr));
        spinner_gjjdkbz.setSelection(0);
        spinner_gjjdkbz.setSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder and 否 both hide the co-borrower fields; only 是 shows them.
                if (position == 0) {
                    gtjkrString = "";
                    handler.sendEmptyMessage(3);
                } else if (position == 1) {
                    gtjkrString = "1";
                    handler.sendEmptyMessage(2);
                } else if (position == 2) {
                    gtjkrString = "2";
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 共同借款人性别
        String[] xb = {"请选择", "男", "女"};
        spinner_gtjkrxb.setSpinnerAdapter(new TitleSpinnerAdapter(this, xb));
        spinner_gtjkrxb.setSelection(0);
        spinner_gtjkrxb.setSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    xingbieString = "";
                } else if (position == 1) {
                    xingbieString = "1";
                } else if (position == 2) {
                    xingbieString = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While no answer is chosen, a toast is shown and nothing is opened.
                if (gtjkrString.equals("")) {
                    ToastUtils.show(DkslActivity.this, "请选择是否有共同借款人！", Toast.LENGTH_SHORT);
                } else if (gtjkrString.equals("1")) {
                    if (et_gtjkrzjhm.getText().toString().trim().equals("")) {
                        ToastUtils.show(DkslActivity.this, "请输入共同借款人证件号码！", Toast.LENGTH_SHORT);
                    } else if (!Validator.isIDCard(et_gtjkrzjhm.getText().toString().trim())) {
                        ToastUtils.show(DkslActivity.this, "共同借款人证件号码不合法，请重新输入！", Toast.LENGTH_SHORT);
                    } else if (et_gtjkrxm.getText().toString().trim().equals("")) {
                        ToastUtils.show(DkslActivity.this, "请输入共同借款人姓名！", Toast.LENGTH_SHORT);
                    } else if (xingbieString.equals("")) {
                        ToastUtils.show(DkslActivity.this, "请选择共同借款人性别！", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(DkslActivity.this, Dksl2Activity.class);
                        intent.putExtra("gtjkrzjhm", et_gtjkrzjhm.getText().toString().trim());
                        intent.putExtra("gtjkrxm", et_gtjkrxm.getText().toString().trim());
                        intent.putExtra("gtjkrxb", xingbieString);
                        // Checked after validation, so a well-formed ID equal to the borrower's
                        // own session ID is still refused, and the prepared intent is then
                        // dropped.
                        if (et_gtjkrzjhm.getText().toString().trim().equals(BaseApp.getInstance().getUserId_2())) {
                            ToastUtils.showShort(DkslActivity.this, "借款人与共同借款人不能是同一个人！");
                        } else {
                            startActivity(intent);
                        }
                    }
                } else if (gtjkrString.equals("2")) {
                    // 跳到下一页
                    Intent intent = new Intent(DkslActivity.this, Dksl2Activity.class);
                    intent.putExtra("gtjkrzjhm", "");
                    intent.putExtra("gtjkrxm", "");
                    intent.putExtra("gtjkrxb", "");
                    startActivity(intent);
                }
            }


        });
    }

    @Override
    protected void findView() {
        listview_common1 = (ListView) findViewById(R.id.listview_common1);
        // Sets the header text of the borrower info block.
        tv_title1 = (TextView) findViewById(R.id.title);
        tv_title1.setText("借款人信息");
        spinner_gjjdkbz = (TitleSpinnerLayout) findViewById(R.id.spinner_gjjdkbz);
        spinner_gtjkrxb = (TitleSpinnerLayout) findViewById(R.id.spinner_gtjkrxb);
        spinner_gjjdkbz.setTextSize(16);
        spinner_gtjkrxb.setTextSize(16);
        et_gtjkrzjhm = (EditText) findViewById(R.id.et_gtjkrzjhm);
        et_gtjkrxm = (EditText) findViewById(R.id.et_gtjkrxm);
        linearlayout_show = (LinearLayout) findViewById(R.id.linearlayout_show);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_par = (LinearLayout) findViewById(R.id.ll_par);
    }
}
