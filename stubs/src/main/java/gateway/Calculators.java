package gateway;

import static gateway.Queries.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * The gateway stand-in's endpoints for convenience services: loan and repayment calculators (rates
 * for a term from the data; payments, totals, plan and commercial comparison computed with the
 * usual mortgage formulas), business guide, partner developments.
 */
final class Calculators {
    private Calculators() {
    }

    static void register(Gateway g) {
        g.route("A1207/5082", checked(Calculators::rates));
        g.route("5090", checked(Calculators::rates));
        g.route("A1208/5082", checked(Calculators::result));
        g.route("A1209/5082", checked(Calculators::plan));
        g.route("A1210/5082", checked(Calculators::compare));
        g.route("A1201/7500", Calculators::guide);
        g.route("A1501/7500", Calculators::guide);
        g.route("A1201/5752", Calculators::guide);
        g.route("A5007/7502", Calculators::developments);
    }

    /** A refused calculation answers its message. */
    private static Gateway.Handler checked(Gateway.Handler h) {
        return call -> {
            try {
                return h.handle(call);
            } catch (IllegalArgumentException e) {
                return Gateway.fail(e.getMessage());
            }
        };
    }

    /** The fund and commercial rates for the term loanDuration (years), from loanRates. */
    private static JsonObject rates(Call call) {
        if (call.p("loanDuration").isEmpty()) {
            throw new IllegalArgumentException("请选择贷款期限");
        }
        int years = years(call);
        for (JsonElement e : call.gateway.data.getAsJsonArray("loanRates")) {
            JsonObject rate = e.getAsJsonObject();
            if (years <= rate.get("years").getAsInt()) {
                JsonObject result = new JsonObject();
                result.add("surplusLoanInterestRate", rate.get("surplusLoanInterestRate"));
                result.add("commercialLoanInterestRate", rate.get("commercialLoanInterestRate"));
                JsonObject o = Gateway.ok("成功");
                o.add("result", result);
                return o;
            }
        }
        throw new IllegalArgumentException("没有该期限的贷款利率");
    }

    /** Monthly payment, interest and total of the fund part and, when there is one, the commercial part. */
    private static JsonObject result(Call call) {
        double fund = number(call, "surplusLoanAmount", "公积金贷款金额");
        double limit = call.gateway.data.get("surplusLoanLimit").getAsDouble();
        if (fund > limit) {
            throw new IllegalArgumentException("公积金贷款金额不能超过" + (long) limit / 10000 + "万元");
        }
        int months = years(call) * 12;
        String type = type(call);
        double[][] f = schedule(fund, months, number(call, "surplusLoanInterestRate", "公积金贷款利率"), type);
        double commercial = "0".equals(call.p("commercialLoanAmount")) ? 0
                : number(call, "commercialLoanAmount", "商业贷款金额");
        double[][] c = commercial == 0 ? new double[][]{{0, 0, 0, 0}}
                : schedule(commercial, months, number(call, "commercialLoanInterestRate", "商业贷款利率"), type);
        JsonObject result = new JsonObject();
        result.addProperty("monthRepaymentAmount", money(f[0][2]));
        result.addProperty("repaymentSum", money(sum(f, 1)));
        result.addProperty("repaymentRateSum", money(sum(f, 2)));
        result.addProperty("sdmonthRepaymentAmount", money(c[0][2]));
        result.addProperty("sdrepaymentSum", money(sum(c, 1)));
        result.addProperty("sdrepaymentRateSum", money(sum(c, 2)));
        JsonObject o = Gateway.ok("成功");
        o.add("result", result);
        return o;
    }

    /** The fund loan's month-by-month plan. */
    private static JsonObject plan(Call call) {
        double[][] s = schedule(number(call, "surplusLoanAmount", "公积金贷款金额"), years(call) * 12,
                number(call, "surplusLoanInterestRate", "公积金贷款利率"), type(call));
        JsonArray rows = new JsonArray();
        for (int i = 0; i < s.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("repaymentNumber", String.valueOf(i + 1));
            row.addProperty("repaymentPrincipal", money(s[i][0]));
            row.addProperty("repaymentInterest", money(s[i][1]));
            row.addProperty("monthRepaymentAmount", money(s[i][2]));
            row.addProperty("loanBalance", money(s[i][3]));
            rows.add(row);
        }
        return Gateway.ok("成功", rows);
    }

