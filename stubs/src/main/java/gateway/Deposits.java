package gateway;

import static gateway.Queries.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;

/**
 * The gateway stand-in's endpoints for deposit business: phone link, deposit certificate, account
 * opening with its face check, information change. State (deposits.json):
 * <pre>
 * options.&lt;kind&gt;       = {code: label} for the lists of the forms (glb 管理部, jcyh 缴存银行, xueli,
 *                         zhiwu, zhiye, zhicheng, xingbie, hyzk, zjlx 证件类型)
 * units.&lt;dwzh&gt;         = {dwxz 单位性质}
 * profiles.&lt;custid&gt;    = {hyzk, zy, xl, zhiwu, zhichen (codes), yzbm, jtysr, gddhhm, mateaccnum}
 * (the home address is the account's jtzz, which the address change of the personal area changes too)
 * certifications.&lt;bizNo&gt; = {name, id, certified}: a face check, certified once its page was opened
 * </pre>
 * Name, ID, sex, phone, grzh and dwzh are the account's (data.json); the fund account is
 * deposits.&lt;grzh&gt; (queries.json, see Queries), which an opening creates.
 */
final class Deposits {
    /** The kinds of the opening form's lists, in the order of their format (1 to 8). */
    private static final String[] KINDS = {"glb", "jcyh", "xueli", "zhiwu", "zhiye", "zhicheng", "xingbie", "hyzk"};

    private Deposits() {
    }

    static void register(Gateway g) {
        g.route("A0002/5413", Deposits::checkPassword);
        g.route("A2023/5414", Deposits::linkPhone);
        g.route("5837", Deposits::certificate);
        g.route("A1003/5449", Deposits::startCertify);
        g.route("Z1003", Deposits::certify);
        g.route("A1004/5449", Deposits::certifyResult);
        g.route("A4003/5914", Deposits::openingOptions);
        g.route("A4005/5810", Deposits::open);
        g.route("A1012/5007", Deposits::profile);
        g.route("A4005/5832", Deposits::changeProfile);
    }

    /** 交易密码校验 (A0002): whether jymm is the password of the user's account grzh. */
    private static JsonObject checkPassword(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        if (!s(a, "grzh").equals(call.y("grzh"))) {
            return Gateway.fail("个人账号与登录用户不符");
        }
        JsonObject o = Gateway.ok("校验完成");
        o.addProperty("jymmCorrect", String.valueOf(s(a, "password").equals(call.y("jymm"))));
        return o;
    }

    /** 手机号关联 (A2023): the phone sjhm, with the code sent to it, becomes the account's phone. */
    private static JsonObject linkPhone(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        if (!call.y("grzh").equals(s(a, "custid")) && !call.y("grzh").equals(s(a, "grzh"))) {
            return Gateway.fail("账户与登录用户不符");
        }
        if (!call.gateway.checkSms(call.y("sjhm"), call.y("dxyzm"))) {
            return Gateway.fail("短信验证码错误");
        }
        a.addProperty("tel", call.y("sjhm"));
        return Gateway.ok("关联成功");
    }

    /** 缴存证明 (5837): the fund account's rows, from its records and loans. */
    private static JsonObject certificate(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        if (!s(a, "custid").equals(call.y("custid"))) {
            return Gateway.fail("客户号与登录用户不符");
        }
        JsonObject d = obj(call, "deposits", s(a, "grzh"));
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        String paidTo = "";
        int withdrawals = 0;
        for (JsonElement r : d.getAsJsonArray("records")) {
            if ("汇缴".equals(s(r, "type"))) {
                paidTo = s(r, "date").substring(0, 7);
            } else if ("提取".equals(s(r, "type"))) {
                withdrawals++;
            }
        }
        JsonElement loans = call.gateway.data.getAsJsonObject("loans") == null ? null
                : call.gateway.data.getAsJsonObject("loans").get(s(a, "grzh"));
        JsonObject unit = obj(call, "units", s(a, "dwzh"));
        JsonObject p = profile(call, a);
        JsonArray rows = new JsonArray();
        rows.add(Gateway.row("xingming", "姓名", s(a, "username")));
        rows.add(Gateway.row("zjhm", "证件号码", s(a, "certinum")));
        rows.add(Gateway.row("grzh", "个人账号", s(a, "grzh")));
        rows.add(Gateway.row("dwmc", "单位名称", s(a, "dwmc").isEmpty() ? "个人缴存" : s(a, "dwmc")));
        rows.add(Gateway.row("dwxz", "单位性质", unit == null ? "" : s(unit, "dwxz")));
        rows.add(Gateway.row("mateaccnum", "配偶账号", s(p, "mateaccnum").isEmpty() ? "无" : s(p, "mateaccnum")));
        rows.add(Gateway.row("paybegym", "初缴年月", s(d, "opened").substring(0, 7)));
        rows.add(Gateway.row("lpaym", "缴至年月", paidTo));
        rows.add(Gateway.row("grzhzt", "账户状态", s(d, "state")));
        rows.add(Gateway.row("bal", "账户余额(元)", String.format("%.2f", d.get("balance").getAsDouble())));
        rows.add(Gateway.row("tqcs", "提取次数", String.valueOf(withdrawals)));
        rows.add(Gateway.row("dkcs", "贷款次数", String.valueOf(loans == null ? 0 : loans.getAsJsonArray().size())));
        return Gateway.ok("查询成功", rows);
    }

