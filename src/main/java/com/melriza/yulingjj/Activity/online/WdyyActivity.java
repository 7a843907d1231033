/*
 * Loads the user's appointments from a remote gateway and lists them, then lets the user cancel
 * one with a confirmation step. initParams calls getWdyy, which shows a progress HUD and sends a
 * GET request. Its success callback parses each JSON "result" entry into a WdyyNoTitleInfoBean
 * holding an appointid and its CommonBean list, appends these to mAllList, and signals the
 * handler, which binds WdyyAdapter to the ListView. A row's cancel button stores that row's
 * appointid and business type in the ywlx and appointid fields, and showSfqx passes them to
 * getCxyy once the user confirms. getCxyy sends the cancel request, and on success a dialog leads
 * on to ZxyyActivity. The HUD field is shared: whichever request started last owns the HUD that
 * the callbacks dismiss.
 */
package com.melriza.yulingjj.Activity.online;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.WdyyNoTitleInfoBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.MyDialog;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WdyyActivity extends BaseActivity {
    public static final String TAG = "WdyyActivity";

    @Override
    protected int getLayout() {
        return R.layout.activity_wdyy;
    }

    /**
     * The load starts as soon as the screen is set up; findView must already have set mListView,
     * because the handler binds to it.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.wdyy);

        getWdyy();
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_order_list);
    }

    /**
     * Reassigned for every parsed item; each bean keeps its own reference, so only the last item's
     * list remains in this field.
     */
    private List<CommonBean> mList;
    private ListView mListView;
    private List<WdyyNoTitleInfoBean> mDList;
    /**
     * Gets every successfully parsed response appended to it, and the adapter is handed this same
     * list object. Nothing in this class clears it.
     */
    private List<WdyyNoTitleInfoBean> mAllList = new ArrayList<>();
    private WdyyAdapter mAdapter;
    private ProgressHUD mProgressHUD;
    /**
     * ywlx and appointid carry the clicked row's values from its button, through showSfqx, into
     * getCxyy.
     */
    private String ywlx;
    private String appointid;
    protected MyDialog1 dialog;
    protected MyDialog1 dialog1;
    protected MyDialog dialog2;

    /**
     * The HUD is not cancelable. It is dismissed by each handled recode and by every error path,
     * but a response without "recode", or one that fails to parse, leaves it showing.
     */
    private void getWdyy() {

        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);

        //交易码
        RequestParams params = netapi.getGgParams("5343", "https://wx.housing-fund.example/miapp/app00000000.A3607/gateway");

        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error type is matched by the exception's text. Connect and timeout failures
                // get their own message; any other error gets a general one.
                if (ex.toString().indexOf("ConnectException")>-1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WdyyActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WdyyActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(WdyyActivity.this, "请求失败!");
                }
                super.onError(ex, isOnCallback);
            }
            @Override
            public void onFinished() {
                super.onFinished();
            }
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "result===" + result);
                String recode;
                String msg = null;
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.has("recode")) {
                        recode = response.getString("recode");
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            mProgressHUD.dismiss();

                            // A fresh list per response keeps a partly parsed response out of
                            // mAllList. It is only appended after the whole loop succeeds.
                            mDList = new ArrayList<WdyyNoTitleInfoBean>();
                            if (response.has("result")) {
                                JSONArray jsonArray = response.getJSONArray("result");

                                // For an empty array, the notice dialog finishes the screen on
                                // acknowledgment, but message 1 is still sent and binds an empty
                                // list.
                                if(jsonArray.length()==0){
                                    showMsgDialog2("您没有预约业务信息!");
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    WdyyNoTitleInfoBean mBean = new WdyyNoTitleInfoBean();
                                    JSONObject allMess = jsonArray.getJSONObject(i);
                                    // getString throws if "appointid" is missing. The catch then
                                    // drops the whole response: for example, if entry 3 of 5 lacks
                                    // the key, entries 0 to 2 are never added to mAllList.
                                    String appointid = allMess.getString("appointid");
                                    Gson gson = new Gson();
                                    // The TypeToken supplies the full ArrayList<CommonBean> type,
                                    // which Gson needs because generic arguments are erased at
                                    // runtime.
                                    mList = gson.fromJson(String.valueOf(allMess.getJSONArray("appointmes")), new TypeToken<ArrayList<CommonBean>>() {
                                    }.getType());

                                    mBean.setId(appointid);
                                    mBean.setMorelist(mList);

                                    mDList.add(mBean);
                                }
                                mAllList.addAll(mDList);
                                Log.i("TAG", "asd==" + mAllList.size());
                                // Binding is deferred to handleMessage; nothing is sent if the
                                // response has no "result" array.
                                Message msg1 = new Message();
                                msg1.what = 1;
                                handler.sendMessage(msg1);
                            }
                        } else if (recode.equals("299998")) {
                            mProgressHUD.dismiss();
                            showTimeoutDialog(WdyyActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(WdyyActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        });

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Each what = 1 builds a new adapter over mAllList, so the list shows everything
            // accumulated so far.
            switch (msg.what) {
                case 1:
                    mAdapter = new WdyyAdapter(WdyyActivity.this, mAllList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * Shows one row per WdyyNoTitleInfoBean, laid out from that bean's CommonBean list.
     */
    public class WdyyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<WdyyNoTitleInfoBean> mList;

        public WdyyAdapter(Context context, List<WdyyNoTitleInfoBean> list) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.mList = list;
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows reuse recycled views through the ViewHolder in the tag. The loop routes each
         * CommonBean by its name to one of five title/info pairs and ignores unknown names. For
         * example, a list holding only "apponum" and "appodate" fills pairs 0 and 3; the other
         * pairs keep whatever a recycled view last showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_wdyy_list, viewGroup, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.title1 = (TextView) convertView.findViewById(R.id.title1);
                holder.info1 = (TextView) convertView.findViewById(R.id.info1);
                holder.title2 = (TextView) convertView.findViewById(R.id.title2);
                holder.info2 = (TextView) convertView.findViewById(R.id.info2);
                holder.title3 = (TextView) convertView.findViewById(R.id.title3);
                holder.info3 = (TextView) convertView.findViewById(R.id.info3);
                holder.title4 = (TextView) convertView.findViewById(R.id.title4);
                holder.info4 = (TextView) convertView.findViewById(R.id.info4);
                holder.btn_qxyy = (Button) convertView.findViewById(R.id.btn_qxyy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            for (int i = 0; i < mList.get(position).getMorelist().size(); i++) {
                if ("apponum".equals(mList.get(position).getMorelist().get(i).getName())) {
                    holder.title.setText(mList.get(position).getMorelist().get(i).getTitle());
                    holder.info.setText(mList.get(position).getMorelist().get(i).getInfo());
                } else if ("appobusiname".equals(mList.get(position).getMorelist().get(i).getName())) {
                    holder.title1.setText(mList.get(position).getMorelist().get(i).getTitle());
                    holder.info1.setText(mList.get(position).getMorelist().get(i).getInfo());
                    ywlx = mList.get(position).getMorelist().get(i).getInfo();
                } else if ("appobranchname".equals(mList.get(position).getMorelist().get(i).getName())) {
                    holder.title2.setText(mList.get(position).getMorelist().get(i).getTitle());
                    holder.info2.setText(mList.get(position).getMorelist().get(i).getInfo());
                } else if ("appodate".equals(mList.get(position).getMorelist().get(i).getName())) {
                    holder.title3.setText(mList.get(position).getMorelist().get(i).getTitle());
                    holder.info3.setText(mList.get(position).getMorelist().get(i).getInfo());
                } else if ("timeinterval".equals(mList.get(position).getMorelist().get(i).getName())) {
                    holder.title4.setText(mList.get(position).getMorelist().get(i).getTitle());
                    holder.info4.setText(mList.get(position).getMorelist().get(i).getInfo());
                }
            }

            // The listener is replaced on every bind, so a recycled button acts on the position it
            // currently shows.
            holder.btn_qxyy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stored in the field because showSfqx's confirm handler reads it later, not
                    // this local scope.
                    appointid = mList.get(position).getId();
                    // business type of the clicked item, not of the last item bound
                    for (CommonBean bean : mList.get(position).getMorelist()) {
                        if ("appobusiname".equals(bean.getName())) {
                            ywlx = bean.getInfo();
                        }
                    }

                    // Nothing is sent yet; the request only goes out if the user confirms.
                    showSfqx("是否取消预约?");

                }

            });

            return convertView;
        }

        private class ViewHolder {
            TextView title, title1, title2, title3, title4;
            TextView info, info1, info2, info3, info4;
            Button btn_qxyy;
        }
    }

    // 取消预约
    private void getCxyy(String ywlx, String appointid) {
        String buztype1 = "";
        if(ywlx.contains("缴存")){
            buztype1 = "5351";
        }else if(ywlx.contains("提取")){
            buztype1 = "5341";
        }else if(ywlx.contains("贷款")){
            buztype1 = "5342";
        }


        //交易码
        RequestParams params = netapi.getGgParams(buztype1, "https://wx.housing-fund.example/miapp/app00000000.A3606/gateway");

        // The gateway identifies the appointment to cancel by this parameter.
        params.addBodyParameter("appointid", appointid);

        Log.i("TAG", "params===" + params);
        // Error handling matches getWdyy. The HUD dismissed here is the one showSfqx assigned just
        // before this call.
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex.toString().indexOf("ConnectException")>-1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WdyyActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(WdyyActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(WdyyActivity.this, "请求失败!");
                }
                super.onError(ex, isOnCallback);
            }
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "result===" + result);
                String recode;
                String msg = null;
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.has("recode")) {
                        recode = response.getString("recode");
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        // The list is not refreshed here; the success dialog leads straight to
                        // ZxyyActivity.
                        if (recode.equals("000000")) {
                            mProgressHUD.dismiss();
                            showMsgDialog1("取消预约成功！");
                        }
                        else if (recode.equals("299998")) {
                            mProgressHUD.dismiss();
                            showTimeoutDialog(WdyyActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(WdyyActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        });

    }

    /**
     * Only the acknowledge button navigates to ZxyyActivity, and this activity stays on the back
     * stack. Touching outside closes the dialog without navigating.
     */
    protected void showMsgDialog1(String msg) {
        dialog = new MyDialog1(this);
        dialog.setTitle("");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setYesOnclickListener("我知道了", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                startActivity(new Intent(WdyyActivity.this, ZxyyActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * Acknowledging closes the screen, while touching outside only closes the dialog and leaves
     * the empty list showing.
     */
    protected void showMsgDialog2(String msg) {
        dialog1 = new MyDialog1(this);
        dialog1.setTitle("");
        dialog1.setMessage(msg);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.setYesOnclickListener("我知道了", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog1.dismiss();
                finish();
            }
        });
        dialog1.show();
    }

    /**
     * Confirming passes the ywlx and appointid set by the row click to getCxyy. Cancelling only
     * closes the dialog and sends nothing.
     */
    protected void showSfqx(String msg) {
        dialog2 = new MyDialog(this);
        dialog2.setTitle("");
        dialog2.setMessage(msg);
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog2.dismiss();
                // This HUD is created cancelable, unlike the one in getWdyy. It is assigned to
                // mProgressHUD so that getCxyy's callbacks dismiss it.
                mProgressHUD = ProgressHUD.show(WdyyActivity.this, "请稍候...", true, false, null);
                getCxyy(ywlx, appointid);
            }
        });
        dialog2.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }
}
