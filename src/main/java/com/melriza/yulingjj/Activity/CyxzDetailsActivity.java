package com.melriza.yulingjj.Activity;

import android.widget.TextView;

import com.melriza.yulingjj.R;

/**
 * Shows one common download: its name above the gateway's page for it, loaded as
 * NewsDetailsActivity loads a news item. Extras from CyxzActivity: "title" (screen title,
 * "常用下载"), "fileTitle" (the file's name), "titleId" and "buztype".
 */
public class CyxzDetailsActivity extends NewsDetailsActivity {

    @Override
    protected int getLayout() {
        // This screen uses its own layout, which adds a view for the file's name.
        return R.layout.activity_cyxz_details;
    }

    @Override
    protected void initParams() {
        // The parent loads the page first; this only adds the file name above it. A missing
        // "fileTitle" leaves the name blank.
        super.initParams();
        ((TextView) findViewById(R.id.cyxz_details_file_title)).setText(getIntent().getStringExtra("fileTitle"));
    }
}