    /**
     * 开户认证 (A1003): starts a face check of the person (fullName, bodyCardNumber, encrypted); the
     * certifyUrl is the check's page, which Alipay opens.
     */
    private static JsonObject startCertify(Call call) {
        String name = Call.decrypt(call.p("fullName"));
        String id = Call.decrypt(call.p("bodyCardNumber"));
        if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
            return Gateway.fail("请输入正确的姓名和身份证号码");
        }
        JsonObject a = call.gateway.account("certinum", id);
        if (a != null && !s(a, "username").equals(name)) {
            return Gateway.fail("姓名与证件号码不符");
        }
        String bizNo = UUID.randomUUID().toString().replace("-", "");
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("id", id);
        c.addProperty("certified", false);
        call.gateway.data.getAsJsonObject("certifications").add(bizNo, c);
        JsonObject o = Gateway.ok("认证已发起");
        o.addProperty("bizNo", bizNo);
        o.addProperty("certifyUrl", call.gateway.url() + "/alipay/certify.Z1003/gateway?bizNo=" + bizNo);
        return o;
    }

    /** The face check's page (what Alipay shows): opening it completes the check. */
    private static JsonObject certify(Call call) {
        JsonObject c = obj(call, "certifications", call.p("bizNo"));
        if (c == null) {
            return Gateway.fail("认证不存在");
        }
        c.addProperty("certified", true);
        return Gateway.ok("人脸认证完成");
    }

    /** 认证结果 (A1004): whether the face check bizNo passed. */
    private static JsonObject certifyResult(Call call) {
        JsonObject c = obj(call, "certifications", call.p("bizNo"));
        if (c == null) {
            return Gateway.fail("认证不存在");
        }
        JsonObject o = Gateway.ok("查询成功");
        o.addProperty("passed", String.valueOf(c.get("certified").getAsBoolean()));
        return o;
    }

    /** 开户选项 (A4003): each entry of the form's lists as [{format, info: code}, {info: label}]. */
    private static JsonObject openingOptions(Call call) {
        JsonArray rows = new JsonArray();
        for (int k = 0; k < KINDS.length; k++) {
            for (Map.Entry<String, JsonElement> e : options(call, KINDS[k]).entrySet()) {
                JsonObject code = Gateway.row("code", "代码", e.getKey());
                code.addProperty("format", String.valueOf(k + 1));
                JsonArray row = new JsonArray();
                row.add(code);
                row.add(Gateway.row("name", "名称", e.getValue().getAsString()));
                rows.add(row);
            }
        }
        return Gateway.ok("查询成功", rows);
    }

    /**
     * 个人开户 (A4005/5810): opens a fund account for the user, once the face check of the user's ID
     * passed: a new grzh, its deposit (no records yet) and profile; the phone becomes the account's.
     */
    private static JsonObject open(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        String id = call.y("zjhm");
        if (!id.equals(s(a, "certinum")) || !call.y("xingming").equals(s(a, "username"))) {
            return Gateway.fail("开户人须为登录用户本人");
        }
        if (!certified(call, id)) {
            return Gateway.fail("请先完成人脸认证");
        }
        if (!s(a, "grzh").isEmpty()) {
            return Gateway.fail("您已开立住房公积金个人账户");
        }
        if (!options(call, "glb").has(call.y("instcode")) || !options(call, "jcyh").has(call.y("yhdm"))) {
            return Gateway.fail("请选择缴存管理部和缴存银行");
        }
        double base = Double.parseDouble(call.y("grjcjs"));
        double ratio = Double.parseDouble(call.y("indiprop"));
        if (base < 1450 || base > 15225) {
            return Gateway.fail("缴存基数应在1450至15225元之间");
        }
        if (!"51".equals(call.y("zhiye")) && (ratio < 5 || ratio > 12)) {
            return Gateway.fail("缴存比例应在5%至12%之间");
        }
        if (Math.round(base * ratio / 100) != Double.parseDouble(call.y("indipaysum"))) {
            return Gateway.fail("月缴存额与缴存基数、缴存比例不符");
        }
        if (!call.y("sjhm").matches("1\\d{10}")) {
            return Gateway.fail("手机号码不正确");
        }
        JsonObject deposits = call.gateway.data.getAsJsonObject("deposits");
        long last = 100200300000L;
        for (String grzh : deposits.keySet()) {
            last = Math.max(last, Long.parseLong(grzh));
        }
        String grzh = String.valueOf(last + 1);
        JsonObject d = new JsonObject();
        d.addProperty("balance", 0.0);
        d.addProperty("state", "正常缴存");
        d.addProperty("base", base);
        d.addProperty("grjcbl", ratio);
        d.addProperty("dwjcbl", 0);
        d.addProperty("opened", LocalDate.now().toString());
        d.addProperty("bank", options(call, "jcyh").get(call.y("yhdm")).getAsString());
        d.addProperty("bankAccount", call.y("bankaccnum"));
        d.add("records", new JsonArray());
        deposits.add(grzh, d);
        a.addProperty("grzh", grzh);
        a.addProperty("sex", call.y("xingbie"));
        a.addProperty("tel", call.y("sjhm"));
        JsonObject p = profile(call, a);
        p.addProperty("hyzk", call.y("hyzk"));
        p.addProperty("zy", call.y("zhiye"));
        p.addProperty("xl", call.y("xueli"));
        p.addProperty("zhiwu", call.y("zhiwu"));
        p.addProperty("zhichen", call.y("zhichen"));
        a.addProperty("jtzz", call.y("jtzz"));
        JsonObject o = Gateway.ok("开户成功");
        o.addProperty("grzh", grzh);
        return o;
    }

    /** 个人基本信息 (A1012): the user's details, codes with their lists. */
    private static JsonObject profile(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        if (!s(a, "custid").equals(call.y("custid"))) {
            return Gateway.fail("客户号与登录用户不符");
        }
        JsonObject p = profile(call, a);
        String id = s(a, "certinum");
        JsonObject o = Gateway.ok("查询成功");
        o.addProperty("xingming", s(a, "username"));
        o.addProperty("zjlx", s(a, "certinumtype"));
        o.addProperty("zjhm", id);
        o.addProperty("xb", s(a, "sex"));
        o.addProperty("csrq", id.length() < 14 ? "" : id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        o.addProperty("sjhm", s(a, "tel"));
        o.addProperty("zhichen", label(call, "zhicheng", s(p, "zhichen")));
        o.addProperty("zhiwu", label(call, "zhiwu", s(p, "zhiwu")));
        o.addProperty("jtzz", s(a, "jtzz"));
        for (String field : new String[]{"hyzk", "zy", "xl", "yzbm", "jtysr", "gddhhm"}) {
            o.addProperty(field, s(p, field));
        }
        o.add("profession", list(call, "zhiye"));
        o.add("education", list(call, "xueli"));
        o.add("certitype", list(call, "zjlx"));
        o.add("xingbie", list(call, "xingbie"));
        o.add("hunyi", list(call, "hyzk"));
        return o;
    }

    /** 个人基本信息变更 (A4005/5832): the user's occupation, education, address, postcode, income and phone. */
    private static JsonObject changeProfile(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        if (!s(a, "custid").equals(call.y("custid"))) {
            return Gateway.fail("客户号与登录用户不符");
        }
        if (s(a, "grzh").isEmpty() || !s(a, "grzh").equals(call.y("grzh"))) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        if (!call.y("zy").isEmpty() && !options(call, "zhiye").has(call.y("zy"))
                || !call.y("xl").isEmpty() && !options(call, "xueli").has(call.y("xl"))) {
            return Gateway.fail("职业或学历不正确");
        }
        if (!call.y("yzbm").matches("(\\d{6})?")) {
            return Gateway.fail("邮政编码应为6位数字");
        }
        if (!call.y("jtysr").matches("(\\d+(\\.\\d{1,2})?)?")) {
            return Gateway.fail("家庭月收入应为金额");
        }
        JsonObject p = profile(call, a);
        for (String field : new String[]{"zy", "xl"}) {
            if (!call.y(field).isEmpty()) {
                p.addProperty(field, call.y(field));
            }
        }
        a.addProperty("jtzz", call.y("jtzz"));
        for (String field : new String[]{"yzbm", "jtysr", "gddhhm"}) {
            p.addProperty(field, call.y(field));
        }
        return Gateway.ok("变更成功");
    }

    /** Whether a face check of the ID passed. */
    private static boolean certified(Call call, String id) {
        for (Map.Entry<String, JsonElement> e : call.gateway.data.getAsJsonObject("certifications").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            if (s(c, "id").equals(id) && c.get("certified").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The account's profile, made empty when it has none. */
    private static JsonObject profile(Call call, JsonObject account) {
        JsonObject profiles = call.gateway.data.getAsJsonObject("profiles");
        if (!profiles.has(s(account, "custid"))) {
            profiles.add(s(account, "custid"), new JsonObject());
        }
        return profiles.getAsJsonObject(s(account, "custid"));
    }

    private static JsonObject options(Call call, String kind) {
        return call.gateway.data.getAsJsonObject("options").getAsJsonObject(kind);
    }

    private static String label(Call call, String kind, String code) {
        JsonElement e = options(call, kind).get(code);
        return e == null ? "" : e.getAsString();
    }

    /** A list as the change screen reads it: [{stepId, apprflagID: code, apprflagMSG: label}]. */
    private static JsonArray list(Call call, String kind) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : options(call, kind).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("stepId", "");
            o.addProperty("apprflagID", e.getKey());
            o.addProperty("apprflagMSG", e.getValue().getAsString());
            list.add(o);
        }
        return list;
    }

    private static JsonObject obj(Call call, String part, String key) {
        JsonObject all = call.gateway.data.getAsJsonObject(part);
        JsonElement e = all == null || key == null ? null : all.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }
}
