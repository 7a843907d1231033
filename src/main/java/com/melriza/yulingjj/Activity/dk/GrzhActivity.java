/*
 * Lets the user pick one of their loan contract numbers and a query date range, then opens
 * LoanMxsubActivity with those choices. initParams sets the range to one year ago through today,
 * builds the certinum request body and calls getLoanInfo. A successful response goes to the
 * handler, which fills the contract spinner from every "jkhth" entry. The two date rows open a
 * picker whose choice judgeParams checks before it updates the shared start and end strings and
 * calendars. The button reads default_startday, curday and dkhthstring when clicked, so it sends
 * the last accepted picks.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.bigkoo.pickerview.TimePickerView;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Adapter.TitleSpinnerAdapter;
import com.melriza.yulingjj.Bean.DkzhBean;
import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DateTimeUtil;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.HorizontalTitleValue;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GrzhActivity extends BaseActivity{
    private static String TAG = GrzhActivity.class.getSimpleName();
    private ListView listview;
    private TitleSpinnerLayout dkhth;
    private Button btn_mxcx;
    private HorizontalTitleValue kssj;
    private HorizontalTitleValue jssj;
    private ScrollView sv;
    private TitleInfoAdapter mAdapter;
    private ProgressHUD mProgressHUD;
    /**
     * Last date string chosen in the picker, in yyyy-MM-dd form; judgeParams copies from this
     * field as well as using its arguments, so it must be set before judgeParams runs.
     */
    private String selectDate;
    private List<ListCommonBean> mList;
    private DkzhBean dkzhBean;
    private List<ListCommonBean> mAllList = new ArrayList<>();
    private List<String> list;
    /**
     * dkhthstring is the contract number chosen in the spinner and stays null until a selection is
     * reported; default_startday and curday are the range passed to the next screen and are kept
     * equal to starttime and endtime on every accepted pick.
     */
    private String dkhthstring,curday,default_startday;
    /**
     * starttime and endtime are the yyyy-MM-dd bounds that judgeParams compares a new pick
     * against.
     */
    private String starttime,endtime,minDate;
    private int mStartYear;
    private int mEndYear;
    private int mStartMonth;
    private int mEndMonth;
    private int mStartDay;
    private int mEndDay;
    /**
     * Start-date calendar: moved back one year in initParams, then set to each accepted start
     * pick, and used to open the start picker.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * Only used to derive minDate, two years before now.
     */
    final Calendar c1 = Calendar.getInstance();
    /**
     * End-date calendar: holds the construction time until an end date is accepted; it seeds
     * curday and opens the end picker.
     */
    final Calendar c2 = Calendar.getInstance();
    private JSONObject ybmsg;
    /**
     * Message 1 is sent only after a successful response, once dkzhBean holds the parsed data.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    list = new ArrayList<String>();
                    // result is a list of rows, each a list of name/info items; every item named
                    // "jkhth" adds its trimmed info, in order and with duplicates kept, so two
                    // rows holding one such item each give the spinner two entries.
                    for (int k = 0; k < dkzhBean.getResult().size(); k++) {
                        for (int m = 0; m < dkzhBean.getResult().get(k).size(); m++) {
                            if (dkzhBean.getResult().get(k).get(m).getName().equals("jkhth")) {
                                list.add(dkzhBean.getResult().get(k).get(m).getInfo().trim());
                            }
                        }
                    }
                    // The array is final so the selection listener indexes the same entries the
                    // adapter shows.
                    final String[] strArray = list.toArray(new String[list.size()]);
                    dkhth.setSpinnerAdapter(new TitleSpinnerAdapter(GrzhActivity.this, strArray));
                    dkhth.setPrompttitle("请贷款合同号");
                    dkhth.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            dkhthstring = strArray[position];
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // With no contract numbers the scroll view is not made visible and only a
                    // toast is shown.
                    if (strArray.length == 0) {
                        ToastUtils.showShort(GrzhActivity.this, "当前账户没有贷款信息");
                    } else {
                        sv.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Both date rows share this listener; the view id decides which picker opens and, later, which
     * bound judgeParams validates.
     */
    private View.OnClickListener timeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gjjmx_kssj://开始时间
                    showDatePicker(R.id.gjjmx_kssj);
                    break;
                case R.id.gjjmx_jssj://结束时间
                    showDatePicker(R.id.gjjmx_jssj);
                    break;
            }
        }
    };
    @Override
    protected int getLayout() {
        return R.layout.activity_layout_grzh;
    }

    @Override
    protected void initParams() {

        showBackwardView(true);
        showForwardView(true);
        setTitle("还款明细");
        dkhth.setTitleText("贷款合同号");
        // c must be moved back a year before getDefaultTime reads it, or the default start would
        // equal today.
        c.setTime(new Date());
        c.add(Calendar.YEAR, -1);// 日期减一年
        getDefaultTime();
        kssj.setValue(default_startday);
        jssj.setValue(curday);

        // The click does not check dkhthstring, so it is sent as null if no contract was selected.
        btn_mxcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrzhActivity.this, LoanMxsubActivity.class);
                intent.putExtra("starttime", default_startday);
                intent.putExtra("endtime", curday);
                intent.putExtra("jkhth", dkhthstring);
                startActivity(intent);
            }
        });

        // The JSONObject exists before put is tried, so even after a JSONException getLoanInfo can
        // still serialize it, just without certinum.
        try {
            ybmsg = new JSONObject();
            ybmsg.put("certinum", BaseApp.getInstance().getCertinum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called last, after ybmsg is ready, because getLoanInfo serializes it into the request
        // body.
        getLoanInfo();
    }

    @Override
    protected void findView() {
        dkhth = (TitleSpinnerLayout) findViewById(R.id.dkhth);
        listview = (ListView) findViewById(R.id.listview);
        btn_mxcx = (Button)findViewById(R.id.btn_mxcx);
        kssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_kssj);
        jssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_jssj);
        sv = (ScrollView) findViewById(R.id.sv);
        kssj.setOnClickListener(timeListner);
        jssj.setOnClickListener(timeListner);
        dkhth.setTextSize(18);
        dkhth.setBackgrounds(R.mipmap.account_bt_down_select);
    }

    /**
     * 联网查询
     */
    public void getLoanInfo() {
        // The HUD cannot be cancelled; every success and error branch below dismisses it
        // explicitly, since onFinished here does not.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5076", "https://wx.service.example/miapp/app00077500.A5003/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Connection and timeout failures get their own messages. Other errors dismiss the
                // HUD with a general message.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrzhActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrzhActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrzhActivity.this, "数据有误,请返回上一界面后重新进入");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                // A null bean is treated as unreadable data in the final else branch.
                dkzhBean = GsonUtils.stringToObject(result, new DkzhBean());
                if (dkzhBean != null) {
                    // recode is checked for success and for the timeout case.
                    if (dkzhBean.getRecode().equals("000000")) {
                        mProgressHUD.dismiss();
                        // Filling the spinner is left to the handler rather than done inside the
                        // callback.
                        handler.sendEmptyMessage(1);
                    } else if ("299998".equals(dkzhBean.getRecode())) {
                        mProgressHUD.dismiss();
                        showTimeoutDialog(GrzhActivity.this, dkzhBean.getMsg());
                    } else {
                        mProgressHUD.dismiss();
                        showMsgDialog(GrzhActivity.this, dkzhBean.getMsg());
                    }

                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrzhActivity.this, "数据有误,请返回上一界面后重新进入");
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Each call builds a new picker; the start picker opens on c and the end picker on c2, so
     * reopening shows the last accepted date.
     */
    public void showDatePicker(final int id) {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stored before judgeParams runs because its update branches copy from this field.
                selectDate = getTime(date);

                // The new pick replaces one bound while the other keeps its last accepted value.
                if (id == R.id.gjjmx_kssj){
                    judgeParams(selectDate,endtime,id);
                }else if (id == R.id.gjjmx_jssj){
                    judgeParams(starttime,selectDate,id);
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)//default is all
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(0xFF000000)//设置选中项文字颜色
                .setTitleColor(0xFF000000)//标题文字颜色
                .setSubmitColor(0xFF0000FF)//确定按钮文字颜色
                .setCancelColor(0xFF888888)//取消按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        if (id == R.id.gjjmx_kssj){
            pvTime.setDate(c);
        }else if (id == R.id.gjjmx_jssj){
            pvTime.setDate(c2);
        }

        pvTime.show();
    }

    /**
     * Produces the same yyyy-MM-dd shape that judgeParams parses back, so the two patterns must
     * stay in step.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示、
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    /**
     * 判断起始日期与结束日期合法性
     */
    public void judgeParams(String begin, String end,int id) {
        // Only flags -1, 0 and 1 are handled; any other value leaves every field unchanged.
        int flag = DateTimeUtil.isDateStartSmaller(begin, end);
        //判断日期开始时间小于等于结束时间

        switch (flag){
            // A rejected pick only toasts; starttime, endtime and the calendars keep their old
            // values.
            case -1://开始时间大于结束时间
                if (id == R.id.gjjmx_kssj){
                    ToastUtils.showShort(GrzhActivity.this, "开始时间不能大于结束时间！");
                }else if (id == R.id.gjjmx_jssj){
                    ToastUtils.showShort(GrzhActivity.this, "结束时间不能小于开始时间！");
                }

                break;
            case 0://日期正常
            case 1://日期正常
                // The one-year span is checked when either date changes. The end date also has
                // its upper bound checked, against today.
                if (id == R.id.gjjmx_kssj){
                    try {
                        SimpleDateFormat CurrentTime = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        // In this branch begin is the new pick and end is the current endtime.
                        Date beginTime = CurrentTime.parse(begin);
                        Date endTime = CurrentTime.parse(end);
                        //判断日期跨度不能超过一年
                        DateTimeUtil dateTimeUtil = new DateTimeUtil();
                        if (dateTimeUtil.isMoreOneYear(beginTime, endTime)) {
                            ToastUtils.showShort(GrzhActivity.this, "时间跨度不能超过1年！");
                        }else {
                            // These four stores change together so the displayed value, the
                            // picker's opening date and the value the button sends agree.
                            starttime = selectDate;
                            default_startday = selectDate; // 查询的开始日期
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            java.util.Date date = sdf.parse(selectDate);
                            c.setTime(date);
                            kssj.setValue(starttime);
                        }
                    } catch (ParseException e) {
                        // On a parse failure nothing is updated.
                        e.printStackTrace();
                    }
                }else if (id == R.id.gjjmx_jssj){
                    try {
                        SimpleDateFormat CurrentTime = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        // Here beginTime is the newly picked end date; it is compared first with
                        // the current date, then with the current start.
                        Date beginTime = CurrentTime.parse(selectDate);
                        Date endTime = DateTimeUtil.getCurrentDate();
                        if ((beginTime.getTime() - endTime.getTime()) > 0) {//判断结束日期不能大于当前日期
                            ToastUtils.showShort(GrzhActivity.this, "结束日期不能大于当前日期！");
                        }else if (new DateTimeUtil().isMoreOneYear(CurrentTime.parse(begin), beginTime)) {
                            ToastUtils.showShort(GrzhActivity.this, "时间跨度不能超过1年！");
                        }else {
                            // Mirrors the start branch: endtime, curday, c2 and the displayed
                            // value change together.
                            endtime = selectDate;
                            curday = selectDate; // 查询的结束日期
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            java.util.Date date = sdf.parse(selectDate);
                            c2.setTime(date);
                            jssj.setValue(endtime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 设置初始的起始日期与结束日期时间（查询开始日期与结束日期）
     */
    public void getDefaultTime() {

        // currentTime comes from the start calendar, which the caller has already moved back one
        // year.
        Date currentTime = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        c1.setTime(new Date());
        c1.add(Calendar.YEAR, -2);// 日期减两年
        java.util.Date date1 = c1.getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        // minDate is two years before now, kept as a yyyy-MM-dd string.
        minDate = df1.format(date1);
        // The end date is read from c2, not from a fresh clock read.
        mEndYear = c2.get(Calendar.YEAR);//取当前结束日期
        mEndMonth = c2.get(Calendar.MONTH);
        mEndDay = c2.get(Calendar.DAY_OF_MONTH);
        default_startday = df.format(currentTime);//查询的开始日期
        // Calendar.MONTH is zero-based, hence the +1, and a month or day below 10 gets a leading
        // zero: MONTH 2 and day 7 give the parts 03 and 07.
        curday = mEndYear + "-"
                + ((mEndMonth + 1) < 10 ? ("0" + (mEndMonth + 1)) : (mEndMonth + 1)) + "-"
                + ((mEndDay < 10) ? ("0" + mEndDay) : mEndDay);//查询的结束日期，默认为当天
        // starttime and endtime start equal to the defaults so the first pick is checked against
        // them.
        starttime = default_startday;
        endtime = curday;
    }

}
