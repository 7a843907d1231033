/*
 * Activity that sets up back and forward views and a title, and holds a Handler that, on message
 * code 1, opens PdlhCompleteActivity with queueinfobean in the "bean" extra. A static helper
 * formats the current date as yyyy-MM-dd.
 */
package com.melriza.yulingjj.frombs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.QueueInfoBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PdlhActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PdqhActivity";
    private TextView centername;
    private TextView date;
    private TextView ywlx;
    private TextView tips;
    private Button commit;
    private String websitecode, jobid, websitename, jobname, curdate, tip;
    private QueueInfoBean queueinfobean;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Only code 1 is handled, and other codes are ignored. For putExtra to accept the
            // bean, QueueInfoBean must be Serializable or Parcelable.
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(PdlhActivity.this, PdlhCompleteActivity.class);
                    intent.putExtra("bean", queueinfobean);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.pdqh);
    }

    @Override
    protected void findView() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    // 广播接收器
    class MyturnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent rintent) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获得系统yyyy-MM-dd格式日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStringDateShort() {
        // A new SimpleDateFormat is built on every call, so the static method shares no formatter,
        // since instances are not thread-safe. The result uses the default locale and time zone,
        // with a four-digit year and a two-digit month and day.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }
}
