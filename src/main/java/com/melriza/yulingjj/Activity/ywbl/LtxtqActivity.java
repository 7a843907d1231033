/*
 * Shows the screen for one withdrawal reason. The reason code arrives as the "tqyy" intent extra
 * and sets the title. When the screen initialises, the code is sent with the encrypted account
 * number in one gateway request. In a successful reply, the "result" array is parsed into
 * CommonBean items, and the Handler splits them by format into two list views. The same reply may
 * carry msginfo, sjhm and drawamt; these are kept in fields and forwarded, with tqyy, to
 * LtxtqFinalActivity when the next button is tapped.
 */
package com.melriza.yulingjj.Activity.ywbl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class LtxtqActivity extends BaseActivity {
    private static String TAG = LtxtqActivity.class.getSimpleName();
    private JSONObject ybmsg;
    private ProgressHUD mProgressHUD;
    private ListView lv1, lv2;
    private TitleInfoAdapter mAdapter, sAdapter;
    private List<CommonBean> list, resultList1, resultList2;
    private Button btn_next;
    private LinearLayout ll_grxx;
    /**
     * These three fields stay null until a successful response contains them; tapping next does
     * nothing until drawamt and sjhm are set.
     */
    private String tqyy, msginfo, sjhm, drawamt;

    @Override
    protected int getLayout() {
        return R.layout.activity_zftq;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        tqyy = getIntent().getStringExtra("tqyy");
        // The reason code must be in the intent, because a missing extra makes equals throw. A
        // code other than the four listed here leaves the title unchanged.
        if (tqyy.equals("03")) {
            setTitle("离休、退休");
        } else if (tqyy.equals("04")) {
            setTitle("完全丧失劳动能力，并与单位终止劳动关系");
        } else if (tqyy.equals("05")) {
            setTitle("出境定居");
        } else if (tqyy.equals("81")) {
            setTitle("单位终止劳动、人事关系后没有建立新的劳动、人事关系");
        }
        // The request runs asynchronously, so the click listener below is attached before any
        // reply arrives, and btn_next must already be bound by findView.
        getGjjInfo();
        // The button is not disabled while loading, but the next screen is not opened until
        // drawamt and sjhm are filled in.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawamt == null || sjhm == null) {
                    return;
                }
                // Only these four strings go forward; the two lists shown on this screen are not
                // passed on.
                Intent intent = new Intent(LtxtqActivity.this, LtxtqFinalActivity.class);
                intent.putExtra("drawamt", drawamt);
                intent.putExtra("msginfo", msginfo);
                intent.putExtra("sjhm", sjhm);
                intent.putExtra("tqyy", tqyy);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        lv1 = (ListView) findViewById(R.id.lv_1);
        lv2 = (ListView) findViewById(R.id.lv_2);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_grxx = (LinearLayout) findViewById(R.id.ll_grxx);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is sent only after onSuccess has just filled the list field from the
                // reply.
                case 1:
                    ll_grxx.setVisibility(View.VISIBLE);
                    resultList1 = new ArrayList<CommonBean>();
                    resultList2 = new ArrayList<CommonBean>();
                    // Each item goes to the first list if its format is "1" and to the second if
                    // it is "2". Any other format, including null, is shown in neither. For
                    // example, formats 1, 2, 3, 1 give two rows in lv1 and one in lv2.
                    for (int i = 0; i < list.size(); i++) {
                        if ("1".equals(list.get(i).getFormat())) {
                            resultList1.add(list.get(i));
                        } else if ("2".equals(list.get(i).getFormat())) {
                            resultList2.add(list.get(i));
                        }
                    }
                    mAdapter = new TitleInfoAdapter(LtxtqActivity.this, resultList1);
                    sAdapter = new TitleInfoAdapter(LtxtqActivity.this, resultList2);
                    lv1.setAdapter(mAdapter);
                    lv2.setAdapter(sAdapter);
                    Utils.setListViewHeightBasedOnChildren(lv1);
                    Utils.setListViewHeightBasedOnChildren(lv2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the JSON body, shows a progress dialog and issues a GET request; the reply is handled
     * in the callback.
     */
    public void getGjjInfo() {
        try {
            ybmsg = new JSONObject();
            // The account number is sent AES-encrypted, with the reason from the intent.
            ybmsg.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
            ybmsg.put("tqyy", tqyy);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The error branches and onFinished both dismiss this dialog. Because the library calls
        // onFinished after the request ends, a failure that matches no branch still closes it.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("7022", "https://fund-portal.example/miapp/app00077500.A4002/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        Log.i("TAG", "params===" + params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are classified by searching the exception's text. An error that matches
                // none of the three cases shows no dialog here and only reaches the base callback.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(LtxtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(LtxtqActivity.this, "请求服务器超时!");
                } else if (ex.toString().contains("404")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(LtxtqActivity.this, "errorCode: 404, msg: Not Found!");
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
                // Both "recode" and "msg" must be present, because a missing member makes get
                // return null and the following read throws.
                JsonObject returnData = new JsonParser().parse(result).getAsJsonObject();
                String recode = returnData.get("recode").getAsString();
                String msg = returnData.get("msg").getAsString();
                // These three values are stored before recode is checked, so a failure reply that
                // carries them still lets the next button proceed.
                if (returnData.has("msginfo")) {
                    msginfo = returnData.get("msginfo").getAsString();
                }
                if (returnData.has("sjhm")) {
                    sjhm = returnData.get("sjhm").getAsString();
                }
                if (returnData.has("drawamt")) {
                    drawamt = returnData.get("drawamt").getAsString();
                }
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // The "result" array is deserialised into a fresh list before the handler is
                    // signalled, so handleMessage reads this reply's items.
                    list = gson.fromJson(returnData.get("result"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    Log.i("TAG", "asd==" + list.size());
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(LtxtqActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(LtxtqActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }
}
