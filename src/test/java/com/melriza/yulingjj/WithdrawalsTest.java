/*
 * Walks each withdrawal flow of a logged-in user, screen by screen, against the sample gateway.
 * Each flow goes from its menu row through the amount checks to the SMS code and password of the
 * last step, and the tests assert the toasts, dialogs and screens that follow. The helpers chain
 * together: open() clicks a row and waits for a text of the loaded data, and code() reads the SMS
 * that the gateway recorded for TEL. Some tests first edit the gateway's data or reset it, so that
 * the flows reach their refusal paths.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.SpannableString;
import android.widget.EditText;

import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.ywbl.TqywActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The withdrawals of the 提取业务 menus, from the home tile or the business tab of a logged-in user
 * (sample data: gateway/queries.json, withdrawals.json; balance 32375.36, the closing reason on
 * record 03).
 */
public class WithdrawalsTest extends AppTest {
    /**
     * The phone number the gateway sends the SMS codes to. The last step shows it masked as
     * 138****0001, keeping the first three and the last four digits.
     */
    private static final String TEL = "13800000001";

    /** Logs in and opens the 提取业务 menu from the home tile. */
    private static Activity menu(MainActivity main) {
        click(main, R.id.activity_main_home_rb);
        click(main, R.id.home_tqyw);
        return next();
    }

    /** Opens the menu's row and waits for the screen's data. */
    private static Activity open(Activity menu, String row, String shown) {
        click(menu, row);
        Activity screen = next();
        // The screen's data comes from a gateway reply after the screen starts, so texts() is
        // polled. An empty shown is always contained, so with it the wait ends at once.
        waitFor(shown, () -> texts(screen).contains(shown));
        return screen;
    }

