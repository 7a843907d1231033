/*
 * Shows the user's messages in an XListView, ten per page. Pull-to-refresh reloads page 1 and
 * replaces the list, and load-more increments pageNum and appends. A failed or rejected load rolls
 * pageNum back, so the next load-more asks for the same page again. Tapping an item opens
 * MsgLocalDetailActivity with that item's detail text.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.text.TextUtils;

import com.melriza.yulingjj.Adapter.MessageAdapter;
import com.melriza.yulingjj.Bean.MsgCenterBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GsonUtils;
import com.melriza.yulingjj.Common.XListview.XListView;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MsgCenterActivity extends BaseActivity {

    private XListView activityMyMessageLv;
    /**
     * The adapter holds this list, so it is changed in place and then notifyDataSetChanged is
     * called.
     */
    private List<MsgCenterBean.ResultBean> list = new ArrayList<>();
    private MessageAdapter mAdapter;
    public NetApi netapi = new NetApi();
    /**
     * Page numbers start at 1; onRefresh resets it and onLoadMore raises it before the request.
     */
    private int pageNum = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void findView() {
        activityMyMessageLv = (XListView) findViewById(R.id.activity_my_message_lv);
        activityMyMessageLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before loading makes the refresh fetch the first page.
                pageNum = 1;
                getNetMessageList(true);
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                getNetMessageList(false);
            }
        });

    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("信息中心");
        mAdapter = new MessageAdapter(this, list,"");
        mAdapter.setOnItemJumpListener(new MessageAdapter.OnItemJumpListener() {
            @Override
            public void onItemJumpTo(int position) {
                Intent intent = new Intent(MsgCenterActivity.this, MsgLocalDetailActivity.class);
                // The detail text itself goes under the key msgid, and the detail screen displays
                // it as is.
                intent.putExtra("msgid", list.get(position).getDetail());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });
        activityMyMessageLv.setAdapter(mAdapter);
        activityMyMessageLv.setPullLoadEnable(true);
        activityMyMessageLv.setPullRefreshEnable(true);
        // Initial load as a refresh, so the list starts from page 1.
        getNetMessageList(true);
    }

    private void getNetMessageList(final boolean isRefresh) {
        mprogressHUD = ProgressHUD.show(this, "加载中...", 6000L, null);
        RequestParams paramsspan;
        paramsspan = netapi.getGgParams("", "https://fund-portal.example/miapp/app00077500.A0004/gateway");
        paramsspan.addBodyParameter("pageNum", pageNum + "");
        paramsspan.addBodyParameter("pageSize", "10");
        paramsspan.addBodyParameter("userid", BaseApp.getInstance().getUserId_2());
        x.http().get(paramsspan, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Example: a load-more for page 3 that fails sets pageNum back to 2, and the next
                // load-more asks for 3 again. A refresh leaves it at 1.
                if (!isRefresh && pageNum > 1) {
                    pageNum--;
                }
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(MsgCenterActivity.this,"请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(MsgCenterActivity.this,"请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Both indicators are stopped here whatever the outcome of the request.
                dialogdismiss();
                activityMyMessageLv.stopLoadMore();
                activityMyMessageLv.stopRefresh();
                super.onFinished();
            }

            @Override
            public void onSuccess(String json) {
                dialogdismiss();
                if (TextUtils.isEmpty(json)) {
                    if (!isRefresh && pageNum > 1) {
                        pageNum--;
                    }
                    showMsgDialog(MsgCenterActivity.this,"返回数据为空！");
                } else {
                    MsgCenterBean msgCenterBean = GsonUtils.stringToObject(json, new MsgCenterBean());
                    if (!"000000".equals(msgCenterBean.getRecode())) {
                        if (!isRefresh && pageNum > 1) {
                            pageNum--;
                        }
                        showMsgDialog(MsgCenterActivity.this, msgCenterBean.getMsg());
                    } else {
                        // A full page of 10 keeps load-more on; a shorter page, for example 7
                        // items, is taken as the last page and disables it.
                        if (msgCenterBean.getResult().size() >= 10) {
                            activityMyMessageLv.setPullLoadEnable(true);
                            activityMyMessageLv.setPullRefreshEnable(true);
                        } else {
                            activityMyMessageLv.setPullLoadEnable(false);
                            activityMyMessageLv.setPullRefreshEnable(true);
                        }
                        // A refresh replaces the list, while a load-more appends the new page
                        // after the rows already shown.
                        if (isRefresh) {
                            list.clear();
                            list.addAll(msgCenterBean.getResult());
                        }
                        else {
                            list.addAll(msgCenterBean.getResult());
                        }
                        mAdapter.notifyDataSetChanged();
                        super.onSuccess(json);
                    }
                }
            }
        });
    }
}
