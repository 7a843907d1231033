/*
 * Walks loan business end to end for a logged-in user. Each test navigates from the main screen,
 * fills in forms, confirms with the fund password and an SMS code read back from the gateway, and
 * then checks the result in a dialog or in the loan screen of the 账户查询 tab. The helpers share this
 * flow: select() sets a TitleSpinnerLayout and lets its listeners run, started() waits for a
 * screen that opens only after a reply, confirm() completes the SMS step, and loanInfo() reads the
 * loan again. Some tests edit gateway.data or reset the gateway first to steer its answers.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.dk.DhbgActivity;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Loan business from the 业务办理 tab and the home tile: application, early repayment, withholding
 * agreements, repayment method and account changes (sample loan: gateway/queries.json).
 */
public class LoansTest extends AppTest {
    /**
     * Contract number of the sample loan; loanInfo waits for it to appear in the contract list.
     */
    private static final String CONTRACT = "450900202500123";
    /**
     * Phone number the gateway sends SMS codes to; confirm() reads the code back under it, and the
     * last screen shows it masked as 138****0001.
     */
    private static final String PHONE = "13800000001";

    /** Taps the row of the 业务办理 tab. */
    private static Activity business(MainActivity main, String row) {
        click(main, R.id.activity_main_home_rb2);
        click(main, row);
        return next();
    }

    private static void select(Activity activity, int id, int position) {
        ((TitleSpinnerLayout) activity.findViewById(id)).setSelection(position);
        // Runs the spinner's selection listeners, which can start a request or change the form,
        // before the next step.
        idle();
    }

    /** Waits for the screen the app starts once the reply has come. */
    private static Activity started(String what) {
        // Peeks without consuming, so the following next() still receives the started screen.
        waitFor(what, () -> shadowOf(app()).peekNextStartedActivity() != null);
        return next();
    }

    /** Asks for the SMS code, then enters the fund password and the code and submits. */
    private static void confirm(Activity activity, int send) {
        click(activity, send);
        // The code exists only once the send request has reached the gateway, so it is polled for
        // before anything is typed.
        waitFor("the SMS code", () -> gateway.smsCode(PHONE) != null);
        type(activity, R.id.et_gjjmm, PASSWORD);
        type(activity, R.id.et_yzm, gateway.smsCode(PHONE));
        click(activity, R.id.btn_tj);
    }

    /** The loan as the 账户查询 tab shows it. */
    private static String loanInfo(MainActivity main, String expected) {
        // rb1 switches the main screen to the 账户查询 tab, and from there the loan is reached through
        // the contract list.
        click(main, R.id.activity_main_home_rb1);
        click(main, "贷款信息");
        Activity contracts = next();
        waitFor("the contracts", () -> texts(contracts).contains(CONTRACT));
        click(contracts, R.id.btn_mxcx);
        Activity info = next();
        // Waiting for an expected value rather than for any text ensures the updated loan has been
        // loaded before it is read.
        waitFor("the loan", () -> texts(info).contains(expected));
        return texts(info);
    }

    private static JsonObject sampleLoan() {
        // First loan under the key 100200300001 in the gateway's loans; edits to it change what
        // later requests return.
        return gateway.data.getAsJsonObject("loans").getAsJsonArray("100200300001").get(0).getAsJsonObject();
    }

