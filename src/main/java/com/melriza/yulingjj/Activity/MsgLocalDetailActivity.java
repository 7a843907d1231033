/*
 * Shows in one TextView the text that MsgCenterActivity passes under the msgid extra.
 */
package com.melriza.yulingjj.Activity;

import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

public class MsgLocalDetailActivity extends BaseActivity {
    private TextView text;
    private String msg;

    @Override
    protected int getLayout() {
        return R.layout.activity_msg_local;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("消息详情");
        // text must already be assigned by findView when this runs.
        msg = getIntent().getStringExtra("msgid");
        text.setText(msg);
    }

    @Override
    protected void findView() {
        text = (TextView) findViewById(R.id.text);
    }

}
