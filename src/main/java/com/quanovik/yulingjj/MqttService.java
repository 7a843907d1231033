/*
 * Keeps an MQTT subscription open for bound clients, stores incoming chat and rating messages in a
 * local database and announces them to the UI by broadcast. A client binds, saves connection
 * parameters with setConnectParam into the "spn_gjj" preferences, then calls mqttConnection, which
 * posts a message to pushHandler; the handler runs mqttConnections, which reloads those
 * preferences, connects, registers the message callback and subscribes. A failed connect is
 * retried after delays; once the retries run out, the service either broadcasts type 101 or
 * fetches fresh credentials over HTTP, saves them and connects again. The service fields
 * (credentials, msgType, scores, chatId, the two broadcast Intents) are shared by the binder, the
 * MQTT callback and the HTTP callback. onCreate must run before any binder call, because it
 * creates the preferences editor and the database that those calls use.
 */
package com.quanovik.yulingjj;

import afinal.FinalDb;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.melriza.yulingjj.Bean.ZxzxBean;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.GlobalParams;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.Common.Util.Utils;

import java.util.Calendar;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The lint suppression is needed because dataStore is built from a hard-coded absolute cache path.
 */
@SuppressLint("SdCardPath")
public class MqttService extends IntentService implements GlobalParams {
    public static final String TAG = "MqttService";
    /** Setting (a system property): the broker's address, e.g. "tcp://127.0.0.1:1883". */
    public static final String BROKER_PROPERTY = "yulingjj.mqtt";
    /**
     * The only Message.what value pushHandler acts on; each such message starts one connect
     * attempt.
     */
    final int MQTT_SERVICE_MQTT_CONNECT = 99;

    /**
     * Opened in onCreate; messageArrived reads it to skip duplicates and writes one ZxzxBean row
     * per new message.
     */
    FinalDb db = null;
    /**
     * Replaced by a new instance on every mqttConnections call, so disconnect and the callback
     * always act on the latest client.
     */
    private MqttClient client;
    private MqttConnectOptions conOpt;
    /**
     * These public fields are reset to "" in onCreate and refilled from preferences at the start
     * of each mqttConnections; getTokenRequest overwrites clientId, mqttname, mqttpasswd and topic
     * before saving them back.
     */
    public String mqttname = "";
    public String topic = "";
    public String mqttpasswd = "";
    public String clientId = "";
    public String userFlg = "";
    public String centerId = "";
    public String userId = "";
    public String appid = "";
    public String appkey = "";
    public String appToken = "";
    public String clientIp = "";
    public String usertype = "";
    public String deviceType = "";
    public String deviceToken = "";
    public String currenVersion = "";
    public String buzType = "";
    public String channel = "";
    public String cookie = "";
    /**
     * setConnectParam and getTokenRequest write through editor_user, and mqttConnections reads the
     * same keys through spn_user, so the preferences carry connection settings from one connect to
     * the next.
     */
    private SharedPreferences spn_user;
    private SharedPreferences.Editor editor_user;

    /**
     * connStartCal is set on each successful connect and connEndCal on each lost connection;
     * connectionLost compares the two to choose between a credential refresh and a plain
     * reconnect.
     */
    private Calendar connStartCal = null;
    private Calendar connEndCal = null;

    /**
     * The Paho client keeps its persisted message state in this directory; it is passed to every
     * MqttClient that mqttConnections creates.
     */
    public MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence("/data/data/com.melriza.yulingjj/cache");
    /**
     * scores, chatId and msgType hold the state of the last handled message and are returned by
     * the binder getters; msgType is 0 after onCreate, 1 for a chat message, 2 for a rating
     * request and 99 for a newly saved rating record.
     */
    private String scores = "";
    private String chatId = "";
    private int msgType = 0;
    /**
     * Both Intents are reused for every broadcast, so an extra put on one broadcast stays on later
     * ones unless it is overwritten; "type" 100 means connected and 101 means failed.
     */
    private Intent intent = new Intent("com.quanovik.yulingjj.ui.wkf.RECEIVER");
    private Intent intentLogin = new Intent("com.quanovik.yulingjj.ui.more.RECEIVER");

