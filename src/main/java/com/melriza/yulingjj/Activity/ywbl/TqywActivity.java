/*
 * Withdrawal-type menu: findView looks up the tiles of activity_tqyw, and initParams then gives
 * them click listeners that open the screen for each case. Several tiles lead to XhtqActivity and
 * differ only in the tqyy extra they pass, so that screen has to tell the cases apart by that
 * code. The activity loads no data and keeps no state beyond its views; it only routes the user
 * onward.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.melriza.yulingjj.Activity.tq.TqYwActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

public class TqywActivity extends BaseActivity {
    private static String TAG = TqywActivity.class.getSimpleName();

    /**
     * Twelve tiles found in findView. Their listeners are attached in initParams, so findView must
     * already have filled these fields.
     */
    private LinearLayout layout_gmzzzftq, layout_jzzzzftq, layout_zftq, layout_chgjjdktq, layout_chsdtq, layout_wyftq, layout_ltxtq, layout_cgdjtq, layout_wqssldl, layout_dwzzld, layout_xhtq, layout_cgcjdjtq;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqyw;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("提取业务");
        layout_gmzzzftq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TqYwActivity from the tq package, a different class from this one despite
                // names that differ only in case.
                startActivity(new Intent(TqywActivity.this, TqYwActivity.class));
            }
        });
        layout_jzzzzftq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        layout_zftq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TqywActivity.this, ZftqActivity.class));

            }
        });
        layout_chgjjdktq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TqywActivity.this, ChgjjdktqActivity.class));
            }
        });
        layout_chsdtq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TqywActivity.this, ChSdtqActivity.class));
            }
        });
        layout_wyftq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        layout_xhtq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The XhtqActivity tiles differ only in tqyy: 03 here, then 04, 81 and 05 in the
                // listeners below.
                Intent intent = new Intent(TqywActivity.this, XhtqActivity.class);
                intent.putExtra("tqyy", "03");
                startActivity(intent);
            }
        });
        layout_wqssldl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TqywActivity.this, XhtqActivity.class);
                intent.putExtra("tqyy", "04");
                startActivity(intent);
            }
        });
        layout_dwzzld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TqywActivity.this, XhtqActivity.class);
                intent.putExtra("tqyy", "81");
                startActivity(intent);
            }
        });
        layout_cgdjtq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TqywActivity.this, XhtqActivity.class);
                intent.putExtra("tqyy", "05");
                startActivity(intent);
            }
        });
        layout_ltxtq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LtxtqActivity receives the same tqyy value 03 as the xhtq tile, but on its own
                // screen.
                startActivity(new Intent(TqywActivity.this, LtxtqActivity.class).putExtra("tqyy", "03"));
            }
        });
        layout_cgcjdjtq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without extras, unlike the tqyy-based tiles.
                startActivity(new Intent(TqywActivity.this, CgcjdjtqActivity.class));
            }
        });

    }

    @Override
    protected void findView() {
        // Each ID matches its field name one to one; an ID missing from activity_tqyw leaves that
        // field null.
        layout_gmzzzftq = (LinearLayout) findViewById(R.id.layout_gmzzzftq);
        layout_jzzzzftq = (LinearLayout) findViewById(R.id.layout_jzzzzftq);
        layout_zftq = (LinearLayout) findViewById(R.id.layout_zftq);
        layout_chgjjdktq = (LinearLayout) findViewById(R.id.layout_chgjjdktq);
        layout_chsdtq = (LinearLayout) findViewById(R.id.layout_chsdtq);
        layout_wyftq = (LinearLayout) findViewById(R.id.layout_wyftq);
        layout_ltxtq = (LinearLayout) findViewById(R.id.layout_ltxtq);
        layout_cgdjtq = (LinearLayout) findViewById(R.id.layout_cgdjtq);
        layout_xhtq = (LinearLayout) findViewById(R.id.layout_xhtq);

        layout_wqssldl = (LinearLayout) findViewById(R.id.layout_wqssldl);
        layout_dwzzld = (LinearLayout) findViewById(R.id.layout_dwzzld);
        layout_cgcjdjtq = (LinearLayout) findViewById(R.id.layout_cgcjdjtq);

    }

}
