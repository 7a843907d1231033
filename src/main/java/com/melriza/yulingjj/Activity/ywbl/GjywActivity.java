/*
 * Shows the deposit-business menu (缴存业务) with back and forward controls, and opens another screen
 * when one of its rows is tapped. findView looks up the row layouts by id. initParams then gives
 * each wired row a listener that starts its target activity. findView must have run first, or the
 * listener calls would reach unassigned fields.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.melriza.yulingjj.Activity.setting.QyjbxxSubActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

public class GjywActivity extends BaseActivity{

    private static String TAG = GjywActivity.class.getSimpleName();
    /**
     * One field per menu row. Each is assigned only in findView, from the ids in activity_gjyw.
     */
    private LinearLayout layout_zgxxbg,layout_cxmmgb,layout_zfmmxg,layout_phonetogjj,layout_jczm,layout_grkh;
    @Override
    protected int getLayout() {
        // This layout must contain every id looked up in findView; findViewById gives null for an
        // id it lacks.
        return R.layout.activity_gjyw;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("缴存业务");
        // Each tap pushes a new activity on top of this menu. The Intent names only the target
        // class and carries no extras.
        layout_grkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row opens a screen from the setting package rather than from this one.
                startActivity( new Intent(GjywActivity.this, QyjbxxSubActivity.class));
            }
        });
        layout_zgxxbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(GjywActivity.this, ZgxxbgActivity.class));
            }
        });
        layout_phonetogjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(GjywActivity.this, TeltoGjjActivity.class));
            }
        });
        layout_jczm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(GjywActivity.this, GrzfgjjJczmActivity.class));
            }
        });

    }

    @Override
    protected void findView() {
        // Every row is looked up here, but initParams attaches a click handler only to four of
        // them.
        layout_zgxxbg=(LinearLayout) findViewById(R.id.layout_zgxxbg);
        layout_cxmmgb=(LinearLayout) findViewById(R.id.layout_cxmmgb);
        layout_zfmmxg=(LinearLayout) findViewById(R.id.layout_zfmmxg);
        layout_phonetogjj=(LinearLayout) findViewById(R.id.layout_phonetogjj);
        layout_jczm=(LinearLayout) findViewById(R.id.layout_jczm);
        layout_grkh=(LinearLayout) findViewById(R.id.layout_grkh);
    }
}
