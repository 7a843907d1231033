/*
 * Fills a plain list with one service name for each entry of func. When a row is tapped, it opens
 * the activity at the same index of screens and passes the row's title and a fixed strucid extra.
 * initParams uses listView, so it relies on findView having run first. Row positions map straight
 * onto both arrays as long as the list has no header rows. For example, a tap on the fourth row
 * (position 3) opens DkedssActivity with the dkedss string as its title.
 */
package com.melriza.yulingjj.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.yulingjj.Activity.HkssActivity;
import com.melriza.yulingjj.Activity.NewsTitleActivity;
import com.melriza.yulingjj.Activity.YwznActivity;
import com.melriza.yulingjj.Activity.dk.DkedssActivity;
import com.melriza.yulingjj.Activity.dk.HzlpcxFirstActivity;
import com.melriza.yulingjj.Activity.online.ZxpdActivity;
import com.melriza.yulingjj.Activity.online.ZxyyActivity;
import com.melriza.yulingjj.Activity.wdcx.WdcxTabActivity;
import com.melriza.yulingjj.Adapter.CommonTitleItemAdapter;
import com.melriza.yulingjj.Bean.FunctionBean;
import com.melriza.yulingjj.Common.Base.BaseFragment;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience services page: one entry per service screen; none needs login.
 */
public class BmfwFragment extends BaseFragment {

    private ListView listView;
    // func and screens are read by the same index.
    private final int[] func = new int[] { R.string.wdcx, R.string.zxyy, R.string.zxpd, R.string.dkedss,
            R.string.hkss, R.string.ywzn, R.string.hzlp, R.string.xwdt };
    /**
     * Both arrays hold eight entries. func sets the row count, so a func entry with no matching
     * screens entry would throw ArrayIndexOutOfBoundsException when its row is tapped.
     */
    private final Class<?>[] screens = new Class<?>[] { WdcxTabActivity.class, ZxyyActivity.class,
            ZxpdActivity.class, DkedssActivity.class, HkssActivity.class, YwznActivity.class,
            HzlpcxFirstActivity.class, NewsTitleActivity.class };

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void initParams() {
        List<FunctionBean> list = new ArrayList<>();
        for (int i = 0; i < func.length; i++) {
            FunctionBean bean = new FunctionBean();
            bean.setCategory("1");// 不分类
            bean.setFucName(getResources().getString(func[i]));
            // Every bean gets an empty action and needLogin false, so taps are handled only by the
            // click listener below and not by any per-bean action.
            bean.setAction("");
            bean.setNeedLogin(false);
            list.add(bean);
        }
        listView.setAdapter(new CommonTitleItemAdapter(getContext(), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes screens directly. This is correct only while the adapter's rows
                // line up one-to-one with func.
                Intent intent = new Intent(getActivity(), screens[position]);
                // The guide's list screen loads the group named by strucid.
                intent.putExtra("strucid", "5");
                // The title shown on the opened screen is the same string resource as the tapped
                // row's label.
                intent.putExtra("title", getResources().getString(func[position]));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView(View view) {
        listView = (ListView) view.findViewById(R.id.listview_common);
    }
}
