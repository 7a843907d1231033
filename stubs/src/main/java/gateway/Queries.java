package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The gateway stand-in's endpoints for account and loan queries (issue: account and loan queries).
 * State (queries.json), keyed by the account's grzh; money is a JSON number, dates are yyyy-MM-dd:
 * <pre>
 * deposits.&lt;grzh&gt; = {balance, state, base, grjcbl, dwjcbl (%), opened, bank, bankAccount,
 *                    records: [{date, type (汇缴, 提取, 结息 ...), amount (signed), balance}] oldest first}
 * loans.&lt;grzh&gt;    = [{jkhtbh, amount, balance, rate (% a year), term (months), method (等额本息 or 等额本金),
 *                    start, bank, account, state,
 *                    repayments: [{date, type (正常还款 or another), amount, principal, interest, balance}] oldest first,
 *                    progress: [{date, state, desc}] oldest first}]
 * </pre>
 * Other areas change this state (a withdrawal adds a record and lowers the balance, a prepayment adds
 * a repayment and lowers the loan's balance); every answer here is computed from it: the info rows,
 * the records in the asked range, the plan from the loan's balance, rate and the periods left (term
 * minus the 正常还款 made). In the data file a date may be written "-Nm" plus a day ("-3m10": the 10th
 * of the month three months back); reset settles those, so the sample always has a recent history.
 */
final class Queries {
    private static final Pattern RELATIVE = Pattern.compile("-(\\d+)m(\\d\\d)");

    private Queries() {
    }

    static void register(Gateway g) {
        g.route("5001", Queries::info);
        g.route("A5001/5002", Queries::details);
        g.route("A5003/5076", Queries::contracts);
        g.route("A5004/5071", Queries::loanInfo);
        g.route("A5005/5072", Queries::repayments);
        g.route("A2006/5073", Queries::plan);
        g.route("A5002/5445", Queries::progress);
    }