    private NetApi netapi = new NetApi();
    /**
     * 0 after construction, 1 after a client calls mqttConnection, 2 after a lost connection; when
     * retries run out, 1 leads to a failure broadcast and any other value leads to
     * getTokenRequest.
     */
    private int connectSource = 0;

    private int hisCurrent = 1;
    private int hisSize = 20;

    // Worker thread name is 'gjj'
    public MqttService() {
        super("gjj");
    }

    /**
     * Nothing is done for started intents; all work goes through the bound binder returned by
     * onBind.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Binder handed to clients: connects, disconnects and exposes the last received message state.
     */
    private IMqttService.Stub mBinder = new IMqttService.Stub() {

        private boolean firstMsgFlg = false;
        // Reconnect attempts continue while durn < 20, growing by 5 each time
        private int durn = 5;
        // Set while a connect attempt is handled and cleared only after a successful connect;
        // connectionLost does not post a new attempt while it is true.
        private boolean isConnecting = false;
        // Built without an explicit Looper, so it uses the looper of the thread that creates the
        // binder during service construction, and the connect attempts run on that thread.
        private Handler pushHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {

                    case MQTT_SERVICE_MQTT_CONNECT:
                        isConnecting = true;
                        Log.i(TAG, "mqtt start connection");
                        int connect = mqttConnections();
                        if (connect == 0) {
                            // The start time is kept so that a loss reported at the same time
                            // value can be told apart from a loss after a working session.
                            connStartCal = Utils.strToCalendar(Utils.getZxzxTime());
                            Log.i(TAG, "connStartCal:" + connStartCal);
                            firstMsgFlg = true;
                            durn = 5;
                            isConnecting = false;
                            // Both receivers get type 100 once the client has connected and
                            // subscribed.
                            intent.putExtra("type", 100);
                            MqttService.this.sendBroadcast(intent);
                            intentLogin.putExtra("type", 100);
                            MqttService.this.sendBroadcast(intentLogin);
                            Log.i(TAG, "mqtt connected");
                        } else {
                            Log.i(TAG, "mqtt connected error");
                            // Retry count traced from durn 5: the first failure posts a retry and
                            // sets durn to 10, the next sets it to 15, then 20; the fourth failure
                            // sees durn 20, resets it to 5 and gives up, so there is one immediate
                            // attempt plus three retries 5 seconds apart.
                            if (durn < 20) {
                                pushHandler.sendEmptyMessageDelayed(MQTT_SERVICE_MQTT_CONNECT, 5 * 1000);
                                durn += 5;
                            } else {
                                durn = 5;
                                // A client-started connection reports failure with an empty msg; a
                                // connection started by a lost link or a token refresh asks the
                                // server for new credentials instead.
                                if (connectSource == 1) {
                                    intent.putExtra("type", 101);
                                    intent.putExtra("msg", "");
                                    MqttService.this.sendBroadcast(intent);

                                    intentLogin.putExtra("type", 101);
                                    intentLogin.putExtra("msg", "");
                                    MqttService.this.sendBroadcast(intentLogin);
                                } else {
                                    getTokenRequest();
                                }
                            }
                        }
                        break;
                }

                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing here.
                return false;
            }
        });

        @Override
        public void mqttConnection() throws RemoteException {
            // Marking the source as the client makes exhausted retries end in a type 101 broadcast
            // rather than a credential refresh; the connect itself happens later on the handler
            // and its result arrives only by broadcast.
            connectSource = 1;
            pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
        }

        // mqtt 断开连接
        @Override
        public int disconnect() throws RemoteException {
            // Returns 0 when there is no client or it is not connected, as well as after a clean
            // disconnect; close follows disconnect so the client's resources are released, but the
            // field keeps the closed instance.
            try {
                if (null != client && client.isConnected()) {
                    client.disconnect();
                    client.close();
                }
            } catch (MqttException e) {
                e.printStackTrace();
                Log.i(TAG, "==执行==disconnect;==end2");
                return 160500;
            }
            return 0;
        }

        @Override
        public void setConnectParam(String clientId, String mqttname, String mqtttopic, String mqttpasswd, String userFlg, String centerId, String userId, String deviceNo,
                                    String deviceType, String deviceToken, String currenVersion, String buzType, String devtoken, String channel, String cookie,
                                    String appid, String appkey, String appToken, String clientIp, String usertype) throws RemoteException {
            // These keys are the ones mqttConnections reads on the next connect; deviceNo is
            // stored under "surplusAccount", the buzType argument is not stored because a fixed
            // value is written in its place, and commit writes synchronously before the call
            // returns.
            editor_user.putString("clientId", clientId);
            editor_user.putString("mqttname", mqttname);
            editor_user.putString("topic", mqtttopic);
            editor_user.putString("mqttpasswd", mqttpasswd);
            editor_user.putString("userFlg", userFlg);
            editor_user.putString("centerId", centerId);
            editor_user.putString("userId", userId);
            editor_user.putString("surplusAccount", deviceNo);
            editor_user.putString("deviceType", deviceType);
            editor_user.putString("deviceToken", deviceToken);
            editor_user.putString("currenVersion", currenVersion);
            editor_user.putString("buzType", "5751");
            editor_user.putString("devtoken", devtoken);
            editor_user.putString("channel", channel);
            editor_user.putString("Cookie", cookie);
            editor_user.putString("appid", appid);
            editor_user.putString("appkey", appkey);
            editor_user.putString("appToken", appToken);
            editor_user.putString("clientIp", clientIp);
            editor_user.putString("usertype", usertype);
            editor_user.commit();
        }

        @Override
        public int getMsgType() throws RemoteException {
            // These three getters return whatever the last handled message left, so a client has
            // to read them after the matching broadcast arrives.
            return msgType;
        }

        @Override
        public String getScores() throws RemoteException {
            return scores;
        }

        @Override
        public String getChatID() throws RemoteException {
            return chatId;
        }

        /**
         * 连接并订阅
         *
         * @return 0 on success, 160500 on an MQTT error
         */
        public int mqttConnections() {
            // Reloading here means any values saved by setConnectParam or getTokenRequest since
            // the last attempt take effect on this attempt.
            MqttService.this.mqttname = MqttService.this.spn_user.getString("mqttname", "");
            MqttService.this.topic = MqttService.this.spn_user.getString("topic", "");
            MqttService.this.mqttpasswd = MqttService.this.spn_user.getString("mqttpasswd", "");
            MqttService.this.clientId = MqttService.this.spn_user.getString("clientId", "");
            MqttService.this.userFlg = MqttService.this.spn_user.getString("userFlg", "");
            MqttService.this.centerId = MqttService.this.spn_user.getString("centerId", "");
            MqttService.this.userId = MqttService.this.spn_user.getString("userId", "");
            MqttService.this.deviceType = MqttService.this.spn_user.getString("deviceType", "");
            MqttService.this.deviceToken = MqttService.this.spn_user.getString("deviceToken", "");
            MqttService.this.currenVersion = MqttService.this.spn_user.getString("currenVersion", "");
            MqttService.this.buzType = MqttService.this.spn_user.getString("buzType", "");
            MqttService.this.channel = MqttService.this.spn_user.getString("channel", "");
            MqttService.this.cookie = spn_user.getString("Cookie", "");
            MqttService.this.appid = MqttService.this.spn_user.getString("appid", "");
            MqttService.this.appkey = MqttService.this.spn_user.getString("appkey", "");
            MqttService.this.appToken = MqttService.this.spn_user.getString("appToken", "");
            MqttService.this.clientIp = MqttService.this.spn_user.getString("clientIp", "");
            MqttService.this.usertype = MqttService.this.spn_user.getString("usertype", "");

            // A fresh options object is built per attempt; with a clean session the broker keeps
            // no subscriptions between connections, which is why every connect below is followed
            // by a subscribe.
            conOpt = new MqttConnectOptions();
            // 清除缓存
            conOpt.setCleanSession(true);
            conOpt.setPassword(MqttService.this.mqttpasswd.toCharArray());
            // 设置连接的用户名
            conOpt.setUserName(MqttService.this.mqttname);

            try {
                // The broker address comes from the BROKER_PROPERTY system property when it is set
                // and from the built-in default otherwise.
                client = new MqttClient(System.getProperty(BROKER_PROPERTY, "tcp://203.0.113.10:1883"), clientId, dataStore);
                // connect blocks until the broker answers or fails; any MqttException here or in
                // subscribe makes the method return 160500.
                client.connect(conOpt);

                // The callback is registered before subscribing, so the first messages sent after
                // the subscription reach messageArrived.
                client.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        //客户端断开连接时会收到该通知，打印断开连接原因
                        Log.i(TAG, "connectionLost:" + cause.getMessage());
                        // Record when the link dropped so it can be compared with the time of the
                        // last successful connect.
                        connEndCal = Utils.strToCalendar(Utils.getZxzxTime());
                        Log.i(TAG, "connEndCal:" + connEndCal);

                        // Setting the source to 2 makes any exhausted retries after this loss end
                        // in a credential refresh.
                        connectSource = 2;
                        // Equal start and end times lead straight to getTokenRequest; otherwise a
                        // reconnect with the stored credentials is posted, unless an attempt is
                        // already running.
                        if (connStartCal.compareTo(connEndCal) == 0) {
                            getTokenRequest();
                        } else {
                            Log.i(TAG, "connectionLost==client.isConnected():" + client.isConnected());
                            if (isConnecting == false) {
                                Log.i(TAG, "isConnecting===" + isConnecting);
                                Log.i(TAG, "isConnecting==client.isConnected():" + client.isConnected());
                                pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
                            }
                        }


                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) throws Exception {
                        //读取消息时会收到该通知
                        String str = new String(message.getPayload(), "utf-8");
                        // Retained messages are skipped entirely, with nothing saved or broadcast;
                        // the payload is read as UTF-8 JSON, and a missing required field throws
                        // out of this method, which makes the Paho client shut the connection and
                        // report connectionLost.
                        if (!message.isRetained()) {
                            Log.i(TAG, "messageArrived-str:" + str);
                            JSONObject jsonObject = new JSONObject(str);
                            // Only checks that an id field is present; getString throws if it is
                            // absent.
                            String id = jsonObject.getString("id");
                            List<ZxzxBean> zxzxList = null;
                            // Three routes: "score" commands, "foward"/"fowarded"/"task" commands
                            // that are dropped, and everything else, including messages with no
                            // msg_cmd, which is handled as chat.
                            if (jsonObject.has("msg_cmd") && "score".equals(jsonObject.getString("msg_cmd"))) {//评分
                                // These three msg_type values mark a rating request: nothing is
                                // written to the database, and msgType, chatId and scores are set
                                // for the getters and the broadcast.
                                if ("org2app".equals(jsonObject.getString("msg_type")) || "welcome".equals(jsonObject.getString("msg_type")) || "reply".equals(jsonObject.getString("msg_type"))) {//组织-app
                                    msgType = 2;
                                    chatId = jsonObject.getString("chat_id");
                                    // Strips the first and last characters of msg_data, e.g.
                                    // "[1,2,3]" becomes "1,2,3"; msg_data shorter than two
                                    // characters makes substring throw.
                                    scores = jsonObject.getString("msg_data").substring(1, jsonObject.getString("msg_data").length() - 1);
                                    intent.putExtra("scores", scores);
                                    intent.putExtra("chat_id", chatId);
                                    Log.i(TAG, "===" + scores);
                                } else {
                                    String userTmp = jsonObject.getString("plat_user_name");
                                    // Doubling single quotes keeps each value inside its SQL
                                    // string literal, e.g. a'b becomes a''b; the query finds
                                    // earlier rows with the same user and record id.
                                    zxzxList = db.findAllByWhere(ZxzxBean.class, "userid = '" + userTmp.replace("'", "''") + "' and recordid = '" + jsonObject.getString("id").replace("'", "''") + "'", "id ASC");
                                    // A rating message is stored once, as an outgoing row with
                                    // fixed text and msgType 99; a repeat of the same user and
                                    // record id returns without any broadcast.
                                    if (zxzxList.size() == 0) {
                                        msgType = 99;
                                        String cmdTmp = "score";

                                        ZxzxBean zxzxBean = new ZxzxBean();
                                        zxzxBean.setUserid(userTmp);
                                        zxzxBean.setUsername(userTmp);
                                        zxzxBean.setMsg("我已完成评价");
                                        zxzxBean.setDate(Utils.getZxzxDate());
                                        zxzxBean.setMsgfrom("OUT");
                                        zxzxBean.setChatid(jsonObject.getString("chat_id"));
                                        zxzxBean.setRecordid(jsonObject.getString("id"));
                                        zxzxBean.setCmd(cmdTmp);
                                        zxzxBean.setCurrent("-1");
                                        db.save(zxzxBean);

                                        // The rec* extras let the receiver show the new row
                                        // without reading the database.
                                        intent.putExtra("recUser", userTmp);
                                        intent.putExtra("recMsg", jsonObject.getString("msg_data"));
                                        intent.putExtra("recChatId", jsonObject.getString("chat_id"));
                                        intent.putExtra("recRecordid", jsonObject.getString("id"));
                                        intent.putExtra("recCmd", cmdTmp);
                                        intent.putExtra("recType", jsonObject.getString("msg_type"));

                                    } else {
                                        return;
                                    }
                                }

                            } else if ((jsonObject.has("msg_cmd") && ("foward".equals(jsonObject.getString("msg_cmd")) || "fowarded".equals(jsonObject.getString("msg_cmd")))) || (jsonObject.has("msg_cmd") && "task".equals(jsonObject.getString("msg_cmd")))) {
                                // Forwarding and task commands end here with nothing saved, no
                                // state changed and no broadcast.
                                return;
                            } else {
                                msgType = 1;
                                String userTmp = jsonObject.getString("plat_user_name");
                                zxzxList = db.findAllByWhere(ZxzxBean.class, "userid = '" + userTmp.replace("'", "''") + "' and recordid = '" + jsonObject.getString("id").replace("'", "''") + "'", "id ASC");
                                // Same duplicate check as for ratings: only a user and record id
                                // pair not yet stored leads to a save and a broadcast.
                                if (zxzxList.size() == 0) {
                                    String cmdTmp = "";
                                    // cmdTmp stays "" unless the command is "picture", so the
                                    // saved row and the recCmd extra mark picture messages.
                                    if (jsonObject.has("msg_cmd") && "picture".equals(jsonObject.getString("msg_cmd"))) {
                                        cmdTmp = "picture";
                                    }
                                    ZxzxBean zxzxBean = new ZxzxBean();
                                    zxzxBean.setUserid(userTmp);
                                    zxzxBean.setUsername(userTmp);
                                    zxzxBean.setDate(Utils.getZxzxDate());
                                    //app-组织  reply-组织-app
                                    if ("app2org".equals(jsonObject.getString("msg_type"))) {

                                    } else if ("reply".equals(jsonObject.getString("msg_type"))) {
                                        zxzxBean.setMsgfrom("IN");
                                        zxzxBean.setMsg(jsonObject.getString("msg_data"));
                                    } else {
                                        zxzxBean.setMsgfrom("IN");
                                        zxzxBean.setMsg(jsonObject.getString("msg_data"));
                                    }
                                    zxzxBean.setChatid(jsonObject.getString("chat_id"));
                                    zxzxBean.setRecordid(jsonObject.getString("id"));
                                    zxzxBean.setCmd(cmdTmp);
                                    zxzxBean.setCurrent("-1");
                                    db.save(zxzxBean);

                                    intent.putExtra("recUser", userTmp);
                                    intent.putExtra("recMsg", jsonObject.getString("msg_data"));
                                    intent.putExtra("recChatId", jsonObject.getString("chat_id"));
                                    intent.putExtra("recRecordid", jsonObject.getString("id"));
                                    intent.putExtra("recCmd", cmdTmp);
                                    intent.putExtra("recType", jsonObject.getString("msg_type"));
                                } else {
                                    return;
                                }
                            }

                            // Broadcasts unless msg_type is "app2org" from a user name without
                            // "YK": an app2org message from "YK01" is broadcast, while one from
                            // "abc" is only saved; only the first receiver gets this broadcast.
                            if (!"app2org".equals(jsonObject.getString("msg_type")) || jsonObject.getString("plat_user_name").contains("YK")) {
                                intent.putExtra("type", msgType);
                                MqttService.this.sendBroadcast(intent);
                            }
                        }

                    }

                    // Left empty because this service only subscribes and never publishes.
                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {

                    }
                });


                // A topic setting with "|" subscribes to each piece, e.g. "a|b" gives ["a","b"]
                // and "a|" gives ["a"] because split drops trailing empty pieces; the regex escape
                // is needed because split takes a pattern.
                if (MqttService.this.topic.contains("|")) {
                    String[] topics_tmp = MqttService.this.topic.split("\\|");
                    final String[] topics = new String[topics_tmp.length];
                    int[] qos = new int[topics_tmp.length];
                    String topic_merge = "";
                    // Each piece is copied into topics in its original order.
                    for (int i = 0; i < topics_tmp.length; i++) {
                        if (!"".equals(topic_merge)) {
                            topics[i] = topics_tmp[i];
                        } else {
                            topics[i] = topics_tmp[i];
                        }
                        qos[i] = i;
                        topic_merge = topics[i];
                    }
                    // 指定订阅topic
                    client.subscribe(topics);
                } else {
                    // 指定订阅topic
                    client.subscribe(MqttService.this.topic);
                }
            } catch (MqttException e) {
                e.printStackTrace();
                return 160500;
            }

            return 0;
        }

        // Asks the server for new MQTT credentials; a successful reply is saved to preferences and
        // followed by a new connect, and every other outcome except a reply without "recode" or an
        // unparsable body ends in a type 101 broadcast to both receivers.
        private void getTokenRequest() {
            RequestParams params = netapi.getGgParams("5751",
                    "https://wx.fund.example/miapp/app00077500.A0003/gateway");
            // wkfFlag 1 is sent when logged out and 2 otherwise, and the same value is later saved
            // as userFlg.
            if (BaseApp.getInstance().isLoggedOut()) {
                params.addBodyParameter("wkfFlag", "1");
            } else {
                params.addBodyParameter("wkfFlag", "2");
            }
            params.addBodyParameter("userid", BaseApp.getInstance().getUserId_2());
            Log.i("TAG", "params===" + params);
            // The request is asynchronous; this method returns at once and the callback decides
            // what happens next.
            x.http().get(params, new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        Log.i(TAG, "json = " + json.toString());

                        String recode = null;
                        String msg = null;
                        // A reply without "recode" produces no broadcast and no reconnect.
                        if (json.has("recode")) {
                            recode = json.getString("recode");
                            Log.i(TAG, "recode = " + recode);
                            if (json.has("msg"))
                                msg = json.getString("msg");
                            Log.i(TAG, "msg = " + msg);
                            if (recode.equals("000000")) {
                                JSONObject wkfdata = null;
                                if (json.has("data")) {
                                    wkfdata = json;
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-wkfdata = " + wkfdata.toString());
                                    JSONObject mqttdata = wkfdata.getJSONObject("data");
                                    Log.i(TAG, "mqtt--visitor--get-mqtt-info-mqttdata = " + mqttdata.toString());
                                    // Each of the four fields is replaced only when the reply
                                    // includes it; a missing one keeps its previous value.
                                    if (mqttdata.has("clientId")) {
                                        clientId = mqttdata.getString("clientId");
                                        Log.i(TAG, "mqtt--visitor--get-mqtt-info-mqttdata --clientId=== " + clientId);
                                    }
                                    if (mqttdata.has("mqttname")) {
                                        mqttname = mqttdata.getString("mqttname");
                                        Log.i(TAG, "mqtt--visitor--get-mqtt-info-mqttdata --mqttname=== " + mqttname);
                                    }
                                    if (mqttdata.has("mqttpasswd")) {
                                        mqttpasswd = mqttdata.getString("mqttpasswd");
                                        // The password value itself is kept out of the log.
                                        Log.i(TAG, "mqtt--visitor--get-mqtt-info-mqttdata --mqttpasswd=== ***");
                                    }
                                    if (mqttdata.has("topic")) {
                                        topic = mqttdata.getString("topic");
                                        Log.i(TAG, "mqtt--visitor--get-mqtt-info-mqttdata --topic=== " + topic);
                                    }
                                    editor_user.putString("clientId", clientId);
                                    editor_user.putString("mqttname", mqttname);
                                    editor_user.putString("mqttpasswd", mqttpasswd);
                                    editor_user.putString("topic", topic);
                                    if (BaseApp.getInstance().isLoggedOut()) {
                                        editor_user.putString("userFlg", "1");
                                    } else {
                                        editor_user.putString("userFlg", "2");
                                    }
                                    editor_user.commit();
                                    // connectSource is left unchanged, so if this attempt also
                                    // runs out of retries and the source is not 1, another token
                                    // request follows.
                                    pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
                                } else {
                                    // A success code without data broadcasts failure with the
                                    // server's msg, which is null when the reply has no msg.
                                    Log.i(TAG, "=====visitor--GET--wkfdata====msg==" + msg);

                                    intent.putExtra("type", 101);
                                    intent.putExtra("msg", msg);
                                    MqttService.this.sendBroadcast(intent);

                                    intentLogin.putExtra("type", 101);
                                    intentLogin.putExtra("msg", msg);
                                    MqttService.this.sendBroadcast(intentLogin);
                                }
                            } else {
                                // Any recode other than "000000" is reported with a fixed failure
                                // text.
                                Log.i(TAG, "=====visitor--GET--wkfdata====msg==" + "网络请求失败!");
                                intent.putExtra("type", 101);
                                intent.putExtra("msg", "网络请求失败!");
                                MqttService.this.sendBroadcast(intent);

                                intentLogin.putExtra("type", 101);
                                intentLogin.putExtra("msg", "网络请求失败!");
                                MqttService.this.sendBroadcast(intentLogin);
                            }

                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or a malformed data object, is only
                        // logged, with no broadcast or reconnect.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The exception's string form picks the toast: one text for a refused
                    // connection, another for a timeout, none for other errors; the failure
                    // broadcast below is sent in every case.
                    if (ex.toString().indexOf("ConnectException") > -1) {
                        ToastUtils.showShort(x.app(), "请检查网络设置!");
                    } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                        ToastUtils.showShort(x.app(), "请求服务器超时!");
                    }
                    intent.putExtra("type", 101);
                    intent.putExtra("msg", "网络请求失败！！！");
                    MqttService.this.sendBroadcast(intent);
                    intentLogin.putExtra("type", 101);
                    intentLogin.putExtra("msg", "网络请求失败！！！");
                    MqttService.this.sendBroadcast(intentLogin);
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, so all clients share one connection and one set of
        // message state.
        return mBinder;
    }

    @Override
    public void onCreate() {
        //启动Service到前台
        super.onCreate();
        // Called before the preferences and database are opened; see setForground for when it has
        // an effect.
        setForground();
        // The same private preferences file is used by setConnectParam, mqttConnections and
        // getTokenRequest.
        spn_user = this.getSharedPreferences("spn_gjj", Context.MODE_PRIVATE);
        editor_user = spn_user.edit();

        // Only the in-memory copies are cleared; stored preferences survive, so the next connect
        // uses the last saved parameters.
        msgType = 0;
        scores = "";
        mqttname = "";
        mqttpasswd = "";
        clientId = "";
        chatId = "";
        userFlg = "";
        centerId = "";
        userId = "";
        deviceType = "";
        deviceToken = "";
        currenVersion = "";
        buzType = "";
        channel = "";
        cookie = "";
        appid = "";
        appkey = "";
        appToken = "";
        clientIp = "";
        usertype = "";
        // The database file is opened here so messageArrived can find and save ZxzxBean rows.
        db = FinalDb.create(this.getApplicationContext(), "yulingjj_zxzx.db", false);
    }

    public void setForground() {
        // Only below API 18 is the service moved to the foreground, with an empty Notification
        // under id 1120; from API 18 up it stays a normal bound service.
        if (Build.VERSION.SDK_INT < 18) {
            //SDK版本<18（Android 4.3以下）
            startForeground(1120, new Notification());
        }
    }
}
