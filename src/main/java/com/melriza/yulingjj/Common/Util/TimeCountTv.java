package com.melriza.yulingjj.Common.Util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melriza.yulingjj.R;

/**
 * TimeCount for a TextView used as the "send code" button: disabled with "<n>秒后重发" while
 * running, enabled with "重新获取" at the end.
 */
public class TimeCountTv extends CountDownTimer {

    private final Context context;
    private final TextView textView;

    /**
     * @param flag the caller's mode ("1" almost everywhere); the countdown is the same for all
     */
    public TimeCountTv(Context context, long millisInFuture, long countDownInterval, TextView textView, String flag) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        textView.setText(context.getString(R.string.util_time_count_tick, (int) ((millisUntilFinished + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(R.string.util_time_count_finish);
    }
}