    @Test
    public void loanApplicationFromTheHomeTile() {
        MainActivity main = loggedIn();
        click(main, R.id.activity_main_home_rb);
        click(main, R.id.home_dkyw);
        click(next(), "公积金贷款申请");
        Activity borrower = next();
        assertTrue(texts(borrower).contains("张三"));
        // Position 2 means no co-borrower, the choice that sends an empty co-borrower ID in the
        // field-check test.
        select(borrower, R.id.spinner_gjjdkbz, 2);
        click(borrower, R.id.btn_next);
        Activity house = next();
        select(house, R.id.spinner_dntdk, 1);
        type(house, R.id.et_fwzj, "800000");
        type(house, R.id.et_gfsfk, "300000");
        type(house, R.id.et_wqhth, "YL2025000123");
        type(house, R.id.et_bdcqzsbh, "桂(2025)玉林市不动产权第0012345号");
        // The price of 800000 minus the 300000 down payment leaves 500000, exactly the amount
        // requested, so the limit check passes.
        type(house, R.id.et_dksqje, "500000");
        type(house, R.id.et_dksqqx, "20");
        click(house, R.id.btn_tj);
        waitForDialog("公积金贷款申请成功！");
        clickDialog("确定");
        // Confirming the success dialog returns to the main screen.
        assertTrue(next() instanceof MainActivity);

        // The same house again: the gateway has the application.
        click(house, R.id.btn_tj);
        waitForDialog("该网签合同已提交贷款申请");

        // 贷款进度 shows the application, not the earlier loan's steps.
        click(main, R.id.activity_main_home_rb1);
        click(main, "贷款进度");
        Activity progress = next();
        waitFor("the progress", () -> texts(progress).contains("YL2025000123"));
        String shown = texts(progress);
        // The application is accepted today and has not been paid out, unlike the sample loan.
        assertTrue(shown, shown.contains("已受理") && shown.contains(LocalDate.now().toString()) && !shown.contains("已放款"));
    }

    @Test
    public void loanApplicationChecksItsFields() {
        Activity borrower = business(loggedIn(), "贷款业务");
        click(borrower, "公积金贷款申请");
        borrower = next();
        click(borrower, R.id.btn_next);
        assertEquals("请选择是否有共同借款人！", ShadowToast.getTextOfLatestToast());
        select(borrower, R.id.spinner_gjjdkbz, 1);
        type(borrower, R.id.et_gtjkrzjhm, "450902199002022222");
        type(borrower, R.id.et_gtjkrxm, "李四");
        select(borrower, R.id.spinner_gtjkrxb, 2);
        click(borrower, R.id.btn_next);
        // The two ID numbers differ only in their last character: the first is refused on the
        // device, and the second passes.
        assertEquals("共同借款人证件号码不合法，请重新输入！", ShadowToast.getTextOfLatestToast());

        type(borrower, R.id.et_gtjkrzjhm, "450902199002022227");
        // Without a co-borrower, the one typed before is not sent on.
        select(borrower, R.id.spinner_gjjdkbz, 2);
        click(borrower, R.id.btn_next);
        // getNextStartedActivity consumes this start, so next() is not used here; the co-borrower
        // ID passed on is empty.
        assertEquals("", shadowOf(app()).getNextStartedActivity().getStringExtra("gtjkrzjhm"));
        select(borrower, R.id.spinner_gjjdkbz, 1);
        click(borrower, R.id.btn_next);
        Activity house = next();
        select(house, R.id.spinner_dntdk, 2);
        type(house, R.id.et_fwzj, "600000");
        type(house, R.id.et_gfsfk, "700000");
        type(house, R.id.et_wqhth, "YL2025000124");
        type(house, R.id.et_bdcqzsbh, "0012346");
        type(house, R.id.et_dksqje, "400000");
        type(house, R.id.et_dksqqx, "25");
        click(house, R.id.btn_tj);
        // A down payment of 700000 above a price of 600000 is refused on the device.
        assertEquals("首付款不能大于房屋总价！", ShadowToast.getTextOfLatestToast());
        // A lone "." cannot be read as an amount, which triggers the amount error instead.
        type(house, R.id.et_fwzj, ".");
        click(house, R.id.btn_tj);
        assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
        type(house, R.id.et_fwzj, "600000");
        type(house, R.id.et_gfsfk, "250000");
        click(house, R.id.btn_tj);
        // 600000 − 250000 = 350000 is less than the 400000 requested; this refusal comes as a
        // dialog, not a toast.
        waitForDialog("贷款申请金额不能大于房屋总价减首付款（350000.00元）");
    }

