/*
 * Last screen of the booking flow. It shows the booking returned by YyqrActivity (apponum,
 * business, branch, date, time slot) next to today's date, and its button opens WdyyActivity.
 * Nothing is fetched here: every value comes from Intent extras or the device clock.
 */
package com.melriza.yulingjj.Activity.online;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class YywcActivity extends BaseActivity implements Constant {
    public static final String TAG = YyqrActivity.class.getSimpleName();
    private String appobranchname,appodate,appobusiname,timeinterval,apponum;
    private TextView tv_sqrq,tv_yypz,tv_ywlx,tv_yywd,tv_yyrq,tv_yysj;
    private Button btn_next;

    @Override
    protected int getLayout() {
        return R.layout.activity_yywc;
    }

    @Override
    protected void findView() {
        tv_sqrq = (TextView) findViewById(R.id.tv_sqrq);
        tv_yypz = (TextView) findViewById(R.id.tv_yypz);
        tv_ywlx = (TextView) findViewById(R.id.tv_ywlx);
        tv_yywd = (TextView) findViewById(R.id.tv_yywd);
        tv_yyrq = (TextView) findViewById(R.id.tv_yyrq);
        tv_yysj = (TextView) findViewById(R.id.tv_yysj);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.ywyy);
        appobusiname = getIntent().getStringExtra("appobusiname");
        appobranchname = getIntent().getStringExtra("appobranchname");
        appodate = getIntent().getStringExtra("appodate");
        apponum = getIntent().getStringExtra("apponum");
        timeinterval = getIntent().getStringExtra("timeinterval");

        // The date is taken from the device clock at display time in the default time zone. It is
        // formatted as a four-digit year, two-digit month and two-digit day joined by hyphens.
        Calendar c = Calendar.getInstance();
        Date dateTime = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        tv_sqrq.setText(df.format(dateTime));
        // apponum may be null if the confirmation response had no apponum field.
        tv_yypz.setText(apponum);
        tv_ywlx.setText(appobusiname);
        tv_yywd.setText(appobranchname);
        tv_yyrq.setText(appodate);
        tv_yysj.setText(timeinterval);

        // Each tap starts a new WdyyActivity. This screen is not finished first, so it stays on
        // the back stack.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YywcActivity.this,WdyyActivity.class));
            }
        });
    }
}
