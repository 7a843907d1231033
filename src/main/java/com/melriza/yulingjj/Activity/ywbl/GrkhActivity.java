/*
 * Runs the personal account-opening form. It loads option lists from the server, lets the user
 * fill in and pick values, derives the monthly amount, and submits everything as one JSON message.
 * initParams calls getGjjInfo, and on a recode of 000000 that posts message 1 to handler, which
 * turns the result rows into eight spinners and only then shows the scroll view. Each spinner
 * listener stores the chosen code in a matching string field, and the two text watchers keep
 * et_yjce in step with base times rate. The submit button checks fields in a fixed order and calls
 * getGjjInfoTj, which sends the request on a worker thread and posts message 0 so the reply is
 * handled through handler.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.XieyiActivity;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.GrkhBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 个人开户

public class GrkhActivity extends BaseActivity {

    /**
     * Log tag used by the spinner listeners and the submit request; it holds the simple class
     * name.
     */
    private static String TAG = GrkhActivity.class.getSimpleName();
    /**
     * Kept in a field so the confirm listener created in showMsgDialog1 can dismiss the same
     * dialog it belongs to.
     */
    protected MyDialog1 dialog;
    /**
     * Progress indicator replaced by each getGjjInfo or getGjjInfoTj call and dismissed from the
     * callbacks or the handler once a reply is processed.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Form container that handler case 1 makes visible only after all eight spinners have adapters
     * and listeners.
     */
    private ScrollView sv;
    private CheckBox checkbox;
    private Button button_tj;
    private TitleSpinnerLayout glb;
    private EditText et_xingming;
    private EditText et_zjhm;
    private EditText et_jcjs;
    private EditText et_yjce;
    private EditText et_jcyhzh;
	private EditText et_tel;
	private EditText et_jtzz;
    private EditText et_jcbl;
    private TitleSpinnerLayout jcyh;
    private TitleSpinnerLayout hyzk;
    private TitleSpinnerLayout xb;
     private TitleSpinnerLayout xueli;
    private TitleSpinnerLayout zhiye;
    private TitleSpinnerLayout zhiwu;
    private TextView startPickDate;
    /**
     * Birth year, month and day cut from the stored ID number in findView; together they form the
     * yyyy-MM-dd text of startPickDate.
     */
    private String year1, month1, day1;
    /**
     * Each option group uses four fields: the parsed list, the titles shown in the spinner, the
     * codes at the same indices, and the code of the current pick that getGjjInfoTj sends. Only
     * the glb and jcyh lists start with a placeholder row.
     */
    private List<CommonBean> glbList;
    private String[] glblisttitle;
    private String[] glblistinfo;
    private String glbstring;

    /**
     * Bank group; the picked code must be non-empty to submit and goes out as yhdm.
     */
    private List<CommonBean> jcyhList;
    private String[] jcyhlisttitle;
    private String[] jcyhlistinfo;
    private String jcyhstring;

    private List<CommonBean> hunyinList;
    private String[] hunyinlisttitle;
    private String[] hunyinlistinfo;
    private String hunyinstring;

    /**
     * Education group; its picked code is sent as xueli and is not checked before submitting.
     */
    private List<CommonBean> xueliList;
    private String[] xuelilisttitle;
    private String[] xuelilistinfo;
    private String xuelistring;
    /**
     * Occupation group; its picked code also controls the rate field, see the zhiye listener.
     */
    private List<CommonBean> zhiyeList;
    private String[] zhiyelisttitle;
    private String[] zhiyelistinfo;
    private String zhiyestring;

    private List<CommonBean> zhiwuList;
    private String[] zhiwulisttitle;
    private String[] zhiwulistinfo;
    private String zhiwustring;

    private List<CommonBean> xingbieList;
    private String[] xingbielisttitle;
    private String[] xingbielistinfo;
    private String xingbiestring;

    /**
     * Query for the option lists, sent as ybmapMessage by getGjjInfo.
     */
    private JSONObject ybmsg;
    /**
     * Account-opening payload built from the form in getGjjInfoTj and read by its worker thread.
     */
    private JSONObject tjybmsg;
    private TitleSpinnerLayout zhicheng;

    private List<CommonBean> zhichengList;
    private String[] zhichenglisttitle;
    private String[] zhichenglistinfo;
    private String zhichengstring;
    private TextView text_xieyi;

    @Override
    protected int getLayout() {
        return R.layout.activity_grkh;
    }

    @Override
    protected void findView() {
        // initParams reads every view bound here, so this method has to run before it.
        sv = (ScrollView) findViewById(R.id.sv);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        text_xieyi=(TextView)findViewById(R.id.text_xieyi);
        glb = (TitleSpinnerLayout) findViewById(R.id.glb);
        jcyh = (TitleSpinnerLayout) findViewById(R.id.jcyh);
        hyzk = (TitleSpinnerLayout) findViewById(R.id.hyzk);
        xb = (TitleSpinnerLayout) findViewById(R.id.xb);
        zhiye= (TitleSpinnerLayout) findViewById(R.id.zhiye);
        zhiwu= (TitleSpinnerLayout) findViewById(R.id.zhiwu);
        zhicheng= (TitleSpinnerLayout) findViewById(R.id.zhicheng);
        xueli= (TitleSpinnerLayout) findViewById(R.id.xueli);
        et_xingming = (EditText) findViewById(R.id.et_xingming);
        et_zjhm = (EditText) findViewById(R.id.et_zjhm);
        et_jcjs = (EditText) findViewById(R.id.et_jcjs);
        et_yjce = (EditText) findViewById(R.id.et_yjce);
        et_jcyhzh = (EditText) findViewById(R.id.et_jcyhzh);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_jtzz = (EditText) findViewById(R.id.et_jtzz);
        et_jcbl = (EditText) findViewById(R.id.et_jcbl);

        // The stored ID string must have at least 14 characters, or substring throws. Characters 6
        // to 9 are read as the year, 10 and 11 as the month, and 12 and 13 as the day, so a value
        // with 19900215 starting at index 6 shows 1990-02-15.
        String string = BaseApp.getInstance().getSlzjhm();
        year1 = string.substring(6, 10);
        month1 = string.substring(10, 12);
        day1 = string.substring(12, 14);
        startPickDate = (TextView) findViewById(R.id.startPickDate);
        startPickDate.setText(year1 + "-" + month1 + "-" + day1);

        glb.setTextSize(16);
        jcyh.setTextSize(16);
        hyzk.setTextSize(16);
        xb.setTextSize(16);
        zhiye.setTextSize(16);
        zhiwu.setTextSize(16);
        zhicheng.setTextSize(16);
        xueli.setTextSize(16);

        button_tj = (Button) findViewById(R.id.button_tj);

        // Opens XieyiActivity so the agreement the checkbox refers to can be read before it is
        // ticked.
        text_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrkhActivity.this, XieyiActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("个人开户");

        // Name and ID number are copied from BaseApp and disabled, so the xingming and zjhm sent
        // later cannot be edited on this screen.
        et_xingming.setText(BaseApp.getInstance().getSlname());
        et_xingming.setEnabled(false);
        et_zjhm.setText(BaseApp.getInstance().getSlzjhm());
        et_zjhm.setEnabled(false);

        // Starts the option-list request; the spinners stay empty until handler case 1 runs on a
        // successful reply.
        getGjjInfo();

        //  缴存基数
        et_jcjs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank base or rate clears the amount instead of computing from partial input.
                if (et_jcjs.getText().toString().trim().equals("") || et_jcbl.getText().toString().trim().equals(""))
                {
                    et_yjce.setText("");
                } else {
                    double z;
                    try {
                        // The amount is rate divided by 100 times base, and text that is not a
                        // number clears it. For base 3000 and rate 12, z is 360.0.
                        double i = Double.valueOf(et_jcjs.getText().toString().trim());
                        z = Double.valueOf(et_jcbl.getText().toString().trim()) / 100 * i;
                    } catch (NumberFormatException e) {
                        et_yjce.setText("");
                        return;
                    }
                    // z is rounded to two decimals as text, parsed back, then rounded half-up to a
                    // whole number: base 1450 at rate 5 gives 72.5, text 72.50, shown as 73.
                    // Results under 1 leave the field blank, which makes the later submit check on
                    // et_yjce fail.
                    String string = formatDouble4(z);
                    Double d = new Double(string);
                    if (d < 1) {
                        et_yjce.setText("");
                    } else {
                        et_yjce.setText("" + (getInt1(d)));
                    }

                }
            }
        });
        //  缴存比例
        et_jcbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the base watcher: blank or non-numeric input clears et_yjce.
                if (et_jcjs.getText().toString().trim().equals("") || et_jcbl.getText().toString().trim().equals(""))
                {
                    et_yjce.setText("");
                } else {
                    double z;
                    try {
                        double i = Double.valueOf(et_jcjs.getText().toString().trim());
                        z = Double.valueOf(et_jcbl.getText().toString().trim()) / 100 * i;
                    } catch (NumberFormatException e) {
                        et_yjce.setText("");
                        return;
                    }
                    // Same two-step rounding as above; rate 7 on base 2000 gives 140.00 and shows
                    // 140.
                    String string = formatDouble4(z);
                    Double d = new Double(string);
                    if (d < 1) {
                        et_yjce.setText("");
                    } else {
                        et_yjce.setText("" + (getInt1(d)));
                    }
                }
            }
        });

        // Checks run top to bottom and only the first failure is shown as a toast; getGjjInfoTj is
        // reached only when every check passes.
        button_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // glbstring and jcyhstring stay null until a selection listener fires for that
                // spinner, and then hold the code of the chosen row.
                if (glbstring == null||TextUtils.isEmpty(glbstring)) {
                    ToastUtils.showShort(GrkhActivity.this, "请选择缴存管理部！");
                } else if (jcyhstring == null||TextUtils.isEmpty(jcyhstring)) {
                    ToastUtils.showShort(GrkhActivity.this, "请选择缴存银行！");
                } else if (et_xingming.getText().toString().equals("")) {
                    ToastUtils.showShort(GrkhActivity.this, "请输入姓名");
                } else if (et_zjhm.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(GrkhActivity.this, "请输入证件号码");
                } else if (et_jcjs.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(GrkhActivity.this, "请输入缴存基数");
                } else if (et_jcbl.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(GrkhActivity.this, "请输入缴存比例");
                } else if ( Double.valueOf( et_jcjs.getText().toString().trim())<1450 ) {
                    ToastUtils.showShort(GrkhActivity.this, "缴存基数不能小于1450");
                } else if ( Double.valueOf( et_jcjs.getText().toString().trim())>15225 ) {
                    ToastUtils.showShort(GrkhActivity.this, "缴存基数不能大于15225");
                } else if (et_yjce.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(GrkhActivity.this, "请输入月缴存额");
                } else if (et_jcyhzh.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(GrkhActivity.this, "请输入缴存银行帐号");
				} else if (et_tel.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(GrkhActivity.this, "请输入手机号码");
                } else if (et_jtzz.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(GrkhActivity.this, "请输入家庭住址");
                } else if (!checkbox.isChecked()) {
                    ToastUtils.showShort(GrkhActivity.this, "请勾选委托协议！");
                } else {
                    getGjjInfoTj();
                }
            }
        });

    }

    /**
     * Fetches the spinner options with a GET whose ybmapMessage carries type 1, and shows the
     * progress indicator until a callback dismisses it.
     */
    public void getGjjInfo() {
        mProgressHUD = ProgressHUD.show(
                GrkhActivity.this, "请稍候...", false,
                false, null);

        try {
            ybmsg = new JSONObject();
            ybmsg.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = netapi.getGgParams("5914", "https://wx.fund-center.example/miapp/APP_ID.A4003/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        // onSuccess parses the reply, onError reports network failures, and onFinished dismisses
        // the indicator after either one.
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are told apart by the exception's text. A connection or timeout failure,
                // or text containing 404, gets a dialog; any other error shows nothing here before
                // super.onError runs.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    GrkhActivity.this.showMsgDialog(GrkhActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf(
                        "SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    GrkhActivity.this.showMsgDialog(GrkhActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrkhActivity.this,
                            "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Dismisses the indicator whatever the outcome, which also covers errors that got
                // no dialog above.
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                // A null bean takes the last branch and asks the user to leave and re-enter the
                // screen.
                grkhBean = GsonUtils.stringToObject(result, new GrkhBean());
                if (grkhBean != null) {
                    // "000000" in recode means the data is usable. A recode of "299998" shows the
                    // timeout dialog instead of the plain message.
                    if (grkhBean.getRecode().equals("000000")) {
                        // Spinner setup is handed to handler message 1 rather than done inside the
                        // callback.
                        handler.sendEmptyMessage(1);
                    } else if ("299998".equals(grkhBean.getRecode())) {
                        // The server's msg text is shown in either dialog, so its wording comes
                        // from the reply.
                        mProgressHUD.dismiss();
                        GrkhActivity.this.showTimeoutDialog(GrkhActivity.this, grkhBean.getMsg());
                    } else {
                        mProgressHUD.dismiss();
                        GrkhActivity.this.showMsgDialog(GrkhActivity.this, grkhBean.getMsg());
                    }
                } else {
                    mProgressHUD.dismiss();
                    GrkhActivity.this.showMsgDialog(GrkhActivity.this, "数据有误,请返回上一界面后重新进入");
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Last option-list reply, written in onSuccess and read by handler case 1.
     */
    private GrkhBean grkhBean;
    /**
     * Created with the activity, so messages run on that thread. Message 0 handles the submit
     * reply stored in zdyRequest, and message 1 builds the spinners from grkhBean.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // recode and msg default to empty, so a reply without recode falls to the
                        // failure dialog, showing msg or an empty message.
                        String recode = "";
                        String msg1 = "";
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode"))
                                recode = zdyRequest.getString("recode");
                            if (zdyRequest.has("msg"))
                                msg1 = zdyRequest.getString("msg");
                            // Only 000000 counts as success and opens the dialog that leads on to
                            // MainActivity.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                GrkhActivity.this.showMsgDialog1(GrkhActivity.this, "开户成功！");
                            } else {
                                mProgressHUD.dismiss();
                                GrkhActivity.this.showMsgDialog(GrkhActivity.this, msg1);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            GrkhActivity.this.showMsgDialog(GrkhActivity.this, "返回数据为空！");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // The lists are rebuilt from scratch, so a repeated load replaces the old
                    // options rather than appending. Only glb and jcyh get a leading placeholder,
                    // so their position 0 is not a server option, while the other six begin with
                    // server rows.
                    glbList = new ArrayList<CommonBean>();
                    glbList.add(new CommonBean("", "", "请选择", ""));
                    jcyhList = new ArrayList<CommonBean>();
                    jcyhList.add(new CommonBean("", "", "请选择", ""));
                    xueliList = new ArrayList<CommonBean>();
                    zhiwuList = new ArrayList<CommonBean>();
                    zhiyeList = new ArrayList<CommonBean>();
                    zhichengList = new ArrayList<CommonBean>();
                    xingbieList = new ArrayList<CommonBean>();
                    hunyinList = new ArrayList<CommonBean>();

                    // Each result row is a list whose first element's format picks the group; that
                    // element's info becomes the code and the second element's info becomes the
                    // shown title. Rows need at least two elements, and formats other than 1 to 8
                    // are skipped. A row with format 3 goes to xueliList.
                    for (int i = 0; i < grkhBean.getResult().size(); i++) {
                        switch (grkhBean.getResult().get(i).get(0).getFormat()) {
                            case "1":
                                CommonBean commonBean = new CommonBean();
                                commonBean.setInfo(grkhBean.getResult().get(i).get(0).getInfo());
                                commonBean.setTitle(grkhBean.getResult().get(i).get(1).getInfo());
                                glbList.add(commonBean);
                                break;
                            case "2":
                                CommonBean commonBean1 = new CommonBean();
                                commonBean1.setInfo(grkhBean.getResult().get(i).get(0).getInfo());
                                commonBean1.setTitle(grkhBean.getResult().get(i).get(1).getInfo());
                                jcyhList.add(commonBean1);

                                break;
                            case "3"://  学历
                                CommonBean commonBean2 = new CommonBean();
                                commonBean2.setInfo(grkhBean.getResult().get(i).get(0).getInfo());
                                commonBean2.setTitle(grkhBean.getResult().get(i).get(1).getInfo());
                                xueliList.add(commonBean2);
                                break;
                            case "4"://  职务
                                CommonBean commonBean3 = new CommonBean();
                                commonBean3.setInfo(grkhBean.getResult().get(i).get(0).getInfo());
                                commonBean3.setTitle(grkhBean.getResult().get(i).get(1).getInfo());
                                zhiwuList.add(commonBean3);

                                break;
                            case "5"://  职业
                                CommonBean commonBean5 = new CommonBean();
                                commonBean5.setInfo(grkhBean.getResult().get(i).get(0).getInfo());
                                commonBean5.setTitle(grkhBean.getResult().get(i).get(1).getInfo());
                                zhiyeList.add(commonBean5);

                                break;
                            case "6"://  职称
                                CommonBean commonBean6 = new CommonBean();
                                commonBean6.setInfo(grkhBean.getResult().get(i).get(0).getInfo());
                                commonBean6.setTitle(grkhBean.getResult().get(i).get(1).getInfo());
                                zhichengList.add(commonBean6);

                                break;
                            case "7"://  性别
                                CommonBean commonBean7 = new CommonBean();
                                commonBean7.setInfo(grkhBean.getResult().get(i).get(0).getInfo());
                                commonBean7.setTitle(grkhBean.getResult().get(i).get(1).getInfo());
                                xingbieList.add(commonBean7);

                                break;
                            case "8"://  婚姻状况
                                CommonBean commonBean8 = new CommonBean();
                                commonBean8.setInfo(grkhBean.getResult().get(i).get(0).getInfo());
                                commonBean8.setTitle(grkhBean.getResult().get(i).get(1).getInfo());
                                hunyinList.add(commonBean8);

                                break;
                        }
                    }
                    // 管理部
                    glblisttitle = new String[glbList.size()];
                    glblistinfo = new String[glbList.size()];

                    // Titles and codes are filled at the same index, so a spinner position maps
                    // straight to its code.
                    for (int i = 0; i < glbList.size(); i++) {
                        glblistinfo[i] = glbList.get(i).getInfo().trim();
                        glblisttitle[i] = glbList.get(i).getTitle().trim();
                    }
                    glb.setSpinnerAdapter(new TitleSpinnerAdapter(
                            GrkhActivity.this, glblisttitle));
                    glb.setSelection(0);
                    glb.setPrompttitle("请选择管理部");
                    // The listener stores the chosen code in glbstring, which the submit checks
                    // and then sends as instcode.
                    glb.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            glbstring = glblistinfo[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // 缴存银行
                    jcyhlisttitle = new String[jcyhList.size()];
                    jcyhlistinfo = new String[jcyhList.size()];

                    for (int i = 0; i < jcyhList.size(); i++) {
                        jcyhlistinfo[i] = jcyhList.get(i).getInfo().trim();
                        jcyhlisttitle[i] = jcyhList.get(i).getTitle().trim();
                    }
                    jcyh.setSpinnerAdapter(new TitleSpinnerAdapter(
                            GrkhActivity.this, jcyhlisttitle));
                    jcyh.setSelection(0);
                    jcyh.setPrompttitle("请选择缴存银行");
                    // The chosen bank code goes to jcyhstring, checked on submit and sent as yhdm.
                    jcyh.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            jcyhstring = jcyhlistinfo[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // 学历
                    xuelilisttitle = new String[xueliList.size()];
                    xuelilistinfo = new String[xueliList.size()];

                    for (int i = 0; i < xueliList.size(); i++) {
                        xuelilistinfo[i] = xueliList.get(i).getInfo().trim();
                        xuelilisttitle[i] = xueliList.get(i).getTitle().trim();
                    }
                    xueli.setSpinnerAdapter(new TitleSpinnerAdapter(
                            GrkhActivity.this, xuelilisttitle));
                    xueli.setSelection(0);
                    xueli.setPrompttitle("请选择学历");
                    // The chosen education code goes to xuelistring and is sent as xueli.
                    xueli.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            xuelistring = xuelilistinfo[position];
                            Log.e(TAG, "---xuelistring------" + xuelistring);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // 职务
                    zhiwulisttitle = new String[zhiwuList.size()];
                    zhiwulistinfo = new String[zhiwuList.size()];

                    for (int i = 0; i < zhiwuList.size(); i++) {
                        zhiwulistinfo[i] = zhiwuList.get(i).getInfo().trim();
                        zhiwulisttitle[i] = zhiwuList.get(i).getTitle().trim();
                    }
                    zhiwu.setSpinnerAdapter(new TitleSpinnerAdapter(
                            GrkhActivity.this, zhiwulisttitle));
                    zhiwu.setSelection(0);
                    zhiwu.setPrompttitle("请选择职务");
                    // The chosen post code goes to zhiwustring and is sent as zhiwu.
                    zhiwu.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            zhiwustring = zhiwulistinfo[position];
                            Log.e(TAG, "---zhiwustring------" + zhiwustring);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // 职业
                    zhiyelisttitle = new String[zhiyeList.size()];
                    zhiyelistinfo = new String[zhiyeList.size()];

                    for (int i = 0; i < zhiyeList.size(); i++) {
                        zhiyelistinfo[i] = zhiyeList.get(i).getInfo().trim();
                        zhiyelisttitle[i] = zhiyeList.get(i).getTitle().trim();
                    }
                    zhiye.setSpinnerAdapter(new TitleSpinnerAdapter(
                            GrkhActivity.this, zhiyelisttitle));
                    zhiye.setSelection(0);
                    zhiye.setPrompttitle("请选择职业");
                    zhiye.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Occupation code 51 forces the rate to 20 and locks the field; any
                            // other pick clears and unlocks it, so the rate must be entered again
                            // after each occupation change. Setting the text fires the rate
                            // watcher, so et_yjce is recomputed at once, for example 20 percent of
                            // base 3000 gives 600.
                            zhiyestring = zhiyelistinfo[position];
                            if (zhiyestring.equals("51")) {
                                et_jcbl.setText("20");
                                et_jcbl.setEnabled(false);
                            } else {
								et_jcbl.setText("");
                                et_jcbl.setEnabled(true);
                            }
                            Log.e(TAG, "---zhiyestring------" + zhiyestring);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // 职称
                    zhichenglisttitle = new String[zhichengList.size()];
                    zhichenglistinfo = new String[zhichengList.size()];

                    for (int i = 0; i < zhichengList.size(); i++) {
                        zhichenglistinfo[i] = zhichengList.get(i).getInfo().trim();
                        zhichenglisttitle[i] = zhichengList.get(i).getTitle().trim();
                    }
                    zhicheng.setSpinnerAdapter(new TitleSpinnerAdapter(
                            GrkhActivity.this, zhichenglisttitle));
                    zhicheng.setSelection(0);
                    zhicheng.setPrompttitle("请选择职称");
                    // The chosen title code goes to zhichengstring and is sent under the key
                    // zhichen.
                    zhicheng.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            zhichengstring = zhichenglistinfo[position];
                            Log.e(TAG, "---zhichengstring------" + zhichengstring);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // 性别
                    xingbielisttitle = new String[xingbieList.size()];
                    xingbielistinfo = new String[xingbieList.size()];

                    for (int i = 0; i < xingbieList.size(); i++) {
                        xingbielistinfo[i] = xingbieList.get(i).getInfo().trim();
                        xingbielisttitle[i] = xingbieList.get(i).getTitle().trim();
                    }
                    xb.setSpinnerAdapter(new TitleSpinnerAdapter(
                            GrkhActivity.this, xingbielisttitle));
                    xb.setSelection(0);
                    xb.setPrompttitle("请选择性别");
                    // The chosen code goes to xingbiestring and is sent as xingbie.
                    xb.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            xingbiestring = xingbielistinfo[position];
                            Log.e(TAG, "---xingbiestring------" + xingbiestring);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // 婚姻
                    hunyinlisttitle = new String[hunyinList.size()];
                    hunyinlistinfo = new String[hunyinList.size()];

                    for (int i = 0; i < hunyinList.size(); i++) {
                        hunyinlistinfo[i] = hunyinList.get(i).getInfo().trim();
                        hunyinlisttitle[i] = hunyinList.get(i).getTitle().trim();
                    }
                    hyzk.setSpinnerAdapter(new TitleSpinnerAdapter(
                            GrkhActivity.this, hunyinlisttitle));
                    hyzk.setSelection(0);
                    hyzk.setPrompttitle("请选择婚姻状况");
                    // The chosen marital-status code goes to hunyinstring and is sent as hyzk.
                    hyzk.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            hunyinstring = hunyinlistinfo[position];
                            Log.e(TAG, "---hunyinstring------" + hunyinstring);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                    // The form is shown only at the end, after every spinner is ready.
                    sv.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };

    /**
     * Reply of the submit request. The worker thread in getGjjInfoTj writes it before posting
     * message 0, and handler case 0 reads it; null shows the empty-reply dialog.
     */
    private JSONObject zdyRequest;

    /**
     * Submits the form and relies on the button checks for the required fields. A spinner that
     * never reported a pick leaves its code null, and putting a null value into a JSONObject
     * leaves that key out.
     */
    public void getGjjInfoTj() {
        mProgressHUD = ProgressHUD.show(
                GrkhActivity.this, "请稍候...", false,
                false, null);
       // Keeps yyyy-MM from the yyyy-MM-dd text set in findView, so 1990-02-15 becomes 1990-02 for
       // csny.
       String str=  startPickDate.getText().toString().trim().substring(0,7);
        try {
            tjybmsg = new JSONObject();
            tjybmsg.put("xingming", et_xingming.getText().toString().trim());
            tjybmsg.put("zjhm", et_zjhm.getText().toString().trim());
            tjybmsg.put("instcode", glbstring);
            tjybmsg.put("indiacctype", "1");   //个人类型

            tjybmsg.put("grjcjs", et_jcjs.getText().toString().trim());
            tjybmsg.put("indiprop", et_jcbl.getText().toString().trim());
            tjybmsg.put("indipaysum", et_yjce.getText().toString().trim());

            tjybmsg.put("yhdm", jcyhstring);
            tjybmsg.put("bankaccnum", et_jcyhzh.getText().toString().trim());
			tjybmsg.put("sjhm", et_tel.getText().toString().trim());
            tjybmsg.put("hyzk", hunyinstring);
            tjybmsg.put("jtzz", et_jtzz.getText().toString().trim());
            tjybmsg.put("xingbie",xingbiestring);
            tjybmsg.put("csny", str); // 出生年月
            tjybmsg.put("zhiye", zhiyestring);
            tjybmsg.put("zhiwu", zhiwustring);
            tjybmsg.put("zhichen", zhichengstring);
            tjybmsg.put("xueli", xuelistring);
            tjybmsg.put("xueli", xuelistring);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getZdyRequest returns its reply directly, so it runs off the main thread. The result
        // reaches the views only through handler message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> params = new HashMap<>();
                // The whole payload goes as one ybmapMessage string, the same wrapper getGjjInfo
                // uses for its query.
                params.put("ybmapMessage", tjybmsg.toString().trim());
                Log.i(TAG, "params===" + params.toString().trim());

                zdyRequest = netapi.getZdyRequest(params, "5810", "https://wx.fund-center.example/miapp/APP_ID.A4005/gateway");
                Log.i(TAG, "zdyRequest==" + zdyRequest);
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Success dialog that cannot be closed by touching outside or pressing back, so its confirm
     * button is the only exit. That button dismisses the dialog and starts MainActivity.
     */
    protected void showMsgDialog1(Activity activity, String msg) {
        dialog = new MyDialog1(activity);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                startActivity(new Intent(GrkhActivity.this, MainActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * Rounds to two decimals as text, for example 72.5 becomes 72.50; the watchers parse this back
     * before calling getInt1.
     */
    public static String formatDouble4(double d) {
        return String.format("%.2f", d);
    }

    //  返回int
    public static int getInt1(double number) {
        // new BigDecimal(double) keeps the exact binary value, and scale 0 with half-up rounds a
        // half away from zero: 72.50 gives 73, while 72.49 is stored just below and gives 72.
        // Integer.parseInt throws NumberFormatException for a result beyond int range.
        BigDecimal bd = new BigDecimal(number).setScale(0,
                BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(bd.toString());
    }
}
