package com.melriza.yulingjj;

import static org.junit.Assert.assertTrue;

import com.melriza.yulingjj.Activity.MainActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void loginShowsTheUserInTheSettingsTab() {
        MainActivity main = loggedIn();
        idle();
        String shown = texts(main);
        assertTrue(shown, shown.contains("张三") && shown.contains("证件号码:" + CERTINUM) && shown.contains("退出登录"));
    }
}
