/*
 * Checks the account and loan query screens of a logged-in user against the gateway AppTest
 * provides, including the date-range rules and the handling of failed and expired replies. Dates
 * in the data are relative to today, so back() builds the expected dates and pick() sets date
 * fields through the screen's own picker dialog. listed() renders every row of a list through its
 * adapter, so rows below the visible area are checked too. failedAndExpiredAnswers points the app
 * at another server for a while through a system property and restores it in a finally block.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.LocalDate;

/** Account and loan queries, from the 账户查询 tab of a logged-in user (sample data: gateway/queries.json). */
public class QueriesTest extends AppTest {
    /**
     * Loan contract number of the account.
     */
    private static final String CONTRACT = "450900202500123";

    /** Logs in and taps the row of the 账户查询 tab. */
    private static Activity open(String row) {
        // Logs in first; the two-argument form reuses an existing main screen.
        return open(loggedIn(), row);
    }

    private static Activity open(MainActivity main, String row) {
        click(main, R.id.activity_main_home_rb1);
        click(main, row);
        return next();
    }

    /** The day of the month, months back from this month (as the sample's dates are written). */
    private static String back(int months, int day) {
        // Moves to the 1st before subtracting, so a short month never clamps the day. On
        // 2025-05-17, back(2, 28) gives 2025-05-01, then 2025-03-01, then 2025-03-28. A day past
        // the month's end throws DateTimeException, so callers use at most 28.
        return LocalDate.now().withDayOfMonth(1).minusMonths(months).withDayOfMonth(day).toString();
    }

    /** Taps the date field, picks the day in the picker and confirms. */
    private static void pick(Activity activity, int id, LocalDate day) {
        click(activity, id);
        // Searches the latest dialog's views for the picker; a dialog without one gives null, and
        // updateDate then throws.
        DatePicker picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // DatePicker months are zero-based, so LocalDate's month is lowered by one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        clickDialog("确定");
    }

