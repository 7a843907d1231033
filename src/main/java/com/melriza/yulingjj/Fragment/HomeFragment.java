/*
 * Shows a home screen with a row of image shortcuts that open other activities, and a short news
 * list filled from a network request. initParams creates the NetApi and posts the news request,
 * and findView binds the views and attaches one shared click listener to each shortcut. When the
 * request succeeds, the parsed items are cut to the first five and rendered as rows inside
 * lv_xwdt; tapping a row opens a detail screen for that item. Four of the shortcuts check the
 * login state held by BaseApp and send the user to LoginActivity when logged out.
 */
package com.melriza.yulingjj.Fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.CyxzActivity;
import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.NewsDetailsActivity;
import com.melriza.yulingjj.Activity.NewsListActivity;
import com.melriza.yulingjj.Activity.NewsZcfgListActivity;
import com.melriza.yulingjj.Activity.dk.DkzhActivity;
import com.melriza.yulingjj.Activity.gjj.GjjInfoActivity;
import com.melriza.yulingjj.Activity.wdcx.WdcxNoTabActivity;
import com.melriza.yulingjj.Activity.ywbl.DkywActivity;
import com.melriza.yulingjj.Activity.ywbl.TqywActivity;
import com.melriza.yulingjj.Activity.ywbl.ZhiNanActivity;
import com.melriza.yulingjj.Bean.FunctionBean;
import com.melriza.yulingjj.Bean.NewsAndInformListBean;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Base.BaseFragment;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.mcxtzhang.commonadapter.viewgroup.VGUtil;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;
import com.mcxtzhang.commonadapter.viewgroup.listener.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Gets its layout, setup and view binding through the BaseFragment hooks getLayout, initParams and
 * findView.
 */
public class HomeFragment extends BaseFragment {
    private String TAG="HomeFragment";
    private ImageView home_gjjzh,home_dkzh,home_tqyw,image_zccx,home_dkyw,image_bszn,image_blwd,image_cyxz;
    private LinearLayout lv_xwdt;
    private ScrollView sv;
    private TextView iv_ckgd;
    /**
     * Every item parsed from the latest successful response, in server order; a new list replaces
     * it on each success.
     */
    private List<NewsAndInformListBean> mList;
    /**
     * The displayed subset, which is the first five entries of mList or all of them if there are
     * fewer. The row adapter and the row click handler both index this list, so their positions
     * always match.
     */
    private List<NewsAndInformListBean> mAllList;
    /**
     * Created in initParams and used by doNetNewsList to build the request; it must be assigned
     * before that call.
     */
    public NetApi netapi;

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initParams() {
        // The order matters: doNetNewsList dereferences netapi straight away, so swapping these
        // two lines would throw a NullPointerException.
        netapi = new NetApi();
        doNetNewsList();
    }

