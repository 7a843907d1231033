/*
 * Drives the login flow through the app's screens: opening the login screen from the settings tab,
 * logging in by ID number or by user name, logging out, and the checks the login button makes
 * before sending anything. Each test starts from a MainActivity, reaches the login Activity
 * through loginScreen, types and clicks, then asserts on toasts, dialogs and the visible text of
 * the activities. The third test fixes the order of those checks: ID number first, then password,
 * then the agreement checkbox.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

public class LoginTest extends AppTest {

    @Test
    public void loginShowsTheUserInTheSettingsTab() {
        MainActivity main = loggedIn();
        idle();
        String shown = texts(main);
        // The whole shown text is the assertion message, so a failure prints what was actually on
        // screen.
        assertTrue(shown, shown.contains("张三") && shown.contains("证件号码:" + CERTINUM) && shown.contains("退出登录"));
    }

    @Test
    public void loginByUserName_logoutShowsTheLoginEntry_theIdNumberIsPrefilledNextTime() {
        MainActivity main = main();
        Activity login = loginScreen(main);
        // Tapping this switches the login mode; the label change to 用户名 proves the field now takes
        // a user name instead of the ID number.
        click(login, R.id.dlfs);
        assertEquals("用户名", ((TextView) login.findViewById(R.id.et_tv)).getText().toString());
        type(login, R.id.et_yhm, "zhangsan");
        type(login, R.id.et_mm, PASSWORD);
        // Without ticking the agreement, the click would stop at the agreement toast instead of
        // logging in.
        click(login, R.id.checkbox);
        click(login, R.id.btn_dl);
        // The login Activity finishing is the only signal of success waited on here.
        waitFor("the login", login::isFinishing);
        assertTrue(texts(main).contains("张三"));

        click(main, R.id.logout);
        waitForDialog("是否注销?");
        clickDialog("确定");
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        String shown = texts(main);
        assertTrue(shown, shown.contains("登录 / 注册") && !shown.contains("退出登录"));

        click(main, R.id.tv_dl);
        Activity again = next();
        // The login used the user name, yet the field comes back holding CERTINUM.
        assertEquals(CERTINUM, ((EditText) again.findViewById(R.id.et_yhm)).getText().toString());
    }

    @Test
    public void loginChecksItsFieldsAndTheAgreement_aWrongPasswordIsRefused_thePasswordIsNotInTheUrl() throws IOException {
        Activity login = loginScreen(main());
        click(login, R.id.btn_dl);
        assertEquals("请输入证件号码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_yhm, CERTINUM);
        // A five-character password gets its toast straight after the click, while the
        // six-character one typed next gets past it.
        type(login, R.id.et_mm, "12345");
        click(login, R.id.btn_dl);
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mm, "654321");
        click(login, R.id.btn_dl);
        assertEquals("请阅读《用户隐私协议》", ShadowToast.getTextOfLatestToast());

        TextView agreement = login.findViewById(R.id.text_xieyi);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Activity text = next();
        assertEquals("用户隐私协议", text.getTitle().toString());
        assertTrue(texts(text).contains("收集的信息"));

        click(login, R.id.checkbox);
        click(login, R.id.btn_dl);
        waitForDialog("密码错误");
        clickDialog("确定");

        // A further login click is recorded, and no URL it sends may contain ybmapMessage; the URL
        // list is the failure message.
        List<String> urls = urlsSent(() -> click(login, R.id.btn_dl));
        assertFalse(urls.toString(), urls.toString().contains("ybmapMessage"));
    }

    /** Opens the login screen from the settings tab. */
    static Activity loginScreen(MainActivity main) {
        click(main, R.id.activity_main_home_rb4);
        click(main, R.id.tv_dl);
        return next();
    }
}
