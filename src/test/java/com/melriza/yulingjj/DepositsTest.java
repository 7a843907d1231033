/*
 * Drives the deposit business screens reached from the business tab. These cover linking a phone
 * to the fund account, the deposit certificate, opening an account after an identity and face
 * check, and changing personal information. menu and open reach GjywActivity and then one of its
 * rows. The face check's trip through Alipay is played out locally: an activity is registered for
 * alipays links, the check page is fetched from the gateway, and the app's own return link is
 * delivered to QySlyzActivity. newUser adds an account with no fund account to gateway.data before
 * logging in. Some tests reset the gateway mid-test so that the session has expired.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.XieyiActivity;
import com.melriza.yulingjj.Activity.setting.QySlyzActivity;
import com.melriza.yulingjj.Activity.ywbl.GjywActivity;
import com.melriza.yulingjj.Activity.ywbl.GrkhActivity;
import com.melriza.yulingjj.View.TitleSpinnerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Deposit business (缴存业务) from the business tab: phone link, certificate, account opening, information change. */
public class DepositsTest extends AppTest {
    /**
     * The phone linked to the fund account; this file's sendCode always reads the code issued for
     * this number.
     */
    private static final String PHONE = "13900000009";
    /** A registered user without a fund account, who opens one. */
    private static final String NEW_ID = "450902199505053456";

    /** Taps 缴存业务 in the business tab. */
    private static Activity menu(MainActivity main) {
        click(main, R.id.activity_main_home_rb2);
        click(main, "缴存业务");
        return next();
    }

    /** Opens the row of the deposit menu. */
    private static Activity open(MainActivity main, String row) {
        Activity menu = menu(main);
        // The menu opens only for a logged-in user; a stranger is sent to LoginActivity instead,
        // as the first test checks.
        assertTrue(menu instanceof GjywActivity);
        click(menu, row);
        return next();
    }

    @Test
    public void theDepositMenuAsksAStrangerToLogInFirst() {
        assertTrue(menu(main()) instanceof LoginActivity);
    }

    @Test
    public void aPhoneIsLinkedToTheFundAccountAndShownInThePersonalInformation() {
        MainActivity main = loggedIn();
        Activity link = open(main, "手机号和公积金账户关联");
        assertTrue(texts(link), texts(link).contains("100200300001") && texts(link).contains("张三"));
        type(link, R.id.et_jymm, PASSWORD);
        type(link, R.id.et_ywmm, PHONE);
        sendCode(link);
        click(link, R.id.findpsd_next);
        waitForDialog("关联成功!");
        clickDialog("确定");
        assertTrue(next() instanceof MainActivity);

        Activity info = open(main, "个人基本信息变更");
        waitFor("the information", () -> texts(info).contains(PHONE));
    }

    @Test
    public void linkingChecksItsFields_aWrongPasswordOrCodeIsRefused_thePasswordIsNotInTheUrl() throws IOException {
        Activity link = open(loggedIn(), "手机号和公积金账户关联");
        click(link, R.id.findpsd_next);
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
        type(link, R.id.et_jymm, "111111");
        type(link, R.id.et_ywmm, PHONE);
        type(link, R.id.et_yzm, "000000");
        click(link, R.id.findpsd_next);
        waitForDialog("交易密码错误,请重新输入！");
        clickDialog("确定");
        // The request recorded here carries the transaction password; it must not appear as
        // ybmapMessage in any URL.
        List<String> urls = urlsSent(() -> click(link, R.id.findpsd_next));
        assertFalse(urls.toString(), urls.toString().contains("ybmapMessage"));
        waitForDialog("recorded");
        clickDialog("确定");
        type(link, R.id.et_jymm, PASSWORD);
        click(link, R.id.findpsd_next);
        waitForDialog("短信验证码错误");
    }

