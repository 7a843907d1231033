/*
 * Builds a screen with a titled block of label/value rows and a list of queue entries, both filled
 * from five locally generated sample beans each, followed by a footer row with an update-time
 * label and a button. initParams drives the setup: sample data feeds addViews for the block, and
 * initQueueData feeds a WdpdqkAdapter on the list before addButton appends the footer. showDialog
 * shows a dialog whose action text either starts an activity by Intent action string or closes the
 * dialog. The handler opens that dialog with a fixed message and action when it receives message
 * 0.
 */
package com.melriza.yulingjj.Activity.online;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Adapter.WdpdqkAdapter;
import com.melriza.yulingjj.Bean.ListBean;
import com.melriza.yulingjj.Bean.QueueBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.HorizontalTitleValue;
import com.melriza.yulingjj.View.MyListView;

import java.util.ArrayList;
import java.util.List;

public class PdqhContentActivity extends BaseActivity {
    private static String TAG = PdqhContentActivity.class.getSimpleName();

    @Override
    protected int getLayout() {
        return R.layout.activity_pdqh_content;
    }

    /**
     * Needs findView to have run first, because it uses wdxx_layout and wdpdqk_list. The list gets
     * its adapter before addButton attaches the footer, so the footer follows the queue rows.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.pdqh);
        list = initData();
        addViews("网点信息", list);
        queueBeanList = initQueueData();
        madapter = new WdpdqkAdapter(this, queueBeanList);
        wdpdqk_list.setAdapter(madapter);
        addButton();
    }

    @Override
    protected void findView() {
        wdpdqk_list = (MyListView) findViewById(R.id.pdqh_content_wdpdqk);
        wdxx_layout = (LinearLayout) findViewById(R.id.pdqh_content_wdxx_layout);
        wdpdqk_title = (TextView) findViewById(R.id.pdqh_content_wdpdqk_title);
    }

    private LinearLayout wdxx_layout;
    private TextView wdpdqk_title;
    private TextView pdqk_update_time;
    private List<ListBean> list;
    private List<QueueBean> queueBeanList;
    private WdpdqkAdapter madapter;
    private MyListView wdpdqk_list;
    private AlertDialog dialog;

    /**
     * Builds exactly five rows, with titles "title0" to "title4" and info "info0" to "info4". They
     * are shown in that order by addViews.
     */
    public List<ListBean> initData() {
        List<ListBean> list = new ArrayList<>();
        for(int i=0;i<5;i++){
            ListBean bean = new ListBean();
            bean.setTitle("title"+i);
            bean.setInfo("info"+i);
            list.add(bean);
        }
        return list;
    }

    /**
     * Each field is derived from the loop index. For example, i = 2 gives type "2", jobid "id2",
     * waitcount "2人排队" and websitecode "9999-2".
     */
    public List<QueueBean> initQueueData() {
        List<QueueBean> list = new ArrayList<>();
        for(int i=0;i<5;i++){
            QueueBean bean = new QueueBean();
            bean.setType(""+i);
            bean.setJobid("id"+i);
            bean.setJobname("综合业务"+i);
            bean.setWaitcount(i+"人排队");
            bean.setResult("result"+i);
            bean.setWebsitecode("9999-"+i);
            list.add(bean);
        }
        return list;
    }

    /**
     * Inflates a fresh container each call, shows its heading with itemtitle, and adds one
     * HorizontalTitleValue per bean in list order. An empty list yields only the heading. Repeated
     * calls stack further blocks into wdxx_layout.
     */
    public void addViews(String itemtitle,List<ListBean> list){
        View view = View.inflate(this, R.layout.linearlayout_container, null);
        LinearLayout contain = (LinearLayout) view.findViewById(R.id.llayout_container);
        TextView title = (TextView) view.findViewById(R.id.linearlayout_container_title);
        title.setVisibility(View.VISIBLE);
        title.setText(itemtitle);
        for (ListBean bean:list) {
            HorizontalTitleValue  titleValue = new HorizontalTitleValue(this);
            titleValue.setTitle(bean.getTitle());
            titleValue.setValue(bean.getInfo());
            contain.addView(titleValue);
        }
        wdxx_layout.addView(contain);
    }

    /**
     * Keeps the footer's label in pdqk_update_time. Its text is fixed, and the button only shows a
     * toast; no data is reloaded.
     */
    public void addButton(){
        View view = View.inflate(this, R.layout.layout_common_button, null);
        pdqk_update_time = (TextView)view.findViewById(R.id.common_btn_title);
        Button mxz = (Button)view.findViewById(R.id.common_btn1);
        pdqk_update_time.setVisibility(View.VISIBLE);
        // The time text is a literal and is not computed from the clock.
        pdqk_update_time.setText("更新时间：13:23");
        mxz.setText(R.string.pdqk_update);
        mxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort(PdqhContentActivity.this,"更新排队情况");
            }
        });
        wdpdqk_list.addFooterView(view);
    }


    /**
     * The click listener reads the dialog field when clicked, not when it was built. If showDialog
     * runs again first, an earlier dialog's button dismisses the newer dialog instead of its own.
     */
    public void showDialog(String stitle,String act){
        View view = View.inflate(this, R.layout.layout_common_dailog, null);
        TextView title = (TextView)view.findViewById(R.id.common_dialog_title);
        TextView action = (TextView)view.findViewById(R.id.common_dialog_action);
        title.setText(stitle);
        action.setText(act);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null, non-empty act is used as an Intent action, and the dialog stays open
                // behind the started activity. A null or "" act makes the button a close button.
                if(act !=null && !"".equals(act)){
                    Intent intent = new Intent(act);
                    startActivity(intent);
                }else{
                    dialog.dismiss();
                }
            }
        });
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Only message 0 is acted on, showing the success dialog with a fixed action string; any other
     * what value is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showDialog("排队取号成功！","com.yulingjj.app.MYPH");
                    break;
                default :break;
            }

        }
    };
}
