package gateway;

import static gateway.Queries.field;
import static gateway.Queries.money;
import static gateway.Queries.n;
import static gateway.Queries.round;
import static gateway.Queries.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * The gateway stand-in's endpoints for loan business: application, early repayment, withholding
 * agreements, repayment method and account changes, and the SMS code steps these screens share
 * (7006 sends a code to the account's phone, 5089 checks it).
 * The loans are Queries' state (queries.json, loans.&lt;grzh&gt;; read there): a prepayment adds
 * a repayment and lowers the loan's balance (the part paid from the fund account also lowers the
 * deposit), a method or account change updates the loan, so the queries and the plan show it.
 * Own state (loans.json, under loanBusiness):
 * <pre>
 * applications.&lt;grzh&gt; = [{date, wqhth, fwzj, gfsfk, sqje, sqnx (years), state}]
 * agreements.&lt;jkhtbh&gt;  = {date, grzh}: the withholding agreements signed
 * approvals.&lt;apprnum&gt;  = {grzh, jkhtbh, type, amount, principal, interest, transfer, before}:
 *                         prepayments worked out (A2011) that wait for their confirmation (A2012)
 * </pre>
 * The "current" loan of an account is its first loan with a balance left; instalments whose date
 * has come (today included) and that are not paid are 应还未还.
 */
final class Loans {
    /** The prepayment types, by repaytype. */
    private static final String[] TYPES = {"", "偿还应还未还", "提前全部还款", "提前部分还款", "提前公积金部分还款"};
    /** The repayment methods, by code (01, 02). */
    private static final String[] METHODS = {"", "等额本息", "等额本金"};
    /** The least a partial prepayment repays (or the whole balance when it is less). */
    private static final double MINIMUM = 10000;

    private Loans() {
    }

    static void register(Gateway g) {
        g.route("A3402/5087", Loans::apply);
        g.route("A2013/5077", Loans::prepayment);
        g.route("A2011/7008", Loans::workOut);
        g.route("A2012/5382", Loans::repay);
        g.route("A3400/5379", Personal::sendCode);
        g.route("A2703/5384", Loans::agreement);
        g.route("A2702/5888", Loans::sign);
        g.route("A2706/5891", Loans::cancel);
        g.route("A2009/5076", Loans::changeInfo);
        g.route("A2701/5893", Loans::changeMethod);
        g.route("A2701/7036", Loans::preview);
        g.route("A2008/7018", Loans::changeAccount);
    }

    /** 公积金贷款申请 (A3402): keeps the application; the amount must fit the price less the down payment. */
    private static JsonObject apply(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        if (!s(a, "grzh").equals(call.y("grzh"))) {
            return Gateway.fail("个人账号与登录用户不符");
        }
        double price = num(call.y("fwzj"));
        double down = num(call.y("gfsfk"));
        double amount = num(call.y("sqje"));
        int years = (int) num(call.y("sqnx"));
        if (amount > price - down) {
            return Gateway.fail("贷款申请金额不能大于房屋总价减首付款（" + money(price - down) + "元）");
        }
        if (years < 1 || years > 30) {
            return Gateway.fail("贷款申请期限为1至30年");
        }
        JsonObject all = state(call, "applications");
        if (!all.has(s(a, "grzh"))) {
            all.add(s(a, "grzh"), new JsonArray());
        }
        JsonArray mine = all.getAsJsonArray(s(a, "grzh"));
        for (JsonElement e : mine) {
            if (s(e, "wqhth").equals(call.y("wqhth"))) {
                return Gateway.fail("该网签合同已提交贷款申请");
            }
        }
        JsonObject app = new JsonObject();
        app.addProperty("date", LocalDate.now().toString());
        for (String f : new String[]{"wqhth", "fwzj", "gfsfk", "sqje", "sqnx"}) {
            app.addProperty(f, call.y(f));
        }
        app.addProperty("state", "已受理");
        mine.add(app);
        return Gateway.ok("公积金贷款申请已受理");
    }

