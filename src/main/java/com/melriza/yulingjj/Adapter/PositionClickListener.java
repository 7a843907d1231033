/*
 * Click listener that forwards a fixed position to the adapter's jumpListener without a null
 * check, so that listener must be set before any click reaches this object.
 */
package com.melriza.yulingjj.Adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener{
    private final MessageAdapter adapter;
    private final int pos;

    PositionClickListener(MessageAdapter adapter, int i) {
        this.adapter = adapter;
        pos = i;
    }

    @Override
    public void onClick(View view) {
        adapter.jumpListener.onItemJumpTo(pos);
    }
}