    @Test
    public void partialPrepaymentLowersTheBalance() {
        MainActivity main = loggedIn();
        click(business(main, "还款业务"), "提前还款");
        Activity type = next();
        // Position 3 selects partial repayment, for which the screen shows a minimum amount.
        select(type, R.id.tqhk_hklx, 3);
        waitFor("the amounts", () -> texts(type).contains("最低还款金额(元)"));
        // The sample loan's balance of 288066.09 and its minimum repayment of 10000.00.
        assertTrue(texts(type).contains("288066.09") && texts(type).contains("10000.00"));
        click(type, R.id.btn_next);
        Activity part = next();
        type(part, R.id.et_hkje, "50000");
        click(part, R.id.btn_xyb);
        Activity last = started("the worked-out repayment");
        String shown = texts(last);
        // 288066.09 − 50000 = 238066.09 remains, with a new monthly payment of 1387.45.
        assertTrue(shown, shown.contains("238066.09") && shown.contains("1387.45") && shown.contains("138****0001"));
        confirm(last, R.id.btn_fsyzm);
        waitForDialog("提前还款业务办理成功!");
        clickDialog("确定");

        shown = loanInfo(main, "238066.09");
        // The loan screen now shows the lowered balance, the new payment and the figure 227.
        assertTrue(shown, shown.contains("1387.45") && shown.contains("227"));
    }

    @Test
    public void dueInstalmentsThenFullRepaymentSettleTheLoan() {
        // One instalment falls due today.
        sampleLoan().addProperty("start", LocalDate.now().minusMonths(14).toString());
        MainActivity main = loggedIn();
        click(business(main, "还款业务"), "提前还款");
        Activity type = next();
        select(type, R.id.tqhk_hklx, 1);
        // Position 1 lists the instalments that are due and unpaid.
        waitFor("the amounts", () -> texts(type).contains("应还未还期数"));
        click(type, R.id.btn_next);
        Activity due = next();
        assertTrue(texts(due).contains("1678.85"));
        // btn_syb goes back to the type screen, which is still open, so it can be reused here.
        click(due, R.id.btn_syb);

        select(type, R.id.tqhk_hklx, 2);
        waitFor("the amounts", () -> texts(type).contains("全部还款金额(元)"));
        click(type, R.id.btn_next);
        Activity full = next();
        assertTrue(texts(full).contains("288810.26"));
        click(full, R.id.btn_xyb);
        Activity last = started("the worked-out repayment");
        String shown = texts(last);
        // The fund pays 32375.36 and the rest is 256434.90; 32375.36 + 256434.90 = 288810.26
        // settles the loan.
        assertTrue(shown, shown.contains("32375.36") && shown.contains("256434.90") && shown.contains("贷款结清"));
        confirm(last, R.id.btn_fsyzm);
        waitForDialog("提前还款业务办理成功!");
        clickDialog("确定");

        shown = loanInfo(main, "结清");
        // The settled loan shows 0.00.
        assertTrue(shown, shown.contains("0.00"));
    }

    @Test
    public void withholdingAgreementSignedThenCancelled() {
        Activity menu = business(loggedIn(), "委托扣划业务");
        click(menu, "委托扣划签约");
        Activity info = next();
        waitFor("the loan", () -> texts(info).contains("未签约"));
        click(info, R.id.btn_next);
        Activity sign = next();
        confirm(sign, R.id.btn_fsyzm);
        waitForDialog("委托扣划签约办理成功");
        clickDialog("确定");
        // Consumes the screen started after the success dialog, so the menu can be tapped next.
        next();

        click(menu, "委托扣划撤销");
        Activity cancel = next();
        // The agreement now shows as signed, with today's date.
        waitFor("the agreement", () -> texts(cancel).contains("已签约(" + LocalDate.now() + ")"));
        click(cancel, R.id.btn_next);
        waitForDialog("您确定要撤销委托扣划业务吗？");
        clickDialog("确定");
        waitForDialog("委托扣划撤销办理成功");
    }

    @Test
    public void repaymentMethodChangeShowsInTheLoan() {
        MainActivity main = loggedIn();
        click(business(main, "还款业务"), "还款方式变更");
        Activity loan = next();
        // The sample loan's current repayment method.
        waitFor("the loan", () -> texts(loan).contains("等额本息"));
        click(loan, R.id.btn_next);
        Activity change = next();
        assertTrue(texts(change).contains("等额本金"));
        type(change, R.id.et_bgyy, "收入变化");
        confirm(change, R.id.btn_fsyzm);
        waitForDialog("还款方式变更成功");
        clickDialog("确定");

        // The loan now shows the new method, with 2013.18.
        assertTrue(loanInfo(main, "等额本金").contains("2013.18"));
    }

