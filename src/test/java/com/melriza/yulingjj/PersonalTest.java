/*
 * Drives the account-change, bank-card and online-signing screens through the UI against the
 * gateway AppTest provides, reading SMS codes and captchas from the gateway's own data instead of
 * a phone. info() and settings() reach the screens from the main activity's tabs. code() asks a
 * screen to send a code and returns it once the send button starts counting down. bank() picks a
 * bank in the spinner once its list has loaded, and started() waits for a screen that opens only
 * after a gateway reply. Several tests then log in again or reopen screens, to check that a change
 * outlived the screen that made it.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.setting.JtzzbgActivity;
import com.melriza.yulingjj.Activity.setting.SjhmbgActivity;
import com.melriza.yulingjj.Activity.tq.HkzhActivity;
import com.melriza.yulingjj.Activity.tq.TqYwActivity;
import com.melriza.yulingjj.Activity.ywbl.GjywActivity;
import com.melriza.yulingjj.View.EditTextLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Address and phone changes, bank card binding and unbinding, online signing. */
public class PersonalTest extends AppTest {
    /**
     * The phone and card of the logged-in account, as the change and unbind screens show them.
     */
    private static final String PHONE = "13800000001";
    private static final String CARD = "6222020200112233445";

    /** The 公积金信息 screen of the 账户查询 tab, once the account has loaded. */
    private static Activity info(MainActivity main) {
        click(main, R.id.activity_main_home_rb1);
        click(main, "公积金信息");
        Activity info = next();
        // The 家庭住址 label is taken as the sign that the account has loaded.
        waitFor("the account", () -> texts(info).contains("家庭住址"));
        return info;
    }

    /** Taps the row of the settings tab and returns the screen it opens. */
    private static Activity settings(MainActivity main, String row) {
        click(main, R.id.activity_main_home_rb4);
        click(main, row);
        return next();
    }

    /** Asks for the SMS code and returns it once the phone has it (the button counts down). */
    private static String code(Activity screen, int button, String phone) {
        click(screen, button);
        // The countdown text shows the send request was answered. gateway.smsCode(phone) then
        // returns the code, so phone must be the number the code went to.
        waitFor("the code", () -> ((TextView) screen.findViewById(button)).getText().toString().contains("秒后重发"));
        return gateway.smsCode(phone);
    }

