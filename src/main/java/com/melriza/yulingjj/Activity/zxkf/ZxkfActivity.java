/*
 * Runs a customer-service chat screen on top of a bound MQTT service and an HTTP gateway. Binding
 * the service triggers getTokenRequest, which fetches connection credentials and tells the service
 * to connect. Later events come back as broadcasts that MsgReceiver sorts by an int "type" extra.
 * History pages are fetched from the gateway, merged into zxzxAllList (the list every chat adapter
 * displays) and, for a fresh first page, saved to a local FinalDb table keyed by userid. Sending
 * and rating results, and the UI refreshes that follow them, are routed through the main-thread
 * handler by its what-codes.
 */
package com.melriza.yulingjj.Activity.zxkf;

import afinal.FinalDb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quanovik.yulingjj.IMqttService;
import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Adapter.ScoreAdapter;
import com.melriza.yulingjj.Adapter.ZxzxAdapter;
import com.melriza.yulingjj.Bean.ScoreBean;
import com.melriza.yulingjj.Bean.ZxzxBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.SelectDialog;
import com.melriza.yulingjj.Common.Util.ClickEffect;
import com.melriza.yulingjj.Common.Util.GlobalParams;
import com.melriza.yulingjj.Common.Util.OnImageViewClickListener;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Utils;
import com.melriza.yulingjj.Common.XListview.XListView;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Button clicks reach onClick because the activity registers itself as the listener in findView.
 */
public class ZxkfActivity extends BaseActivity implements GlobalParams,View.OnClickListener {
    public final static String TAG = "ZxkfActivity";
    private EditText msgText;
    private Button btnsend,btnCamera;
    private XListView listview;
    private ProgressDialog progressDialog = null;
    private static final int PHOTO_REQUEST_CAMERA=10;
    private static final int PHOTO_REQUEST_GALLERY=11;
    private MsgReceiver msgReceiver;
    /**
     * sendMsg holds the trimmed input text. The worker thread in onClick reads it, and handler
     * case 999 reads it again to store the sent row, so it must not change between the two.
     */
    private String sendMsg="", isLogin = "", cmd = "";
    /**
     * clearDbFlg decides whether the next history response wipes this user's rows and saves the
     * new page. paramFromDBFlg stays true until the first non-empty page arrives, and while it is
     * true pull-to-refresh works out the page number from the database. loadMoreFlg gates the
     * whole refresh action.
     */
    private boolean clearDbFlg = true, paramFromDBFlg = true, loadMoreFlg = true;
    /**
     * hisSize is the page size sent as pageSize. hisCurrent is the 1-based page number, which
     * handler cases 29 and 32 advance after a page is shown.
     */
    private int hisSize = 500, hisCurrent = 1;
    private FinalDb db = null;
    private SharedPreferences spn_user;
    private SharedPreferences.Editor editor_user;
    private String userId, userName;
    /**
     * Credentials and topic are filled from the getTokenRequest response before setConnectParam.
     * msgId receives the server record id returned after a send or a rating.
     */
    private String mqttname="", mqttpasswd="", clientId="", topic ="", msgId = "";
    /**
     * Written by the send worker thread and read by handler case 999. The message is only posted
     * after the assignment, so the handler sees the new value.
     */
    private JSONObject zdyRequest = null;
    private ProgressHUD mProgressHUD;
    private IMqttService mqttService;
    /**
     * zxzxAllList is the single list handed to every ZxzxAdapter. The HisChat lists are
     * per-response scratch lists used to build a page and to prepend it.
     */
    private List<ZxzxBean> zxzxList,zxzxHisChatList,zxzxHisChatListTmp,zxzxAllList;
    private ZxzxAdapter mAdapter;
    private Drawable loadImg,imageDrawable;

    public final static int REQUEST_CODE_SELECT = 100;// 多图选择
    private int maxImgCount = 1;// 允许选择图片最大数
    /**
     * Rows of the rating dialog, rebuilt on each showScoreDialog call. The last row is always the
     * dismiss-only entry.
     */
    private List<ScoreBean> mList = new ArrayList<>();
    private String mChatId = "", misLogin = "", mScore = "";
    /**
     * Kept as a field so the receiver's type 99 branch can dismiss the dialog from outside
     * showScoreDialog.
     */
    public android.app.AlertDialog scoreDialog;


