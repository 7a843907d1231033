package gateway;

import static gateway.Queries.money;
import static gateway.Queries.n;
import static gateway.Queries.round;
import static gateway.Queries.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * The gateway stand-in's withdrawal endpoints (提取业务): the account as each withdrawal screen reads
 * it, what each reason allows, the SMS codes of the last steps, and the submits. State
 * (withdrawals.json):
 * <pre>
 * withdrawal = {rentYearly (租房 a year), orgcode, reasons {tqyy: text}, closingReasons [tqyy],
 *               banks [{apprflagID, apprflagMSG}], closing {grzh: the closing reason on record (03 ...)}}
 * </pre>
 * The balance and records are Queries' (deposits.&lt;grzh&gt;): a withdrawal lowers the balance and adds
 * a record {date, type 提取, amount, balance, reason (tqyy)}; the whole balance taken for a closing
 * reason closes the account (state 已销户). What a withdrawal allows: 租房 rentYearly less this
 * year's 租房 withdrawals, a fund loan's repayment up to what pays the loan off, the rest the
 * balance. The bound card (data.json glyh, glyhkh) is the payee of the 提取业务 (tq) screens, the
 * deposit's bank account (bankAccount) of the others. The fund password is the account's password.
 */
final class Withdrawals {
    private Withdrawals() {
    }

    static void register(Gateway g) {
        g.route("A5000/5001", Withdrawals::account);
        g.route("A2014/7022", Withdrawals::drawable);
        g.route("A4002/7022", Withdrawals::drawable);
        g.route("A2015/5860", Withdrawals::draw);
        g.route("A2903/7037", Withdrawals::payoff);
        g.route("A2901/7016", call -> details(call, "64"));
        g.route("A2501/7017", call -> details(call, "71"));
        g.route("A2601/7018", call -> details(call, "61"));
        g.route("A2902/5368", call -> drawToCard(call, "64"));
        g.route("A2502/5365", call -> drawToCard(call, "71"));
        g.route("A2602/5379", call -> drawToCard(call, "61"));
        g.route("A2025/5045", Withdrawals::check);
        g.route("A3401/5432", Withdrawals::checkAccnumCode);
        g.route("A2024/5368", Withdrawals::repayLoan);
        g.route("A6001/5374", Withdrawals::close);
    }

    /**
     * The account for a withdrawal screen (5001 at A5000), in the shape it asks for: with cxlx the
     * rows of the 提取业务 screens (format 2 the holder, 1 the balances); with dlfs the closing
     * screen's fields; with the account encrypted the rows of the settling-abroad screen and what
     * its last step needs; with the plain account the loan-repayment screens' rows and the banks.
     */
    private static JsonObject account(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        JsonArray rows = new JsonArray();
        if (call.ybmsg.has("cxlx")) {
            rows.add(row("xingming", "姓名", s(a, "username"), "2"));
            rows.add(row("grzh", "个人账号", s(a, "grzh"), "2"));
            rows.add(row("dwmc", "单位名称", s(a, "dwmc"), "2"));
            rows.add(row("grzhye", "公积金余额(元)", money(n(d, "balance")), "1"));
            rows.add(row("btye", "补贴余额(元)", money(0), "1"));
            rows.add(row("grzhzt", "账户状态", s(d, "state"), "1"));
            rows.add(row("jzny", "缴至年月", paidTo(d), "1"));
            return Gateway.ok("查询成功", rows);
        }
        if (call.ybmsg.has("dlfs")) {
            return closing(call, a, d);
        }
        if (!call.secret("grzh").equals(call.y("grzh"))) {
            return drawable(call, a, d, "85");
        }
        JsonArray loans = loans(call, a);
        JsonObject l = loans.isEmpty() ? null : loans.get(0).getAsJsonObject();
        rows.add(Gateway.row("grzh", "个人账号", s(a, "grzh")));
        rows.add(Gateway.row("xingming", "姓名", s(a, "username")));
        rows.add(Gateway.row("zjhm", "证件号码", s(a, "certinum")));
        rows.add(Gateway.row("transdes2", "账户状态", s(d, "state")));
        rows.add(Gateway.row("grzhye", "账户余额(元)", money(n(d, "balance"))));
        rows.add(Gateway.row("loancontrnum", "借款合同号", l == null ? "" : s(l, "jkhtbh")));
        rows.add(Gateway.row("amt1", "贷款余额(元)", money(l == null ? 0 : n(l, "balance"))));
        rows.add(Gateway.row("amt2", "已还本金(元)", money(l == null ? 0 : n(l, "amount") - n(l, "balance"))));
        rows.add(Gateway.row("bankcode", "开户银行", bankCode(call, s(d, "bank"))));
        rows.add(Gateway.row("opbankaccnum", "银行账号", s(d, "bankAccount")));
        rows.add(Gateway.row("dwzh", "单位账号", s(a, "dwzh")));
        JsonObject o = Gateway.ok("查询成功", rows);
        o.add("ykyh", settings(call).get("banks"));
        return o;
    }

