package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The gateway stand-in's endpoints for outlets, online appointment, online queue, complaints and suggestions. */
final class Outlets {
    private Outlets() {
    }

    static void register(Gateway g) {
        g.route("5101", Outlets::outlets);
        g.route("A3602/5346", call -> Gateway.ok("成功", appointment(call).getAsJsonArray("businesses")));
        for (String buzType : new String[]{"5351", "5341", "5342"}) {
            g.route("A3603/" + buzType, Outlets::branches);
            g.route("A3604/" + buzType, Outlets::slots);
            g.route("A3605/" + buzType, Outlets::book);
            g.route("A3606/" + buzType, Outlets::cancel);
        }
        g.route("A3607/5343", Outlets::appointments);
        g.route("A0003/5751", Outlets::message);
    }

    /**
     * Outlets of one type (selectType "4": selectValue, else websiteType; none: all), nearest
     * first when the request gives the position (positionX longitude, positionY latitude).
     */
    private static JsonObject outlets(Call call) {
        String type = "4".equals(call.p("selectType")) ? call.p("selectValue") : call.p("websiteType");
        double[] from = position(call.p("positionX"), call.p("positionY"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.gateway.data.getAsJsonArray("outlets")) {
            JsonObject o = e.getAsJsonObject();
            if (type.isEmpty() || type.equals(o.get("type").getAsString())) {
                found.add(o);
            }
        }
        if (from != null) {
            found.sort(Comparator.comparingDouble(o -> km(from, o)));
        }
        JsonArray result = new JsonArray();
        for (JsonObject o : found) {
            JsonObject outlet = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(entry("网点名称", o.get("name").getAsString()));
            outlet.add("list", list);
            JsonArray content = new JsonArray();
            content.add(entry("网点类型", "2".equals(o.get("type").getAsString()) ? "公积金中心" : "银行网点"));
            content.add(entry("联系电话", "tel://" + o.get("tel").getAsString()));
            content.add(entry("营业时间", "time://" + o.get("hours").getAsString()));
            content.add(entry("网点地址", "map://" + o.get("address").getAsString()));
            outlet.add("content", content);
            JsonObject map = new JsonObject();
            map.addProperty("distance", from == null ? "" : distance(km(from, o)));
            map.add("x", o.get("x"));
            map.add("y", o.get("y"));
            outlet.add("map", map);
            result.add(outlet);
        }
        return Gateway.ok("成功", result);
    }

    private static JsonObject entry(String title, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("info", info);
        return o;
    }

    /** {longitude, latitude}, or null when the request has no usable position. */
    private static double[] position(String x, String y) {
        try {
            return new double[]{Double.parseDouble(x), Double.parseDouble(y)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km from the position to the outlet. */
    private static double km(double[] from, JsonObject o) {
        double lat1 = Math.toRadians(from[1]);
        double lat2 = Math.toRadians(o.get("y").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(o.get("x").getAsDouble() - from[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String distance(double km) {
        return km < 1 ? Math.round(km * 1000) + "米" : String.format("%.1f公里", km);
    }

    private static JsonObject appointment(Call call) {
        return call.gateway.data.getAsJsonObject("appointment");
    }

    private static JsonObject business(Call call) {
        for (JsonElement e : appointment(call).getAsJsonArray("businesses")) {
            if (e.getAsJsonObject().get("appobusiid").getAsString().equals(call.p("appobusiid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The branches taking appointments: the fund's own outlets. */
    private static List<JsonObject> branches(JsonObject data) {
        List<JsonObject> branches = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("outlets")) {
            if ("2".equals(e.getAsJsonObject().get("type").getAsString())) {
                branches.add(e.getAsJsonObject());
            }
        }
        return branches;
    }

    /** The next working days after today, as many as the data's "days". */
    private static List<String> dates(Call call) {
        List<String> dates = new ArrayList<>();
        LocalDate day = LocalDate.now();
        while (dates.size() < appointment(call).get("days").getAsInt()) {
            day = day.plusDays(1);
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                dates.add(day.toString());
            }
        }
        return dates;
    }

    /** Places left in the slot for the business at the branch on the date. */
    private static int free(Call call, String branch, String date, JsonObject slot) {
        int free = slot.get("places").getAsInt();
        for (JsonElement e : call.gateway.data.getAsJsonArray("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("appobusiid").getAsString().equals(call.p("appobusiid"))
                    && a.get("appobranchid").getAsString().equals(branch)
                    && a.get("appodate").getAsString().equals(date)
                    && a.get("appotpldetailid").equals(slot.get("appotpldetailid"))) {
                free--;
            }
        }
        return free;
    }

    /** For the business: each branch with its dates that still have places. */
    private static JsonObject branches(Call call) {
        if (business(call) == null) {
            return Gateway.fail("该业务暂不支持预约");
        }
        JsonArray result = new JsonArray();
        for (JsonObject b : branches(call.gateway.data)) {
            JsonArray content = new JsonArray();
            for (String date : dates(call)) {
                int count = 0;
                for (JsonElement slot : appointment(call).getAsJsonArray("slots")) {
                    count += Math.max(0, free(call, b.get("id").getAsString(), date, slot.getAsJsonObject()));
                }
                if (count > 0) {
                    JsonObject d = new JsonObject();
                    d.addProperty("appodate", date);
                    d.addProperty("appocnt", String.valueOf(count));
                    content.add(d);
                }
            }
            JsonObject branch = new JsonObject();
            branch.add("appobranchid", b.get("id"));
            branch.add("appobranchname", b.get("name"));
            branch.add("content", content);
            result.add(branch);
        }
        return Gateway.ok("成功", result);
    }

    private static JsonObject slots(Call call) {
        JsonArray result = new JsonArray();
        for (JsonElement e : appointment(call).getAsJsonArray("slots")) {
            JsonObject slot = new JsonObject();
            slot.add("appotpldetailid", e.getAsJsonObject().get("appotpldetailid"));
            slot.add("timeinterval", e.getAsJsonObject().get("timeinterval"));
            slot.addProperty("remainpeople",
                    String.valueOf(free(call, call.p("appobranchid"), call.p("appodate"), e.getAsJsonObject())));
            result.add(slot);
        }
        return Gateway.ok("成功", result);
    }

    /** Books a place in the slot for the logged-in user and returns the voucher number. */
    private static JsonObject book(Call call) throws Gateway.Expired {
        JsonObject account = call.account();
        JsonObject slot = null;
        for (JsonElement e : appointment(call).getAsJsonArray("slots")) {
            if (e.getAsJsonObject().get("appotpldetailid").getAsString().equals(call.p("appotpldetailid"))) {
                slot = e.getAsJsonObject();
            }
        }
        JsonObject business = business(call);
        if (slot == null || business == null || !dates(call).contains(call.p("appodate"))) {
            return Gateway.fail("预约信息有误，请重新选择");
        }
        if (free(call, call.p("appobranchid"), call.p("appodate"), slot) <= 0) {
            return Gateway.fail("该时段预约已满，请选择其他时段");
        }
        int seq = appointment(call).get("seq").getAsInt() + 1;
        appointment(call).addProperty("seq", seq);
        String apponum = call.p("appodate").replace("-", "") + call.p("appobranchid") + String.format("%04d", seq);
        JsonObject a = new JsonObject();
        a.addProperty("appointid", String.valueOf(seq));
        a.add("certinum", account.get("certinum"));
        a.add("appobusiid", business.get("appobusiid"));
        a.add("appobusiname", business.get("appobusiname"));
        for (String field : new String[]{"appobranchid", "appobranchname", "appodate", "appotpldetailid",
                "timeinterval", "phone"}) {
            a.addProperty(field, call.p(field));
        }
        a.addProperty("apponum", apponum);
        call.gateway.data.getAsJsonArray("appointments").add(a);
        JsonObject o = Gateway.ok("预约成功");
        o.addProperty("apponum", apponum);
        return o;
    }

    /** The logged-in user's appointments, each as {appointid, appointmes: rows}. */
    private static JsonObject appointments(Call call) throws Gateway.Expired {
        String certinum = call.account().get("certinum").getAsString();
        JsonArray result = new JsonArray();
        for (JsonElement e : call.gateway.data.getAsJsonArray("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("certinum").getAsString().equals(certinum)) {
                JsonArray rows = new JsonArray();
                rows.add(Gateway.row("apponum", "预约凭证号", a.get("apponum").getAsString()));
                rows.add(Gateway.row("appobusiname", "预约业务", a.get("appobusiname").getAsString()));
                rows.add(Gateway.row("appobranchname", "预约网点", a.get("appobranchname").getAsString()));
                rows.add(Gateway.row("appodate", "预约日期", a.get("appodate").getAsString()));
                rows.add(Gateway.row("timeinterval", "预约时段", a.get("timeinterval").getAsString()));
                JsonObject item = new JsonObject();
                item.add("appointid", a.get("appointid"));
                item.add("appointmes", rows);
                result.add(item);
            }
        }
        return Gateway.ok("成功", result);
    }

    /** Cancels one of the logged-in user's appointments, which frees its place. */
    private static JsonObject cancel(Call call) throws Gateway.Expired {
        String certinum = call.account().get("certinum").getAsString();
        JsonArray all = call.gateway.data.getAsJsonArray("appointments");
        for (int i = 0; i < all.size(); i++) {
            JsonObject a = all.get(i).getAsJsonObject();
            if (a.get("appointid").getAsString().equals(call.p("appointid"))
                    && a.get("certinum").getAsString().equals(certinum)) {
                all.remove(i);
                return Gateway.ok("取消成功");
            }
        }
        return Gateway.fail("未找到该预约");
    }

    /** Complaints and suggestions (wkfFlag 6) are recorded; the other wkfFlags are the chat's. */
    private static JsonObject message(Call call) {
        if (!"6".equals(call.p("wkfFlag"))) {
            return call.gateway.answer(new Call(call.gateway, "/miapp/gateway", call.params));
        }
        JsonObject desc = JsonParser.parseString(call.p("info_desc")).getAsJsonObject();
        if (desc.get("title").getAsString().trim().isEmpty() || call.p("information").trim().isEmpty()) {
            return Gateway.fail("留言主题和内容不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("userid", call.p("userid"));
        m.addProperty("user_name", call.p("user_name"));
        m.addProperty("user_contact", call.p("user_contact"));
        m.add("type", desc.get("type_name"));
        m.add("title", desc.get("title"));
        m.addProperty("information", call.p("information"));
        m.addProperty("time", LocalDateTime.now().withNano(0).toString());
        call.gateway.data.getAsJsonArray("complaints").add(m);
        return Gateway.ok("提交成功");
    }
}
