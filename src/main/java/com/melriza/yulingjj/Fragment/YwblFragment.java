/*
 * Builds a fixed menu of business-handling rows and routes taps to the matching screen. initData
 * turns parallel arrays of string resources, action strings and icons into FunctionBean rows, and
 * initParams hands them to a CommonTitleItemAdapter. The click listener then maps the row position
 * to an activity, or sends the user to the login action.
 */
package com.melriza.yulingjj.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.yulingjj.Activity.ywbl.DkywActivity;
import com.melriza.yulingjj.Activity.ywbl.GjywActivity;
import com.melriza.yulingjj.Activity.ywbl.HkywActivity;
import com.melriza.yulingjj.Activity.ywbl.TqywActivity;
import com.melriza.yulingjj.Adapter.CommonTitleItemAdapter;
import com.melriza.yulingjj.Bean.FunctionBean;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Base.BaseFragment;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Business menu page with five entries, all marked as needing login.
 */
public class YwblFragment extends BaseFragment {

    private ListView listView;
    /**
     * Filled by initParams and read by the click listener, so taps rely on initParams having run.
     */
    private List<FunctionBean> funcList;

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void initParams() {
        funcList = initData();
        listView.setAdapter(new CommonTitleItemAdapter(getContext(), funcList));
        // itemClickListener is a field initialised with the instance, so it is already set when
        // initParams runs.
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void findView(View view) {
        listView = (ListView) view.findViewById(R.id.listview_common);
    }

    // 点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows whose needLogin flag is false fall through and do nothing. initData sets the
            // flag on every row, so each tap reaches the checks below.
            if (funcList.get(position).getNeedLogin()) // 是否需要登录
            {
                // Positions 0 to 4 are the five rows that initData builds.
                if (!BaseApp.getInstance().isLoggedOut()) {
                    if (position == 0) {

                        Intent intent = new Intent(getActivity(),GjywActivity.class);
                        startActivity(intent);
                    } else if (position == 1) {

                        Intent intent = new Intent(getActivity(),TqywActivity.class);
                        startActivity(intent);
                    } else if (position == 2) {

                        Intent intent = new Intent(getActivity(),DkywActivity.class);
                        startActivity(intent);
                    } else if (position == 3) {

                        Intent intent = new Intent(getActivity(),HkywActivity.class);
                        startActivity(intent);
                    } else if (position == 4) {

                        // Position 4 opens the same activity as position 3.
                        Intent intent = new Intent(getActivity(),HkywActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // isLoggedOut is true when nobody is logged in: every position goes to the login
                    // action.
                    Intent loginIntent = new Intent();
                    // The login screen is reached through an implicit action rather than a class,
                    // so some activity must declare an intent filter for this action.
                    loginIntent.setAction("com.yulingjj.app.LOGIN");
                    startActivity(loginIntent);
                }
            }
        }
    };

    /**
     * The three arrays are read at the same index i, so they must keep the same length and the
     * same order as the position checks in the click listener. The loop length comes from func.
     */
    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<>();
        int[] func = new int[] { R.string.gjyw, R.string.tqyw, R.string.dkyw, R.string.hkyw, R.string.wtkhyw };
        // Each bean stores its action, but the listener routes by position, not by this string.
        String[] actions = new String[] { "com.yulingjj.app.GJYW", "com.yulingjj.app.TQYW", "com.yulingjj.app.DKYW",
                "com.yulingjj.app.HKYW", "com.yulingjj.app.HKYW" };
        int[] images = new int[] {R.mipmap.icon_business_jcyw, R.mipmap.icon_business_tqyw, R.mipmap.icon_business_dkyw,
                R.mipmap.icon_business_hkyw, R.mipmap.icon_business_wtkh};
        FunctionBean bean = null;
        for (int i = 0; i < func.length; i++) {
            bean = new FunctionBean();
            bean.setImgRes(images[i]);
            bean.setCategory("1");// 不分类
            bean.setFucName(getResources().getString(func[i]));
            bean.setAction(actions[i]);
            bean.setNeedLogin(true);
            list.add(bean);
        }
        return list;
    }

}