    /** The closing screen's fields: the reason on record (tqyy, des), the bank account, the balance. */
    private static JsonObject closing(Call call, JsonObject a, JsonObject d) {
        String tqyy = closingReason(call, a);
        JsonArray rows = new JsonArray();
        rows.add(Gateway.row("zjlx", "证件类型", "01".equals(s(a, "certinumtype")) ? "身份证" : s(a, "certinumtype")));
        rows.add(Gateway.row("zjhm", "证件号码", s(a, "certinum")));
        rows.add(Gateway.row("grzh", "个人账号", s(a, "grzh")));
        rows.add(Gateway.row("xingming", "姓名", s(a, "username")));
        rows.add(Gateway.row("grzhye", "账户余额(元)", money(n(d, "balance"))));
        rows.add(Gateway.row("DWZH", "单位账号", s(a, "dwzh")));
        rows.add(Gateway.row("DWMC", "单位名称", s(a, "dwmc")));
        rows.add(Gateway.row("grckzhhm", "个人存款账户", s(d, "bankAccount")));
        rows.add(Gateway.row("accountname", "户名", s(a, "username")));
        double interest = 0;
        for (JsonElement r : d.getAsJsonArray("records")) {
            if ("结息".equals(s(r, "type")) && s(r, "date").startsWith(String.valueOf(LocalDate.now().getYear()))) {
                interest += n(r, "amount");
            }
        }
        JsonObject o = Gateway.ok("查询成功", rows);
        o.addProperty("grckzhhm", s(d, "bankAccount"));
        o.addProperty("tqyy", tqyy);
        o.addProperty("des", reason(call, tqyy));
        o.addProperty("grckzhkhyhmc", s(d, "bank"));
        o.addProperty("grckzhkhyhdm", bankCode(call, s(d, "bank")));
        o.addProperty("usebal", money(n(d, "balance")));
        o.addProperty("jzny", paidTo(d));
        o.addProperty("isloanflagdesc", loans(call, a).isEmpty() ? "无贷款" : "有贷款");
        o.addProperty("intamt", money(interest));
        o.addProperty("zjhm", s(a, "certinum"));
        o.addProperty("zjlx", s(a, "certinumtype"));
        return o;
    }

    /** What the reason (tqyy) allows (7022): drawamt, the phone for the code, msginfo and the rows. */
    private static JsonObject drawable(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        return drawable(call, a, d, call.y("tqyy"));
    }

    /** The rows (format 1 the holder, 2 the withdrawal) and drawamt, sjhm, msginfo for the reason. */
    private static JsonObject drawable(Call call, JsonObject a, JsonObject d, String tqyy) {
        if (reason(call, tqyy).isEmpty()) {
            return Gateway.fail("提取原因不正确");
        }
        double allowed = allowed(call, d, tqyy);
        if (allowed <= 0) {
            return Gateway.fail("您的" + reason(call, tqyy) + "提取可提取金额为0，暂不能办理");
        }
        JsonArray rows = new JsonArray();
        rows.add(Gateway.row("xingming", "姓名", s(a, "username")));
        rows.add(Gateway.row("grzh", "个人账号", s(a, "grzh")));
        rows.add(Gateway.row("grzhye", "账户余额(元)", money(n(d, "balance"))));
        rows.add(Gateway.row("grzhzt", "账户状态", s(d, "state")));
        rows.add(row("tqyy", "提取原因", reason(call, tqyy), "2"));
        rows.add(row("drawamt", "可提取金额(元)", money(allowed), "2"));
        rows.add(row("skyh", "收款银行", s(d, "bank"), "2"));
        rows.add(row("skzh", "收款账号", s(d, "bankAccount"), "2"));
        JsonObject o = Gateway.ok("查询成功", rows);
        o.addProperty("drawamt", money(allowed));
        o.addProperty("sjhm", s(a, "tel"));
        o.addProperty("msginfo", reason(call, tqyy) + "提取" + money(allowed) + "元");
        return o;
    }

