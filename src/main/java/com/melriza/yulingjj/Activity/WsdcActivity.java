package com.melriza.yulingjj.Activity;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

/**
 * Online survey (网上调查). No survey is available yet, so the screen says so.
 */
public class WsdcActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_wsdc;
    }

    /**
     * No view is looked up, because nothing on this screen changes at run time.
     */
    @Override
    protected void findView() {
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.beans_wsdc_title);
    }
}
