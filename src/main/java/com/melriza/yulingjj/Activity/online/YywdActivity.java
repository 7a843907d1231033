/*
 * First step of the booking flow. For a business id received from the caller, it fetches branches
 * along with each branch's dates and shows them in an ExpandableListView. initParams maps the
 * business id to a buzType, then sends the request. On success, the handler splits the response
 * into a group list and a parallel list of child lists for ExpandableAdapter. A child click sends
 * the branch, the chosen date and appocnt to YysjActivity.
 */
package com.melriza.yulingjj.Activity.online;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.ExpandableAdapter;
import com.melriza.yulingjj.Bean.YywdListBean;
import com.melriza.yulingjj.Bean.YywdSubBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class YywdActivity extends BaseActivity {
    private static String TAG = YywdActivity.class.getSimpleName();
    /**
     * list holds the raw decoded response. groupArray is a copy of it, and childArray holds one
     * child list per group at the same index, so childArray.get(g) belongs to groupArray.get(g).
     */
    private List<YywdListBean> list;
    private List<YywdListBean> groupArray;
    private List<List<YywdSubBean>> childArray;
    private ExpandableAdapter mAdapter;
    private ProgressHUD mProgressHUD;
    private ExpandableListView el_yywd;
    private String appobusiid,appobusiname,buzType;
    private TextView tv_ywlx;
    private LinearLayout lv;
    /**
     * Runs only after list has been assigned from a successful response. Both arrays are rebuilt
     * from scratch each time, so a repeated response never leaves stale groups.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    lv.setVisibility(View.VISIBLE);
                    groupArray = new ArrayList<>();
                    childArray = new ArrayList<>();

                    groupArray.addAll(list);
                    // Each group's getContent() items are copied into their own list. For example,
                    // two branches with 3 and 1 dates give childArray sizes 3 and 1, matching what
                    // the adapter expands.
                    for (int i = 0; i < groupArray.size(); i++) {
                        List<YywdSubBean> tempArray = new ArrayList<>();
                        for (int j = 0; j < groupArray.get(i).getContent().size(); j++) {
                            tempArray.add(groupArray.get(i).getContent().get(j));
                        }
                        childArray.add(tempArray);
                    }
                    mAdapter = new ExpandableAdapter(YywdActivity.this, groupArray, childArray);
                    el_yywd.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    protected int getLayout() {
        return R.layout.activity_yywd;
    }

    @Override
    protected void findView() {
        tv_ywlx = (TextView) findViewById(R.id.tv_ywlx);
        el_yywd = (ExpandableListView) findViewById(R.id.el_yywd);
        lv = (LinearLayout) findViewById(R.id.lv);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("业务预约");
        appobusiid = getIntent().getStringExtra("appobusiid");
        appobusiname = getIntent().getStringExtra("appobusiname");
        tv_ywlx.setText(appobusiname);
        // Only these three business ids set a buzType. Any other id leaves buzType null, and that
        // null is what the request and the later screens receive.
        if ("012".equals(appobusiid)) {
            buzType = "5351";
        }else if ("016".equals(appobusiid)) {
            buzType = "5341";
        }else if ("014".equals(appobusiid)) {
            buzType = "5342";
        }
        // Must come after the buzType mapping, because getYywd builds its parameters from buzType.
        getYywd();
        el_yywd.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
                Intent intent = new Intent(YywdActivity.this, YysjActivity.class);
                intent.putExtra("appobranchname" , groupArray.get(groupPosition).getAppobranchname());
                intent.putExtra("appobranchid" , groupArray.get(groupPosition).getAppobranchid());
                intent.putExtra("appodate" , childArray.get(groupPosition).get(childPosition).getAppodate());
                intent.putExtra("appocnt" , childArray.get(groupPosition).get(childPosition).getAppocnt());
                intent.putExtra("appobusiid" , appobusiid);
                intent.putExtra("appobusiname" , appobusiname);
                intent.putExtra("buzType" , buzType);
                startActivity(intent);
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }
    /**
     * 公共获取数据
     */
    public void getYywd() {
        mProgressHUD = ProgressHUD.show(YywdActivity.this, "请稍候...", false, false, null);
        // The only body field is the business id, and the parameters depend on the buzType chosen
        // above.
        RequestParams params = netapi.getGgParams(buzType,"https://gateway.example/miapp/app00077500.A3603/gateway");
        params.addBodyParameter("appobusiid",appobusiid );
        Log.i("TAG","params==="+params);
        x.http().get(params,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // The "result" array is decoded into YywdListBean objects. Each bean's
                    // getContent() supplies that group's children in the handler.
                    list = gson.fromJson(returnData.get("result"),
                            new TypeToken<ArrayList<YywdListBean>>() {}.getType());
                    Log.i("TAG","asd=="+list.size());
                    handler.sendEmptyMessage(1);
                }else if(recode.equals("299998")){
                    mProgressHUD.dismiss();
                    showTimeoutDialog(YywdActivity.this, msg);
                }else {
                    mProgressHUD.dismiss();
                    showMsgDialog(YywdActivity.this, msg);
                }
                super.onSuccess(result);
            }
            // Dismissing the HUD again here covers error paths that show no dialog.
            public void onFinished() {
                super.onFinished();
                mProgressHUD.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is classified by substring of ex.toString(). Only connection,
                // socket-timeout and "404" failures show a dialog, and all other errors reach only
                // super.onError.
                if (ex.toString().indexOf("ConnectException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(YywdActivity.this, "请检查网络设置!");
                }else if (ex.toString().indexOf("SocketTimeoutException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(YywdActivity.this, "请求服务器超时!");
                }else if (ex.toString().contains("404")){
                    mProgressHUD.dismiss();
                    showMsgDialog(YywdActivity.this, "errorCode: 404, msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }
        });
    }

}