    /** The code (actmp100) sent to the phone of the account (accnum) by 5088 at A3104 (Accounts). */
    private static JsonObject checkAccnumCode(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        if (!s(a, "grzh").equals(call.y("accnum"))) {
            return Gateway.fail("个人账号与登录用户不符");
        }
        return call.gateway.checkSms(s(a, "tel"), call.y("actmp100")) ? Gateway.ok("验证码正确")
                : Gateway.fail("短信验证码错误");
    }

    /** A withdrawal (5860) for the reason (tqyy) of drawamt, with the fund password (grmm). */
    private static JsonObject draw(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        if (!s(a, "password").equals(call.secret("grmm"))) {
            return Gateway.fail("公积金密码错误");
        }
        String tqyy = call.y("tqyy");
        if (reason(call, tqyy).isEmpty()) {
            return Gateway.fail("提取原因不正确");
        }
        return withdraw(call, d, call.y("drawamt"), allowed(call, d, tqyy), tqyy, "提取业务办理成功");
    }

    /** 还清贷款试算 (7037): what pays off today the loan repaid from hkzh: bj, lx, hj. */
    private static JsonObject payoff(Call call) throws Gateway.Expired {
        JsonObject l = loanRepaidFrom(call, call.account(), call.y("hkzh"));
        if (l == null) {
            return Gateway.fail("未查询到该还款账号的贷款");
        }
        JsonArray rows = new JsonArray();
        rows.add(Gateway.row("bj", "本金(元)", money(n(l, "balance"))));
        rows.add(Gateway.row("lx", "利息(元)", money(interest(l))));
        rows.add(Gateway.row("hj", "合计(元)", money(n(l, "balance") + interest(l))));
        return Gateway.ok("试算成功", rows);
    }

