/*
 * Handler that, for a message whose what is 0, calls notifyDataSetChanged on the adapter's
 * self-reference on the handler's thread, and does nothing for any other what value.
 */
package com.melriza.yulingjj.Adapter;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler{
    private final MessageAdapter adapter;

    MessageHandler(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                adapter.messageAdapter.notifyDataSetChanged();
                break;
        }
    }
}