    @Test
    public void repaymentAccountChangeShowsInTheLoan() {
        MainActivity main = loggedIn();
        click(business(main, "还款业务"), "还款账户变更");
        Activity loan = next();
        // The sample loan's current repayment account.
        waitFor("the loan", () -> texts(loan).contains("6217000000000005678"));
        click(loan, R.id.btn_next);
        Activity change = next();
        assertTrue(texts(change).contains("原还款账号"));
        type(change, R.id.et_newyhkh, "6222020200119876543");
        confirm(change, R.id.btn_fsyzm);
        waitForDialog("还款账户变更成功");
        clickDialog("确定");

        assertTrue(loanInfo(main, "6222020200119876543").contains(CONTRACT));
    }

    @Test
    public void postLoanChangeMenuPreviewsThePlanThenChanges() {
        MainActivity main = loggedIn();
        click(main, R.id.activity_main_home_rb);
        click(main, R.id.home_dkyw);
        click(next(), "贷后变更");
        Activity menu = next();
        click(menu, "还款方式变更");
        Activity contracts = next();
        waitFor("the contracts", () -> texts(contracts).contains(CONTRACT));
        // Contract rows are matched by their label together with the number.
        click(contracts, "借款合同号：" + CONTRACT);
        Activity loan = next();
        waitFor("the loan", () -> texts(loan).contains("等额本息"));
        click(loan, R.id.btn_next);
        Activity change = next();
        type(change, R.id.et_bgyy, "收入变化");
        // btn_yl previews the plan under the new method before the change is sent.
        click(change, R.id.btn_yl);
        Activity plan = next();
        waitFor("the plan", () -> texts(plan).contains("2013.18"));
        click(plan, R.id.btn_next);
        Activity last = next();
        // This flow sends the code with tv_fs rather than btn_fsyzm, so confirm() does not fit and
        // its steps are written out here.
        click(last, R.id.tv_fs);
        waitFor("the SMS code", () -> gateway.smsCode(PHONE) != null);
        type(last, R.id.et_gjjmm, PASSWORD);
        type(last, R.id.et_yzm, gateway.smsCode(PHONE));
        click(last, R.id.btn_tj);
        waitForDialog("还款方式变更办理成功");
        clickDialog("确定");
        Activity again = next();
        // After success, the post-loan change menu is shown again.
        assertTrue(again instanceof DhbgActivity);

        // The borrower's contact details: the submit button checks the code.
        click(again, "借款人联系方式修改");
        Activity contact = next();
        // An empty code is refused on the device with a toast.
        click(contact, "提交");
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedAndExpiredAnswers() {
        MainActivity main = loggedIn();
        click(business(main, "还款业务"), "提前还款");
        Activity type = next();
        select(type, R.id.tqhk_hklx, 4);
        waitFor("the amounts", () -> texts(type).contains("公积金可冲还金额(元)"));
        click(type, R.id.btn_next);
        Activity fund = next();
        type(fund, R.id.et_hkje, "100");
        click(fund, R.id.btn_xyb);
        // Amounts below the 10000.00 minimum are refused on the device with a toast.
        assertEquals("提前还款最少还款10000.00元", ShadowToast.getTextOfLatestToast());
        type(fund, R.id.et_hkje, "50000");
        click(fund, R.id.btn_xyb);
        // The gateway refuses 50000 because the fund balance is 32375.36, the same sum the full
        // repayment drew from the fund.
        waitForDialog("公积金账户余额不足，可用余额32375.36元");
        clickDialog("确定");

        // The session has ended on the gateway: confirming the message leads to the login.
        gateway.reset();
        // Choosing a type sends a request, and that request is what meets the ended session.
        select(type, R.id.tqhk_hklx, 3);
        waitForDialog("登录已超时");
        clickDialog("确定");
        // Confirming the timeout dialog starts the login screen.
        assertTrue(next() instanceof LoginActivity);
    }
}
