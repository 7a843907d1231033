/*
 * Shows a tabbed, two-level list fetched from a gateway chosen by the strucid extra. getFxxx
 * downloads all items into mList and keeps those whose floor is "1" in curMList as the parents
 * behind the tabs. The handler then picks a parent id as pid and copies the children whose pid
 * matches into dMList, which is the list the adapter displays. Checking a radio button repeats
 * that filter for the parent at the same index, and tapping a child opens one of two detail
 * screens depending on whether it carries content. mList, curMList, dMList and pid are shared by
 * the network callback, the handler and both listeners.
 */
package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Adapter.YwznAdapter;
import com.melriza.yulingjj.Bean.YwznBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class YwznActivity extends BaseActivity {

    private static String TAG = "YwznActivity";
    private String strucid = "";
    private String title;
    private LinearLayout one, two, three, four;

    private RadioGroup rg_title;
    private RadioButton rb1, rb2, rb3, rb4;
    /**
     * Every item parsed from the response; replaced with a new list on each successful response.
     */
    private List<YwznBean> mList = null;
    /**
     * The items whose floor is "1", in response order; index n backs radio button n+1.
     */
    private List<YwznBean> curMList = null;
    /**
     * The rows on screen. The adapter holds this same list, so the tab listener clears and refills
     * it in place instead of replacing it.
     */
    private List<YwznBean> dMList = null;
    private ListView mListView;
    private YwznAdapter mAdapter;

    private RequestParams params;
    private ProgressHUD mProgressHUD;
    /**
     * Parent id used to filter mList into dMList; stays "" until a parent has been chosen.
     */
    private String pid = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_ywzn_list;
    }

    /**
     * Uses mListView and title, so it needs findView to have run first. The download starts before
     * the click listener is attached.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(title);

        getFxxx();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A child with non-empty content opens Ywzn2Activity with that HTML. Any other
                // child, with null or "" content, opens Ywzn1Activity with its own id as pid, so
                // that screen can request the next level.
                if (dMList.get(position).getContent() != null && !dMList.get(position).getContent().equals("")) {
                    Intent intent = new Intent(YwznActivity.this, Ywzn2Activity.class);
                    intent.putExtra("title", dMList.get(position).getTitle());
                    intent.putExtra("titleid", title);
                    intent.putExtra("time", dMList.get(position).getPid());
                    intent.putExtra("contentHtml", dMList.get(position).getContent());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(YwznActivity.this, Ywzn1Activity.class);
                    intent.putExtra("title", dMList.get(position).getTitle());
                    intent.putExtra("isRequest", "1");
                    intent.putExtra("strucid", strucid);
                    intent.putExtra("titleid", title);
                    intent.putExtra("pid", dMList.get(position).getId());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void findView() {
        // strucid also selects the gateway in getFxxx and drives isCjwtOrBszn, so it must be read
        // before the tab visibility is set below.
        strucid = getIntent().getStringExtra("strucid");
        title = getIntent().getStringExtra("title");
        mListView = (ListView) findViewById(R.id.listview_common);
        rg_title = (RadioGroup) findViewById(R.id.rg_title);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);

        one = (LinearLayout) findViewById(R.id.one);
        two = (LinearLayout) findViewById(R.id.two);
        three = (LinearLayout) findViewById(R.id.three);
        four = (LinearLayout) findViewById(R.id.four);

        // For strucid "5" the fourth tab is shown and its layout is kept INVISIBLE so it still
        // takes space. For "4" both are GONE, leaving three tabs.
        if (isCjwtOrBszn()) {
            four.setVisibility(View.INVISIBLE);
            rb4.setVisibility(View.VISIBLE);
        } else {
            four.setVisibility(View.GONE);
            rb4.setVisibility(View.GONE);
        }

        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skipped until the handler has created mAdapter and dMList; before that, checking
                // a tab only moves the layouts and pid.
                if (mAdapter != null) {
                    dMList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                switch (checkedId) {
                    case R.id.rb1:
                        // pid changes only when curMList has an entry at this tab's index;
                        // otherwise it keeps its earlier value. Example: with curMList ids "10"
                        // and "20", checking rb2 sets pid to "20", and checking rb3 afterwards
                        // leaves it at "20".
                        if (curMList != null && curMList.size() >= 1) {
                            pid = curMList.get(0).getId();
                        }
                        // Only the layout under the checked tab is VISIBLE. The others are
                        // INVISIBLE, except the fourth, which is GONE when its tab is hidden.
                        one.setVisibility(View.VISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.INVISIBLE);
                        if (isCjwtOrBszn()) {
                            four.setVisibility(View.INVISIBLE);
                        } else {
                            four.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb2:
                        if (curMList != null && curMList.size() >= 2) {
                            pid = curMList.get(1).getId();
                        }
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.VISIBLE);
                        three.setVisibility(View.INVISIBLE);
                        if (isCjwtOrBszn()) {
                            four.setVisibility(View.INVISIBLE);
                        } else {
                            four.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb3:
                        if (curMList != null && curMList.size() >= 3) {
                            pid = curMList.get(2).getId();
                        }
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.VISIBLE);
                        if (isCjwtOrBszn()) {
                            four.setVisibility(View.INVISIBLE);
                        } else {
                            four.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb4:
                        if (curMList != null && curMList.size() >= 4) {
                            pid = curMList.get(3).getId();
                        }
                        one.setVisibility(View.INVISIBLE);
                        two.setVisibility(View.INVISIBLE);
                        three.setVisibility(View.INVISIBLE);
                        four.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // the list is only filled once the data has been loaded
                if (mAdapter != null) {
                    // This compares with pid.equals(...), like the handler's load path, so an item
                    // whose pid is null is skipped.
                    for (int i = 0; i < mList.size(); i++) {
                        if (pid.equals(mList.get(i).getPid())) {
                            dMList.add(mList.get(i));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * True for any strucid other than "4", including null, because the literal is the receiver of
     * equals.
     */
    private boolean isCjwtOrBszn() {
        return !"4".equals(strucid);
    }

    /**
     * Created without a looper argument, so it is bound to the thread that builds the activity,
     * and handleMessage applies the parsed data on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Defaults to the first parent, matching the rb1 tab. With no parents, pid
                    // keeps its prior value, which is "" on the first load.
                    if (!curMList.isEmpty()) {
                        pid = curMList.get(0).getId();
                    }
                    // A fresh list and a new adapter wrapping it are built for each response, so
                    // any earlier adapter stops being updated.
                    dMList = new ArrayList<YwznBean>();
                    for (int i = 0; i < mList.size(); i++) {
                        if (pid.equals(mList.get(i).getPid())) {
                            dMList.add(mList.get(i));
                        }
                    }
                    mAdapter = new YwznAdapter(YwznActivity.this, dMList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    //获取业务指南数据列表
    private void getFxxx() {
        // Shown before the request and dismissed in onFinished, and earlier in the error and
        // result branches.
        mProgressHUD = ProgressHUD.show(YwznActivity.this, "请稍候...", false, false, null);
        // Only strucid "4" and "5" set params; each picks its own gateway and sends the same
        // classification.
        if (strucid.equals("4")) {
            params = netapi.getGgParams("7500", "https://wx.gxylgjj.org.cn/miapp/app00077500.A1201/gateway");
            params.addBodyParameter("strucid", "4");
            params.addBodyParameter("classification", "11");

        } else if (strucid.equals("5")) {
            params = netapi.getGgParams("7500", "https://wx.gxylgjj.org.cn/miapp/app00077500.A1501/gateway");
            params.addBodyParameter("classification", "11");
            params.addBodyParameter("strucid", "5");
        }


        x.http().get(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Matches on the exception's text, so only connection and timeout failures show a
                // dialog. Other errors end with only the indicator dismissed in onFinished.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(YwznActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(YwznActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                // Both lists are replaced before parsing, so a response that fails to parse leaves
                // them empty and sends no message.
                mList = new ArrayList<YwznBean>();
                curMList = new ArrayList<YwznBean>();
                try {
                    String msg = null;
                    JSONObject response = new JSONObject(result);
                    if (response.has("returnCode")) {
                        // returnCode is read as an int and turned into text, so 0 becomes "0". A
                        // non-numeric value throws JSONException, which is caught below.
                        String recode = String.valueOf(response.getInt("returnCode"));
                        if (response.has("message")) {
                            msg = response.getString("message");
                        }
                        if ("0".equals(recode)) {
                            if (response.has("data")) {
                                mProgressHUD.dismiss();
                                JsonParser parser = new JsonParser();
                                // data is read as a string and reparsed with Gson, so it must hold
                                // a JSON array; each element is mapped to a YwznBean.
                                JsonElement el = parser.parse(response
                                        .getString("data"));
                                JsonArray ja = el.getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                Iterator<JsonElement> it = ja.iterator();
                                while (it.hasNext()) {
                                    JsonElement je = it.next();
                                    YwznBean consult = gson.fromJson(je, YwznBean.class);
                                    mList.add(consult);
                                }
                                // Keeps the floor "1" items, in order, as parents; the other items
                                // are found later through their pid.
                                for (int i = 0; i < mList.size(); i++) {
                                    if ("1".equals(mList.get(i).getFloor())) {
                                        curMList.add(mList.get(i));
                                    }
                                }
                                // Hands the lists to the handler, which sets pid and builds the
                                // adapter. Nothing is sent when data is missing, so the list stays
                                // empty and tab changes skip the refill.
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        } else {
                            // Any returnCode other than 0 shows the server's message.
                            mProgressHUD.dismiss();
                            showMsgDialog(YwznActivity.this, msg);
                        }
                    } else {
                        mProgressHUD.dismiss();
                        showMsgDialog(YwznActivity.this, msg);
                    }
                } catch (JSONException e) {
                    mProgressHUD.dismiss();
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        });

    }
}