    /** Turns the data file's relative dates ("-3m10") into dates. */
    static void settle(JsonElement e) {
        if (e == null) {
            return;
        }
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(Queries::settle);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                Matcher m = v.isJsonPrimitive() ? RELATIVE.matcher(v.getAsString()) : null;
                if (m != null && m.matches()) {
                    entry.setValue(new JsonPrimitive(LocalDate.now().withDayOfMonth(1)
                            .minusMonths(Integer.parseInt(m.group(1)))
                            .withDayOfMonth(Integer.parseInt(m.group(2))).toString()));
                } else {
                    settle(v);
                }
            }
        }
    }

    /** 公积金账户信息 (5001): the account's rows, the balance under grzhye. */
    private static JsonObject info(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject d = deposit(call, a);
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        String paidTo = "";
        for (JsonElement r : d.getAsJsonArray("records")) {
            if ("汇缴".equals(s(r, "type"))) {
                paidTo = s(r, "date").substring(0, 7);
            }
        }
        double monthly = n(d, "base") * (n(d, "grjcbl") + n(d, "dwjcbl")) / 100;
        JsonArray rows = new JsonArray();
        rows.add(Gateway.row("xingming", "姓名", s(a, "username")));
        rows.add(Gateway.row("xingbie", "性别", "2".equals(s(a, "sex")) ? "女性" : "男性"));
        rows.add(Gateway.row("zjhm", "证件号码", s(a, "certinum")));
        rows.add(Gateway.row("grzh", "个人账号", s(a, "grzh")));
        rows.add(Gateway.row("sjhm", "手机号码", s(a, "tel")));
        rows.add(Gateway.row("jtzz", "家庭住址", s(a, "jtzz")));
        rows.add(Gateway.row("grzhye", "账户余额(元)", money(n(d, "balance"))));
        rows.add(Gateway.row("grzhzt", "账户状态", s(d, "state")));
        rows.add(Gateway.row("dwmc", "单位名称", s(a, "dwmc")));
        rows.add(Gateway.row("dwzh", "单位账号", s(a, "dwzh")));
        rows.add(Gateway.row("jcjs", "缴存基数(元)", money(n(d, "base"))));
        rows.add(Gateway.row("GRJCBL", "个人缴存比例", s(d, "grjcbl")));
        rows.add(Gateway.row("DWJCBL", "单位缴存比例", s(d, "dwjcbl")));
        rows.add(Gateway.row("yjce", "月缴存额(元)", money(monthly)));
        rows.add(Gateway.row("jzny", "缴至年月", paidTo));
        rows.add(Gateway.row("khrq", "开户日期", s(d, "opened")));
        rows.add(Gateway.row("khyh", "开户银行", s(d, "bank")));
        rows.add(Gateway.row("grckzhhm", "个人存款账户", s(d, "bankAccount")));
        return Gateway.ok("查询成功", rows);
    }

    /** 账户明细 (A5001): the account's records between begdate and enddate, newest first. */
    private static JsonObject details(Call call) throws Gateway.Expired {
        JsonObject d = deposit(call, call.account());
        if (d == null) {
            return Gateway.fail("未查询到公积金账户信息");
        }
        if (reversed(call)) {
            return Gateway.fail("开始日期不能大于结束日期");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement r : inRange(call, d.getAsJsonArray("records"))) {
            JsonArray row = new JsonArray();
            row.add(Gateway.row("jyrq", "交易日期", s(r, "date")));
            row.add(Gateway.row("zy", "摘要", s(r, "type")));
            row.add(Gateway.row("fse", "发生额(元)", money(n(r, "amount"))));
            row.add(Gateway.row("ye", "余额(元)", money(n(r, "balance"))));
            rows.add(row);
        }
        return Gateway.ok("查询成功", page(call, rows));
    }

    /**
     * 贷款合同 (A5003): the account's loans. Asked with certinum the rows are lists of name/info
     * pairs (jkhth ...); asked with zjhm they are objects {jkhtbh, dkje, dkye}.
     */
    private static JsonObject contracts(Call call) throws Gateway.Expired {
        boolean pairs = call.ybmsg.has("certinum");
        JsonArray rows = new JsonArray();
        for (JsonElement e : loans(call, call.account())) {
            JsonObject l = e.getAsJsonObject();
            if (pairs) {
                JsonArray row = new JsonArray();
                row.add(Gateway.row("jkhth", "借款合同号", s(l, "jkhtbh")));
                row.add(Gateway.row("dkje", "贷款金额(元)", money(n(l, "amount"))));
                row.add(Gateway.row("dkye", "贷款余额(元)", money(n(l, "balance"))));
                rows.add(row);
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("jkhtbh", s(l, "jkhtbh"));
                o.addProperty("dkje", money(n(l, "amount")));
                o.addProperty("dkye", money(n(l, "balance")));
                rows.add(o);
            }
        }
        return Gateway.ok("查询成功", rows);
    }

    /** 贷款信息 (A5004): the loan's rows, the balance under dkye. */
    private static JsonObject loanInfo(Call call) throws Gateway.Expired {
        JsonObject a = call.account();
        JsonObject l = loan(call, a, call.y("jkhtbh"));
        if (l == null) {
            return Gateway.fail("未查询到该贷款合同信息");
        }
        List<JsonArray> plan = instalments(l);
        LocalDate start = LocalDate.parse(s(l, "start"));
        JsonArray rows = new JsonArray();
        rows.add(Gateway.row("jkhtbh", "借款合同号", s(l, "jkhtbh")));
        rows.add(Gateway.row("jkrxm", "借款人姓名", s(a, "username")));
        rows.add(Gateway.row("jkrzjh", "借款人证件号码", s(a, "certinum")));
        rows.add(Gateway.row("dkje", "贷款金额(元)", money(n(l, "amount"))));
        rows.add(Gateway.row("dkye", "贷款余额(元)", money(n(l, "balance"))));
        rows.add(Gateway.row("dkll", "贷款年利率", rate(l)));
        rows.add(Gateway.row("dkqx", "贷款期限(月)", s(l, "term")));
        rows.add(Gateway.row("syqs", "剩余期数", String.valueOf(plan.size())));
        rows.add(Gateway.row("hkfs", "还款方式", s(l, "method")));
        rows.add(Gateway.row("yhke", "月还款额(元)", plan.isEmpty() ? money(0) : field(plan.get(0), "hkje")));
        rows.add(Gateway.row("ffrq", "放款日期", start.toString()));
        rows.add(Gateway.row("dqrq", "到期日期", start.plusMonths((long) n(l, "term")).toString()));
        rows.add(Gateway.row("hkyh", "还款银行", s(l, "bank")));
        rows.add(Gateway.row("hkzh", "还款账号", s(l, "account")));
        rows.add(Gateway.row("dkzt", "贷款状态", s(l, "state")));
        return Gateway.ok("查询成功", rows);
    }

    /** 还款明细 (A5005): the loan's repayments between begdate and enddate, newest first. */
    private static JsonObject repayments(Call call) throws Gateway.Expired {
        JsonObject l = loan(call, call.account(), call.y("jkhtbh"));
        if (l == null) {
            return Gateway.fail("未查询到该贷款合同信息");
        }
        if (reversed(call)) {
            return Gateway.fail("开始日期不能大于结束日期");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement r : inRange(call, l.getAsJsonArray("repayments"))) {
            JsonArray row = new JsonArray();
            row.add(Gateway.row("hkrq", "还款日期", s(r, "date")));
            row.add(Gateway.row("zy", "摘要", s(r, "type")));
            row.add(Gateway.row("hkje", "还款金额(元)", money(n(r, "amount"))));
            row.add(Gateway.row("hkbj", "归还本金(元)", money(n(r, "principal"))));
            row.add(Gateway.row("hklx", "归还利息(元)", money(n(r, "interest"))));
            row.add(Gateway.row("dkye", "贷款余额(元)", money(n(r, "balance"))));
            rows.add(row);
        }
        return Gateway.ok("查询成功", page(call, rows));
    }

    /** 还款计划 (A2006): the instalments left, those due between begdate and enddate when given. */
    private static JsonObject plan(Call call) throws Gateway.Expired {
        JsonObject l = loan(call, call.account(), call.y("jkhtbh"));
        if (l == null) {
            return Gateway.fail("未查询到该贷款合同信息");
        }
        JsonArray rows = new JsonArray();
        for (JsonArray row : instalments(l)) {
            if (within(call, field(row, "jhhkrq"))) {
                rows.add(row);
            }
        }
        return Gateway.ok("查询成功", rows);
    }

    /**
     * 贷款进度 (A5002): the account's newest loan application (Loans' applications) as one step, its
     * state and the day it was taken, when it has one; else the steps of its latest loan. The last
     * state is apprstate.
     */
    private static JsonObject progress(Call call) throws Gateway.Expired {
        JsonObject account = call.account();
        JsonElement mine = call.gateway.data.getAsJsonObject("loanBusiness").getAsJsonObject("applications")
                .get(s(account, "grzh"));
        JsonArray applied = mine == null ? new JsonArray() : mine.getAsJsonArray();
        JsonArray steps = new JsonArray();
        if (!applied.isEmpty()) {
            JsonObject newest = applied.get(applied.size() - 1).getAsJsonObject();
            JsonObject step = new JsonObject();
            step.add("date", newest.get("date"));
            step.add("state", newest.get("state"));
            step.addProperty("desc", "贷款申请" + s(newest, "state") + "（网签合同号" + s(newest, "wqhth") + "）");
            steps.add(step);
        } else {
            JsonArray loans = loans(call, account);
            if (loans.isEmpty()) {
                return Gateway.fail("未查询到贷款申请信息");
            }
            steps = loans.get(loans.size() - 1).getAsJsonObject().getAsJsonArray("progress");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement step : steps) {
            JsonArray row = new JsonArray();
            row.add(Gateway.row("date", "日期", s(step, "date")));
            row.add(Gateway.row("dkzt", "状态", s(step, "state")));
            row.add(Gateway.row("acState", "说明", s(step, "desc")));
            rows.add(row);
        }
        JsonObject o = Gateway.ok("查询成功", page(call, rows));
        o.addProperty("apprstate", steps.isEmpty() ? "" : s(steps.get(steps.size() - 1), "state"));
        return o;
    }

    /**
     * The instalments left: from the loan's balance, over term minus the 正常还款 made, at its rate,
     * monthly on the day it was lent.
     */
    static List<JsonArray> instalments(JsonObject l) {
        int paid = 0;
        for (JsonElement r : l.getAsJsonArray("repayments")) {
            if ("正常还款".equals(s(r, "type"))) {
                paid++;
            }
        }
        int left = (int) n(l, "term") - paid;
        double b = n(l, "balance");
        double r = n(l, "rate") / 1200;
        boolean equalPrincipal = "等额本金".equals(s(l, "method"));
        double instalment = round(b * r * Math.pow(1 + r, left) / (Math.pow(1 + r, left) - 1));
        double principal = round(b / left);
        LocalDate start = LocalDate.parse(s(l, "start"));
        List<JsonArray> plan = new ArrayList<>();
        for (int k = 1; k <= left && b > 0; k++) {
            double interest = round(b * r);
            double p = k == left ? b : equalPrincipal ? principal : round(instalment - interest);
            JsonArray row = new JsonArray();
            row.add(Gateway.row("dqqc", "期次", String.valueOf(paid + k)));
            row.add(Gateway.row("jhhkrq", "计划还款日期", start.plusMonths(paid + k).toString()));
            row.add(Gateway.row("dkll", "贷款年利率", rate(l)));
            row.add(Gateway.row("cqye", "期初余额(元)", money(b)));
            row.add(Gateway.row("hkje", "还款金额(元)", money(p + interest)));
            row.add(Gateway.row("dqyhbj", "应还本金(元)", money(p)));
            row.add(Gateway.row("dqyhlx", "应还利息(元)", money(interest)));
            row.add(Gateway.row("whbj", "未还本金(元)", money(p)));
            row.add(Gateway.row("whlx", "未还利息(元)", money(interest)));
            row.add(Gateway.row("whfx", "未还罚息(元)", money(0)));
            row.add(Gateway.row("whhj", "未还合计(元)", money(p + interest)));
            row.add(Gateway.row("scfxjxr", "上次罚息计息日", "无"));
            row.add(Gateway.row("bqzt", "本期状态", "未还"));
            plan.add(row);
            b = round(b - p);
        }
        return plan;
    }

    static JsonObject deposit(Call call, JsonObject account) {
        JsonObject all = call.gateway.data.getAsJsonObject("deposits");
        JsonElement d = all == null ? null : all.get(s(account, "grzh"));
        return d == null ? null : d.getAsJsonObject();
    }

    static JsonArray loans(Call call, JsonObject account) {
        JsonObject all = call.gateway.data.getAsJsonObject("loans");
        JsonElement l = all == null ? null : all.get(s(account, "grzh"));
        return l == null ? new JsonArray() : l.getAsJsonArray();
    }

    static JsonObject loan(Call call, JsonObject account, String jkhtbh) {
        for (JsonElement e : loans(call, account)) {
            if (s(e, "jkhtbh").equals(jkhtbh)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean reversed(Call call) {
        return !call.y("begdate").isEmpty() && !call.y("enddate").isEmpty()
                && call.y("begdate").compareTo(call.y("enddate")) > 0;
    }

    /** The entries dated between begdate and enddate (either may be absent), newest first. */
    private static List<JsonElement> inRange(Call call, JsonArray entries) {
        List<JsonElement> in = new ArrayList<>();
        for (JsonElement e : entries) {
            if (within(call, s(e, "date"))) {
                in.add(e);
            }
        }
        Collections.reverse(in);
        return in;
    }

    /** Whether the date is between begdate and enddate (either may be absent). */
    private static boolean within(Call call, String date) {
        return (call.y("begdate").isEmpty() || date.compareTo(call.y("begdate")) >= 0)
                && (call.y("enddate").isEmpty() || date.compareTo(call.y("enddate")) <= 0);
    }

    /** The page asked for (curpage from 1, onepagecount rows), or all rows when none is asked. */
    private static JsonArray page(Call call, JsonArray rows) {
        if (call.y("onepagecount").isEmpty()) {
            return rows;
        }
        int size = Integer.parseInt(call.y("onepagecount"));
        int from = (call.y("curpage").isEmpty() ? 0 : Integer.parseInt(call.y("curpage")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    static String field(JsonArray row, String name) {
        for (JsonElement e : row) {
            if (name.equals(s(e, "name"))) {
                return s(e, "info");
            }
        }
        return "";
    }

    private static String rate(JsonObject loan) {
        return String.format("%.2f%%", n(loan, "rate"));
    }

    static String s(JsonElement o, String field) {
        JsonElement e = o == null ? null : o.getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double n(JsonElement o, String field) {
        JsonElement e = o.getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }
}
