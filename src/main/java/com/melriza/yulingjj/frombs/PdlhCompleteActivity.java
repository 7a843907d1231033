/*
 * Activity that shows the list layout with back and forward views and the same title resource as
 * PdlhActivity, which starts it with a QueueInfoBean in the "bean" extra.
 */
package com.melriza.yulingjj.frombs;

import android.widget.Button;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.QueueInfoBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

/**  取号完成界面
 */
public class PdlhCompleteActivity extends BaseActivity {
    private TextView centername;
    private Button complete, update;
    private TextView num, ywlx, tips, personnums, date, state;
    private QueueInfoBean bean;
    private final String TAG = "PdlhCompleteActivity";

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.pdqh);
    }

    @Override
    protected void findView() {

    }

}
