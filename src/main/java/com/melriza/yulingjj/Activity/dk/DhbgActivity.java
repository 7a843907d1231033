/*
 * Shows a post-loan change menu and sends each tapped row through a login check before the next
 * screen starts. findView makes this activity the click listener for all four rows. onClick maps
 * the tapped view id to a target class and a type code. openActivityByLogin then opens either the
 * login screen or that target. The chosen row is not carried into the login intent.
 */
package com.melriza.yulingjj.Activity.dk;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.R;

/**
 * Screen listing three post-loan change options; each one opens the same contract screen with a
 * different "type" extra. A fourth row opens the borrower's contact details form.
 */
public class DhbgActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = DhbgActivity.class.getSimpleName();     // LOG TAG

    private LinearLayout layout_hkfs;
    private LinearLayout layout_hkzh;
    private LinearLayout layout_dksq;

    @Override
    protected int getLayout() {
        return R.layout.activity_dhbg;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("贷后变更");
    }

    @Override
    protected void findView() {
        layout_hkfs=(LinearLayout)findViewById(R.id.layout_hkfs);
        layout_hkzh=(LinearLayout)findViewById(R.id.layout_hkzh);
        layout_dksq=(LinearLayout)findViewById(R.id.layout_dksq);
        layout_hkfs.setOnClickListener(this);
        layout_hkzh.setOnClickListener(this);
        layout_dksq.setOnClickListener(this);
        // The contact row is looked up inline and kept in no field, since only its listener is
        // needed.
        findViewById(R.id.layout_jkrlxfsxg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_hkfs://还款方式变更
                openActivityByLogin(DkhthActivity.class,"5");
                break;
            case R.id.layout_hkzh://还款账户变更
                openActivityByLogin(DkhthActivity.class,"6");
                break;
            case R.id.layout_dksq://贷款授权
                openActivityByLogin(DkhthActivity.class,"7");
                break;
            case R.id.layout_jkrlxfsxg://借款人联系方式修改
                // Passing null means the contact form still receives a "type" extra, but its value
                // is null.
                openActivityByLogin(JkrlxfsxgActivity.class,null);
                break;
        }
    }

    public void openActivityByLogin(Class targetClass,String type){
        // When the app reports a logged-out state, the target class and type are dropped and only
        // the login screen opens.
        if(BaseApp.getInstance().isLoggedOut()){
            Intent intent_login = new Intent(this, LoginActivity.class);
            startActivity(intent_login);
        }else {
            Intent intent = new Intent(this, targetClass);
            intent.putExtra("type",type);
            startActivity(intent);
        }
    }
}
