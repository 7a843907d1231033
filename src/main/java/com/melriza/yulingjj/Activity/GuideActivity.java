package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

/**
 * First-run guide, opened once by WelcomeActivity: a short welcome text and a button that opens
 * MainActivity.
 */
public class GuideActivity extends BaseActivity {
    private Button btn_start;

    @Override
    protected int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void findView() {
        btn_start = (Button) findViewById(R.id.guide_start);
    }

    @Override
    protected void initParams() {
        // Full screen: no title bar on the guide.
        showActionBar(false);
        // Opening MainActivity and then finishing takes the guide off the back stack, so Back from
        // the main screen never comes back here.
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
