/*
 * Shows a three-item menu and opens the matching activity when an item is tapped. The target opens
 * only for a logged-in user whose getGlyhkh value is not an empty string.
 */
package com.melriza.yulingjj.Activity.tq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.yulingjj.Adapter.CommonTitleItemAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.FunctionBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

public class TqYwActivity extends BaseActivity {
    private static String TAG = "TqYwActivity";
    private ListView listView;
    private int currentItemId = 0;
    private List<FunctionBean> list;
    private List<CommonBean> mList;

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.tqyw);
        list = initData();
        listView.setAdapter(new CommonTitleItemAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the order of initData's arrays: 0 opens HkzhActivity, 1 opens
                // TqywTxtqActivity and 2 opens GftqActivity. Reordering either side requires the
                // same change on the other.
                switch (i) {
                    case 0:
                        openActivityByLogin(HkzhActivity.class);
                        break;
                    case 1:
                        openActivityByLogin(TqywTxtqActivity.class);
                        break;
                    case 2:
                        openActivityByLogin(GftqActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Has three outcomes. A logged-out user gets an implicit intent with the LOGIN action instead
     * of the target. A logged-in user with an empty getGlyhkh gets a dialog. Otherwise targetClass
     * is started. A null getGlyhkh does not equal "" and so goes to the target.
     */
    public void openActivityByLogin(Class targetClass) {
        //判断用户是否已经登录
        if (BaseApp.getInstance().isLoggedOut()) {
            Intent intent = new Intent();
            intent.setAction("com.yulingjj.app.LOGIN");
            startActivity(intent);

        } else {
            if("".equals(BaseApp.getInstance().getGlyhkh())){
                showMsgDialog(this,"请先绑定银行卡，再办理此业务。");
            }else{
                Intent intent = new Intent(this, targetClass);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview_common);
    }

    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<FunctionBean>();
        // func and images are parallel arrays read at the same index. The loop runs to
        // func.length, so images needs at least as many entries as func.
        int[] func = {R.string.hdtq,R.string.txtq,R.string.fc2nwjytq};
        int[] images = {R.mipmap.business_icon_hdtq,R.mipmap.business_icon_txxhtq,R.mipmap.business_icon_gftq
        };
        for (int i = 0; i < func.length; i++) {
            FunctionBean bean = new FunctionBean();
            bean.setImgRes(images[i]);
            bean.setCategory("1");
            bean.setFucName(getResources().getString(func[i]));
            // Category and action are the same for every entry; taps are routed by list position,
            // not by action.
            bean.setAction("");
            list.add(bean);
        }
        return list;
    }
}