    /** The texts of every row of the list, scrolled through as a user would. */
    private static String listed(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        StringBuilder sb = new StringBuilder();
        // A null adapter ends the loop at once, and the result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with no view to recycle builds each row afresh, so off-screen rows count
            // too.
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /**
     * Depth-first search that returns the first DatePicker found, or null.
     */
    private static DatePicker find(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DatePicker found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity loanInfo(MainActivity main) {
        // Goes through the contract list to the loan's information screen and returns once the
        // balance shows.
        Activity contracts = open(main, "贷款信息");
        waitFor("the contracts", () -> texts(contracts).contains(CONTRACT));
        click(contracts, R.id.btn_mxcx);
        Activity info = next();
        waitFor("the loan", () -> texts(info).contains("288066.09"));
        return info;
    }

    @Test
    public void fundAccountInformation() {
        Activity info = open("公积金信息");
        waitFor("the account", () -> texts(info).contains("32375.36"));
        String shown = texts(info);
        // The ID number is shown masked, and the full CERTINUM must not appear anywhere.
        assertTrue(shown, shown.contains("张三") && shown.contains("个人缴存比例") && shown.contains("12%")
                && shown.contains("1440.00") && shown.contains("45090219********34") && !shown.contains(CERTINUM));
    }

    @Test
    public void fundAccountDetailsWithinTheRange() {
        Activity info = open("公积金信息");
        waitFor("the account", () -> texts(info).contains("32375.36"));
        click(info, R.id.btn_mxcx);
        Activity range = next();
        // The range runs from the 1st six months back to the 28th two months back. The 10th of
        // months six to two back falls inside it; the 10th of seven and of one month back does
        // not.
        pick(range, R.id.gjjmx_kssj, LocalDate.parse(back(6, 1)));
        pick(range, R.id.gjjmx_jssj, LocalDate.parse(back(2, 28)));
        click(range, R.id.gjjmx_bt_cx);
        Activity details = next();
        waitFor("the records", () -> listed(details, R.id.gjjmx_lv).contains(back(2, 10)));
        String shown = listed(details, R.id.gjjmx_lv);
        assertTrue(shown, shown.contains(back(6, 10)) && shown.contains("摘要：提取") && shown.contains("-8000.00")
                && !shown.contains(back(1, 10)) && !shown.contains(back(7, 10)));
    }

    @Test
    public void loanContractAndInformation() {
        String shown = texts(loanInfo(loggedIn()));
        assertTrue(shown, shown.contains(CONTRACT) && shown.contains("等额本息") && shown.contains("300000.00")
                && shown.contains("剩余期数") && shown.contains("227") && shown.contains("45090219********34"));
    }

    @Test
    public void repaymentPlanOfTheLoan() {
        Activity info = loanInfo(loggedIn());
        click(info, R.id.btn_hkjh);
        Activity plan = next();
        waitFor("the plan", () -> texts(plan).contains("第 14 期"));
        String shown = texts(plan);
        // The next due date is one month after the last repayment, which fell on the 20th one
        // month back.
        LocalDate next = LocalDate.parse(back(1, 20)).plusMonths(1);
        assertTrue(shown, shown.contains(next.toString()) && shown.contains("288066.09") && shown.contains("未还"));
    }

    @Test
    public void repaymentDetailsOfTheLastYear() {
        Activity range = open("还款明细");
        waitFor("the contracts", () -> texts(range).contains(CONTRACT));
        click(range, R.id.btn_mxcx);
        Activity details = next();
        // No range is picked, so the default span applies and leaves out the 20th thirteen months
        // back.
        waitFor("the repayments", () -> listed(details, R.id.gjjmx_lv).contains(back(1, 20)));
        String shown = listed(details, R.id.gjjmx_lv);
        assertTrue(shown, shown.contains("正常还款") && shown.contains("1678.85") && shown.contains("288066.09")
                && !shown.contains(back(13, 20)));
    }

    @Test
    public void repaymentDetailsByContract() {
        Activity contracts = open("按合同查询还款明细");
        waitFor("the contracts", () -> texts(contracts).contains("借款合同号：" + CONTRACT));
        click(contracts, "借款合同号：" + CONTRACT);
        Activity range = next();
        // Only the start moves, to the 1st three months back, so the 20th three months back is in
        // and four months back is out.
        pick(range, R.id.gjjmx_kssj, LocalDate.parse(back(3, 1)));
        click(range, R.id.gjjmx_bt_cx);
        Activity details = next();
        waitFor("the repayments", () -> listed(details, R.id.gjjmx_lv).contains(back(1, 20)));
        String shown = listed(details, R.id.gjjmx_lv);
        assertTrue(shown, shown.contains(back(3, 20)) && !shown.contains(back(4, 20)));
    }

    @Test
    public void loanProgress() {
        Activity progress = open("贷款进度");
        waitFor("the progress", () -> texts(progress).contains("已放款"));
        String shown = texts(progress);
        // Progress entries older than a year, here 15 months back, are still shown.
        assertTrue(shown, shown.contains("贷款申请已受理") && shown.contains(back(15, 3)) && shown.contains("审批通过"));
    }

    /** A start within a year of an end moved back: the end may not then move more than a year on. */
    private static void widenByTheEnd(Activity range, LocalDate today) {
        // Start 11 months back, end 6 months back. Moving the start to 17 months back keeps it
        // within a year of that end. An end of yesterday would then span about 17 months, so it is
        // refused and the end stays at 6 months back.
        pick(range, R.id.gjjmx_kssj, today.minusMonths(11));
        pick(range, R.id.gjjmx_jssj, today.minusMonths(6));
        pick(range, R.id.gjjmx_kssj, today.minusMonths(17));
        pick(range, R.id.gjjmx_jssj, today.minusDays(1));
        assertEquals("时间跨度不能超过1年！", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(range).contains(today.minusMonths(6).toString()));
    }

    @Test
    public void dateRangeRules() {
        LocalDate today = LocalDate.now();
        MainActivity main = loggedIn();
        Activity range = open(main, "账户明细");
        // The end date cannot pass today.
        pick(range, R.id.gjjmx_jssj, today.plusDays(1));
        assertEquals("结束日期不能大于当前日期！", ShadowToast.getTextOfLatestToast());
        // A start after the current end is refused.
        pick(range, R.id.gjjmx_kssj, today.plusDays(1));
        assertEquals("开始时间不能大于结束时间！", ShadowToast.getTextOfLatestToast());
        // A start one year and one day back is refused, and afterwards the screen shows the date
        // exactly one year back.
        pick(range, R.id.gjjmx_kssj, today.minusYears(1).minusDays(1));
        assertEquals("时间跨度不能超过1年！", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(range).contains(today.minusYears(1).toString()));
        widenByTheEnd(range, today);

        // The loan's details: an end moved back may move forward again, up to today.
        Activity info = loanInfo(main);
        click(info, R.id.tv_zhmx);
        Activity loanRange = next();
        pick(loanRange, R.id.gjjmx_jssj, today.minusDays(20));
        pick(loanRange, R.id.gjjmx_jssj, today.minusDays(10));
        assertTrue(texts(loanRange).contains(today.minusDays(10).toString()));
        pick(loanRange, R.id.gjjmx_jssj, today.plusDays(1));
        assertEquals("结束日期不能大于当前日期！", ShadowToast.getTextOfLatestToast());

        // 还款明细 keeps the one-year span too.
        Activity repayments = open(main, "还款明细");
        waitFor("the contracts", () -> texts(repayments).contains(CONTRACT));
        widenByTheEnd(repayments, today);
    }

    @Test
    public void failedAndExpiredAnswers() throws Exception {
        // The account has no fund account: the gateway's message is shown.
        gateway.data.getAsJsonObject("deposits").remove("100200300001");
        // The account's deposit entry is removed before logging in, so the information screen gets
        // a refusal instead of data.
        MainActivity main = loggedIn();
        open(main, "公积金信息");
        waitForDialog("未查询到公积金账户信息");
        clickDialog("确定");

        // The gateway answers with a server error: the wait ends with a message.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Bound to port 0, so the system chose a free port; every path answers 500, and a length
        // of -1 means no body.
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The app's next request goes to this server.
        System.setProperty(NetApi.GATEWAY_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            open(main, "贷款信息");
            waitForDialog("数据有误");
            clickDialog("确定");
        } finally {
            // Restored even if the wait fails, so later steps and tests reach the usual gateway
            // again; the server is then stopped without delay.
            System.setProperty(NetApi.GATEWAY_PROPERTY, gateway.url());
            failing.stop(0);
        }

        // The session has ended on the gateway: confirming the message leads to the login.
        gateway.reset();
        open(main, "贷款信息");
        waitForDialog("登录已超时");
        clickDialog("确定");
        assertTrue(next() instanceof LoginActivity);
    }
}
