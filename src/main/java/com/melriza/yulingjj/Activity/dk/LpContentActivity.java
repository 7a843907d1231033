/*
 * Shows a list of CommonBean items, passed as a serializable extra under "mList", in a ListView
 * through LpContentAdapter. The list is set in initParams and drawn once; nothing is fetched or
 * changed afterwards.
 */
package com.melriza.yulingjj.Activity.dk;

import android.widget.ListView;

import com.melriza.yulingjj.Adapter.LpContentAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

import java.util.List;

public class LpContentActivity extends BaseActivity {
    final public static String TAG = "ContentActivity";
    private LpContentAdapter mAdapter;

    private ListView mListView;

    private List<CommonBean> mList;

    @Override
    protected int getLayout() {
        return R.layout.activity_lpcontent;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("合作楼盘");
        // The unchecked cast assumes the sender put a List of CommonBean; mListView must already
        // be set by findView.
        mList = (List<CommonBean>) getIntent().getSerializableExtra("mList");
        mAdapter = new LpContentAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_content);
    }
}
