/*
 * Shows a two-entry menu built from string resources, each entry tied to an implicit intent
 * action. Tapping an entry starts whatever activity handles its action, and an entry with an empty
 * action shows a toast instead. findView registers the click listener, and initParams fills list,
 * which the listener indexes by position.
 */
package com.melriza.yulingjj.Activity.online;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.yulingjj.Adapter.CommonTitleItemAdapter;
import com.melriza.yulingjj.Bean.FunctionBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

public class ZxpdActivity extends BaseActivity {
    private static String TAG = "ZxpdActivity";
    private List<FunctionBean> list;
    private ListView listView;
    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void initParams() {
        list = initData();
        listView.setAdapter(new CommonTitleItemAdapter(this, list));
    }

    @Override
    protected void findView() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.zxpd);
        listView = (ListView) findViewById(R.id.listview_common);
        listView.setOnItemClickListener(listener);
        listView.setOnItemClickListener(listener);
    }

    /**
     * func and actions are parallel arrays, so their lengths and order must match; for example, i
     * = 0 pairs the R.string.pdqh label with "com.yulingjj.app.PDQH". Both entries get category
     * "1".
     */
    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<>();

        int[] func = new int[]{R.string.pdqh, R.string.wdph};

        String[] actions = new String[]{"com.yulingjj.app.PDQH", "com.yulingjj.app.MYPH"};
        FunctionBean bean;
        for (int i = 0; i < func.length; i++) {
            bean = new FunctionBean();
            bean.setCategory("1");
            bean.setAction(actions[i]);
            bean.setFucName(getResources().getString(func[i]));
            list.add(bean);
        }
        return list;
    }

    /**
     * position indexes list in the same order the adapter received it; both shown actions are
     * non-empty, so these two entries always take the startActivity branch.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String act = list.get(position).getAction();
            if (!"".equals(act)) {
                Intent intent = new Intent(act);
                startActivity(intent);
            } else {
                ToastUtils.showShort(ZxpdActivity.this, "空空如也----------");
            }
        }
    };
}
