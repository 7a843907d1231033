/*
 * Lets the user pick a start and end date for repayment details, then passes that range and the
 * loan contract number from the launching intent to LoanMxsubActivity. initParams sets the default
 * range from three months ago to today. Each date row opens a year-month-day picker seeded from
 * its Calendar, and judgeParams checks each pick against the other end before storing it. The
 * picker callback and the query button share the string fields and the Calendars c and c2, so a
 * rejected pick leaves the previous range in place.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Util.DateTimeUtil;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.HorizontalTitleValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 还款明细activity
 */
public class DkMxActivity extends BaseActivity {
    private static String TAG = "GjjMxActivity";     // LOG TAG

    private HorizontalTitleValue kssj;//开始时间
    private HorizontalTitleValue jssj;//结束时间
    private Button querry;//查询

    /**
     * Declared final but mutated: initParams moves it back three months, and each accepted start
     * pick sets it so the picker reopens on that date.
     */
    final Calendar c = Calendar.getInstance();    //开始日期
    final Calendar c1 = Calendar.getInstance();   //minDate
    /**
     * Holds the current moment until an end date is accepted; getDefaultTime reads it to build
     * curday.
     */
    final Calendar c2 = Calendar.getInstance();    //当前日期
    private String selectDate;//选择的时间
    private String curday;//当前日期
    private String minDate;//可选择的最小时间
    private String default_startday;
    private int mEndMonth;
    private int mEndDay;


    private TextView tv_grzh;
    @Override
    protected int getLayout() {
        return R.layout.activity_gjjmx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款明细");
        // If the extra is absent, jkhth is null and is forwarded as null to the details screen.
        jkhth = getIntent().getStringExtra("jkhth");
        // kssj is used below, so findView must already have run. c has to be shifted before
        // getDefaultTime, which formats it as the default start.
        c.setTime(new Date());
        c.add(Calendar.MONTH, -3);
        getDefaultTime();
        kssj.setValue(default_startday);
        jssj.setValue(curday);
    }

    @Override
    protected void findView() {
        kssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_kssj);
        jssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_jssj);
        querry = (Button) findViewById(R.id.gjjmx_bt_cx);
        tv_grzh=(TextView) findViewById(R.id.tv_grzh);
        tv_grzh.setText(BaseApp.getInstance().getCertinum());

        kssj.setOnClickListener(timeListner);
        jssj.setOnClickListener(timeListner);
        querry.setOnClickListener(timeListner);
    }
    private int mEndYear;

    private String endtime;
    private String starttime;//默认的时间
    private String jkhth;
    private View.OnClickListener timeListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.gjjmx_kssj://时间选择器

                    showDatePicker(R.id.gjjmx_kssj);
                    break;
                case R.id.gjjmx_jssj:
                    showDatePicker(R.id.gjjmx_jssj);
                    break;
                case R.id.gjjmx_bt_cx:
                    intent = new Intent(DkMxActivity.this, LoanMxsubActivity.class);
                    // judgeParams keeps default_startday and curday equal to starttime and
                    // endtime, so the last accepted range is what gets queried.
                    intent.putExtra("starttime",default_startday);
                    intent.putExtra("endtime",curday);
                    intent.putExtra("jkhth",jkhth);
                    startActivity(intent);
                    break;
            }
        }
    };


    public void showDatePicker(final int id) {
        // A new picker is built on every tap. The id captured here decides, in the callback, which
        // end of the range the picked date replaces.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectDate = getTime(date);
                if (id == R.id.gjjmx_kssj) {
                    judgeParams(selectDate, endtime, id);
                } else if (id == R.id.gjjmx_jssj) {//结束时间
                    judgeParams(starttime, selectDate, id);
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)//年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();


        if (id == R.id.gjjmx_kssj) {//选定开始时间
            // Seeding from c or c2 opens the picker on the stored start or end date rather than on
            // today.
            pvTime.setDate(c);

        } else if (id == R.id.gjjmx_jssj) {//选定结束时间
            pvTime.setDate(c2);
        }

        pvTime.show();
    }

    /**
     * 将日期格式化为 yyyy-MM-dd
     */
    public String getTime(Date date) {
        // Produces zero-padded year-month-day text, the same layout the other formatters in this
        // class parse back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }


    /**
     * 判断设定的时间是否合法
     */
    public void judgeParams(String startDay, String endDay, int id) {
        int flag = 0;
        // The new pick is compared with the stored other end. Per the branch comments, 1 and 0
        // count as a valid order and -1 as start after end; any other result changes nothing.
        flag = DateTimeUtil.isDateStartSmaller(startDay, endDay);
        switch (flag) {
            case 1:
            case 0:
                //正常情况
                if (id == R.id.gjjmx_kssj) {
                    try {
                        SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate = CurrentTime.parse(selectDate);
                        Date minTime = CurrentTime.parse(minDate);
                        // The parses come first, so a selection that fails to parse throws before
                        // the range is changed.
                        starttime = selectDate;
                        default_startday = selectDate;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(selectDate);
                        c.setTime(date);
                        kssj.setValue(starttime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (id == R.id.gjjmx_jssj) {//结束时间
                    try {
                        SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");
                        Date beginTime = CurrentTime.parse(selectDate);
                        // An end date after today is rejected. The break exits the switch before
                        // endtime, curday or c2 change.
                        if ((beginTime.getTime() - DateTimeUtil.getCurrentDate().getTime()) > 0) {
                            ToastUtils.showShort(this, "结束日期不能大于当前日期！");
                            break;
                        }
                        // endtime and curday move together, so the query button sends the new end
                        // date.
                        endtime = selectDate;
                        curday = selectDate;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(selectDate);
                        c2.setTime(date);
                        jssj.setValue(endtime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case -1:
                //开始时间大于结束时间，提示错误
                if (id == R.id.gjjmx_kssj) {
                    ToastUtils.showShort(this, "开始时间不能大于结束时间！");
                } else if (id == R.id.gjjmx_jssj) {
                    ToastUtils.showShort(this, "结束时间不能小于开始时间！");
                }
                break;
        }
    }

    /**
     * 获取默认时间的前三个月时间
     */
    public void getDefaultTime() {
        Date d = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        // c1 is the current time minus two years and is used only to derive minDate.
        c1.setTime(new Date());
        c1.add(Calendar.YEAR, -2);

        Date dd = c1.getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

        minDate = df1.format(dd);//两年前的时间

        Log.i(TAG, "minDate==" + minDate);


        // c2 still holds the current date here, so curday is today.
        mEndYear = c2.get(Calendar.YEAR);
        mEndMonth = c2.get(Calendar.MONTH);
        mEndDay = c2.get(Calendar.DAY_OF_MONTH);


        default_startday = df.format(d);

        // Calendar months are zero-based, so one is added. Month and day get a leading zero below
        // 10, so month index 2 with day 5 gives "-03-05".
        curday = mEndYear + "-" + ((mEndMonth + 1) < 10 ? ("0" + (mEndMonth + 1)) : (mEndMonth + 1))
                + "-" + ((mEndDay < 10) ? ("0" + mEndDay) : (mEndDay));

        // starttime and endtime start equal to the defaults, so the first picks are compared
        // against the default range.
        starttime = default_startday;
        endtime = curday;
    }
}
