package com.melriza.yulingjj.Common.Util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.melriza.yulingjj.R;

/**
 * The resend countdown of a "get verification code" button: while it runs the button is
 * disabled and shows "<n>秒后重发"; at the end it is enabled again and shows "重新获取".
 */
public class TimeCount extends CountDownTimer {

    private final Context context;
    private final Button button;

    /**
     * @param flag the caller's mode ("1" almost everywhere); the countdown is the same for all
     */
    public TimeCount(Context context, long millisInFuture, long countDownInterval, Button button, String flag) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(context.getString(R.string.util_time_count_tick, (int) ((millisUntilFinished + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(R.string.util_time_count_finish);
    }
}