    /**
     * 提前还款 (A2013): the current loan's amounts for the type: total (the instalments due for
     * type 1, else the balance and the interest due), the part the fund account can pay
     * (accrettol) and the rest (bankrettol), the least a partial prepayment repays (amt).
     */
    private static JsonObject prepayment(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject l = current(call, a);
        int type = type(call.y("repaytype"));
        if (l == null) {
            return Gateway.fail("您没有需要偿还的公积金贷款");
        }
        if (type == 0) {
            return Gateway.fail("还款类型不正确");
        }
        List<JsonArray> due = due(l);
        String left = String.valueOf(Queries.instalments(l).size());
        double balance = n(l, "balance");
        double total = type == 1 ? sum(due, "hkje") : round(balance + sum(due, "dqyhlx"));
        if (type == 1 && due.isEmpty()) {
            return Gateway.fail("您的贷款没有应还未还的金额");
        }
        double deposit = depositBalance(call, a);
        double fund = Math.min(deposit, total);
        JsonArray rows = new JsonArray();
        rows.add(row("1", "jkhtbh", "借款合同号", s(l, "jkhtbh")));
        rows.add(row("1", "dkye", "贷款余额(元)", money(balance)));
        rows.add(row("1", "syqs", "剩余期数", left));
        rows.add(row("1", "hkfs", "还款方式", s(l, "method")));
        if (type == 1) {
            rows.add(row("2", "yhwhqs", "应还未还期数", String.valueOf(due.size())));
            rows.add(row("2", "yhwhje", "应还未还金额(元)", money(total)));
        } else {
            rows.add(row("2", "qbhkje", "全部还款金额(元)", money(total)));
        }
        if (type >= 3) {
            rows.add(row("2", "zdhkje", "最低还款金额(元)", money(Math.min(MINIMUM, balance))));
        }
        rows.add(row("3", "gjjye", "公积金账户余额(元)", money(deposit)));
        rows.add(row("3", "kchje", "公积金可冲还金额(元)", money(fund)));
        rows.add(row("4", "hkyh", "还款银行", s(l, "bank")));
        rows.add(row("4", "hkzh", "还款账号", s(l, "account")));
        JsonObject o = Gateway.ok("查询成功");
        o.add(type == 1 ? "result1" : "result", rows);
        o.addProperty("loancontrnum", s(l, "jkhtbh"));
        o.addProperty("remainterms", left);
        o.addProperty("totalamt", money(total));
        o.addProperty("accrettol", money(fund));
        o.addProperty("bankrettol", money(total - fund));
        o.addProperty("repaymode", method(s(l, "method")));
        o.addProperty("skzhhm", s(l, "account"));
        o.addProperty("amt", money(type >= 3 ? Math.min(MINIMUM, balance) : total));
        return o;
    }

    /**
     * 提前还款试算 (A2011): works the prepayment out from the loan (what it repays, the balance
     * and the instalment after it) and keeps it under a new apprnum for the confirmation.
     */
    private static JsonObject workOut(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject l = Queries.loan(call, a, call.y("loancontrnum"));
        int type = type(call.y("repaytype"));
        if (l == null || n(l, "balance") <= 0) {
            return Gateway.fail("未查询到该贷款合同信息");
        }
        if (type == 0) {
            return Gateway.fail("还款类型不正确");
        }
        double balance = n(l, "balance");
        List<JsonArray> due = due(l);
        JsonObject p = new JsonObject();
        p.addProperty("grzh", s(a, "grzh"));
        p.addProperty("jkhtbh", s(l, "jkhtbh"));
        p.addProperty("type", type);
        p.addProperty("before", balance);
        if (type == 1) {
            p.addProperty("principal", sum(due, "dqyhbj"));
            p.addProperty("interest", sum(due, "dqyhlx"));
        } else if (type == 2) {
            p.addProperty("principal", balance);
            p.addProperty("interest", sum(due, "dqyhlx"));
        } else {
            double amount = num(call.y("repaytolamt"));
            if (amount < Math.min(MINIMUM, balance)) {
                return Gateway.fail("提前还款最少还款" + money(Math.min(MINIMUM, balance)) + "元");
            }
            if (amount >= balance) {
                return Gateway.fail("部分还款金额须小于贷款余额" + money(balance) + "元，全部还清请选择提前全部还款");
            }
            p.addProperty("principal", amount);
            p.addProperty("interest", 0);
        }
        double amount = round(n(p, "principal") + n(p, "interest"));
        double transfer = Math.min(num(call.y("transfsum")), amount);
        double deposit = depositBalance(call, a);
        if (transfer > deposit) {
            return Gateway.fail("公积金账户余额不足，可用余额" + money(deposit) + "元");
        }
        p.addProperty("amount", amount);
        p.addProperty("transfer", transfer);
        JsonObject after = l.deepCopy();
        settle(after, p);
        List<JsonArray> plan = Queries.instalments(after);
        JsonArray rows = new JsonArray();
        rows.add(Gateway.row("hklb", "还款类型", TYPES[type]));
        rows.add(Gateway.row("hkje", "还款金额(元)", money(amount)));
        rows.add(Gateway.row("hkbj", "归还本金(元)", money(n(p, "principal"))));
        rows.add(Gateway.row("hklx", "归还利息(元)", money(n(p, "interest"))));
        rows.add(Gateway.row("gjjzf", "公积金账户支付(元)", money(transfer)));
        rows.add(Gateway.row("yhzf", "银行账户支付(元)", money(amount - transfer)));
        rows.add(Gateway.row("hkhye", "还款后贷款余额(元)", money(n(after, "balance"))));
        rows.add(Gateway.row("hkhyhke", "还款后月还款额(元)", plan.isEmpty() ? "贷款结清" : field(plan.get(0), "hkje")));
        String apprnum = "TQHK" + System.currentTimeMillis();
        state(call, "approvals").add(apprnum, p);
        JsonObject o = Gateway.ok("试算成功");
        o.add(type <= 2 ? "result1" : "result", rows);
        o.addProperty("apprnum", apprnum);
        o.addProperty("settlemode", transfer == 0 ? "01" : transfer < amount ? "03" : "02");
        o.addProperty("msginfo", "您正在办理" + TYPES[type] + "，还款金额" + money(amount) + "元");
        o.addProperty("sjhm", s(a, "tel"));
        return o;
    }

