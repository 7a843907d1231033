/*
 * Lets the user choose a start and end date for the account-detail query and passes the range to
 * GjjMxsubActivity. The range defaults to one year ago through today. Each pick from the date
 * wheel goes through judgeParams, which accepts it only if start ≤ end, the span passes
 * isMoreOneYear, and, for the end date, it is not after today. Accepted picks update both the text
 * fields and the calendars c and c2, so the picker reopens on the last accepted date. Rejected
 * picks only show a toast.
 */
package com.melriza.yulingjj.Activity.gjj;

import android.content.Intent;
import android.graphics.Color;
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
 * 查询公积金明细
 */
public class GjjMxActivity extends BaseActivity {
    private static String TAG = GjjMxActivity.class.getSimpleName();

    private HorizontalTitleValue kssj, jssj;
    private Button querry;
    private TextView tv_grzh;
    /**
     * All dates are held as "yyyy-MM-dd" strings. starttime/endtime are used for validation, and
     * default_startday/curday are what the query button sends; each accepted pick sets a pair to
     * the same value.
     */
    private String starttime, endtime, curday, default_startday, selectDate, minDate;
    /**
     * c follows the start date, c1 is used only to compute minDate, and c2 follows the end date.
     */
    final Calendar c = Calendar.getInstance();// 可以对每个时间域单独修改
    final Calendar c1 = Calendar.getInstance();// 可以对每个时间域单独修改
    final Calendar c2 = Calendar.getInstance();
    private int mEndYear, mEndMonth, mEndDay;

    @Override
    protected int getLayout() {
        return R.layout.activity_gjjmx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        setTitle("账户明细");
        c.setTime(new Date());
        // The default start date is exactly one calendar year before the current moment.
        c.add(Calendar.YEAR, -1);

        getDefaultTime();
        kssj.setValue(default_startday);
        jssj.setValue(curday);
    }

    @Override
    protected void findView() {
        kssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_kssj);
        jssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_jssj);
        querry = (Button) findViewById(R.id.gjjmx_bt_cx);
        tv_grzh = (TextView) findViewById(R.id.tv_grzh);
        // The account line shows the certificate number from BaseApp.
        tv_grzh.setText(BaseApp.getInstance().getCertinum());

        kssj.setOnClickListener(timeListner);
        jssj.setOnClickListener(timeListner);
        querry.setOnClickListener(timeListner);
    }

    //根据R.id显示控件的下弹时间选择器
    public void showDatePicker(final int id) {
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is stored in a field because judgeParams reads selectDate
                // directly when it accepts a pick.
                selectDate = getTime(date);
                if (id == R.id.gjjmx_kssj) {
                    judgeParams(selectDate, endtime, id);
                } else if (id == R.id.gjjmx_jssj) {
                    judgeParams(starttime, selectDate, id);
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)//选中类型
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

        if (id == R.id.gjjmx_kssj) {
            // The picker opens on the currently accepted date, because c and c2 change only when a
            // pick passes validation.
            pvTime.setDate(c);//弹出时选中当前开始日期

        } else if (id == R.id.gjjmx_jssj) {
            pvTime.setDate(c2);//弹出时选中当前结束日期

        }
        pvTime.show();
    }

    //点击事件（包含两个开始时间和结束时间）
    private View.OnClickListener timeListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.gjjmx_kssj:
                    showDatePicker(R.id.gjjmx_kssj);
                    break;
                case R.id.gjjmx_jssj:
                    showDatePicker(R.id.gjjmx_jssj);
                    break;
                case R.id.gjjmx_bt_cx:
                    Intent intent = new Intent(GjjMxActivity.this, GjjMxsubActivity.class);
                    // default_startday and curday are updated together with starttime and endtime,
                    // so the button sends the last accepted range.
                    intent.putExtra("startdate", default_startday);
                    intent.putExtra("enddate", curday);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    //格式化时间
    public String getTime(Date date) {
        // Produces the same "yyyy-MM-dd" form that judgeParams parses back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }


    //判断选择的两个时间的大小（返回值 0-时间相等，1-前面小于后面,-1-前面大于后面）
    public void judgeParams(String starttime, String endtime, int id) {
        // The starttime and endtime parameters hide the fields of the same names, so inside this
        // method those names refer to the candidate pair. For a start pick, starttime is the newly
        // picked date.
        int flag = DateTimeUtil.isDateStartSmaller(starttime, endtime);
        switch (flag) {
            case -1:
                if (id == R.id.gjjmx_kssj) {
                    ToastUtils.showShort(this, "开始时间不能大于结束时间！");
                } else if (id == R.id.gjjmx_jssj) {
                    ToastUtils.showShort(this, "结束时间不能小于开始时间！");
                }
                break;
            case 0:
            case 1:
                if (id == R.id.gjjmx_kssj) {
                    // For a start pick, starttime is the new date and endtime is the current
                    // accepted end, so the span check covers the range that would result.
                    try {
                        SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");
                        Date beginTime = CurrentTime.parse(starttime);
                        Date endTime = CurrentTime.parse(endtime);
                        // A year-span limit is applied when either date changes; a new end date is
                        // also checked not to be later than today.
                        if (new DateTimeUtil().isMoreOneYear(beginTime, endTime)) {
                            ToastUtils.showShort(this, "时间跨度不能超过1年！");
                        } else {
                            this.starttime = selectDate;
                            this.default_startday = selectDate;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = sdf.parse(selectDate);
                            c.setTime(date);
                            kssj.setValue(GjjMxActivity.this.starttime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (id == R.id.gjjmx_jssj) {
                    try {
                        SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");
                        Date beginTime = CurrentTime.parse(selectDate);
                        // A positive difference from DateTimeUtil.getCurrentDate means the picked
                        // end is later than that date, and the pick is rejected.
                        if ((beginTime.getTime() - DateTimeUtil.getCurrentDate().getTime()) > 0) {
                            ToastUtils.showShort(this, "结束日期不能大于当前日期！");
                        } else if (new DateTimeUtil().isMoreOneYear(CurrentTime.parse(starttime), beginTime)) {
                            ToastUtils.showShort(this, "时间跨度不能超过1年！");
                        } else {
                            this.endtime = selectDate;
                            this.curday = selectDate;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = sdf.parse(selectDate);
                            c2.setTime(date);
                            jssj.setValue(GjjMxActivity.this.endtime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void getDefaultTime() {
        // 设置默认开始时间
        Date dateTime = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // 设置可选的最小时间
        c1.setTime(new Date());
        // minDate is two years before now, in the same string format as the other dates.
        c1.add(Calendar.YEAR, -2);
        Date dateTime1 = c1.getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        minDate = df1.format(dateTime1);
        // 设置默认结束时间
        mEndYear = c2.get(Calendar.YEAR);
        mEndMonth = c2.get(Calendar.MONTH);
        mEndDay = c2.get(Calendar.DAY_OF_MONTH);
        // 初始化时间
        default_startday = df.format(dateTime);
        // The month index is zero-based, so one is added before padding. For example, month index
        // 2 and day 5 give "-03-05".
        curday = mEndYear + "-" + (mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : mEndMonth + 1) + "-"
                + (mEndDay < 10 ? "0" + mEndDay : mEndDay);
        // The validation fields start equal to the defaults, so the first pick is checked against
        // one year ago through today.
        starttime = default_startday;
        endtime = curday;
    }
}
