/*
 * Shows a list of service outlets fetched from the gateway, filtered by a radio choice between two
 * outlet types, and opens a detail screen for a tapped row. The first fetch needs both the bound
 * view (initParams) and a visible page (setUserVisibleHint), and whichever of the two comes last
 * triggers it. Each fetch sends the current websiteType plus the position stored in BaseApp. The
 * response callback parses the JSON into ResultBean rows and hands off to the handler, which
 * builds a fresh adapter. Switching the radio clears the shown rows and fetches again.
 */
package com.melriza.yulingjj.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.yulingjj.Adapter.WdcxAdapter;
import com.melriza.yulingjj.Bean.ResultBean;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Base.BaseFragment;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;
import com.melriza.yulingjj.frombs.ContentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WdcxFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private List<ResultBean> mList;
    private WdcxAdapter mAdapter;
    /**
     * A new HUD is assigned on each fetch, and the callbacks read this field when they dismiss it.
     */
    public ProgressHUD mprogresssHUD;
    private RadioGroup wdlx;
    private RadioButton center, bank;
    /**
     * Sent as selectValue: "2" for the center radio, which is the default and matches the first
     * fetch, and "1" for the bank radio.
     */
    private String websiteType = "2";
    public static final String TAG = "WdcxFragment";
    /**
     * Set when initParams runs. Until then a visible hint only records isShowed and does not
     * fetch, because the views are not bound yet.
     */
    private boolean isViewCreated;
    private boolean isShowed;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 2 is sent after a successful parse. A new adapter is built each time
                // because mList is replaced by a new list object on each response. A null or empty
                // result leaves the current adapter showing.
                case 2:
                    if (mList != null && mList.size()!=0) {
                        mAdapter = new WdcxAdapter(getActivity(), mList);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private NetApi netapi = new NetApi();

    @Override
    protected int getLayout() {
        return R.layout.activity_wdcx;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i(TAG,"============WDCX=="+isVisibleToUser);
        if (isVisibleToUser) {
            // Only ever set to true here, so a later hidden hint does not undo it.
            isShowed = isVisibleToUser;
            // Fetches again on each visible hint while the list is empty, for example after a
            // failed or empty response.
            if((mList==null || mList.size()==0)&&(isViewCreated)){
                getWdcx();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initParams() {
        isViewCreated = true;
        if (isShowed) {
            getWdcx();
        }
        wdlx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radio_gjjcenter:
                        websiteType = "2";
                        break;
                    case R.id.radio_bank:
                        websiteType = "1";
                        break;

                }
                // Clearing first empties the rows at once, so the old type's outlets are not shown
                // while the new request runs. Before the first adapter exists there is nothing to
                // clear.
                if (mAdapter != null && mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                getWdcx();
            }
        });

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_wdcx);
        wdlx = (RadioGroup) view.findViewById(R.id.radiogroup_wdcx);
        center = (RadioButton) view.findViewById(R.id.radio_gjjcenter);
        bank = (RadioButton) view.findViewById(R.id.radio_bank);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ContentActivity.class);
        // Passes the tapped bean's content, map and list under the keys "content", "map" and
        // "list". The position indexes mList.
        intent.putExtra("content", (Serializable) mList.get(position).getContent());
        intent.putExtra("map", mList.get(position).getMap());
        intent.putExtra("list", (Serializable) mList.get(position).getList());
        startActivity(intent);
    }


    private void getWdcx() {

        mprogresssHUD = ProgressHUD.show(getActivity(), "查询中...", 6000, null);
        // Records the type this request was sent for. onSuccess compares it with websiteType, so a
        // response that arrives after the user switched types is dropped instead of overwriting
        // the newer list.
        final String requestType = websiteType;
        RequestParams params = netapi.getGgParams("5101","https://gateway.example/miapp/YOUR_APP_ID/gateway");
        params.addBodyParameter("selectType", "4");
        params.addBodyParameter("selectValue", websiteType);
        params.addBodyParameter("positionX", BaseApp.getInstance().getPositionX());
        params.addBodyParameter("positionY", BaseApp.getInstance().getPositionY());
        Log.i("TAG","params==="+params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                if (mprogresssHUD.isShowing()) {
                    mprogresssHUD.dismiss();
                }
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mprogresssHUD.isShowing()) {
                    mprogresssHUD.dismiss();
                }
                // Matches on the exception's text: connection failures and timeouts get a toast,
                // and any other error reaches only the base callback.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(x.app(), "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(x.app(), "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                if (mprogresssHUD.isShowing()) {
                    mprogresssHUD.dismiss();
                }
                Log.i(TAG,"=====result===="+result);
                // Example: a request goes out for type "2", then the user picks bank ("1") before
                // the reply. requestType "2" differs from websiteType "1", so only the base
                // handler runs.
                if (!requestType.equals(websiteType)) {
                    super.onSuccess(result);
                    return;
                }
                JsonParser parser = new JsonParser();
                JsonObject returnData = parser.parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                // recode "000000" marks success. Any other code shows the server's msg in a dialog
                // and leaves mList unchanged.
                if (recode.equals("000000")) {
                    Gson gson = new Gson();
                    mList = gson.fromJson(returnData.get("result"),
                            new TypeToken<ArrayList<ResultBean>>() {
                            }.getType());
                    // The rows are shown through the handler rather than bound here directly.
                    handler.sendEmptyMessage(2);
                } else {
                    showMsgDialog(getActivity(), msg);
                }
                super.onSuccess(result);
            }
        });
    }

}