    @Override
    protected void findView(View view) {
        // The casts assume each id in fragment_home has the matching widget type; a mismatch fails
        // here with a ClassCastException.
        home_gjjzh=(ImageView) view.findViewById(R.id.home_gjjzh);
        home_dkzh=(ImageView) view.findViewById(R.id.home_dkzh);
        home_tqyw=(ImageView) view.findViewById(R.id.home_tqyw);
        home_dkyw=(ImageView) view.findViewById(R.id.home_dkyw);
        image_zccx=(ImageView) view.findViewById(R.id.image_zccx);
        image_bszn=(ImageView) view.findViewById(R.id.image_bszn);
        image_blwd=(ImageView) view.findViewById(R.id.image_blwd);
        image_cyxz=(ImageView) view.findViewById(R.id.image_cyxz);
        iv_ckgd=(TextView) view.findViewById(R.id.iv_ckgd);
        lv_xwdt=(LinearLayout) view.findViewById(R.id.lv_xwdt) ;
        sv=(ScrollView) view.findViewById(R.id.sv) ;
        // All nine clickable views share one listener that dispatches on the view id, so a new
        // shortcut needs both a registration here and a case in the switch.
        home_gjjzh.setOnClickListener(clickListener);
        home_dkzh.setOnClickListener(clickListener);
        home_tqyw.setOnClickListener(clickListener);
        image_zccx.setOnClickListener(clickListener);
        image_bszn.setOnClickListener(clickListener);
        image_blwd.setOnClickListener(clickListener);
        image_cyxz.setOnClickListener(clickListener);
        home_dkyw.setOnClickListener(clickListener);
        iv_ckgd.setOnClickListener(clickListener);
    }
    /**
     * This is assigned by a field initializer, which runs during construction, so it already
     * exists when findView registers it. Ids with no case fall through the switch and do nothing.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.home_gjjzh:
                    // When isLoggedOut() is false, the account screen opens. Otherwise LoginActivity
                    // opens. The same branch order is used for the three cases below.
                    if (!BaseApp.getInstance().isLoggedOut()) {
                        intent = new Intent(getActivity(), GjjInfoActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.home_dkzh:
                    if (!BaseApp.getInstance().isLoggedOut()) {
                        intent = new Intent(getActivity(), DkzhActivity.class);
                        // The extra is fixed for this entry point; the target activity reads it
                        // under the key "flag".
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.home_tqyw:
                    if (!BaseApp.getInstance().isLoggedOut()) {
                        intent = new Intent(getActivity(), TqywActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.home_dkyw:
                    if (!BaseApp.getInstance().isLoggedOut()) {
                        intent = new Intent(getActivity(), DkywActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                // The remaining five shortcuts open their screens with no login check.
                case R.id.image_zccx:
                    startActivity(new Intent(getActivity(), NewsZcfgListActivity.class));
                    break;
                case R.id.image_bszn:
                    intent = new Intent(getActivity(), ZhiNanActivity.class);
                    // The target screen receives a fixed structure id and its title text as
                    // extras.
                    intent.putExtra("strucid", "4");
                    intent.putExtra("title", "办事指南");
                    startActivity(intent);
                    break;
                case R.id.image_blwd:
                    intent = new Intent(getActivity(), WdcxNoTabActivity.class);
                    startActivity(intent);
                    break;
                case R.id.image_cyxz:
                    intent = new Intent(getActivity(), CyxzActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_ckgd:
                    startActivity(new Intent(getActivity(), NewsListActivity.class));
                    break;
            }
        }
    };
    List<FunctionBean> funcList = null;
        /**
         * Requests the news list and, on success, rebuilds the news rows. It runs from initParams,
         * and its success path touches sv and lv_xwdt, so findView must have bound those views
         * before the response arrives.
         */
        private void doNetNewsList() {
            // NetApi builds the base request from a service code and the gateway address. The body
            // then asks for page 0 with 10 rows, a fixed classification and an empty keyword; at
            // most five of the returned rows are shown.
            RequestParams params = netapi.getGgParams("5501", "https://portal.example/miapp/app00077500.A1101/gateway");
            params.addBodyParameter("pagenum", "0");
            params.addBodyParameter("pagerows", "10");
            params.addBodyParameter("classification", "0302");
            params.addBodyParameter("keyword", "");
            Log.i("TAG", "params===" + params);
            // The post is asynchronous: the method returns at once and one of the callbacks below
            // runs later.
            x.http().post(params, new NetCommonCallBack<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The cause is found by substring matching on the exception text. A connection
                    // failure or a socket timeout each shows its own dialog, and any other error
                    // shows no dialog. super.onError still runs in every case.
                    if (ex.toString().indexOf("ConnectException") > -1) {
                        showMsgDialog(getActivity(),"请检查网络设置!");
                    } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                        showMsgDialog(getActivity(),"请求服务器超时!");
                    }
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }

