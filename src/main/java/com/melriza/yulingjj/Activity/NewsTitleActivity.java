/*
 * Shows a fixed menu of four news categories and opens the news list for the one tapped.
 * initParams builds the rows with initData and gives them to CommonTitleItemAdapter. The click
 * listener attached in findView maps each row position to a classification string, which
 * NewsListActivity turns into one of its tabs.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.melriza.yulingjj.Adapter.CommonTitleItemAdapter;
import com.melriza.yulingjj.Bean.FunctionBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.XListview.XListView;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

public class NewsTitleActivity extends BaseActivity {

    private XListView listView;
    private RadioGroup newsGroup;
    private View one;
    private View two;
    private View three;

    private int pagenum = 0;
    private int pagerows = 10;
    private List<FunctionBean> flist;

    @Override
    protected int getLayout() {
        return R.layout.activity_news_title;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("新闻动态");

        /* init adapter */
        flist = initData();
        listView.setAdapter(new CommonTitleItemAdapter(this,flist));
    }

    @Override
    protected void findView() {
        listView = (XListView) findViewById(R.id.listview_common);
        // The listener field is initialised when the activity object is constructed, before
        // findView runs, so it is ready to attach here.
        listView.setOnItemClickListener(itemClickListener);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        newsGroup = (RadioGroup) findViewById(R.id.activity_newslist_rgp);
    }

    /**
     * 列表项点击事件（进入新闻列表）
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Rows 1 to 4 (the XListView's header row is position 0) pass classification "1" to
            // "4". Any other position opens nothing.
            if(i == 1){
                Intent intent = new Intent(NewsTitleActivity.this, NewsListActivity.class);
                intent.putExtra("classification","1");
                startActivity(intent);
            }else if(i == 2){
                Intent intent = new Intent(NewsTitleActivity.this, NewsListActivity.class);
                intent.putExtra("classification","2");
                startActivity(intent);
            }else if(i == 3){
                Intent intent = new Intent(NewsTitleActivity.this, NewsListActivity.class);
                intent.putExtra("classification","3");
                startActivity(intent);
            }else if(i == 4){
                Intent intent = new Intent(NewsTitleActivity.this, NewsListActivity.class);
                intent.putExtra("classification","4");
                startActivity(intent);
            }
        }
    };

    /**
     * Builds one FunctionBean per entry in func, taking each name from string resources. actions
     * and images are indexed in step with func, so the three arrays must keep the same length and
     * order. Every bean gets image 0, category "1" and login required. The order of func is the
     * order of positions 1 to 4 in the click listener, so reordering it changes which category
     * each row opens.
     */
    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<>();
        int[] func = {R.string.xwdt,R.string.tzgg,R.string.zxdt,R.string.hyxw}; //功能
        String[] actions = {
                "com.yulingjj.app.NEWSLIST",
                "com.yulingjj.app.NEWSLIST",
                "com.yulingjj.app.NEWSLIST",
                "com.yulingjj.app.NEWSLIST"
        };
        int[] images = {0,0,0,0};
        FunctionBean bean;
        for (int i = 0; i < func.length; i++) {
            bean = new FunctionBean();
            bean.setImgRes(images[i]);
            bean.setCategory("1");  //分类
            bean.setFucName(getResources().getString(func[i]));
            bean.setAction(actions[i]);
            bean.setNeedLogin(true);
            list.add(bean);
        }
        return list;
    }
}
