package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The gateway stand-in's endpoints for online customer service chat (ZxkfActivity, MqttService):
 * buzType 5751 by wkfFlag (1 a visitor's, 2 a logged-in user's MQTT credentials; 3 the history;
 * 4 a message sent) and 5827 (wkfFlag 5, the score). It is the service desk too: it keeps each
 * user's conversation in data.chats, answers what the user sends by the words of chatDesk
 * (chat.json) and publishes the answer, a moment later, on the user's topic at the MQTT broker
 * of the setting yulingjj.mqtt (a system property, as MqttService's). A closing word ends the
 * conversation with a request for a score. A visitor is known by the device ("YK" + deviceToken),
 * a logged-in user by the session's account.
 */
final class Chat {
    static final String BROKER_PROPERTY = "yulingjj.mqtt";
    private static final String DEFAULT_BROKER = "tcp://127.0.0.1:1883";
    /** Record ids, unique across restarts, as the app keeps what it received by id. */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
    private static final ScheduledExecutorService DESK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "chat-desk");
        thread.setDaemon(true);
        return thread;
    });
    private static MqttClient publisher;

    private Chat() {
    }

    static void register(Gateway g) {
        g.route("5751", call -> {
            switch (call.p("wkfFlag")) {
                case "1":
                case "2":
                    return credentials(g, call);
                case "3":
                    return history(g, call);
                case "4":
                    return send(g, call);
                default:
                    return Gateway.fail("未知的客服业务");
            }
        });
        g.route("5827", call -> score(g, call));
    }

    private static JsonObject desk(Gateway g) {
        return g.data.getAsJsonObject("chatDesk");
    }

    /** The user's conversation; a new one begins with the desk's welcome. */
    private static JsonObject chat(Gateway g, Call call) throws Gateway.Expired {
        String user = call.p("userid").isEmpty() ? "YK" + call.p("deviceToken")
                : call.account().get("certinum").getAsString();
        JsonObject chats = g.data.getAsJsonObject("chats");
        JsonObject chat = chats.getAsJsonObject(user);
        if (chat == null) {
            chat = new JsonObject();
            chat.addProperty("user", user);
            chat.addProperty("chatId", String.valueOf(IDS.incrementAndGet()));
            chat.addProperty("topic", "");
            chat.add("messages", new JsonArray());
            chats.add(user, chat);
            add(chat, "welcome", "", desk(g).get("welcome").getAsString());
        }
        return chat;
    }

    private static JsonObject add(JsonObject chat, String type, String cmd, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(IDS.incrementAndGet()));
        m.addProperty("msg_cmd", cmd);
        m.addProperty("msg_type", type);
        m.addProperty("msg_data", text);
        m.addProperty("chat_id", chat.get("chatId").getAsString());
        m.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        chat.getAsJsonArray("messages").add(m);
        return m;
    }

    /** A new client id and topic for each connection, so that nothing reaches a stale client. */
    private static JsonObject credentials(Gateway g, Call call) throws Gateway.Expired {
        JsonObject chat = chat(g, call);
        String clientId = "yulingjj-" + UUID.randomUUID().toString().substring(0, 8);
        chat.addProperty("topic", "yulingjj/wkf/user/" + clientId);
        JsonObject data = new JsonObject();
        data.addProperty("clientId", clientId);
        data.addProperty("mqttname", chat.get("user").getAsString());
        data.addProperty("mqttpasswd", UUID.randomUUID().toString().substring(0, 12));
        data.addProperty("topic", desk(g).get("noticeTopic").getAsString() + "|" + chat.get("topic").getAsString());
        JsonObject reply = Gateway.ok("成功");
        reply.add("data", data);
        return reply;
    }

    /** Page currentPage of pageSize messages, counted back from the latest, oldest first. */
    private static JsonObject history(Gateway g, Call call) throws Gateway.Expired {
        JsonArray messages = chat(g, call).getAsJsonArray("messages");
        int size = Integer.parseInt(call.p("pageSize"));
        int end = Math.max(0, messages.size() - (Integer.parseInt(call.p("currentPage")) - 1) * size);
        JsonArray datas = new JsonArray();
        for (int i = Math.max(0, end - size); i < end; i++) {
            datas.add(messages.get(i));
        }
        JsonObject reply = Gateway.ok("成功");
        reply.add("datas", datas);
        return reply;
    }

    private static JsonObject send(Gateway g, Call call) throws Gateway.Expired {
        JsonObject chat = chat(g, call);
        JsonObject desk = desk(g);
        String text = call.p("datas");
        int max = desk.get("maxLength").getAsInt();
        if (text.length() > max) {
            return Gateway.fail("咨询内容不能超过" + max + "字");
        }
        JsonObject sent = add(chat, "app2org", "", text);
        JsonObject found = null;
        JsonObject closing = desk.getAsJsonObject("closing");
        if (says(closing, text)) {
            found = closing;
        } else {
            for (JsonElement e : desk.getAsJsonArray("answers")) {
                if (says(e.getAsJsonObject(), text)) {
                    found = e.getAsJsonObject();
                    break;
                }
            }
        }
        List<JsonObject> answers = new ArrayList<>();
        answers.add(add(chat, "reply", "", (found == null ? desk.get("other") : found.get("answer")).getAsString()));
        if (found != null && found.has("picture")) {
            answers.add(add(chat, "reply", "picture", call.gateway.url() + found.get("picture").getAsString()));
        }
        if (found == closing) {
            answers.add(add(chat, "org2app", "score", desk.get("scores").getAsString()));
        }
        String topic = chat.get("topic").getAsString();
        for (int i = 0; i < answers.size(); i++) {
            JsonObject payload = answers.get(i).deepCopy();
            payload.add("plat_user_name", chat.get("user"));
            DESK.schedule(() -> publish(topic, payload), 500 + 400 * i, TimeUnit.MILLISECONDS);
        }
        JsonObject reply = Gateway.ok("发送成功");
        reply.addProperty("data", sent.get("id").getAsString());
        return reply;
    }

    private static boolean says(JsonObject entry, String text) {
        for (JsonElement word : entry.getAsJsonArray("words")) {
            if (text.contains(word.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Scores the conversation the desk asked about, which ends it; the reply's own is in wkfdata. */
    private static JsonObject score(Gateway g, Call call) throws Gateway.Expired {
        JsonObject chat = chat(g, call);
        JsonObject scores = JsonParser.parseString(desk(g).get("scores").getAsString()).getAsJsonObject();
        JsonObject wkfdata;
        if (!call.p("chat_id").equals(chat.get("chatId").getAsString()) || !scores.has(call.p("score"))) {
            wkfdata = Gateway.fail("本次会话已评价或已结束");
        } else {
            JsonObject m = add(chat, "app2org", "score", call.p("score"));
            chat.addProperty("chatId", String.valueOf(IDS.incrementAndGet()));
            wkfdata = Gateway.ok("评价成功");
            wkfdata.add("data", m.get("id"));
        }
        JsonObject reply = Gateway.ok("成功");
        reply.add("wkfdata", wkfdata);
        return reply;
    }

    private static synchronized void publish(String topic, JsonObject message) {
        String broker = System.getProperty(BROKER_PROPERTY, DEFAULT_BROKER);
        try {
            if (publisher == null || !publisher.isConnected()) {
                publisher = new MqttClient(broker, "yulingjj-desk-" + UUID.randomUUID().toString().substring(0, 8),
                        new MemoryPersistence());
                publisher.connect();
            }
            publisher.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            System.out.println("[gateway] chat: cannot publish at " + broker + ": " + e);
        }
    }
}