    /** Picks the bank from the list the screen loaded. */
    private static void bank(Activity screen, String name) {
        Spinner spinner = screen.findViewById(R.id.title_spinner_sp);
        // Waits for the adapter, which the screen sets once the bank list is in.
        waitFor("the banks", () -> spinner.getAdapter() != null);
        // The loop does not stop at a match, so the last equal item wins; with no match the
        // selection stays as it was.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i).toString())) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    /** The screen the app starts once the reply has come. */
    private static Activity started() {
        // Peeks rather than takes, so next() still gets the started screen.
        waitFor("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return next();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeAddressIsChangedFromTheAccountInformation() {
        MainActivity main = loggedIn();
        click(info(main), "家庭住址");
        Activity change = next();
        assertTrue(change instanceof JtzzbgActivity);
        assertEquals("广西玉林市玉州区人民东路1号", text(change, R.id.tv_yjtzz));
        // The address screen shows the phone masked: it starts with 138 but is not the full PHONE.
        assertTrue(text(change, R.id.et_newsjh).startsWith("138") && !text(change, R.id.et_newsjh).equals(PHONE));
        // The code goes to the account's own phone.
        String code = code(change, R.id.btn_fsyzm, PHONE);
        type(change, R.id.et_xjtzz, "广西玉林市玉州区教育中路8号");
        type(change, R.id.et_gjjmm, PASSWORD);
        ((EditTextLayout) change.findViewById(R.id.dxyzm)).setInfo(code);
        click(change, R.id.btn_next);
        waitForDialog("家庭住址变更成功");
        clickDialog("确定");
        // Confirming the success dialog opens GjywActivity.
        assertTrue(next() instanceof GjywActivity);
        // Reopening the account information must show the new address, so the change reached the
        // account data.
        assertTrue(texts(info(main)).contains("广西玉林市玉州区教育中路8号"));
    }

    @Test
    public void theNewPhoneNumberIsKeptAndTheNextLoginHasIt() {
        MainActivity main = loggedIn();
        click(info(main), "手机号码");
        Activity change = next();
        assertTrue(change instanceof SjhmbgActivity);
        assertEquals(PHONE, text(change, R.id.tv_oldsjh));
        type(change, R.id.et_newsjh, "13900000009");
        // The code goes to the new number, not the old one.
        String code = code(change, R.id.btn_fsyzm, "13900000009");
        type(change, R.id.et_gjjmm, PASSWORD);
        ((EditTextLayout) change.findViewById(R.id.dxyzm)).setInfo(code);
        // Only the number the code was sent to can be taken.
        type(change, R.id.et_newsjh, "13900000008");
        click(change, R.id.btn_next);
        // Refused on the screen, as a toast, before any request.
        assertEquals("请重新获取验证码!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_newsjh, "13900000009");
        click(change, R.id.btn_next);
        waitForDialog("手机号码变更成功");
        clickDialog("确定");
        assertTrue(next() instanceof GjywActivity);
        // The unbind screen's phone field already carries the new number.
        assertEquals("13900000009", text(settings(main, "银行卡解绑"), R.id.et_ylsjh));

        click(main, R.id.logout);
        clickDialog("确定");
        // Logging out and in again shows that the new number comes from the account data, not from
        // the earlier session.
        Activity login = LoginTest.loginScreen(main);
        type(login, R.id.et_yhm, CERTINUM);
        type(login, R.id.et_mm, PASSWORD);
        click(login, R.id.checkbox);
        click(login, R.id.btn_dl);
        waitFor("the login", login::isFinishing);
        assertEquals("13900000009", text(settings(main, "银行卡解绑"), R.id.et_ylsjh));
    }

    @Test
    public void changesCheckTheirFields_aWrongCodeIsRefused_anExpiredSessionLeadsToLogin() {
        MainActivity main = loggedIn();
        click(info(main), "家庭住址");
        Activity change = next();
        click(change, R.id.btn_next);
        // An empty new address is refused before any code is asked for.
        assertEquals("请输入新家庭住址!", ShadowToast.getTextOfLatestToast());
        code(change, R.id.btn_fsyzm, PHONE);
        type(change, R.id.et_xjtzz, "广西玉林市玉州区教育中路8号");
        type(change, R.id.et_gjjmm, PASSWORD);
        ((EditTextLayout) change.findViewById(R.id.dxyzm)).setInfo("000000");
        // 000000 differs from the code just sent, so it is refused.
        click(change, R.id.btn_next);
        waitForDialog("短信验证码错误");
        clickDialog("确定");

        // Ending the gateway session makes the next submit answer with a timeout, and confirming
        // that leads to the login screen.
        gateway.reset();
        click(change, R.id.btn_next);
        waitForDialog("登录已超时");
        clickDialog("确定");
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void unbindingAndBindingTheCardDecideTheWithdrawals() {
        MainActivity main = loggedIn();
        Activity unbind = settings(main, "银行卡解绑");
        // The account starts with CARD bound at 中国工商银行.
        assertTrue(texts(unbind).contains("中国工商银行") && text(unbind, R.id.et_yhkh).equals(CARD));
        type(unbind, R.id.et_yzm, code(unbind, R.id.tv_fs, PHONE));
        type(unbind, R.id.et_gjjmm, PASSWORD);
        click(unbind, R.id.btn_bd);
        waitForDialog("银行卡解绑成功!");
        clickDialog("确定");
        assertTrue(unbind.isFinishing());

        // Withdrawals are opened by intent and the screen stays alive, so its list can be tapped
        // again after binding.
        Activity withdrawals = open(new Intent(app(), TqYwActivity.class));
        ListView rows = withdrawals.findViewById(R.id.listview_common);
        // Taps the first withdrawal row; with no card bound it stops at a dialog.
        rows.performItemClick(null, 0, 0);
        waitForDialog("请先绑定银行卡");
        clickDialog("确定");

        Activity bind = settings(main, "银行卡绑定");
        assertEquals(PHONE, text(bind, R.id.et_ylsjh));
        bank(bind, "中国建设银行");
        type(bind, R.id.et_yhkh, "6217000000000005678");
        type(bind, R.id.et_yzm, code(bind, R.id.tv_fs, PHONE));
        type(bind, R.id.et_gjjmm, PASSWORD);
        click(bind, R.id.btn_bd);
        waitForDialog("银行卡绑定成功!");
        clickDialog("确定");
        assertTrue(bind.isFinishing());
        // The same first row, now with a card bound, starts HkzhActivity.
        rows.performItemClick(null, 0, 0);
        idle();
        // getNextStartedActivity takes the intent off the queue, unlike the peek in started().
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(HkzhActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bindingChecksItsFields_aBoundCardAndAWrongPasswordAreRefused() {
        MainActivity main = loggedIn();
        Activity bind = settings(main, "银行卡绑定");
        bank(bind, "中国建设银行");
        click(bind, R.id.btn_bd);
        // With a bank chosen but no card number, the screen refuses first.
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_yhkh, "6217000000000005678");
        type(bind, R.id.et_yzm, code(bind, R.id.tv_fs, PHONE));
        type(bind, R.id.et_gjjmm, PASSWORD);
        click(bind, R.id.btn_bd);
        // The account already has a card, so binding another is refused until that one is unbound.
        waitForDialog("已绑定银行卡，请先解绑");
        clickDialog("确定");

        Activity unbind = settings(main, "银行卡解绑");
        type(unbind, R.id.et_yzm, code(unbind, R.id.tv_fs, PHONE));
        // A wrong fund password for the unbind.
        type(unbind, R.id.et_gjjmm, "000000");
        click(unbind, R.id.btn_bd);
        waitForDialog("个人公积金密码错误");
    }

    /** The login screen's 网上签约, up to its last step, with the captcha the screen shows. */
    private static Activity signing(Activity login, String card) {
        click(login, "网上签约");
        Activity basics = next();
        ImageView image = basics.findViewById(R.id.iv_yzm);
        // Waits until the view holds a bitmap 80 pixels wide, taken as the loaded captcha.
        waitFor("the captcha", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 80);
        type(basics, R.id.et_name, "张三");
        type(basics, R.id.et_zjhm, CERTINUM);
        // The expected answer is read from the first entry of the gateway's captcha data.
        type(basics, R.id.et_yzm, gateway.data.getAsJsonObject("captchas").entrySet().iterator().next()
                .getValue().getAsString());
        click(basics, R.id.activity_register_if_agree);
        click(basics, R.id.btn_next);
        // The bank step opens only after the gateway accepts the basics, hence started().
        Activity bank = started();
        bank(bank, "中国工商银行");
        type(bank, R.id.et_yhkh, card);
        // Returns right after the tap; callers then wait for the last step or for a refusal
        // dialog.
        click(bank, R.id.btn_bd);
        return bank;
    }

    @Test
    public void onlineSigningSetsThePasswordThatLogsIn() {
        MainActivity main = main();
        Activity login = LoginTest.loginScreen(main);
        signing(login, CARD);
        Activity last = started();
        type(last, R.id.et_ylsjh, PHONE);
        // The code goes to the phone typed on this step.
        type(last, R.id.et_yzm, code(last, R.id.tv_fs, PHONE));
        type(last, R.id.et_xmm, "246813");
        type(last, R.id.et_cfmm, "246813");
        click(last, R.id.btn_next);
        waitForDialog("网上签约办理成功!");
        clickDialog("确定");
        Activity again = next();
        assertTrue(again instanceof LoginActivity);
        type(again, R.id.et_yhm, CERTINUM);
        type(again, R.id.et_mm, "246813");
        click(again, R.id.checkbox);
        click(again, R.id.btn_dl);
        waitFor("the login", again::isFinishing);
        // The new password logs in, and the main screen shows the user's name.
        assertTrue(texts(main).contains("张三"));
    }

    @Test
    public void signingChecksItsFields_aWrongCaptchaAndAnotherCardAreRefused() {
        Activity login = LoginTest.loginScreen(main());
        click(login, "网上签约");
        Activity basics = next();
        type(basics, R.id.et_name, "张三");
        type(basics, R.id.et_zjhm, CERTINUM);
        type(basics, R.id.et_yzm, "abcd");
        // Without the agreement ticked the screen refuses, before the captcha is checked.
        click(basics, R.id.btn_next);
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        click(basics, R.id.activity_register_if_agree);
        click(basics, R.id.btn_next);
        // abcd is not the captcha, so once the agreement is ticked the gateway refuses it.
        waitForDialog("图形验证码错误");
        clickDialog("确定");

        // A card other than the registered CARD is refused at the bank step.
        signing(login, "6222020200199999999");
        waitForDialog("银行卡信息与公积金中心登记的不一致");
    }
}
