package gateway;

import com.google.gson.JsonObject;

/** The gateway stand-in's sign-in endpoints: login and the app's version. */
final class Accounts {
    private Accounts() {
    }

    static void register(Gateway g) {
        g.route("5432", Accounts::login);
        g.route("1001", call -> {
            JsonObject o = Gateway.ok("成功");
            o.addProperty("version", call.gateway.data.get("version").getAsString());
            return o;
        });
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
                "sex", "userlevel", "custid"}) {
            o.add(field, a.get(field));
        }
        o.addProperty("__token", call.gateway.login(a));
        return o;
    }
}