    /**
     * 提前还款确认 (A2012): with the fund password, repays what A2011 worked out (the amount
     * must be the one worked out, the balance unchanged since); the fund part lowers the deposit.
     */
    private static JsonObject repay(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject approvals = state(call, "approvals");
        JsonElement found = approvals.get(call.y("apprnum"));
        if (found == null || !s(found, "grzh").equals(s(a, "grzh"))) {
            return Gateway.fail("审批编号无效，请重新办理提前还款");
        }
        JsonObject p = found.getAsJsonObject();
        if (!s(a, "password").equals(call.secret("grmm"))) {
            return Gateway.fail("公积金密码错误");
        }
        if (Math.abs(num(Call.decrypt(call.p("money"))) - n(p, "amount")) > 0.005) {
            return Gateway.fail("还款金额与试算金额不符");
        }
        approvals.remove(call.y("apprnum"));
        JsonObject l = Queries.loan(call, a, s(p, "jkhtbh"));
        if (l == null || n(l, "balance") != n(p, "before")) {
            return Gateway.fail("贷款余额已变动，请重新办理提前还款");
        }
        settle(l, p);
        double transfer = n(p, "transfer");
        JsonObject d = Queries.deposit(call, a);
        if (transfer > 0 && d != null) {
            double balance = round(n(d, "balance") - transfer);
            JsonObject record = new JsonObject();
            record.addProperty("date", LocalDate.now().toString());
            record.addProperty("type", "提前还贷");
            record.addProperty("amount", -transfer);
            record.addProperty("balance", balance);
            d.getAsJsonArray("records").add(record);
            d.addProperty("balance", balance);
        }
        return Gateway.ok("提前还款成功");
    }

    /** Books the prepayment on the loan: one 正常还款 per instalment due for type 1, else one repayment. */
    private static void settle(JsonObject l, JsonObject p) {
        String today = LocalDate.now().toString();
        JsonArray repayments = l.getAsJsonArray("repayments");
        double balance = n(l, "balance");
        int type = (int) n(p, "type");
        if (type == 1) {
            for (JsonArray row : due(l)) {
                balance = round(balance - num(field(row, "dqyhbj")));
                repayments.add(repayment(today, "正常还款", num(field(row, "hkje")), num(field(row, "dqyhbj")),
                        num(field(row, "dqyhlx")), balance));
            }
        } else {
            balance = round(balance - n(p, "principal"));
            repayments.add(repayment(today, TYPES[type], n(p, "amount"), n(p, "principal"), n(p, "interest"), balance));
        }
        l.addProperty("balance", balance);
        if (balance <= 0) {
            l.addProperty("state", "结清");
        }
    }

    /** 委托扣划 (A2703): the current loan and whether a withholding agreement is signed for it. */
    private static JsonObject agreement(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject l = current(call, a);
        if (l == null) {
            return Gateway.fail("您没有需要偿还的公积金贷款");
        }
        List<JsonArray> plan = Queries.instalments(l);
        JsonElement signed = state(call, "agreements").get(s(l, "jkhtbh"));
        JsonArray rows = new JsonArray();
        rows.add(row("1", "jkhtbh", "借款合同号", s(l, "jkhtbh")));
        rows.add(row("1", "jkrxm", "借款人姓名", s(a, "username")));
        rows.add(row("1", "dkye", "贷款余额(元)", money(n(l, "balance"))));
        rows.add(row("1", "yhke", "月还款额(元)", plan.isEmpty() ? money(0) : field(plan.get(0), "hkje")));
        rows.add(row("2", "khzh", "扣划账户(公积金账号)", s(a, "grzh")));
        rows.add(row("2", "qyzt", "签约状态", signed == null ? "未签约" : "已签约(" + s(signed, "date") + ")"));
        JsonObject o = Gateway.ok("查询成功", rows);
        o.addProperty("msginfo", "您正在办理委托扣划业务");
        o.addProperty("jkhtbh", s(l, "jkhtbh"));
        o.addProperty("sjhm", s(a, "tel"));
        return o;
    }

