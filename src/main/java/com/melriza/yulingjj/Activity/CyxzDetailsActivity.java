package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

/**
 * A common-download entry. Extras from CyxzActivity: "title" (screen title, "常用下载"),
 * "fileTitle" (the file's name), "titleId" (its id) and "buztype".
 */
public class CyxzDetailsActivity extends BaseActivity {
    private TextView tv_file_title;
    private TextView tv_file_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_cyxz_details;
    }

    @Override
    protected void findView() {
        tv_file_title = (TextView) findViewById(R.id.cyxz_details_file_title);
        tv_file_id = (TextView) findViewById(R.id.cyxz_details_file_id);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String fileTitle = intent.getStringExtra("fileTitle");
        String titleId = intent.getStringExtra("titleId");

        setTitle(title == null ? "" : title);
        tv_file_title.setText(fileTitle == null ? "" : fileTitle);
        tv_file_id.setText(getString(R.string.beans_cyxz_file_id, titleId == null ? "" : titleId));
    }
}
