/*
 * Drives the account screens end to end, as a user would, with the helpers of AppTest. The flows
 * covered are registering, recovering a forgotten password in two steps, changing the password
 * while logged in, and the settings tab's cache cleaning and version check. Each test starts the
 * app, taps through screens with click and next, fills forms with type, and polls for the
 * gateway's replies as dialogs or toasts. The gateway is one shared object that AppTest resets
 * before every test. Some tests also change it mid-test: a reset expires the login's session, and
 * an edit to its data announces a newer version.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.setting.FindPsdSubActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Register, forgotten and changed passwords, and the settings tab. */
public class AccountTest extends AppTest {
    /**
     * The number that the forgotten-password and password-change flows request codes for; sendCode
     * reads back the gateway's code for this number, so it must be the number the screen sent the
     * request for.
     */
    private static final String PHONE = "13800000001";

    /**
     * After registering, the register screen finishes and the login screen opened underneath it is
     * still alive, so it is reused to log in with the new ID number and the new name must appear
     * on the main screen.
     */
    @Test
    public void registerCreatesAnAccountThatLogsIn() {
        MainActivity main = main();
        Activity login = LoginTest.loginScreen(main);
        click(login, R.id.tv_register);
        Activity register = next();
        type(register, R.id.et_zjhm, "450902199002022222");
        type(register, R.id.et_name, "李四");
        type(register, R.id.et_zdyyhm, "lisi");
        type(register, R.id.et_xmm, "246810");
        type(register, R.id.et_cfmm, "246810");
        type(register, R.id.et_ywmm, "13900000002");
        // The phone typed just above is the one the app asks a code for, and the one whose code
        // sendCode types back.
        sendCode(register, "13900000002");
        click(register, R.id.findpsd_next);
        waitForDialog("注册成功!");
        clickDialog("确定");
        assertTrue(register.isFinishing());

        // The login screen from the start of the test is used again: only the register screen was
        // closed.
        logIn(login, "450902199002022222", "246810");
        assertTrue(texts(main).contains("李四"));
    }

