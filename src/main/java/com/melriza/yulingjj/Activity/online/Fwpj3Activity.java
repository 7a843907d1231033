package com.melriza.yulingjj.Activity.online;

import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

/**
 * Rating of one online-consulting session. Extra "chat_id": the session to rate. Only the
 * session is shown: no rating request is known for this screen.
 */
public class Fwpj3Activity extends BaseActivity {
    private TextView tv_chat_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_fwpj3;
    }

    @Override
    protected void findView() {
        tv_chat_id = (TextView) findViewById(R.id.fwpj3_chat_id);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.beans_fwpj_title);

        String chatId = getIntent().getStringExtra("chat_id");
        // A missing "chat_id" fills the format with an empty string, so the label never reads
        // "null".
        tv_chat_id.setText(getString(R.string.beans_fwpj_chat_id, chatId == null ? "" : chatId));
    }
}
