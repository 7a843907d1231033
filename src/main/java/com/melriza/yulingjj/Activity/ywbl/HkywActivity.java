/*
 * Shows the repayment-business menu (还款业务) and opens a loan or repayment screen when a row is
 * tapped. findView assigns the row layouts by id. initParams then sets the title, shows the back
 * and forward controls, and gives each wired row a listener that starts its target activity with
 * an Intent carrying no extras. findView must run before initParams, or the listener calls would
 * reach unassigned fields.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.melriza.yulingjj.Activity.dk.HkfsbgActivity;
import com.melriza.yulingjj.Activity.dk.HkzhbgActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

public class HkywActivity extends BaseActivity {

    private static String TAG = HkywActivity.class.getSimpleName();
    /**
     * Row fields, each assigned only in findView from the ids in activity_hkyw.
     */
    private LinearLayout layout_tqhk,layout_wtkhqy,layout_wtkhbg,layout_wtkhcx,layout_hkfsbg,layout_hkzhbg;
    @Override
    protected int getLayout() {
        return R.layout.activity_hkyw;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款业务");
        layout_tqhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(HkywActivity.this, TqhkActivity.class));
            }
        });
        layout_wtkhqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(HkywActivity.this, WtkhqyActivity.class));

            }
        });
        layout_wtkhcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(HkywActivity.this, WtkhcxActivity.class));

            }
        });
        // The last two rows open activities from the dk package rather than from this one.
        layout_hkfsbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(HkywActivity.this, HkfsbgActivity.class));

            }
        });
        layout_hkzhbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(HkywActivity.this, HkzhbgActivity.class));

            }
        });

    }

    @Override
    protected void findView() {
        // Each wired row's id must exist in activity_hkyw. Otherwise the field stays null and
        // initParams fails when it attaches the listener.
        layout_tqhk=(LinearLayout) findViewById(R.id.layout_tqhk);
        layout_wtkhqy=(LinearLayout) findViewById(R.id.layout_wtkhqy);
        layout_wtkhbg=(LinearLayout) findViewById(R.id.layout_wtkhbg);
        layout_wtkhcx=(LinearLayout) findViewById(R.id.layout_wtkhcx);
        layout_hkfsbg=(LinearLayout) findViewById(R.id.layout_hkfsbg);
        layout_hkzhbg=(LinearLayout) findViewById(R.id.layout_hkzhbg);
    }
}