                @Override
                public void onSuccess(String result) {
                    Log.i("TAG", "result==" + result);
                    // Both lists are new on every success, so a repeated response replaces the
                    // displayed items instead of adding to them.
                    mList = new ArrayList<NewsAndInformListBean>();
                    mAllList = new ArrayList<NewsAndInformListBean>();
                    try {
                        JSONObject jb = new JSONObject(result);
                        // A response with no "recode" field is ignored, and neither rows nor a
                        // dialog appear. Only "000000" counts as success.
                        if (jb.has("recode")) {
                            String recode = jb.getString("recode");
                            String msg=null;
                            if (jb.has("msg")) {
                                msg = jb.getString("msg");
                            }
                            if (recode.equals("000000")) {
                                if (jb.has("result")) {
                                    JsonParser parser = new JsonParser();   //创建JSON解析器
                                    // The "result" field is read as a string and parsed again with
                                    // Gson's parser, which expects a JSON array. Each element
                                    // becomes one NewsAndInformListBean, in server order.
                                    JsonArray ja = parser.parse(jb.getString("result")).getAsJsonArray();
                                    Gson gson = new GsonBuilder().create();
                                    for (JsonElement je : ja) {
                                        NewsAndInformListBean bean = gson.fromJson(je, NewsAndInformListBean.class);
                                        mList.add(bean);
                                    }
                                    // Keeps at most five items. For example, with 10 parsed items
                                    // the loop copies indices 0 to 4; with 3 items all three are
                                    // copied. The loop only runs when the size is above five, so
                                    // get(i) stays in range.
                                    if (mList.size() <= 5) {
                                        mAllList.addAll(mList);
                                    } else {
                                        for (int i = 0; i < 5; i++) {
                                            mAllList.add(mList.get(i));
                                        }
                                    }
                                    // The view scrolls back to the top before the rows are
                                    // rebuilt.
                                    sv.smoothScrollTo(0, 0);
                                    // The builder pairs lv_xwdt with a single-layout adapter over
                                    // mAllList and a row click listener. bind() then renders one
                                    // item_news_list row per entry into that LinearLayout.
                                    new VGUtil.Builder()
                                            .setParent(lv_xwdt)
                                            .setAdapter(new SingleAdapter<NewsAndInformListBean>(mContext, mAllList, R.layout.item_news_list) {
                                                @Override
                                                public void onBindViewHolder(ViewGroup parent, ViewHolder viewHolder, NewsAndInformListBean t, int position) {
                                                    viewHolder.setText(R.id.item_news_list_title, t.getTitle());
                                                    // TextUtils.isEmpty is true for both null and "", so
                                                    // an item with no image URL shows the bundled
                                                    // placeholder. A URL that fails to load falls back
                                                    // to the same placeholder through error().
                                                    if (TextUtils.isEmpty(t.getImgUrl())){
                                                        Picasso.with(mContext)
                                                                .load(R.mipmap.img_service_news)
                                                                .error(R.mipmap.img_service_news)
                                                                .into((ImageView) viewHolder.getView(R.id.item_news_list_image));
                                                    }else {
                                                        Picasso.with(mContext)
                                                                .load(t.getImgUrl())
                                                                .error(R.mipmap.img_service_news)
                                                                .into((ImageView) viewHolder.getView(R.id.item_news_list_image));
                                                    }
                                                    // Date and introduction are set as text exactly as
                                                    // the server sent them, with no formatting.
                                                    viewHolder.setText(R.id.item_news_list_time, t.getReleaseDate());
                                                    viewHolder.setText(R.id.item_news_list_introduction, t.getIntroduction());
                                                }
                                            }).setOnItemClickListener(new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(ViewGroup parent, View view, int position) {
                                                    Intent intent;
                                                    intent = new Intent(getActivity(), NewsDetailsActivity.class);
                                                    // The tapped position indexes mAllList, the list the
                                                    // adapter rendered, and the detail screen gets that
                                                    // item's titleId. The title and buztype extras are
                                                    // fixed for every row.
                                                    intent.putExtra("titleId", mAllList.get(position).getTitleId());
                                                    intent.putExtra("title", "新闻动态");
                                                    intent.putExtra("buztype", "5527");
                                                    startActivity(intent);
                                                }
                                            })
                                            .build()
                                            .bind();
                                }
                            } else {
                                // Any recode other than "000000" shows the response's "msg" text,
                                // which stays null when the field is absent.
                                showMsgDialog(getActivity(), msg);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response only prints the stack trace. The news area keeps
                        // whatever rows it had before.
                        e.printStackTrace();
                    }
                    // The parent callback runs after parsing, whether parsing succeeded or threw a
                    // JSONException.
                    super.onSuccess(result);
                }
            });
    }
}