    /** The fund loan's figures (as sent) against the same amount borrowed at the commercial rate. */
    private static JsonObject compare(Call call) {
        double month = number(call, "monthRepaymentAmount", "月还款额");
        double total = number(call, "repaymentSum", "还款总额");
        double[][] c = schedule(number(call, "commercialLoanAmount", "贷款金额"), years(call) * 12,
                number(call, "commercialLoanInterestRate", "商业贷款利率"), type(call));
        JsonObject result = new JsonObject();
        result.addProperty("surplusMonthRepaymentAmount", money(month));
        result.addProperty("commercialMonthRepaymentAmount", money(c[0][2]));
        result.addProperty("balanceMonthRepaymentAmount", money(c[0][2] - month));
        result.addProperty("surplusRepaymentSum", money(total));
        result.addProperty("commercialRepaymentSum", money(sum(c, 2)));
        result.addProperty("balanceRepaymentSum", money(sum(c, 2) - total));
        JsonObject o = Gateway.ok("成功");
        o.add("result", result);
        return o;
    }

    /**
     * Per month {principal, interest, payment, balance after}: equal instalments ("10") pay
     * P·r·(1+r)^n/((1+r)^n−1) a month, equal principal ("20") P/n plus the interest on what is left.
     */
    private static double[][] schedule(double amount, int months, double yearRate, String type) {
        double r = yearRate / 1200;
        double instalment = amount * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
        double[][] s = new double[months][];
        double balance = amount;
        for (int i = 0; i < months; i++) {
            double interest = balance * r;
            double principal = "10".equals(type) ? instalment - interest : amount / months;
            balance = i == months - 1 ? 0 : balance - principal;
            s[i] = new double[]{principal, interest, principal + interest, balance};
        }
        return s;
    }

    private static double sum(double[][] s, int column) {
        double total = 0;
        for (double[] month : s) {
            total += month[column];
        }
        return total;
    }

    private static int years(Call call) {
        try {
            int years = Integer.parseInt(call.p("loanDuration"));
            if (years >= 1 && years <= 30) {
                return years;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new IllegalArgumentException("贷款期限有误");
    }

    private static String type(Call call) {
        String type = call.p("repaymentType");
        if (!"10".equals(type) && !"20".equals(type)) {
            throw new IllegalArgumentException("请选择还款方式");
        }
        return type;
    }

    /** A positive number parameter. */
    private static double number(Call call, String name, String what) {
        try {
            double value = Double.parseDouble(call.p(name));
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new IllegalArgumentException(what + "有误");
    }

    /** The whole guide of the group strucid (entries {id, pid, title, content, floor}); returnCode/message/data. */
    private static JsonObject guide(Call call) {
        JsonObject o = new JsonObject();
        JsonObject guides = call.gateway.data.getAsJsonObject("guide");
        String strucid = call.p("strucid");
        if (!guides.has(strucid)) {
            o.addProperty("returnCode", 1);
            o.addProperty("message", "暂无该业务指南");
            return o;
        }
        o.addProperty("returnCode", 0);
        o.addProperty("message", "成功");
        o.add("data", guides.get(strucid));
        return o;
    }

    /**
     * type "0": the partner institutions; type "2": the developments of the institution instcode
     * (all when empty). Both filtered by the search text content, paged when ispaging is "1".
     */
    private static JsonObject developments(Call call) {
        boolean institutions = "0".equals(call.y("type"));
        String inst = call.y("instcode");
        String content = call.y("content");
        JsonArray rows = new JsonArray();
        for (JsonElement e : call.gateway.data.getAsJsonArray(institutions ? "partners" : "developments")) {
            JsonObject d = e.getAsJsonObject();
            if (!institutions && !inst.isEmpty() && !inst.equals(d.get("instcode").getAsString())) {
                continue;
            }
            JsonArray row = new JsonArray();
            StringBuilder text = new StringBuilder();
            for (String[] field : institutions ? INSTITUTION : DEVELOPMENT) {
                String info = d.get(field[0]).getAsString();
                row.add(Gateway.row(field[0], field[1], info));
                text.append(info).append(' ');
            }
            if (text.indexOf(content) >= 0) {
                rows.add(row);
            }
        }
        if (rows.size() == 0) {
            return Gateway.fail("未查询到符合条件的" + (institutions ? "合作机构" : "楼盘"));
        }
        if ("1".equals(call.y("ispaging"))) {
            int size = Integer.parseInt(call.y("onepagecount"));
            int from = (Integer.parseInt(call.y("curpage")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, rows.size()); i++) {
                page.add(rows.get(i));
            }
            rows = page;
        }
        return Gateway.ok("成功", rows);
    }

    /** The row fields {name, title}: the institution code first (the screen passes it on). */
    private static final String[][] INSTITUTION = {{"instcode", "机构编号"}, {"instname", "合作机构"}};
    private static final String[][] DEVELOPMENT = {{"lpmc", "楼盘名称"}, {"kfs", "开发商"}, {"lpdz", "楼盘地址"},
            {"lxdh", "联系电话"}};
}