    @Override
    protected int getLayout() {
        return R.layout.activity_zxkf;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("智能客服");
        spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
        editor_user = spn_user.edit();
        // An explicit package is set because bindService rejects implicit service intents on
        // Android 5.0 and later. BIND_AUTO_CREATE starts the service if needed, and mConnection
        // then starts the token request.
        Intent service = new Intent();
        service.setAction("com.quanovik.yulingjj.IMqttService");
        service.setPackage("com.melriza.yulingjj");
        bindService(service, mConnection, Context.BIND_AUTO_CREATE);

        //动态注册信息接收器
        msgReceiver = new MsgReceiver();
        // Registered here and unregistered in onDestroy, so broadcasts are only handled while the
        // activity exists. They are delivered on the main thread.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quanovik.yulingjj.ui.wkf.RECEIVER");
        registerReceiver(msgReceiver, intentFilter);

        db = FinalDb.create(getApplicationContext(), "yulingjj_zxzx.db", false);
        progressDialog = new ProgressDialog(this);

        // In visitor mode userId and userName are empty strings, so database rows, queries and
        // request params all use that empty id.
        if(BaseApp.getInstance().isLoggedOut()){
            userId = "";
            userName = "";
        }else{
            userId = BaseApp.getInstance().getUserId_2();
            userName = BaseApp.getInstance().getUserName();
        }

        // Starts as an empty list so the receiver and history merges have a target before any data
        // arrives.
        zxzxAllList = new ArrayList<>();

        // Pull-up loading is off; only pull-down refresh (onRefresh) loads more history.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Picks the page to request. Example: if this user's last saved row has current
                // "3", hisCurrent becomes 4 with no clearing, so page 4 is fetched and kept only
                // in memory. If the last row has current "-1" (a live or locally added message),
                // it restarts at page 1 and clears. With no rows at all it asks for page 1 without
                // clearing.
                if(loadMoreFlg){
                    if(paramFromDBFlg){
                        //从数据库中找
                        List<ZxzxBean> zxzxListBeanTmp = db.findAllByWhere(ZxzxBean.class,"userid = '"+userId+"'", "id ASC");
                        if(zxzxListBeanTmp.size() == 0){
                            //没有记录
                            hisCurrent = 1;
                            clearDbFlg = false;
                        }else{
                            ZxzxBean zxzxBeanTmp = zxzxListBeanTmp.get(zxzxListBeanTmp.size()-1);
                            if("-1".equals(zxzxBeanTmp.getCurrent())){
                                //发送
                                hisCurrent = 1;
                                clearDbFlg = true;
                            }else {
                                hisCurrent = Integer.parseInt(zxzxBeanTmp.getCurrent()) + 1;
                                clearDbFlg = false;
                            }
                        }
                    }else{
                        // After the first non-empty page, hisCurrent is tracked in memory by
                        // handler case 29 and the database is no longer consulted.
                        clearDbFlg = false;
                    }
                    mProgressHUD = ProgressHUD.show(ZxkfActivity.this, "请稍候...", false, false, null);
                    // Response code 29 makes the handler advance hisCurrent and refresh the
                    // existing adapter rather than build a new one.
                    getHistoryHttpRequest("",hisSize,hisCurrent,clearDbFlg,29);
                }

            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void findView() {
        msgText = (EditText)findViewById(R.id.formclient_text);
        btnsend = (Button)findViewById(R.id.formclient_btsend);
        ClickEffect.setButtonStateChangeListener(btnsend);
        btnsend.setOnClickListener(this);
        btnCamera = (Button)findViewById(R.id.formclient_btcamera);
        btnCamera.setOnClickListener(this);
        // listview is assigned here and used by initParams, so findView has to run before
        // initParams.
        listview = (XListView)findViewById(R.id.formclient_listview);
    }
    /**
     * Shows the dialog only while the activity is not finishing, to avoid showing a window for a
     * dying activity. The dialog is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names){
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,listener, names);
        if(!ZxkfActivity.this.isFinishing()){
            dialog.show();
        }
        return dialog;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.formclient_btsend:
                // Trimmed first, so whitespace-only input counts as empty and gets the "message
                // cannot be empty" toast.
                sendMsg = msgText.getText().toString().trim();
                if (!sendMsg.equals("") && sendMsg != null) {
                    mProgressHUD = ProgressHUD.show(ZxkfActivity.this, "请稍候...", true, false, null);
                    // getZdyRequest returns the response synchronously, so it runs off the main
                    // thread. The result goes back through the handler with what 999.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // wkfFlag tells the gateway which operation this is. This file sends
                            // "4" for a send, "3" for history, "5" for a rating, and "1" or "2"
                            // for the token.
                            Map<String, String> params = new HashMap<>();
                            params.put("datas", sendMsg);
                            params.put("isLogin", isLogin);
                            params.put("cmd", "");
                            params.put("wkfFlag", "4");
                            params.put("userid", userId);
                            zdyRequest = netapi.getZdyRequest(params, "5751", "https://wkf.example/miapp/gateway");
                            Log.i(TAG, "zdyRequest===" + zdyRequest);
                            Message message = new Message();
                            message.what = 999;
                            handler.sendMessage(message);
                        }
                    }).start();
                }else{
                    ToastUtils.showShort(this,"发送消息不能为空!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces zxzxAllList with a new list object rather than filling the old one. Any existing
     * adapter keeps the old list, which is why callers follow this with handler 7 or 34, both of
     * which create a new adapter.
     */
    private void initListViewShowData(){
        Log.i(TAG,"==initListViewShowData==");
        Log.i(TAG,"==userid=="+userId);
        zxzxAllList = db.findAllByWhere(ZxzxBean.class,"userid = '"+userId+"'", "id ASC");
        Log.i(TAG,"==initListViewShowData==zxzxAllList.size()="+zxzxAllList.size());
    }
    /**
     * Parses the service's score string into dialog rows. Newlines are removed, the string is
     * split on commas, and each piece is split on ':'. Example: the piece "5": "good" gives score
     * 5 (spaces and quotes removed) and detail good (spaces removed, then the first and last
     * characters cut off). A detail containing ',' or ':' would be cut apart by these splits.
     */
    private void showScoreDialog(){
        String score = null, chatIdRec = null;
        try {
            score = mqttService.getScores();
            chatIdRec = mqttService.getChatID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.i(TAG,"score======="+score);
        String[] scores = score.replaceAll("\n","").split(",");
        mList = new ArrayList<>();
        ScoreBean bean;
        for(int i=0; i< scores.length; i++){
            bean = new ScoreBean();
            bean.setChatID(chatIdRec);
            String detailTmp = scores[i].split(":")[1].replace(" ","");
            bean.setDetail(detailTmp.substring(1,detailTmp.length()-1));
            bean.setScore(scores[i].split(":")[0].replace(" ","").replace("\"",""));
            bean.setIsLogin(isLogin);
            mList.add(bean);
        }
        // A trailing row with empty fields, shown as the ignore choice; the click listener
        // recognises it by its last position.
        bean = new ScoreBean();
        bean.setChatID("");
        bean.setDetail("忽略");
        bean.setScore("");
        bean.setIsLogin("");
        mList.add(bean);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View scoreView = LayoutInflater.from(this).inflate(R.layout.score_dialog,null);
        ListView mScoreListview = (ListView) scoreView.findViewById(R.id.scoreListview);

        mScoreListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row but the last sends a rating. The last one only closes the dialog.
                if(position != mList.size()-1){
                    mChatId = mList.get(position).getChatID();
                    misLogin = mList.get(position).getIsLogin();
                    mScore = mList.get(position).getScore();
                    // Marks that this user rated from this screen. The receiver's type 99 branch
                    // checks this per-user key, and types 2 and 4 reset it to "false".
                    editor_user.putString(userId+"_doScore", "true");
                    editor_user.commit();
                    doScore(mChatId,misLogin,mScore);
                    scoreDialog.dismiss();
                }else{
                    scoreDialog.dismiss();
                }
            }
        });