    /** 委托扣划签约 (A2702): with the fund password, signs the agreement for the loan. */
    private static JsonObject sign(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject l = Queries.loan(call, a, call.secret("jkhtbh"));
        JsonObject agreements = state(call, "agreements");
        if (l == null || !s(a, "certinum").equals(call.secret("zjhm"))) {
            return Gateway.fail("未查询到该贷款合同信息");
        }
        if (!s(a, "password").equals(call.secret("grmm"))) {
            return Gateway.fail("公积金密码错误");
        }
        if (agreements.has(s(l, "jkhtbh"))) {
            return Gateway.fail("该贷款已签订委托扣划协议");
        }
        JsonObject signed = new JsonObject();
        signed.addProperty("date", LocalDate.now().toString());
        signed.addProperty("grzh", s(a, "grzh"));
        agreements.add(s(l, "jkhtbh"), signed);
        return Gateway.ok("委托扣划签约成功");
    }

    /** 委托扣划撤销 (A2706): cancels the loan's agreement. */
    private static JsonObject cancel(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject l = Queries.loan(call, a, call.secret("jkhtbh"));
        if (l == null || !s(a, "certinum").equals(call.secret("zjhm"))) {
            return Gateway.fail("未查询到该贷款合同信息");
        }
        if (state(call, "agreements").remove(s(l, "jkhtbh")) == null) {
            return Gateway.fail("该贷款未签订委托扣划协议");
        }
        return Gateway.ok("委托扣划撤销成功");
    }

    /** 贷款变更 (A2009): the current loan's rows (method under hkfs) and its repayment account (result1). */
    private static JsonObject changeInfo(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject l = current(call, a);
        if (l == null) {
            return Gateway.fail("您没有需要偿还的公积金贷款");
        }
        List<JsonArray> plan = Queries.instalments(l);
        JsonArray rows = new JsonArray();
        rows.add(row("1", "jkhtbh", "借款合同号", s(l, "jkhtbh")));
        rows.add(row("1", "dkye", "贷款余额(元)", money(n(l, "balance"))));
        rows.add(row("1", "syqs", "剩余期数", String.valueOf(plan.size())));
        rows.add(row("1", "hkfs", "还款方式", s(l, "method")));
        rows.add(row("1", "yhke", "月还款额(元)", plan.isEmpty() ? money(0) : field(plan.get(0), "hkje")));
        rows.add(row("2", "hkyh", "还款银行", s(l, "bank")));
        rows.add(row("2", "hkzh", "还款账号", s(l, "account")));
        JsonArray account = new JsonArray();
        account.add(Gateway.row("jkhtbh", "借款合同号", s(l, "jkhtbh")));
        account.add(Gateway.row("hkyh", "还款银行", s(l, "bank")));
        account.add(Gateway.row("hkzh", "原还款账号", s(l, "account")));
        JsonObject o = Gateway.ok("查询成功", rows);
        o.add("result1", account);
        o.addProperty("msginfo", "您正在办理贷款变更业务");
        o.addProperty("loancontrnum", s(l, "jkhtbh"));
        o.addProperty("sjhm", s(a, "tel"));
        return o;
    }

    /**
     * 还款方式变更 (A2701, 5893): sets the loan's method, with the fund password and a reason. Sent
     * by the change screen (loancontrnum, dkhkfs, grmm, loanreason, after its own code check) or by
     * the preview flow (sqbh, xhkfs, mima, bgyy and the code yzm, checked here).
     */
    private static JsonObject changeMethod(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        boolean preview = call.ybmsg.has("sqbh");
        JsonObject l = Queries.loan(call, a, preview ? call.y("sqbh") : call.secret("loancontrnum"));
        String method = methodName(call.y(preview ? "xhkfs" : "dkhkfs"));
        String reason = preview ? call.y("bgyy") : call.secret("loanreason");
        if (l == null) {
            return Gateway.fail("未查询到该贷款合同信息");
        }
        if (preview && !call.gateway.checkSms(s(a, "tel"), call.secret("yzm"))) {
            return Gateway.fail("短信验证码错误");
        }
        if (!s(a, "password").equals(call.secret(preview ? "mima" : "grmm"))) {
            return Gateway.fail("公积金密码错误");
        }
        if (method == null) {
            return Gateway.fail("还款方式不正确");
        }
        if (method.equals(s(l, "method"))) {
            return Gateway.fail("新还款方式与原还款方式相同");
        }
        if (reason.isEmpty()) {
            return Gateway.fail("请填写变更原因");
        }
        l.addProperty("method", method);
        return Gateway.ok("还款方式变更成功");
    }