    @Test
    public void registerChecksItsFields_aWrongCodeIsRefused() {
        Activity register = next(LoginTest.loginScreen(main()), R.id.tv_register);
        click(register, R.id.findpsd_next);
        assertEquals("请输入自定义用户名", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_zdyyhm, "lisi");
        type(register, R.id.et_zjhm, "450902199002022222");
        type(register, R.id.et_name, "李四");
        type(register, R.id.et_xmm, "246810");
        type(register, R.id.et_cfmm, "246811");
        click(register, R.id.findpsd_next);
        assertEquals("两次输入的登录密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_cfmm, "246810");
        type(register, R.id.et_ywmm, "13900000002");
        // No code was requested in this test, so the gateway has no code for this phone and the
        // request is refused.
        type(register, R.id.et_yzm, "000000");
        click(register, R.id.findpsd_next);
        waitForDialog("短信验证码错误");
    }

    @Test
    public void aForgottenPasswordIsReplacedAndTheNewOneLogsIn() {
        MainActivity main = main();
        Activity find = next(LoginTest.loginScreen(main), R.id.tv_wjmm);
        type(find, R.id.et_grzh, "100200300001");
        type(find, R.id.fullName, "张三");
        type(find, R.id.et_zjhm, CERTINUM);
        type(find, R.id.et_ywmm, PHONE);
        sendCode(find, PHONE);
        type(find, R.id.et_xmm, "135790");
        type(find, R.id.et_cfmm, "135790");
        click(find, R.id.findpsd_next);
        waitForDialog("密码找回成功!");
        clickDialog("确定");
        Activity reset = next();
        assertTrue(reset instanceof FindPsdSubActivity);
        type(reset, R.id.et_xmm, "112233");
        type(reset, R.id.et_cfmm, "112233");
        click(reset, R.id.findpsd_next);
        // The reset's result is a toast, not a dialog, so the toast text is polled until the reply
        // arrives.
        waitFor("the reset", () -> "密码找回成功!".equals(ShadowToast.getTextOfLatestToast()));
        Activity login = next();
        assertTrue(login instanceof LoginActivity);

        type(login, R.id.et_yhm, CERTINUM);
        type(login, R.id.et_mm, PASSWORD);
        click(login, R.id.checkbox);
        click(login, R.id.btn_dl);
        // Refusing the sample PASSWORD proves the reset replaced it.
        waitForDialog("密码错误");
        clickDialog("确定");
        type(login, R.id.et_mm, "112233");
        click(login, R.id.btn_dl);
        waitFor("the login", login::isFinishing);
        assertTrue(texts(main).contains("张三"));
    }

    @Test
    public void changingThePasswordEndsTheSessionAndTheNewOneLogsIn() {
        MainActivity main = loggedIn();
        Activity modify = next(main, R.id.xgdlmm);
        assertEquals("100200300001", ((EditText) modify.findViewById(R.id.et_grzh)).getText().toString());
        sendCode(modify, PHONE);
        type(modify, R.id.et_ymm, PASSWORD);
        type(modify, R.id.et_xmm, "654321");
        type(modify, R.id.et_cfmm, "654321");
        click(modify, R.id.btn_qd);
        waitForDialog("个人公积金密码修改成功!请重新登录");
        clickDialog("确定");
        assertTrue(modify.isFinishing());
        String shown = texts(main);
        assertTrue(shown, shown.contains("登录 / 注册") && !shown.contains("退出登录"));

        // tv_dl is reachable because loggedIn left the main screen on the settings tab.
        Activity login = next(main, R.id.tv_dl);
        logIn(login, CERTINUM, "654321");
        assertTrue(texts(main).contains("退出登录"));
    }

    @Test
    public void changePasswordChecksItsFields_aWrongOldPasswordIsRefused_anExpiredSessionLeadsToLogin_thePasswordsAreNotInTheUrl()
            throws IOException {
        Activity modify = next(loggedIn(), R.id.xgdlmm);
        // With nothing filled in, the SMS code is the first field checked.
        click(modify, R.id.btn_qd);
        assertEquals("请输入短信验证码！", ShadowToast.getTextOfLatestToast());
        sendCode(modify, PHONE);
        type(modify, R.id.et_ymm, "000000");
        type(modify, R.id.et_xmm, "654321");
        type(modify, R.id.et_cfmm, "654321");
        click(modify, R.id.btn_qd);
        waitForDialog("原登录密码错误");
        clickDialog("确定");
        // For this one tap the app talks to a recording server, which answers every request as
        // failed with the message "recorded". None of the URLs it logs may carry ybmapMessage, so
        // the passwords cannot be in the URL.
        List<String> urls = urlsSent(() -> click(modify, R.id.btn_qd));
        assertFalse(urls.toString(), urls.toString().contains("ybmapMessage"));
        waitForDialog("recorded");
        clickDialog("确定");

        // Resetting the gateway drops the session created by the login. The next request is
        // answered as a login timeout, and the app answers that by opening LoginActivity.
        gateway.reset();
        type(modify, R.id.et_ymm, PASSWORD);
        click(modify, R.id.btn_qd);
        waitForDialog("登录已超时");
        clickDialog("确定");
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void settingsTabClearsTheCacheAndChecksTheVersion() throws IOException {
        // A 4096-byte file is written into the cache directory before the app starts, so the
        // settings tab shows a size other than 0KB. Cleaning must then delete the file and show
        // 0KB.
        File cached = new File(app().getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MainActivity main = main();
        click(main, R.id.activity_main_home_rb4);
        assertNotEquals("0KB", ((TextView) main.findViewById(R.id.tv_hc)).getText().toString());
        click(main, R.id.qlhc);
        waitForDialog("清理缓存成功");
        clickDialog("我知道了");
        assertEquals("0KB", ((TextView) main.findViewById(R.id.tv_hc)).getText().toString());
        assertFalse(cached.exists());

        Activity version = next(main, R.id.bbxx);
        // The first check finds no newer version, so only a toast appears. Once the gateway's data
        // is given version 1.1.0, the next check shows the update dialog.
        assertTrue(texts(version).contains("V1.0.0"));
        click(version, R.id.about_version_info);
        waitFor("the check", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // gateway.data is the JSON the gateway answers from, so changing it alters the next reply
        // without restarting anything.
        gateway.data.addProperty("version", "1.1.0");
        click(version, R.id.about_version_info);
        waitForDialog("发现新版本 v1.1.0");
    }

    /** Taps the view and returns the screen it opens. */
    private static Activity next(Activity activity, int id) {
        click(activity, id);
        return next();
    }

    /** Asks for the SMS code, confirms the notice and types the code the phone received. */
    private static void sendCode(Activity screen, String phone) {
        click(screen, R.id.btn_fsyzm);
        waitForDialog("获取成功.请注意查收！");
        clickDialog("确定");
        // gateway.smsCode returns the code the gateway issued for that phone, so the phone must
        // match the one the screen requested the code for.
        type(screen, R.id.et_yzm, gateway.smsCode(phone));
    }

    /**
     * Unlike loggedIn, which sets the remember box with setChecked, this helper taps the box. It
     * counts the login as done once the screen finishes; a refused login leaves the screen open
     * and fails after AppTest's ten-second wait.
     */
    private static void logIn(Activity login, String id, String password) {
        type(login, R.id.et_yhm, id);
        type(login, R.id.et_mm, password);
        click(login, R.id.checkbox);
        click(login, R.id.btn_dl);
        waitFor("the login", login::isFinishing);
    }
}