    /**
     * The withdrawal before its amount (7016 loan repayment cllx 64, 7017 retirement closing 71,
     * 7018 house purchase 61): the balances, the most it allows (kyye, tqze or ktqed), whether the
     * holder is retired (txbz), the payee (the bound card), under the names the next steps read.
     */
    private static JsonObject details(Call call, String cllx) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        if (s(a, "glyhkh").isEmpty()) {
            return Gateway.fail("请先绑定银行卡，再办理此业务。");
        }
        double balance = n(d, "balance");
        JsonArray rows = new JsonArray();
        rows.add(Gateway.row("xingming", "姓名", s(a, "username")));
        rows.add(Gateway.row("grzh", "个人账号", s(a, "grzh")));
        rows.add(Gateway.row("dwzh", "单位账号", s(a, "dwzh")));
        rows.add(Gateway.row("hjny", "汇缴年月", paidTo(d)));
        rows.add(Gateway.row("gjjye", "公积金余额(元)", money(balance)));
        rows.add(Gateway.row("btye", "补贴余额(元)", money(0)));
        if ("64".equals(cllx)) {
            JsonObject l = loanRepaidFrom(call, a, call.y("hkzh"));
            if (l == null) {
                return Gateway.fail("未查询到该还款账号的贷款");
            }
            rows.add(Gateway.row("jkhtbh", "借款合同号", s(l, "jkhtbh")));
            rows.add(Gateway.row("kyye", "可提取金额(元)", money(Math.min(balance, n(l, "balance") + interest(l)))));
        } else if ("71".equals(cllx)) {
            rows.add(Gateway.row("tqze", "提取总额(元)", money(balance)));
            rows.add(Gateway.row("txbz", "退休标志", "03".equals(closingReason(call, a)) ? "1" : "0"));
        } else {
            rows.add(Gateway.row("ktqed", "可提取额度(元)", money(balance)));
        }
        rows.add(Gateway.row("skrmc", "收款人姓名", s(a, "username")));
        rows.add(Gateway.row("skryh", "收款银行", s(a, "glyh")));
        rows.add(Gateway.row("skrzh", "收款账号", s(a, "glyhkh")));
        rows.add(Gateway.row("zqorgcode", "机构代码", s(settings(call), "orgcode")));
        rows.add(Gateway.row("zqocid", "客户号", s(a, "custid")));
        rows.add(Gateway.row("hjstatus", "汇缴状态", s(d, "state")));
        return Gateway.ok("查询成功", rows);
    }

    /**
     * The withdrawal of money to the bound card (cllx as in details), with the password (mima) and
     * the code sent to sjhm (yzm), both encrypted.
     */
    private static JsonObject drawToCard(Call call, String cllx) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        if (!s(a, "password").equals(call.secret("mima"))) {
            return Gateway.fail("公积金密码错误");
        }
        if (!call.gateway.checkSms(call.y("sjhm"), call.secret("yzm"))) {
            return Gateway.fail("短信验证码错误");
        }
        double allowed = n(d, "balance");
        if ("64".equals(cllx)) {
            JsonObject l = loanRepaidFrom(call, a, call.y("hkzh"));
            if (l == null) {
                return Gateway.fail("未查询到该还款账号的贷款");
            }
            allowed = Math.min(allowed, n(l, "balance") + interest(l));
        } else if ("71".equals(cllx) && !"03".equals(closingReason(call, a))) {
            return Gateway.fail("您未办理退休，不能办理退休销户提取");
        }
        return withdraw(call, d, call.p("money"), allowed, cllx, "提取业务办理成功");
    }

    /**
     * The check before a loan-repayment withdrawal (5045): for the fund loan (jkhtbh) the most it
     * allows (drawamt), which the screen compares; for a commercial loan (sddkhtbh) the amount asked
     * (drawamt) against the balance.
     */
    private static JsonObject check(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        if (call.ybmsg.has("sddkhtbh")) {
            if (call.y("sddkhtbh").isEmpty()) {
                return Gateway.fail("请输入商业贷款合同编号");
            }
            String refused = refused(d, call.y("drawamt"), n(d, "balance"));
            return refused == null ? Gateway.ok("校验通过") : Gateway.fail(refused);
        }
        JsonObject l = loan(call, a, call.y("jkhtbh"));
        if (l == null) {
            return Gateway.fail("未查询到公积金贷款合同");
        }
        JsonObject o = Gateway.ok("校验通过");
        o.addProperty("drawamt", money(Math.min(n(d, "balance"), n(l, "balance"))));
        return o;
    }

    /** 偿还公积金贷款提取 (5368 at A2024): drawamt to the own bank account, up to the loan's balance. */
    private static JsonObject repayLoan(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null || !s(a, "grzh").equals(call.y("accnum"))) {
            return Gateway.fail("个人账号与登录用户不符");
        }
        JsonObject l = loan(call, a, call.y("drawreasoncode1"));
        if (l == null) {
            return Gateway.fail("未查询到公积金贷款合同");
        }
        if (!s(d, "bankAccount").equals(call.y("payeebankacc0"))) {
            return Gateway.fail("收款账号与本人账户不符");
        }
        return withdraw(call, d, call.y("drawamt"), Math.min(n(d, "balance"), n(l, "balance")), "06",
                "提取业务办理成功");
    }

    /** 销户提取 (5374 at A6001): the whole balance (money) for the reason on record, to the own account. */
    private static JsonObject close(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        if (!call.y("tqyy").equals(closingReason(call, a))) {
            return Gateway.fail("您的账户暂不能自助办理此提取业务，请到柜台办理！");
        }
        if (!s(d, "bankAccount").equals(call.secret("payeebankacc0"))) {
            return Gateway.fail("收款账号与本人账户不符");
        }
        if (parse(call.p("money")) != n(d, "balance")) {
            return Gateway.fail("销户提取须提取全部余额" + money(n(d, "balance")) + "元");
        }
        return withdraw(call, d, call.p("money"), n(d, "balance"), call.y("tqyy"), "销户提取业务办理成功！");
    }

    /** Takes the amount from the balance and records it, or says why not (refused). */
    private static JsonObject withdraw(Call call, JsonObject d, String amount, double allowed, String tqyy, String msg) {
        String refused = refused(d, amount, allowed);
        if (refused != null) {
            return Gateway.fail(refused);
        }
        double balance = round(n(d, "balance") - parse(amount));
        d.addProperty("balance", balance);
        JsonObject r = new JsonObject();
        r.addProperty("date", LocalDate.now().toString());
        r.addProperty("type", "提取");
        r.addProperty("amount", -round(parse(amount)));
        r.addProperty("balance", balance);
        r.addProperty("reason", tqyy);
        d.getAsJsonArray("records").add(r);
        if (balance == 0 && settings(call).getAsJsonArray("closingReasons").contains(new JsonPrimitive(tqyy))) {
            d.addProperty("state", "已销户");
        }
        return Gateway.ok(msg);
    }

    private static String refused(JsonObject d, String amount, double allowed) {
        double x = parse(amount);
        if ("已销户".equals(s(d, "state"))) {
            return "该账户已销户";
        }
        if (!(x > 0)) {
            return "提取金额必须大于0";
        }
        if (x > round(allowed)) {
            return "提取金额不能大于可提取金额" + money(allowed) + "元";
        }
        return null;
    }

    /** What the reason allows: 租房 rentYearly less this year's 租房 withdrawals, others the balance. */
    private static double allowed(Call call, JsonObject d, String tqyy) {
        if (!"73".equals(tqyy)) {
            return n(d, "balance");
        }
        double left = n(settings(call), "rentYearly");
        for (JsonElement r : d.getAsJsonArray("records")) {
            if ("73".equals(s(r, "reason")) && s(r, "date").startsWith(String.valueOf(LocalDate.now().getYear()))) {
                left += n(r, "amount");
            }
        }
        return Math.max(0, Math.min(n(d, "balance"), left));
    }

    /** The interest due on the loan's balance since its last repayment. */
    private static double interest(JsonObject l) {
        String last = s(l, "start");
        for (JsonElement r : l.getAsJsonArray("repayments")) {
            last = s(r, "date");
        }
        long days = ChronoUnit.DAYS.between(LocalDate.parse(last), LocalDate.now());
        return round(n(l, "balance") * n(l, "rate") / 100 / 360 * days);
    }

    private static String paidTo(JsonObject d) {
        String paidTo = "";
        for (JsonElement r : d.getAsJsonArray("records")) {
            if ("汇缴".equals(s(r, "type"))) {
                paidTo = s(r, "date").substring(0, 7);
            }
        }
        return paidTo;
    }

    private static JsonObject settings(Call call) {
        return call.gateway.data.getAsJsonObject("withdrawal");
    }

    private static String reason(Call call, String tqyy) {
        JsonElement e = settings(call).getAsJsonObject("reasons").get(tqyy);
        return e == null ? "" : e.getAsString();
    }

    private static String closingReason(Call call, JsonObject a) {
        JsonElement e = settings(call).getAsJsonObject("closing").get(s(a, "grzh"));
        return e == null ? "" : e.getAsString();
    }

    /** The code of the bank whose name the branch's name begins with. */
    private static String bankCode(Call call, String bank) {
        for (JsonElement b : settings(call).getAsJsonArray("banks")) {
            if (bank.startsWith(s(b, "apprflagMSG"))) {
                return s(b, "apprflagID");
            }
        }
        return "";
    }

    private static JsonObject deposit(Call call, JsonObject account) {
        JsonObject all = call.gateway.data.getAsJsonObject("deposits");
        JsonElement d = all == null ? null : all.get(s(account, "grzh"));
        return d == null ? null : d.getAsJsonObject();
    }

    private static JsonArray loans(Call call, JsonObject account) {
        JsonObject all = call.gateway.data.getAsJsonObject("loans");
        JsonElement l = all == null ? null : all.get(s(account, "grzh"));
        return l == null ? new JsonArray() : l.getAsJsonArray();
    }

    private static JsonObject loan(Call call, JsonObject account, String jkhtbh) {
        for (JsonElement e : loans(call, account)) {
            if (s(e, "jkhtbh").equals(jkhtbh)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject loanRepaidFrom(Call call, JsonObject account, String hkzh) {
        for (JsonElement e : loans(call, account)) {
            if (s(e, "account").equals(hkzh)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject row(String name, String title, String info, String format) {
        JsonObject o = Gateway.row(name, title, info);
        o.addProperty("format", format);
        return o;
    }

    private static double parse(String amount) {
        try {
            return Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