    /** 变更后还款计划 (A2701, 7036): the instalments startResult to endResult under the new method (hkfs). */
    private static JsonObject preview(Call call) throws Gateway.Expired {
        JsonObject l = Queries.loan(call, call.account(), call.y("jkhtbh"));
        String method = methodName(call.y("hkfs"));
        if (l == null || method == null) {
            return Gateway.fail(l == null ? "未查询到该贷款合同信息" : "还款方式不正确");
        }
        JsonObject changed = l.deepCopy();
        changed.addProperty("method", method);
        List<JsonArray> plan = Queries.instalments(changed);
        JsonArray rows = new JsonArray();
        for (int i = (int) num(call.y("startResult")) - 1; i >= 0 && i < Math.min(plan.size(), num(call.y("endResult"))); i++) {
            rows.add(plan.get(i));
        }
        return Gateway.ok("查询成功", rows);
    }

    /** 还款账户变更 (A2008): with the fund password, sets the loan's repayment account. */
    private static JsonObject changeAccount(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject l = Queries.loan(call, a, call.secret("loancontrnum"));
        String account = call.secret("repayaccnum");
        if (l == null) {
            return Gateway.fail("未查询到该贷款合同信息");
        }
        if (!s(a, "password").equals(call.secret("grmm"))) {
            return Gateway.fail("公积金密码错误");
        }
        if (!account.matches("\\d{16,19}")) {
            return Gateway.fail("还款账号应为16至19位数字");
        }
        if (account.equals(s(l, "account"))) {
            return Gateway.fail("新还款账户与原还款账户相同");
        }
        l.addProperty("account", account);
        return Gateway.ok("还款账户变更成功");
    }

    private static JsonObject current(Call call, JsonObject account) {
        for (JsonElement e : Queries.loans(call, account)) {
            if (n(e, "balance") > 0) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The instalments of the loan's plan whose date has come. */
    private static List<JsonArray> due(JsonObject l) {
        List<JsonArray> plan = Queries.instalments(l);
        String today = LocalDate.now().toString();
        int k = 0;
        while (k < plan.size() && field(plan.get(k), "jhhkrq").compareTo(today) <= 0) {
            k++;
        }
        return plan.subList(0, k);
    }

    private static double sum(List<JsonArray> rows, String name) {
        double total = 0;
        for (JsonArray row : rows) {
            total += num(field(row, name));
        }
        return round(total);
    }

    private static double depositBalance(Call call, JsonObject account) {
        JsonObject d = Queries.deposit(call, account);
        return d == null ? 0 : n(d, "balance");
    }

    private static JsonObject state(Call call, String part) {
        return call.gateway.data.getAsJsonObject("loanBusiness").getAsJsonObject(part);
    }

    private static JsonObject repayment(String date, String type, double amount, double principal, double interest,
                                        double balance) {
        JsonObject r = new JsonObject();
        r.addProperty("date", date);
        r.addProperty("type", type);
        r.addProperty("amount", amount);
        r.addProperty("principal", principal);
        r.addProperty("interest", interest);
        r.addProperty("balance", balance);
        return r;
    }

    /** A CommonBean row shown in the list its format names. */
    private static JsonObject row(String format, String name, String title, String info) {
        JsonObject o = Gateway.row(name, title, info);
        o.addProperty("format", format);
        return o;
    }

    private static int type(String repaytype) {
        int type = (int) num(repaytype);
        return type >= 1 && type < TYPES.length ? type : 0;
    }

    /** The method's code (01, 02). */
    private static String method(String name) {
        return "0" + Math.max(1, Arrays.asList(METHODS).indexOf(name));
    }

    /** The method of the code, or null. */
    private static String methodName(String code) {
        int i = (int) num(code);
        return i >= 1 && i < METHODS.length ? METHODS[i] : null;
    }

    /** The number written (thousands separators allowed); 0 when empty or not a number. */
    private static double num(String text) {
        try {
            return text.isEmpty() ? 0 : Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