    @Test
    public void theDepositCertificateShowsTheAccount_anExpiredSessionLeadsToLogin() {
        MainActivity main = loggedIn();
        Activity certificate = open(main, "个人住房公积金缴存证明");
        waitFor("the certificate", () -> texts(certificate).contains("32375.36"));
        String shown = texts(certificate);
        assertTrue(shown, shown.contains("张三") && shown.contains("有限责任公司") && shown.contains("2015-07")
                && shown.contains("提取次数") && shown.contains("正常缴存") && !shown.contains("个人账号"));

        gateway.reset();
        open(main, "个人住房公积金缴存证明");
        waitForDialog("登录已超时");
        clickDialog("确定");
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void anAccountIsOpenedAfterTheFaceCheckAndShownInTheAccountQuery() throws IOException {
        MainActivity main = newUser();
        Activity opening = faceChecked(main, "王五", NEW_ID);
        assertTrue(opening instanceof GrkhActivity);
        String shown = texts(opening);
        assertTrue(shown, shown.contains("王五") && shown.contains(NEW_ID) && shown.contains("1995-05-05"));
        pick(opening, R.id.glb, 2);
        pick(opening, R.id.jcyh, 4);
        type(opening, R.id.et_jcjs, "5000");
        type(opening, R.id.et_jcbl, "10");
        // The monthly deposit is worked out on the form as base times ratio in percent: 5000 × 10
        // / 100 = 500.
        assertEquals("500", ((EditText) opening.findViewById(R.id.et_yjce)).getText().toString());
        type(opening, R.id.et_jcyhzh, "6217000000000009999");
        type(opening, R.id.et_tel, "13700000003");
        type(opening, R.id.et_jtzz, "玉林市玉州区教育中路6号");
        ((CheckBox) opening.findViewById(R.id.checkbox)).setChecked(true);
        click(opening, R.id.button_tj);
        waitForDialog("开户成功！");
        clickDialog("确定");
        assertTrue(next() instanceof MainActivity);

        click(main, R.id.activity_main_home_rb1);
        click(main, "公积金信息");
        Activity info = next();
        waitFor("the new account", () -> texts(info).contains("100200300002"));
        assertTrue(texts(info), texts(info).contains("王五") && texts(info).contains("5000.00")
                && texts(info).contains("中国建设银行"));
    }

    @Test
    public void theIdentityCheckRefusesAWrongNameAndAFaceCheckNotDone_anUnknownCheckIsShownBeforeTheScreenCloses() {
        Activity check = open(loggedIn(), "个人开户");
        Activity unknown = returnFromAlipay();
        waitForDialog("认证不存在");
        assertFalse(unknown.isFinishing());
        clickDialog("确定");
        assertTrue(unknown.isFinishing());

        click(check, R.id.btn_next);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_name, "李四");
        type(check, R.id.et_zjhm, CERTINUM);
        click(check, R.id.btn_next);
        waitForDialog("姓名与证件号码不符");
        clickDialog("确定");

        alipayInstalled();
        type(check, R.id.et_name, "张三");
        click(check, R.id.btn_next);
        waitFor("Alipay", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // The Alipay intent is taken off the queue, so later next calls do not open it.
        shadowOf(app()).getNextStartedActivity();
        Activity back = returnFromAlipay();
        waitFor("the result", () -> "人脸认证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(back.isFinishing());
    }

    @Test
    public void theOpeningFormChecksItsFieldsAndShowsTheAgreement_anOpenAccountIsNotOpenedTwice() throws IOException {
        Activity opening = faceChecked(loggedIn(), "张三", CERTINUM);
        click(opening, R.id.button_tj);
        assertEquals("请选择缴存管理部！", ShadowToast.getTextOfLatestToast());
        pick(opening, R.id.glb, 1);
        pick(opening, R.id.jcyh, 1);
        type(opening, R.id.et_jcjs, "1000");
        type(opening, R.id.et_jcbl, "12");
        click(opening, R.id.button_tj);
        assertEquals("缴存基数不能小于1450", ShadowToast.getTextOfLatestToast());
        type(opening, R.id.et_jcjs, "6000");
        type(opening, R.id.et_jcyhzh, "6217000000000005678");
        type(opening, R.id.et_tel, "13800000001");
        type(opening, R.id.et_jtzz, "玉林市玉州区人民东路88号");
        click(opening, R.id.button_tj);
        assertEquals("请勾选委托协议！", ShadowToast.getTextOfLatestToast());

        click(opening, R.id.text_xieyi);
        Activity agreement = next();
        assertTrue(agreement instanceof XieyiActivity);
        WebView page = agreement.findViewById(R.id.base_webview);
        // The agreement page loads in a WebView after the screen opens, so the test polls the last
        // loaded URL for the agreement's titleId.
        waitFor("the agreement", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("titleId=xy01"));

        ((CheckBox) opening.findViewById(R.id.checkbox)).setChecked(true);
        click(opening, R.id.button_tj);
        waitForDialog("您已开立住房公积金个人账户");
    }

    @Test
    public void personalInformationIsChangedAndShownAgain_aWrongPostcodeIsRefused() {
        MainActivity main = loggedIn();
        Activity change = open(main, "个人基本信息变更");
        waitFor("the information", () -> texts(change).contains("13800000001"));
        String shown = texts(change);
        assertTrue(shown, shown.contains("张三") && shown.contains("身份证") && shown.contains("男")
                && shown.contains("1988-01-01") && shown.contains("已婚") && shown.contains("中级")
                && shown.contains("一般员工") && shown.contains("大学本科"));
        pick(change, R.id.xueli, 0);
        type(change, R.id.et_house, "玉林市玉州区江滨路9号");
        type(change, R.id.et_yzbm, "5370");
        click(change, R.id.button_tj);
        waitForDialog("邮政编码应为6位数字");
        clickDialog("确定");
        type(change, R.id.et_yzbm, "537001");
        click(change, R.id.button_tj);
        waitForDialog("个人基本信息变更成功");
        clickDialog("确定");
        assertTrue(next() instanceof MainActivity);

        Activity again = open(main, "个人基本信息变更");
        waitFor("the information", () -> texts(again).contains("玉林市玉州区江滨路9号"));
        shown = texts(again);
        assertTrue(shown, shown.contains("537001") && shown.contains("研究生") && !shown.contains("大学本科"));
    }

    /** Asks for the SMS code, confirms the notice and types the code the phone received. */
    private static void sendCode(Activity screen) {
        click(screen, R.id.btn_fsyzm);
        waitForDialog("获取成功.请注意查收！");
        clickDialog("确定");
        type(screen, R.id.et_yzm, gateway.smsCode(PHONE));
    }

    /** Picks the entry of the form's list, as a user would from the drop-down. */
    private static void pick(Activity activity, int id, int position) {
        ((TitleSpinnerLayout) activity.findViewById(id)).setSelection(position);
        // Idling lets the selection's callbacks queued on the main looper run before the next step
        // reads the form.
        idle();
    }

    /** A registered user with no fund account yet (王五), logged in from the settings tab. */
    private static MainActivity newUser() {
        // Gson's parseString is lenient, so the single quotes and unquoted names are accepted. The
        // empty grzh and dwzh fields give this user no fund account.
        gateway.data.getAsJsonArray("accounts").add(JsonParser.parseString("{certinum: '" + NEW_ID
                + "', certinumtype: '01', username: '王五', zdyyhm: 'wangwu', password: '654321', tel: '13700000003',"
                + " grzh: '', dwzh: '', dwmc: '', sex: '', userlevel: '0', custid: 'C0002'}"));
        MainActivity main = main();
        click(main, R.id.activity_main_home_rb4);
        click(main, R.id.tv_dl);
        Activity login = next();
        type(login, R.id.et_yhm, NEW_ID);
        type(login, R.id.et_mm, "654321");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login, R.id.btn_dl);
        waitFor("the login", login::isFinishing);
        return main;
    }

    /**
     * Goes through the identity check of 个人开户: the app opens the check's page in Alipay, the
     * user does the face check there and Alipay returns through the app's link; returns the
     * opening form, loaded.
     */
    private static Activity faceChecked(MainActivity main, String name, String id) throws IOException {
        alipayInstalled();
        Activity check = open(main, "个人开户");
        type(check, R.id.et_name, name);
        type(check, R.id.et_zjhm, id);
        click(check, R.id.btn_next);
        waitFor("Alipay", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Uri alipay = shadowOf(app()).getNextStartedActivity().getData();
        // Only the part before the first & is compared; the rest of the link carries the page URL
        // that is read below.
        assertEquals("alipays://platformapi/startapp?appId=20000067", alipay.toString().split("&")[0]);
        // Loading the check page from the gateway stands for the user doing the check. The
        // identity test skips this fetch, and its return then yields 人脸认证失败.
        try (InputStream page = new URL(alipay.getQueryParameter("url")).openStream()) {
            page.readAllBytes();
        }
        returnFromAlipay();
        waitFor("the result", () -> "人脸认证成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity opening = next();
        // The opening form counts as loaded once sv is visible; until then its fields may still be
        // empty.
        waitFor("the form", () -> opening.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
        return opening;
    }

    private static void alipayInstalled() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.example.alipay";
        alipay.activityInfo.name = "AlipayEntrance";
        // Matching this intent makes the app find an activity for alipays links, as if Alipay were
        // installed.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
    }

    /** Alipay opens the app's return link, as Android delivers it. */
    private static Activity returnFromAlipay() {
        // The link has no component, so open resolves it through the package manager with
        // MATCH_DEFAULT_ONLY. That is why it needs the BROWSABLE category and must resolve to
        // QySlyzActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fundapp://goods:2222/fund"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        Activity back = open(link);
        assertTrue(back instanceof QySlyzActivity);
        return back;
    }
}
