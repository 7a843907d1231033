package com.melriza.yulingjj.Activity.wdcx;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.yulingjj.Adapter.ContentAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.WdxqBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 网点查询
 * 
 */
public class WdcxdtActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public static final String TAG = "ContentActivity";
    private ListView mListView;
    private List<WdxqBean> cList;
    private String title;
    private String websiteType;
    private String areid;
    private ContentAdapter mAdapter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:// 获取数据成功
                    if (cList != null) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_content;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.wdcx);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        websiteType = intent.getStringExtra("websiteType");
        areid = intent.getStringExtra("areid");

        // mListView must already be set by findView when this runs, or this call throws.
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_content);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        String str = "://";
        // Rows index into the content of cList's first bean only, each entry cast to CommonBean.
        String info = ((CommonBean) cList.get(0).getContent().get(position)).getInfo();

        // 判断是否含有有特殊符号---》分开显示
        int index = info.indexOf(str);
        // Info without "://" is not actionable, so the tap is ignored.
        if (index < 0) {
            return;
        }
        String[] infoTemp = info.split(str);
        // 根据前缀决定是拨号还是跳转到地图界面
        if ("tel".equals(infoTemp[0]) || "officetel".equals(infoTemp[0])) {

            // ACTION_DIAL only prefills the dialer, and newlines are stripped so "12345\n" becomes
            // "tel:12345".
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + infoTemp[1].replaceAll("\n", ""));// 固定格式的Uri
            intent.setData(data);

            startActivity(intent);

        } else if ("map".equals(infoTemp[0])) {
            Intent intent = new Intent(this, MapActivity.class);

            intent.putExtra("x", cList.get(0).getMap().getX());
            intent.putExtra("y", cList.get(0).getMap().getY());
            intent.putExtra("info", infoTemp[1]);
            intent.putExtra("title", title);

            startActivity(intent);

        }


    }
}
