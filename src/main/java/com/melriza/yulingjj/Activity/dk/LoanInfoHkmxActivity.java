/*
 * Lets the user choose a start and end date for a loan repayment-detail query, then opens
 * LoanMxsubActivity with the loan contract number and the chosen range. getDefaultTime fills the
 * range with the first day of the current year through today, and sets minDate to two years before
 * today. Tapping either date row opens a year-month-day picker. Its selection goes through
 * judgeParams, which keeps the string fields and the calendars c and c2 in step only when the date
 * passes its checks. initParams writes to the rows that findView looks up, so findView has to have
 * run first.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.TimePickerView;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.DateTimeUtil;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.HorizontalTitleValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LoanInfoHkmxActivity extends BaseActivity {
    private static String TAG = LoanInfoHkmxActivity.class.getSimpleName();
    /**
     * Start-date row; its value shows the accepted start date.
     */
    private HorizontalTitleValue kssj;
    /**
     * End-date row; its value shows the accepted end date.
     */
    private HorizontalTitleValue jssj;
    private Button querry;
    private int mStartYear, mStartMonth, mStartDay;
    private int mEndYear, mEndMonth, mEndDay;
    private String default_startday;
    private String curday;
    /**
     * Start date: it places the picker for the start row and follows each accepted start date.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * Scratch calendar used only to work out minDate.
     */
    final Calendar c1 = Calendar.getInstance();
    /**
     * End date: it places the picker for the end row and follows each accepted end date.
     */
    final Calendar c2 = Calendar.getInstance();
    private String starttime;
    private String endtime;
    private String jkhth;
    private String selectDate;
    /**
     * Earliest start date accepted, in yyyy-MM-dd form, two years before today.
     */
    private String minDate;
    private String loanhth;

    @Override
    protected int getLayout() {
        return R.layout.activity_gjjmx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款明细");
        // Contract number passed through unchanged to the detail screen when the query button is
        // pressed.
        jkhth = getIntent().getStringExtra("jkhth");
        // Must run before the two setValue calls, since it fills default_startday and curday.
        getDefaultTime();
        kssj.setValue(default_startday);
        jssj.setValue(curday);
    }

    @Override
    protected void findView() {
        kssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_kssj);
        jssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_jssj);
        querry = (Button) findViewById(R.id.gjjmx_bt_cx);

        kssj.setOnClickListener(timeListner);
        jssj.setOnClickListener(timeListner);
        querry.setOnClickListener(timeListner);
    }

    /**
     * One listener serves all three views and branches on the view id.
     */
    private View.OnClickListener timeListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.gjjmx_kssj://开始时间
                    showDatePicker(R.id.gjjmx_kssj);
                    break;
                case R.id.gjjmx_jssj://结束时间
                    showDatePicker(R.id.gjjmx_jssj);
                    break;
                case R.id.gjjmx_bt_cx://查询
                    Intent intent = new Intent(LoanInfoHkmxActivity.this,
                            LoanMxsubActivity.class);
                    intent.putExtra("jkhth", jkhth);
                    // default_startday and curday are the fields judgeParams updates on each
                    // accepted date, so the detail screen gets the range shown on screen.
                    intent.putExtra("starttime", default_startday);
                    intent.putExtra("endtime", curday);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * The callback captures id, so the same builder code serves both rows, and the chosen date is
     * judged against the other end of the range.
     */
    public void showDatePicker(final int id) {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectDate = getTime(date);
                if (id == R.id.gjjmx_kssj) {
                    //开始时间
                    judgeParams(selectDate, endtime, id);
                } else if (id == R.id.gjjmx_jssj) {
                    //结束时间
                    judgeParams(starttime, selectDate, id);
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(20)
                .setTitleSize(20)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTextColorCenter(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.GRAY)
                .isCenterLabel(false)
                .build();
        // Reopening a row places the picker on the last accepted date for that row, because c and
        // c2 are moved only on acceptance.
        if (id == R.id.gjjmx_kssj) {
            //跳转至开始时间
            pvTime.setDate(c);
        } else if (id == R.id.gjjmx_jssj) {
            //跳转至结束时间
            pvTime.setDate(c2);
        }
        pvTime.show();
    }

    /**
     * The yyyy-MM-dd form matches the pattern judgeParams and getDefaultTime parse, so these
     * strings round-trip.
     */
    public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    /**
     * 判断时间合法性
     */
    public void judgeParams(String start, String end, int id) {
        // A result of -1 is handled as the start falling after the end, and 0 or 1 as a valid
        // order; any other value does nothing.
        int flag = DateTimeUtil.isDateStartSmaller(start,end);
        switch (flag){
            case -1:
                    if (id == R.id.gjjmx_kssj) {
                        ToastUtils.showShort(LoanInfoHkmxActivity.this, "开始时间不能大于结束时间！");
                    } else if (id == R.id.gjjmx_jssj) {
                        ToastUtils.showShort(LoanInfoHkmxActivity.this, "结束时间不能小于开始时间！");
                    }
                    break;
            case 0:
            case 1:
                // A start that is in order is also rejected when it falls before minDate. Both
                // dates are parsed as midnight, so choosing minDate itself gives a difference of 0
                // and is accepted.
                if (id == R.id.gjjmx_kssj) {
                    try {
                        SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");
                        java.util.Date beginTime = CurrentTime.parse(selectDate);
                        java.util.Date endTime = CurrentTime.parse(minDate);
                        long beginTime_long = beginTime.getTime();
                        long endTime_long = endTime.getTime();
                        long day =beginTime_long-endTime_long;
                        if (day < 0) {
                            ToastUtils.showShort(LoanInfoHkmxActivity.this, "只能查询近三年的明细！");
                        }else{
                            // The string fields, calendar c and the row's text are updated
                            // together, so the next picker opening, the next check and the query
                            // all see the same start.
                            starttime = selectDate;
                        default_startday = selectDate;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(selectDate);
                        c.setTime(date);
                        kssj.setValue(starttime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else if (id == R.id.gjjmx_jssj) {

                    try {
                        SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");
                        java.util.Date beginTime = CurrentTime.parse(selectDate);
                        long beginTime_long = beginTime.getTime();
                        // Today at midnight, so picking today is accepted.
                        long currentTime_long = DateTimeUtil.getCurrentDate().getTime();
                        // A positive difference means the chosen day falls after today, so it is
                        // rejected and nothing is stored.
                        long day =beginTime_long-currentTime_long;
                        if (day > 0) {
                            ToastUtils.showShort(LoanInfoHkmxActivity.this, "结束日期不能大于当前日期！");
                        }else{
                        endtime = selectDate;
                        curday = selectDate;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(selectDate);
                        c2.setTime(date);
                        jssj.setValue(endtime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }


    public void getDefaultTime() {
        // The year is read before c is reset below, so it is the current year.
        mStartYear = c.get(Calendar.YEAR);
        c1.setTime(new Date());
        // Moving back two whole years from now gives the minDate bound.
        c1.add(Calendar.YEAR, -2);
        Date dateTime1 = c1.getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");// 设置时间格式
        minDate = df1.format(dateTime1);
        Log.i(TAG, "minDate==" + minDate);

        mEndYear = c2.get(Calendar.YEAR);
        mEndMonth = c2.get(Calendar.MONTH);
        mEndDay = c2.get(Calendar.DAY_OF_MONTH);

        //设置开始时间为当前年的起始日
        default_startday = mStartYear + "-01-01";

        try {
            // Moves c to January 1 so the start picker opens there; if parsing fails, c keeps the
            // current time.
            c.setTime(df1.parse(default_startday));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Zero-pads month and day to match yyyy-MM-dd. Calendar months start at 0, so index 2
        // becomes "03", and a day of 5 becomes "05".
        curday = new StringBuilder()
                .append(mEndYear).append("-")
                .append((mEndMonth + 1) < 10 ?

                        "0" + (mEndMonth + 1) : (mEndMonth + 1)).append("-")
                .append((mEndDay < 10) ? "0" + mEndDay : mEndDay)
                .toString();
        // starttime and endtime are the values judgeParams compares against, so they start equal
        // to the shown defaults.
        starttime = default_startday;
        endtime = curday;
    }
}
