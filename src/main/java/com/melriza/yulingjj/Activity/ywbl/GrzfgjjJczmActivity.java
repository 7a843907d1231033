/*
 * Fetches a customer's deposit record from the server and shows a chosen subset of its fields as a
 * list of titled rows. initParams builds the JSON query from the ids kept on BaseApp, then
 * getGjjInfo sends it through xUtils while a progress dialog is shown. On the success code the
 * parsed items are stored in a field and message 1 is posted to handler, which filters and binds
 * them to lv1 through TitleInfoAdapter. Other server codes and network failures end in a dialog
 * instead. layout_bg is made visible only after binding.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GrzfgjjJczmActivity extends BaseActivity{

    /**
     * lv1 shows the filtered rows; layout_bg wraps the result area revealed once they are bound.
     */
    private ListView lv1;
    private LinearLayout layout_bg;
    private static String TAG = GrzfgjjJczmActivity.class.getSimpleName();
    // 查询
    private JSONObject ybmsg;
    // 菊花
    private ProgressHUD mProgressHUD;
    /**
     * list holds every item parsed from the response, and mList holds the copies picked for
     * display. list is written in onSuccess and read by handler, so it is only valid once message
     * 1 has been sent.
     */
    private List<CommonBean> list,mList;
    private TitleInfoAdapter mAdapter;
    @Override
    protected int getLayout() {
        return R.layout.activity_grzfgjjjczm;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("个人住房公积金缴存证明");
        try {
            ybmsg = new JSONObject();
            // The query has three keys: the customer id and unit account read from the app
            // singleton, and an account type fixed at "2".
            ybmsg.put("custid", BaseApp.getInstance().getCustid());
            ybmsg.put("acctype","2");
            ybmsg.put("dwzh", BaseApp.getInstance().getDwzh());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request starts as the last setup step, after ybmsg is complete.
        getGjjInfo();

    }

    @Override
    protected void findView() {
        lv1=(ListView) findViewById(R.id.lv_1);
        layout_bg=(LinearLayout) findViewById(R.id.layout_bg);
    }
    // 获取公积金信息
    public void getGjjInfo() {
        // The dialog stays up until one of the result branches or onFinished dismisses it.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // netapi supplies the parameters for a service code and the gateway address. The query
        // then travels as the ybmapMessage body parameter.
        RequestParams params = netapi.getGgParams("5837", "https://fund.example/miapp/YOUR_APP_ID/gateway");

        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params==="+params);
        x.http().get(params, new NetCommonCallBack<String>() {

            /**
             * 当请求失败时的处理
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are told apart by text in the exception's string form. For example,
                // "java.net.ConnectException: …" matches this first branch. A failure matching
                // none of the three shows no dialog here and is only passed on to the parent
                // callback.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrzfgjjJczmActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrzfgjjJczmActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrzfgjjJczmActivity.this, "errorCode: 404, " + "msg: Not Found!");
                }
                super.onError(ex, isOnCallback);
            }

            /**
             * 请求结束后的处理
             */
            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils calls this after success or error, so the dialog is also closed when
                // onError matched no branch.
                mProgressHUD.dismiss();
            }

            /**
             * 请求成功后的处理
             */
            @Override
            public void onSuccess(String result) {
                // 解析json
                JsonParser parser =new JsonParser();  //创建JsonParser
                JsonObject returnData =parser.parse(result).getAsJsonObject();
                // recode picks the outcome. msg is the server text shown by the two non-success
                // branches.
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson =new Gson();
                    // Gson decodes the result array into CommonBean items. The field must be set
                    // before the message below is sent, because handler reads it.
                    list =gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>(){}.getType());
                    Log.i("TAG", "asd=="+list.size());
                    // Filtering and binding are handed to handler, not done inside the callback.
                    handler.sendEmptyMessage(1);

                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    // Code 299998 goes to showTimeoutDialog instead of the plain message dialog.
                    showTimeoutDialog(GrzfgjjJczmActivity.this,msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(GrzfgjjJczmActivity.this,msg);
                }
                super.onSuccess(result);
            }
        });
    }
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 筛选需要展示的字段
                case 1:
                    mList = new ArrayList<>();
                    // Keeps only items whose name is one of the eleven checked below, copying
                    // title, name and info into new beans. Order follows the server list, and a
                    // name that appears twice is kept twice. For example, names [xingming, foo,
                    // bal] give rows xingming then bal.
                    for (int i=0;i<list.size();i++){

                        if (list.get(i).getName().equals("xingming")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("zjhm")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("dwmc")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("dwxz")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("mateaccnum")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("paybegym")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("lpaym")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("grzhzt")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("bal")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("tqcs")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }
                        if (list.get(i).getName().equals("dkcs")){
                            CommonBean commonBean = new CommonBean();
                            commonBean.setTitle(list.get(i).getTitle());
                            commonBean.setName(list.get(i).getName());
                            commonBean.setInfo(list.get(i).getInfo());
                            mList.add(commonBean);
                        }

                    }
                    // The adapter is rebuilt from mList on every message. An empty result still
                    // binds an empty list and reveals layout_bg.
                    mAdapter = new TitleInfoAdapter(GrzfgjjJczmActivity.this,mList);
                    lv1.setAdapter(mAdapter);
                    // Sizes the ListView from its rows, so it has to follow setAdapter.
                    Utils.setListViewHeightBasedOnChildren(lv1);
                    layout_bg.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
}
