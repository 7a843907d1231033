package com.melriza.yulingjj.frombs;

import android.text.TextUtils;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

/**
 * An outlet's location. Extra "info": the address text taken from the outlet's "map://..." entry.
 * A map renderer is a host this machine lacks, so the address is shown as text.
 */
public class MapActivity_1 extends BaseActivity {
    private TextView tv_address;

    @Override
    protected int getLayout() {
        return R.layout.activity_map_1;
    }

    @Override
    protected void findView() {
        tv_address = (TextView) findViewById(R.id.map_1_address);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.beans_map_title);
        String info = getIntent().getStringExtra("info");
        // A null or empty extra shows the no-address text.
        if (TextUtils.isEmpty(info)) {
            tv_address.setText(R.string.beans_map_no_address);
        } else {
            // A value of only spaces trims to a blank line rather than the no-address text.
            tv_address.setText(info.trim());
        }
    }
}
