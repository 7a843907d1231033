/*
 * Account-query menu that builds eight rows, one of them an unlabeled group divider, and opens a
 * query screen for the tapped row. initData assembles FunctionBean rows from parallel arrays, and
 * initParams binds them to a CommonTitleItemAdapter. The listener attached in findView routes by
 * row position when isLoggedOut returns false. It checks login on every tap and never reads a
 * row's needLogin flag.
 */
package com.melriza.yulingjj.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.yulingjj.Activity.dk.DkhthActivity;
import com.melriza.yulingjj.Activity.dk.DkjdActivity;
import com.melriza.yulingjj.Activity.dk.DkzhActivity;
import com.melriza.yulingjj.Activity.dk.GrzhActivity;
import com.melriza.yulingjj.Activity.gjj.GjjInfoActivity;
import com.melriza.yulingjj.Activity.gjj.GjjMxActivity;
import com.melriza.yulingjj.Adapter.CommonTitleItemAdapter;
import com.melriza.yulingjj.Bean.FunctionBean;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Base.BaseFragment;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class ZhcxFragment extends BaseFragment {

    private ListView listView;
    private List<FunctionBean> list;
    public ProgressHUD mprogressHUD;

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void initParams() {
        list = initData();
        listView.setAdapter(new CommonTitleItemAdapter(getContext(), list));
    }

    @Override
    protected void findView(View view) {
        listView = (ListView) view.findViewById(R.id.listview_common);
        // The listener field is initialised when the fragment is constructed, so it is already set
        // here, before initParams attaches the adapter.
        listView.setOnItemClickListener(listener);
    }

    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<>();
        // func has 8 entries and drives the loop, so only the first 8 of the 11 actions are used;
        // images also has 8. Index 2 holds 0 in func and images and an empty action, which marks
        // the divider row.
        int[] func = new int[] { R.string.gjjxx, R.string.zhmx, 0, R.string.dkhthcx, R.string.dkxx
                , R.string.hkmx, R.string.dkjd, R.string.queries_htmx};
        String[] actions = new String[] { "com.yulingjj.app.GJJXX", "com.yulingjj.app.ZHMX", "","com.yulingjj.app.DKHTHCX"
                , "com.yulingjj.app.WDYY", "com.yulingjj.app.WDPD", "com.yulingjj.app.WDPD"
                ,"com.yulingjj.app.WDXY","com.yulingjj.app.WDXY", "com.yulingjj.app.WDXY", "com.yulingjj.app.WDXY"};
        int[] images = new int[] {R.mipmap.icon_account_gjjxx, R.mipmap.icon_account_zhmx ,0 , R.mipmap.icon_account_dkhkjh
                ,R.mipmap.icon_account_dkxx, R.mipmap.icon_account_hkmx, R.mipmap.icon_account_dkjd, R.mipmap.icon_account_hkmx};
        FunctionBean bean = null;
        for (int i = 0; i < func.length; i++) {
            bean = new FunctionBean();
                // The divider row must skip getString, since 0 is not a valid string resource and
                // getString would throw. It takes category "4" instead of "1".
                if(i==2){
                    bean.setCategory("4");// 公积金和贷款分组
                    bean.setFucName("");
                }else{
                    bean.setCategory("1");// 不分类
                    bean.setFucName(getResources().getString(func[i]));// 模块名
                }
            // Every bean, the divider included, takes its action and image from the same index.
            bean.setAction(actions[i]);// 区别标志Action
            bean.setImgRes(images[i]);// 模块图片
            bean.setNeedLogin(true);
            list.add(bean);
        }
        return list;
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the screens only when isLoggedOut is false; otherwise it starts the login
            // action. Position 2, the divider, does nothing.
            if (BaseApp.getInstance().isLoggedOut() == false) {
                // Row order here must match the func array in initData. For example, row 7 is
                // queries_htmx and opens DkhthActivity.
                if (position == 0) { // 公积金账户信息
                    Intent intent = new Intent(getActivity(),GjjInfoActivity.class);
                    startActivity(intent);

                } else if (position == 1) { // 公积金账户明细

                    Intent intent = new Intent(getActivity(),GjjMxActivity.class);
                    startActivity(intent);

                } else if(position == 3){ // 贷款合同号查询
                    // Positions 3 and 4 both open DkzhActivity with flag "1", so the two rows
                    // differ only in their label.
                    Intent intent = new Intent(getActivity(),DkzhActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else if(position == 4){ // 贷款信息查询
                    Intent intent = new Intent(getActivity(),DkzhActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else if (position == 5) { // 还款明细查询

                    Intent intent = new Intent(getActivity(),GrzhActivity.class);
                    intent.putExtra("flag", "2");
                    startActivity(intent);
                } else if (position == 6) { // 受理进度查询

                    Intent intent = new Intent(getActivity(),DkjdActivity.class);
                    startActivity(intent);
                } else if (position == 7) { // 按合同查询还款明细
                    // This row passes its extra under the key "type", not "flag".
                    Intent intent = new Intent(getActivity(),DkhthActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            } else {
                Intent loginIntent = new Intent();
                loginIntent.setAction("com.yulingjj.app.LOGIN");
                startActivity(loginIntent);
            }
        }
    };
}