        // This local adapter hides the field of the same name, so the chat list's adapter is not
        // replaced.
        ScoreAdapter mAdapter = new ScoreAdapter(this,mList);
        mScoreListview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        builder.setTitle("请对我们的服务进行评价");
        builder.setView(scoreView);

        scoreDialog = builder.create();
        scoreDialog.show();
    }

    /**
     * Sends the chosen rating with wkfFlag "5". On full success it adds a local "rating completed"
     * row unless a row with the returned record id already exists, then thanks the user.
     */
    private void doScore(String mChatId, String misLogin, String mScore){
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5827","https://wkf.example/miapp/gateway");
        params.addBodyParameter("chat_id",mChatId);
        params.addBodyParameter("isLogin",misLogin);
        params.addBodyParameter("score",mScore);
        params.addBodyParameter("wkfFlag","5");
        params.addBodyParameter("userid",userId);
        Log.i(TAG,"评分===="+params.toString());
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are classified by searching the exception's text for the class
                // name. Other errors just close the progress HUD.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxkfActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxkfActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String json) {
                JSONObject response = null;
                try {
                    response = new JSONObject(json);
                    Log.i(TAG,"json = " +response.toString());
                    String recode = null, msg = null;
                    if(response.has("recode")){
                        recode = response.getString("recode");
                        Log.i(TAG,"recode = " +recode);
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        Log.i(TAG,"msg = " +msg);
                        // Success needs both the outer recode and the nested wkfdata recode to
                        // equal "000000". Otherwise the server's message or a generic failure text
                        // is shown.
                        if(recode.equals("000000")){
                            JSONObject wkfdata = response.getJSONObject("wkfdata");
                            if((wkfdata != null) && (!wkfdata.equals(""))){
                                String wkfrecode = wkfdata.getString("recode");
                                String wkfmsg = wkfdata.getString("msg");
                                if("000000".equals(wkfrecode)){
                                    mProgressHUD.dismiss();

                                    msgId = wkfdata.getString("data");
                                    //查看这条记录存在没 存在跳过 不存在插入 否则无法查询出评价完成了
                                    List<ZxzxBean> zxzxList = db.findAllByWhere(ZxzxBean.class,"userid = '"+userId+"' and recordid = "+DatabaseUtils.sqlEscapeString(msgId),"id ASC");
                                    if(zxzxList.size() == 0){
                                        ZxzxBean bean = new ZxzxBean();
                                        bean.setUserid(userId);
                                        bean.setUsername(userName);
                                        bean.setMsg("我已完成评价");
                                        bean.setDate(Utils.getZxzxDate());
                                        bean.setMsgfrom("OUT");
                                        bean.setChatid("-1");
                                        bean.setRecordid(msgId);
                                        bean.setCmd("");
                                        // chatid and current "-1" mark a row that did not come
                                        // from a history page. When it is the last row, the next
                                        // pull-to-refresh restarts at page 1 and clears the table.
                                        bean.setCurrent("-1");
                                        db.save(bean);
                                    }

                                    showMsgDialog(ZxkfActivity.this, "感谢您对我们服务的支持！");
                                }else{
                                    mProgressHUD.dismiss();
                                    showMsgDialog(ZxkfActivity.this,wkfmsg);
                                }
                            }else{
                                mProgressHUD.dismiss();
                                showMsgDialog(ZxkfActivity.this,"评价失败，请稍后重新评价！");
                            }
                        }else{
                            mProgressHUD.dismiss();
                            showMsgDialog(ZxkfActivity.this,msg);


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The parameters hide the fields of the same names, so inside the callback hisCurrent and
     * clearDbFlg are the values captured at call time, not the fields' live values. respnseCode is
     * the handler what sent after a non-empty page: 32 for the first load, 29 for a refresh.
     */
    private void getHistoryHttpRequest(String chat_id, int hisSize, int hisCurrent, boolean clearDbFlg, int respnseCode){
        RequestParams params = netapi.getGgParams("5751","https://wkf.example/miapp/gateway");
        params.addBodyParameter("chat_id",chat_id);
        params.addBodyParameter("pageSize",hisSize+"");
        params.addBodyParameter("currentPage",hisCurrent+"");
        params.addBodyParameter("wkfFlag","3");
        params.addBodyParameter("userid",userId);
        Log.i(TAG,"历史记录params==="+params);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Stops the pull-to-refresh indicator on any failure so the list does not stay in
                // the refreshing state.
                listview.stopRefresh();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxkfActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxkfActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String json) {
                JSONObject response = null;
                try {
                    response = new JSONObject(json);
                    Log.i(TAG,"json = " +response.toString());
                    String recode = null, msg = null;
                    if(response.has("recode")){
                        recode = response.getString("recode");
                        Log.i(TAG,"recode = " +recode);
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        Log.i(TAG,"msg = " +msg);
                        if(recode.equals("000000")){
                            // Fresh scratch lists for each response, so rows from an earlier page
                            // are not merged twice.
                            zxzxHisChatList = new ArrayList<>();
                            zxzxHisChatListTmp = new ArrayList<>();
                            JSONArray rows;
                            // A missing "datas" array and an empty one are handled the same way:
                            // handler 15 shows "no more records".
                            if(response.has("datas")){
                                mProgressHUD.dismiss();
                                listview.stopRefresh();

                                rows = response.getJSONArray("datas");
                                Log.i(TAG,"hisRecordReq-rows  = " +rows.toString());
                                Log.i(TAG,"rows.length=="+rows.length());
                                int length = rows.length();
                                if (length != 0) {
                                    Log.i(TAG,"hisCurrent = " +hisCurrent);
                                    Log.i(TAG,"clearDbFlg = " +clearDbFlg);
                                    // When clearing, this user's stored rows and the in-memory
                                    // list are both dropped before the page is rebuilt, so the
                                    // page replaces rather than extends the chat.
                                    if(clearDbFlg){
                                        db.deleteByWhere(ZxzxBean.class,"userid = '"+userId+"'");
                                        zxzxAllList.clear();
                                    }
                                    for (int i = 0; i < length; i++) {
                                        Log.i(TAG,"rows.length=="+i+"; value="+rows.getJSONObject(i));
                                        JSONObject rowJson = rows.getJSONObject(i);
                                        // Rows whose msg_cmd is foward, fowarded or task are
                                        // skipped entirely; they are neither shown nor saved.
                                        if((rowJson.has("msg_cmd")) && ("foward".equals(rowJson.getString("msg_cmd")) || "fowarded".equals(rowJson.getString("msg_cmd")) || ("task".equals(rowJson.getString("msg_cmd"))))){
                                            continue;
                                        }
                                        String msgfrom, msgData;
                                        if(rowJson.getString("msg_type").equals("app2org")){
                                            Log.i(TAG,"type ==app2org");
                                            msgfrom = "OUT";
                                            if((rowJson.has("msg_cmd")) && "score".equals(rowJson.getString("msg_cmd"))){
                                                msgData = "我已完成评价";
                                            }else{
                                                msgData = rowJson.getString("msg_data");
                                            }
                                        }else if(rowJson.getString("msg_type").equals("reply")){
                                            Log.i(TAG,"type ==reply");
                                            msgfrom = "IN";
                                            msgData = rowJson.getString("msg_data");
                                        }else{
                                            Log.i(TAG,"type =="+rowJson.getString("msg_type"));
                                            msgfrom = "IN";
                                            if((rowJson.has("msg_cmd")) && "score".equals(rowJson.getString("msg_cmd"))){
                                                msgData = "请您对我的服务做出评价";
                                            }else{
                                                msgData = rowJson.getString("msg_data");
                                            }
                                        }
                                        String cmdTmp = "";

                                        //msg_cmd为picture时记为图片消息，否则为空字符串
                                        if((rowJson.has("msg_cmd")) && "picture".equals(rowJson.getString("msg_cmd"))){
                                            cmdTmp = "picture";
                                        }

                                        Log.i(TAG,"get--chat_id="+rowJson.getString("chat_id"));
                                        ZxzxBean bean = new ZxzxBean();
                                        bean.setUserid(userId);
                                        bean.setUsername(userName);
                                        if("picture".equals(cmdTmp)){
                                            bean.setMsg(msgData);
                                        }else{
                                            bean.setMsg(msgData);
                                        }
                                        bean.setDate(rowJson.getString("createtime"));
                                        bean.setMsgfrom(msgfrom);
                                        bean.setChatid(rowJson.getString("chat_id"));
                                        bean.setRecordid(rowJson.getString("id"));
                                        bean.setCmd(cmdTmp);
                                        // Each row is stamped with the page it came from.
                                        // onRefresh later reads this from the last saved row; for
                                        // example, rows saved from page 1 carry "1", so the next
                                        // computed page is 2.
                                        bean.setCurrent(String.valueOf(hisCurrent));
                                        // Only a clearing load writes to the database, so pages
                                        // fetched with clearDbFlg false live only in memory.
                                        if(clearDbFlg)
                                            db.save(bean);
                                        zxzxHisChatList.add(bean);
                                    }
                                    // Without clearing, the new page goes in front of what is
                                    // already shown. Example: existing [a, b] plus new page [x, y]
                                    // gives [x, y, a, b]. The contents change in place, so an
                                    // adapter already holding this list sees the update.
                                    if(clearDbFlg){
                                        zxzxAllList.clear();
                                        zxzxAllList.addAll(zxzxHisChatList);
                                    }else{
                                        zxzxHisChatListTmp.addAll(zxzxAllList);
                                        zxzxAllList.clear();
                                        zxzxAllList.addAll(zxzxHisChatList);
                                        zxzxAllList.addAll(zxzxHisChatListTmp);
                                    }
                                    // From now on onRefresh skips the database lookup and uses the
                                    // in-memory hisCurrent.
                                    paramFromDBFlg = false;
                                    handler.sendEmptyMessage(respnseCode);
                                }else{
                                    handler.sendEmptyMessage(15);
                                }
                            }else{
                                handler.sendEmptyMessage(15);
                            }
                        }else{
                            mProgressHUD.dismiss();
                            listview.stopRefresh();

                            // A non-success recode is reported as "no consultation records" rather
                            // than with the server's message.
                            showMsgDialog(ZxkfActivity.this, "暂无咨询记录！");
                        }
                    }else{
                        mProgressHUD.dismiss();
                        listview.stopRefresh();
                        showMsgDialog(ZxkfActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Asks the gateway for MQTT credentials, with wkfFlag "1" for visitors and "2" for logged-in
     * users. On success it disconnects any current session, passes the new parameters to the
     * service and starts the connection. onFinished closes the HUD on every outcome.
     */
    private void getTokenRequest(){
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        RequestParams params = netapi.getGgParams("5751","https://wkf.example/miapp/gateway");
        if(BaseApp.getInstance().isLoggedOut()){
            params.addBodyParameter("wkfFlag", "1");
        }else{
            params.addBodyParameter("wkfFlag", "2");
        }
        params.addBodyParameter("userid",userId);
        Log.i("TAG","params==="+params);
        x.http().get(params,new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxkfActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxkfActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                mProgressHUD.dismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String json) {
                JSONObject response = null;
                try {
                    response = new JSONObject(json);
                    Log.i(TAG,"json = " +response.toString());
                    String recode = null, msg = null;
                    JSONObject mqttdata;
                    if(response.has("recode")){
                        recode = response.getString("recode");
                        Log.i(TAG,"recode = " +recode);
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        Log.i(TAG,"msg = " +msg);
                        if(recode.equals("000000")){
                            if(response.has("data")){
                                mqttdata = response.getJSONObject("data");
                                Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata = " +mqttdata.toString());
                                if(mqttdata.has("clientId")){
                                    clientId  = mqttdata.getString("clientId");
                                    Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata --clientId=== " +clientId);
                                }
                                if(mqttdata.has("mqttname")){
                                    mqttname  = mqttdata.getString("mqttname");
                                    Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata --mqttname=== " +mqttname);
                                }
                                if(mqttdata.has("mqttpasswd")){
                                    mqttpasswd  = mqttdata.getString("mqttpasswd");
                                    // Only the presence of the password is logged; its value is
                                    // not.
                                    Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata --mqttpasswd=== ");
                                }
                                if(mqttdata.has("topic")){
                                    topic  = mqttdata.getString("topic");
                                    Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata --topic=== " +topic);
                                }
                                Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata --我要mqtt连接了=== ");
                                // Disconnecting before setConnectParam and mqttConnection means
                                // the new credentials replace a previous session instead of
                                // running alongside it.
                                mqttService.disconnect();
                                Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata  --mqttService.disconnect()=== ");
                                if (mqttService == null) {
                                    Log.i(TAG, "mqttService == null");
                                }
                                    // Besides the four values from this response, the connection
                                    // parameters come from BaseApp's session state, plus the
                                    // literal "1" and "5751" passed as they are.
                                    mqttService.setConnectParam(clientId,mqttname,topic,mqttpasswd,"1", BaseApp.getInstance().getCenterId(),
                                            BaseApp.getInstance().getUserId_2(), BaseApp.getInstance().getSurplusAccount(),
                                            BaseApp.getInstance().getDeviceType(), BaseApp.getInstance().getDeviceToken(),
                                            BaseApp.getInstance().getCurrenVersion(), "5751",
                                            BaseApp.getInstance().getDevtoken(), BaseApp.getInstance().getChannel(),
                                            BaseApp.getInstance().getCookieKey(), BaseApp.getInstance().getAppId(),
                                            BaseApp.getInstance().getAppkey(), BaseApp.getInstance().getAppToken(),
                                            BaseApp.getInstance().getClientIp(), BaseApp.getInstance().getUserType());

                                Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata  --mqttService.mqttConnection()--up=== ");
                                    mqttService.mqttConnection();

                                Log.i(TAG,"mqtt--visitor--get-mqtt-info-mqttdata  --mqttService.mqttConnection()=== ");
                            }else{
                                mProgressHUD.dismiss();
                                showMsgDialog(ZxkfActivity.this,"获取mqtt连接参数失败！");
                            }
                        }else{
                            mProgressHUD.dismiss();
                            showMsgDialog(ZxkfActivity.this,msg);
                        }
                    }
                } catch (JSONException e) {
                    // JSON and binder failures are only printed, and onFinished has already closed
                    // the HUD.
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper.
     * Worker threads and network callbacks use it to get UI work done there.
     */
    private Handler handler = new Handler() {

        //重写父类的方法，当子线程给主线程发送消息时，在此方法中接受消息
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    mProgressHUD.dismiss();
                    // A new adapter is built rather than notified, because zxzxAllList may be a
                    // different list object after initListViewShowData.
                    mAdapter = new ZxzxAdapter(ZxkfActivity.this,zxzxAllList,new MyOnImageViewClickListener());
                    listview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 8:
                    mProgressHUD.dismiss();
                    Log.i(TAG,"handler   MQTT_SEND_MSG_SUC ======= ");
                    mAdapter = new ZxzxAdapter(ZxkfActivity.this,zxzxAllList,new MyOnImageViewClickListener());
                    listview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The input is cleared only after a confirmed send, so failed text stays
                    // editable.
                    msgText.setText("");

                    break;
                case 999:
                    try {
                        String recode = "", msg1 = "";
                        // A null result, for example when the request itself failed, is reported
                        // as "returned data is empty".
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                msg1 = zdyRequest.getString("msg");
                            }
                            if ("000000".equals(recode)) {

                                mProgressHUD.dismiss();

                                // Success without a "data" record id only closes the HUD; no row
                                // is stored and no toast is shown.
                                if(!zdyRequest.has("data"))
                                {
                                    mProgressHUD.dismiss();
                                }else{
                                    mProgressHUD.dismiss();
                                    msgId = zdyRequest.getString("data");
                                    //查看这条记录存在没 存在跳过 不存在插入
                                    List<ZxzxBean> zxzxList = db.findAllByWhere(ZxzxBean.class,"userid = '"+userId+"' and recordid = "+DatabaseUtils.sqlEscapeString(msgId),"id ASC");
                                    if(zxzxList.size() == 0){
                                        List<ZxzxBean> zxzxList1 = new ArrayList<>();

                                        ZxzxBean bean = new ZxzxBean();
                                        bean.setUserid(userId);
                                        bean.setUsername(userName);
                                        bean.setMsg(sendMsg);
                                        bean.setDate(Utils.getZxzxDate());
                                        bean.setMsgfrom("OUT");
                                        // chatid and current "-1" make this the marker that sends
                                        // the next pull-to-refresh back to page 1 with clearing.
                                        bean.setChatid("-1");
                                        bean.setRecordid(msgId);
                                        bean.setCmd(cmd);
                                        bean.setCurrent("-1");
                                        db.save(bean);
                                        zxzxList1.add(bean);
                                        zxzxAllList.addAll(zxzxList1);
                                    }


                                    ToastUtils.showShort(ZxkfActivity.this,"发送成功！");
                                    // Posts what 8 so the list is rebuilt and the input cleared in
                                    // a separate handler pass.
                                    Message message = new Message();
                                    message.what = 8;
                                    handler.sendMessage(message);
                                }

                            }else{
                                // These two recodes are handled as a lost session. Visitors get an
                                // error and a fresh token request, which reconnects MQTT.
                                // Logged-in users are sent to LoginActivity, shown with a
                                // bottom-to-top animation.
                                if(("299998".equals(recode)) ||( "299992".equals(recode))){
                                    if(BaseApp.getInstance().isLoggedOut()){
                                        mProgressHUD.dismiss();
                                        showMsgDialog(ZxkfActivity.this,"发送失败，请稍后重新发送！！");
                                        //重新发请求去获取当前用户在服务器上的token 和服务Id
                                        getTokenRequest();
                                    }else{
                                        mProgressHUD.dismiss();
                                        //跳到登录
                                        Intent intent_login = new Intent(ZxkfActivity.this,LoginActivity.class);
                                        startActivity(intent_login);
                                        overridePendingTransition(R.anim.bottom_to_top, 0);
                                    }
                                }else{
                                    mProgressHUD.dismiss();
                                    showMsgDialog(ZxkfActivity.this,msg1);
                                }
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(ZxkfActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 11://mqtt连接成功
                    // Connection success sets this app flag to false; a visitor's connection
                    // failure (case 12) sets it to true.
                    BaseApp.getInstance().setZxzxIsLogined(false);
                    Log.i(TAG, "mqtt connected");
                    mProgressHUD.dismiss();
                    mAdapter = new ZxzxAdapter(ZxkfActivity.this,zxzxAllList,new MyOnImageViewClickListener());
                    listview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 12://mqtt连接失败
                    mProgressHUD.dismiss();
                    if(!BaseApp.getInstance().isLoggedOut()){
                        Log.i(TAG,"mqtt MQTT_CONNECT_ERR--login-user");
                        // An empty errMsg falls back to a generic text: "log out and log in again"
                        // for logged-in users, "leave and retry" for visitors.
                        if("".equals(errMsg)){
                            showMsgDialog(ZxkfActivity.this, "很抱歉，与新媒体服务器连接失败，请检查网络连接并注销后，重新登录！");
                        }else{
                            showMsgDialog(ZxkfActivity.this, errMsg);
                        }
                    }else{
                        Log.i(TAG,"mqtt MQTT_CONNECT_ERR--visitor-user");
                        BaseApp.getInstance().setZxzxIsLogined(true);
                        if("".equals(errMsg)){
                            showMsgDialog(ZxkfActivity.this, "很抱歉，与新媒体服务器连接失败，请检查网络连接并退出该功能后重试！");
                        }else{
                            showMsgDialog(ZxkfActivity.this, errMsg);
                        }
                    }
                    break;
                case 15:
                    mProgressHUD.dismiss();
                    // Shown when a page came back empty or without "datas"; it also ends the
                    // refresh animation.
                    listview.stopRefresh();;
                    showMsgDialog(ZxkfActivity.this, "已经没有咨询记录了！");
                    break;
                // Refresh result. Example: after the first load (case 32) hisCurrent is 2, a
                // refresh fetches page 2, and this case moves hisCurrent to 3. The adapter is
                // reused when present, since the list was changed in place.
                case 29:
                    mProgressHUD.dismiss();
                    hisCurrent++;
                    if (mAdapter == null) {
                        mAdapter = new ZxzxAdapter(ZxkfActivity.this,zxzxAllList,new MyOnImageViewClickListener());
                        listview.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetInvalidated();
                    listview.stopRefresh();
                    break;
                case 32: //进入后首次加载的历史记录
                    mProgressHUD.dismiss();
                    hisCurrent++;
                    mAdapter = new ZxzxAdapter(ZxkfActivity.this,zxzxAllList,new MyOnImageViewClickListener());
                    listview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Shows the message carried by the receiver's type 102 broadcast.
                case 33:
                    mProgressHUD.dismiss();
                    showMsgDialog(ZxkfActivity.this, errMsg);
                    break;
                // Rebuilds the list from the freshly reloaded rows, then opens the rating dialog.
                case 34:
                    mProgressHUD.dismiss();
                    mAdapter = new ZxzxAdapter(ZxkfActivity.this,zxzxAllList,new MyOnImageViewClickListener());
                    listview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    showScoreDialog();
                    break;
                default:
                    break;
            }
        }
        ;
    };
        /**
         * Set by the receiver just before posting 12 or 33. Both run on the main thread, so the
         * handler reads the value that was just stored.
         */
        private String errMsg = "";
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the IMqttService proxy. The token request that follows is what
            // starts the MQTT connection.
            mqttService = IMqttService.Stub.asInterface(service);
            //重新发请求去获取当前用户在服务器上的token 和服务Id
            getTokenRequest();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service process goes away, so onDestroy skips the disconnect call.
            mqttService = null;
        }
    };

    /**
     * Dispatches on the int extra "type"; a missing type reads as 0 and matches no branch.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG,"======MsgReceiver========");

            int type = intent.getIntExtra("type", 0);

            Log.i(TAG,"======MsgReceiver========type:::"+type);
            // Incoming message. It is shown but not saved to the database, and gets current "-1".
            // It is skipped when its record id equals the last entry's id, so only a repeat of the
            // latest row is dropped. Example: last id "42" and incoming "42" means nothing is
            // added, but the list is still rebuilt.
            if (type == 1) {
                //接收消息
                String recUser = intent.getStringExtra("recUser");
                String recMsg = intent.getStringExtra("recMsg");
                String recChatId = intent.getStringExtra("recChatId");
                String recRecordid = intent.getStringExtra("recRecordid");
                String recCmd = intent.getStringExtra("recCmd");
                String recType = intent.getStringExtra("recType");

                List<ZxzxBean> recMsgList = new ArrayList<>();

                ZxzxBean bean = new ZxzxBean();
                bean.setUserid(recUser);
                bean.setUsername(recUser);
                bean.setMsg(recMsg);
                bean.setDate(Utils.getZxzxDate());
                // recType "app2org" means the message went out from the app, so it is drawn as OUT
                // like the user's own messages.
                if("app2org".equals(recType)){
                    bean.setMsgfrom("OUT");
                }else{
                    bean.setMsgfrom("IN");
                }

                bean.setChatid(recChatId);
                bean.setRecordid(recRecordid);
                bean.setCmd(recCmd);
                bean.setCurrent("-1");


                if(zxzxAllList.size() == 0){
                    recMsgList.add(bean);
                    zxzxAllList.addAll(recMsgList);
                }else if(zxzxAllList.size() != 0 && !recRecordid.equals(zxzxAllList.get(zxzxAllList.size()-1).getRecordid())){
                    Log.i(TAG,"re===="+recRecordid);
                    Log.i(TAG,"zxzxAllList===="+zxzxAllList.get(zxzxAllList.size()-1).getRecordid());
                    recMsgList.add(bean);
                    zxzxAllList.addAll(recMsgList);
                }
                handler.sendEmptyMessage(7);
            }else if (type == 2){
                //评分对话框消息广播
                editor_user.putString(userId+"_doScore", "false");
                editor_user.commit();
                showScoreDialog();
            }else if(type == 3){
                // Reloads the chat from the database; handler 7 then binds a new adapter to the
                // replaced list.
                initListViewShowData();

                handler.sendEmptyMessage(7);
            }else if(type == 4){
                //评价对话框消息广播
                editor_user.putString(userId+"_doScore", "false");
                editor_user.commit();
                initListViewShowData();
                handler.sendEmptyMessage(34);
            }else if(type == 99){
                String recUser = intent.getStringExtra("recUser");
                // If the flag for recUser is not "true", the rating did not come from this
                // screen's dialog, so the open dialog is closed and a thank-you is shown instead.
                String selfScoreFlg = spn_user.getString(recUser+"_doScore", "");
                if(!"true".equals(selfScoreFlg)){
                    scoreDialog.dismiss();
                    showMsgDialog(ZxkfActivity.this, "您已完成评价，感谢您对我们服务的支持！");
                }
            }else if (type == 100) {
                Log.i(TAG,"======接收到mqtt连接成功的广播========");
                // Starts a fresh load: page 1, clearing stored rows, with handler code 32 to bind
                // a new adapter.
                hisCurrent = 1;
                clearDbFlg = true;
                getHistoryHttpRequest("",hisSize,hisCurrent,clearDbFlg,32);
            }else if(type == 101){
                // 101 and 102 both carry an error text, shown through handler cases 12 and 33.
                errMsg = intent.getStringExtra("msg");
                handler.sendEmptyMessage(12);
            }else if(type == 102){
                errMsg = intent.getStringExtra("msg");
                handler.sendEmptyMessage(33);
            }
        }
    }


    /**
     * Opens the tapped chat image full screen, passing the image URLs and the tapped position.
     */
    public class MyOnImageViewClickListener implements OnImageViewClickListener {
        @Override
        public void onImageViewClick(int position, String image_urls) {
            Intent intent=new Intent();
            intent.putExtra("image_urls", image_urls);
            intent.putExtra("position", position);
            intent.setClass(ZxkfActivity.this, ShowImageActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds and unregisters first, then disconnects the MQTT session if a service proxy is
        // still held.
        unbindService(mConnection);
        unregisterReceiver(msgReceiver);
        try {
            if (mqttService != null) {
                mqttService.disconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
