package gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The gateway stand-in's sign-in endpoints: login, SMS codes, registration, password change and
 * reset, and the app's version.
 */
final class Accounts {
    private Accounts() {
    }

    static void register(Gateway g) {
        g.route("5432", Accounts::login);
        g.route("1001", call -> {
            JsonObject o = Gateway.ok(call.gateway.data.get("versionNotes").getAsString());
            o.addProperty("version", call.gateway.data.get("version").getAsString());
            return o;
        });
        g.route("A3104/5088", Accounts::sendSms);
        g.route("A1006/5431", Accounts::register);
        g.route("A1007/5448", Accounts::changePassword);
        g.route("A1007/5437", Accounts::resetPassword);
    }

    /** Logs in by certificate number (usertype 02) or user name (07) and the 6-digit password. */
    private static JsonObject login(Call call) {
        boolean byName = "07".equals(call.p("usertype"));
        JsonObject a = byName ? call.gateway.account("zdyyhm", call.y("zdyyhm"))
                : call.gateway.account("certinum", call.y("zjhm"));
        if (a == null) {
            return Gateway.fail(byName ? "用户名不存在" : "该证件号码未注册");
        }
        if (!a.get("password").getAsString().equals(call.y("pwd"))) {
            return Gateway.fail("密码错误");
        }
        JsonObject o = Gateway.ok("登录成功");
        for (String field : new String[]{"tel", "certinumtype", "username", "certinum", "grzh", "dwzh", "dwmc",
                "sex", "userlevel", "custid", "glyh", "glyhkh"}) {
            o.add(field, a.has(field) ? a.get(field) : new JsonPrimitive(""));
        }
        o.addProperty("__token", call.gateway.login(a));
        return o;
    }

    /** Sends a code to the phone (sjhm); tells the personal account when the ID number (zjhm) has one. */
    private static JsonObject sendSms(Call call) {
        String phone = call.y("sjhm");
        if (!phone.matches("1\\d{10}")) {
            return Gateway.fail("手机号码不正确");
        }
        call.gateway.sendSms(phone);
        JsonObject o = Gateway.ok("验证码已发送");
        JsonObject a = call.gateway.account("certinum", call.y("zjhm"));
        if (a != null) {
            o.add("grzh", a.get("grzh"));
        }
        return o;
    }

    /** Creates an account (no fund account yet) once the code sent to its phone checks out. */
    private static JsonObject register(Call call) {
        if (!call.gateway.checkSms(call.y("sjhm"), call.y("dxyzm"))) {
            return Gateway.fail("短信验证码错误");
        }
        if (call.gateway.account("certinum", call.y("zjhm")) != null) {
            return Gateway.fail("该证件号码已注册");
        }
        if (call.gateway.account("zdyyhm", call.y("zdyyhm")) != null) {
            return Gateway.fail("该用户名已被使用");
        }
        JsonObject a = new JsonObject();
        a.addProperty("certinum", call.y("zjhm"));
        a.addProperty("certinumtype", call.y("zjlx"));
        a.addProperty("username", call.y("xingming"));
        a.addProperty("zdyyhm", call.y("zdyyhm"));
        a.addProperty("password", call.y("pwd"));
        a.addProperty("tel", call.y("sjhm"));
        for (String field : new String[]{"grzh", "dwzh", "dwmc", "sex"}) {
            a.addProperty(field, "");
        }
        a.addProperty("userlevel", "0");
        a.addProperty("custid", "C" + (call.gateway.data.getAsJsonArray("accounts").size() + 1));
        call.gateway.data.getAsJsonArray("accounts").add(a);
        return Gateway.ok("注册成功");
    }

    /**
     * Sets a new login password: with the old one in the user's session (change), or without it
     * (forgotten; the reset step 5437 may follow). Both need the account, ID number and phone of
     * one holder and the code sent to that phone; every session of the account ends.
     */
    private static JsonObject changePassword(Call call) throws Gateway.Expired {
        boolean forgotten = call.y("password").isEmpty();
        JsonObject a = call.gateway.account("certinum", call.y("zjhm"));
        if (!forgotten && call.account() != a) {
            return Gateway.fail("证件号码与登录用户不符");
        }
        if (a == null) {
            return Gateway.fail("该证件号码未注册");
        }
        if (!a.get("grzh").getAsString().equals(call.y("pubzh"))) {
            return Gateway.fail("个人账号与证件号码不符");
        }
        if (!a.get("tel").getAsString().equals(call.y("sjhm"))) {
            return Gateway.fail("手机号码与预留手机号码不一致");
        }
        if (!call.gateway.checkSms(call.y("sjhm"), call.y("dxyzm"))) {
            return Gateway.fail("短信验证码错误");
        }
        if (!forgotten && !a.get("password").getAsString().equals(call.y("password"))) {
            return Gateway.fail("原登录密码错误");
        }
        a.addProperty("password", call.y("newpassword"));
        if (forgotten) {
            a.addProperty("resetting", true);
        }
        call.gateway.logout(a);
        return Gateway.ok("密码修改成功");
    }

    /**
     * The reset step after a forgotten password (5448 without the old one): the holder's name, ID
     * number and phone, and the new password, which the app encrypts.
     */
    private static JsonObject resetPassword(Call call) {
        JsonObject a = call.gateway.account("certinum", call.y("zjhm"));
        if (a == null || !a.has("resetting") || !a.get("username").getAsString().equals(call.y("xm"))
                || !a.get("tel").getAsString().equals(call.p("tel"))) {
            return Gateway.fail("请先通过短信验证找回密码");
        }
        a.addProperty("password", call.secret("newpassword"));
        a.remove("resetting");
        call.gateway.logout(a);
        return Gateway.ok("密码重置成功");
    }
}
