package com.melriza.yulingjj.frombs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;

/**
 * An outlet's location. Extra "info": the address text taken from the outlet's "map://..." entry.
 * No map view is drawn here: the address is shown as text, and a button hands it to a map app.
 */
public class MapActivity_1 extends BaseActivity {
    private TextView tv_address;
    private Button btn_open;
    private String info;

    @Override
    protected int getLayout() {
        return R.layout.activity_map_1;
    }

    @Override
    protected void findView() {
        tv_address = (TextView) findViewById(R.id.map_1_address);
        btn_open = (Button) findViewById(R.id.map_1_open);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.beans_map_title);

        info = getIntent().getStringExtra("info");
        if (TextUtils.isEmpty(info)) {
            tv_address.setText(R.string.beans_map_no_address);
            btn_open.setVisibility(View.GONE);
            return;
        }
        tv_address.setText(info.trim());
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInMapApp();
            }
        });
    }

    /** A geo: search for the address, in whichever map app the phone has. */
    private void openInMapApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + Uri.encode(info.trim())));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(this, getString(R.string.beans_map_no_app));
        }
    }
}