    /** Waits for the screen the app starts after a reply. */
    private static Activity started() {
        // A screen opened after a reply starts later than the click, so this waits until one is
        // queued before next() takes it.
        waitFor("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return next();
    }

    /** Asks for the code and types the one the phone received. */
    private static void code(Activity activity, int send) {
        click(activity, send);
        // The code exists only after the gateway has handled the send request; reading it earlier
        // gives null.
        waitFor("the SMS", () -> gateway.smsCode(TEL) != null);
        type(activity, R.id.et_yzm, gateway.smsCode(TEL));
    }

    /** The last step of the rental, retirement and settling-abroad withdrawals. */
    private static void submit(Activity last, String done) {
        code(last, R.id.btn_fsyzm);
        type(last, R.id.et_gjjmm, PASSWORD);
        click(last, R.id.btn_tj);
        waitForDialog(done);
    }

    @Test
    public void rentalWithdrawalLowersTheBalanceTheAccountShows() {
        MainActivity main = loggedIn();
        Activity rental = open(menu(main), "租房提取", "18000.00");
        click(rental, R.id.btn_next);
        Activity last = next();
        assertTrue(texts(last).contains("138****0001"));
        submit(last, "租房提取业务办理成功!");
        clickDialog("确定");
        assertTrue(next() instanceof TqywActivity);

        click(main, R.id.activity_main_home_rb1);
        click(main, "公积金信息");
        Activity info = next();
        // The 32375.36 balance minus the 18000.00 rental amount gives the 14375.36 that the fund
        // information must now show.
        waitFor("the balance", () -> texts(info).contains("14375.36"));
    }

    @Test
    public void rentalRefusesAMissingOrWrongPasswordOrCode() {
        Activity rental = open(menu(loggedIn()), "租房提取", "18000.00");
        click(rental, R.id.btn_next);
        Activity last = next();
        click(last, R.id.btn_tj);
        assertEquals("请输入公积金密码!", ShadowToast.getTextOfLatestToast());
        // The screen itself refuses 12345 with a toast. 654321 passes that check and is rejected
        // only by the gateway, as the final dialog of this test shows.
        type(last, R.id.et_gjjmm, "12345");
        click(last, R.id.btn_tj);
        assertEquals("密码不正确，请重新输入!", ShadowToast.getTextOfLatestToast());
        type(last, R.id.et_gjjmm, "654321");
        click(last, R.id.btn_tj);
        assertEquals("请输入短信验证码!", ShadowToast.getTextOfLatestToast());

        code(last, R.id.btn_fsyzm);
        String code = gateway.smsCode(TEL);
        // Picks a code that cannot equal the one sent, so the gateway answers with the wrong-code
        // dialog.
        type(last, R.id.et_yzm, code.equals("111111") ? "222222" : "111111");
        click(last, R.id.btn_tj);
        waitForDialog("短信验证码错误");
        clickDialog("确定");
        // With the right code the gateway gets as far as the password and rejects 654321.
        type(last, R.id.et_yzm, code);
        click(last, R.id.btn_tj);
        waitForDialog("公积金密码错误");
    }

    @Test
    public void ownLoanWithdrawalUpToTheBalance() {
        MainActivity main = loggedIn();
        click(main, R.id.activity_main_home_rb2);
        click(main, "提取业务");
        Activity own = open(next(), "偿还公积金贷款提取", "288066.09");
        type(own, R.id.tqje, "40000");
        click(own, R.id.btn_next);
        // 40000 exceeds the 32375.36 balance. The retry at exactly 32375.36 is accepted, so the
        // limit includes the balance itself.
        waitForDialog("输入的提取金额不能大于32375.36");
        clickDialog("确定");
        type(own, R.id.tqje, "32375.36");
        click(own, R.id.btn_next);
        Activity identity = started();
        type(identity, R.id.et_zfmm, PASSWORD);
        type(identity, R.id.et_ylsjh, TEL);
        click(identity, R.id.btn_fsyzm);
        waitForDialog("获取成功.请注意查收！");
        clickDialog("确定");
        // Unlike the path through submit(), this screen reports the send with a dialog, which must
        // be closed before the code is typed.
        type(identity, R.id.et_yzm, gateway.smsCode(TEL));
        click(identity, R.id.btn_tj);
        waitForDialog("偿还公积金贷款提取成功！");
    }

    @Test
    public void commercialLoanWithdrawalIsCheckedOnly() {
        Activity commercial = open(menu(loggedIn()), "偿还商业贷款提取", "6217000000000005678");
        click(commercial, R.id.btn_next);
        assertEquals("请输入提取金额", ShadowToast.getTextOfLatestToast());
        type(commercial, R.id.tqje, "40000");
        type(commercial, R.id.et_sddkhtbh, "SD2020001");
        click(commercial, R.id.btn_next);
        waitForDialog("提取金额不能大于可提取金额32375.36元");
        clickDialog("确定");
        type(commercial, R.id.tqje, "1000");
        click(commercial, R.id.btn_next);
        // This waits until the check's dialogs are gone, and the next line then shows that no new
        // screen was started: this flow stops after validating.
        waitFor("the check", () -> dialog().isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void accountClosingForTheReasonOnRecordOnly() {
        Activity menu = menu(loggedIn());
        // An empty shown makes open() return without waiting for data, because this row answers
        // only with the refusal dialog.
        open(menu, "完全丧失劳动能力销户提取", "");
        waitForDialog("您的账户暂不能自助办理此提取业务，请到柜台办理！");
        clickDialog("确定");

        Activity closing = open(menu, "离休、退休销户提取", "电子结算");
        String shown = texts(closing);
        assertTrue(shown, shown.contains("离休、退休") && shown.contains("32375.36") && shown.contains("中国建设银行"));
        click(closing, R.id.button_tj);
        waitForDialog("销户提取业务办理成功！");
        clickDialog("确定");
        // Confirming the success dialog finishes the closing screen.
        assertTrue(closing.isFinishing());
    }

    @Test
    public void retirementWithdrawal() {
        Activity retirement = open(menu(loggedIn()), "离退休提取", "32375.36");
        assertEquals("离休、退休", retirement.getTitle().toString());
        click(retirement, R.id.btn_next);
        // submit() requests and types the code, types the password, submits, and waits for this
        // success dialog.
        submit(next(), "离退休提取业务办理成功!");
    }

    @Test
    public void settlingAbroadWithdrawal() {
        Activity abroad = open(menu(loggedIn()), "出国出境定居提取", "32375.36");
        click(abroad, R.id.btn_next);
        submit(next(), "离职返乡提取业务办理成功!");
    }

    @Test
    public void loanRepaymentWithdrawalToTheBoundCard() {
        Activity tq = open(menu(loggedIn()), "购买自住住房提取", "还贷提取");
        Activity contracts = open(tq, "还贷提取", "借款合同号：450900202500123");
        click(contracts, "借款合同号：450900202500123");
        Activity account = started();
        waitFor("the account", () -> texts(account).contains("32375.36"));
        click(account, R.id.btn_next);
        Activity amount = started();
        String shown = texts(amount);
        assertTrue(shown, shown.contains("6222020200112233445") && shown.contains("中国工商银行"));
        assertEquals("最大可提取额度为32375.36元", ((EditText) amount.findViewById(R.id.et_tqje)).getHint().toString());
        type(amount, R.id.et_tqje, "40000");
        click(amount, R.id.btn_next);
        // Here the screen refuses the over-limit amount with a toast, not with a gateway dialog.
        assertEquals("提取金额不能大于32375.36元", ShadowToast.getTextOfLatestToast());
        type(amount, R.id.et_tqje, "10000");
        click(amount, R.id.btn_next);
        Activity last = next();
        code(last, R.id.tv_fs);
        type(last, R.id.et_gjjmm, PASSWORD);
        click(last, R.id.btn_tj);
        waitForDialog("还公贷提取业务办理成功");
    }

    @Test
    public void retirementClosingWithdrawal() {
        Activity tq = open(menu(loggedIn()), "购买自住住房提取", "退休提取");
        Activity account = open(tq, "退休提取", "32375.36");
        click(account, R.id.btn_next);
        Activity whole = started();
        // The whole balance is withdrawn, so the amount is shown rather than typed, and the next
        // button is already enabled.
        assertTrue(texts(whole).contains("32375.36") && whole.findViewById(R.id.btn_next).isEnabled());
        click(whole, R.id.btn_next);
        Activity last = next();
        code(last, R.id.tv_fs);
        type(last, R.id.et_gjjmm, PASSWORD);
        click(last, R.id.btn_tj);
        waitForDialog("退休销户提取成功!");
    }

    @Test
    public void housePurchaseWithdrawalChecksItsFields() {
        Activity tq = open(menu(loggedIn()), "购买自住住房提取", "购房提取");
        Activity account = open(tq, "购房提取", "32375.36");
        click(account, R.id.btn_next);
        Activity amount = started();
        click(amount, R.id.btn_next);
        assertEquals("请输入提取金额", ShadowToast.getTextOfLatestToast());
        // A second point from a keyboard that types styled text is refused; a selection is replaced.
        EditText tqje = amount.findViewById(R.id.et_tqje);
        tqje.setText("50.");
        tqje.getText().append(new SpannableString("."));
        assertEquals("50.", tqje.getText().toString());
        tqje.getText().replace(0, 3, "6");
        assertEquals("6", tqje.getText().toString());
        type(amount, R.id.et_tqje, "5000");
        click(amount, R.id.btn_next);
        Activity last = next();
        click(last, R.id.btn_tj);
        assertEquals("请输入个人公积金密码", ShadowToast.getTextOfLatestToast());
        type(last, R.id.et_gjjmm, PASSWORD);
        click(last, R.id.btn_tj);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code(last, R.id.tv_fs);
        click(last, R.id.btn_tj);
        // Even with the password and the code entered, house purchase ends in the dialog that
        // sends the user to the counter.
        waitForDialog("请于3日内携带资料到柜台办理");
    }

    @Test
    public void unboundCardFailedAndExpiredAnswers() {
        // No bound card: the 提取业务 (tq) menu asks for one first.
        gateway.data.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("glyhkh", "");
        // Removing this account's deposit record makes the rental lookup below answer that no fund
        // account was found.
        gateway.data.getAsJsonObject("deposits").remove("100200300001");
        Activity menu = menu(loggedIn());
        click(open(menu, "购买自住住房提取", "还贷提取"), "还贷提取");
        waitForDialog("请先绑定银行卡，再办理此业务。");
        clickDialog("确定");

        // The account has no fund account: the gateway's message is shown.
        open(menu, "租房提取", "");
        waitForDialog("未查询到公积金账户信息");
        clickDialog("确定");

        // The session has ended on the gateway: confirming the message leads to the login.
        gateway.reset();
        open(menu, "偿还公积金贷款提取", "");
        waitForDialog("登录已超时");
        clickDialog("确定");
        assertTrue(next() instanceof LoginActivity);
    }
}
