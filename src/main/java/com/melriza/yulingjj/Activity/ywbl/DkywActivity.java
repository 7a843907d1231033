/*
 * Only tap targets: initParams sets click listeners that start the next screen and pass no data to
 * it.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.melriza.yulingjj.Activity.dk.DhbgActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

/**
 * Loan business menu: the loan application flow and the post-loan change menu.
 */
public class DkywActivity extends BaseActivity {
    private static String TAG = "DkywActivity";
    private LinearLayout layout_gjjdksq;

    @Override
    protected int getLayout() {
        return R.layout.activity_dkyw;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("贷款业务");
        // Starts the two-step application, beginning with DkslActivity.
        layout_gjjdksq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DkywActivity.this, DkslActivity.class);
                startActivity(intent);
            }
        });
        // This tile is looked up here rather than in findView, so it needs no field.
        findViewById(R.id.layout_dhbg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DkywActivity.this, DhbgActivity.class));
            }
        });
    }

    @Override
    protected void findView() {
        layout_gjjdksq = (LinearLayout) findViewById(R.id.layout_gjjdksq);
    }
}
