/*
 * Drives the app from its launcher entry through the first-run guide to the main screen, then
 * across the main screen's tab buttons, checking each screen by the texts it shows. The first test
 * launches twice, so the second launch checks that the guide stays away once it has been passed.
 * The second test starts from the main screen that main() returns.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.melriza.yulingjj.Activity.GuideActivity;
import com.melriza.yulingjj.Activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsTheGuideThenTheMainScreen_laterLaunchesGoStraightThere() {
        Activity first = launch();
        assertTrue(first instanceof GuideActivity);
        click(first, "立即体验");
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertTrue(texts(main).contains("玉林市住房公积金管理中心"));
        assertTrue(main.findViewById(R.id.home_gjjzh).isShown());

        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void theFiveTabsShowTheirContent() {
        MainActivity main = main();
        String[][] tabs = {
                {"账户查询", "公积金信息"},
                {"业务办理", "提取业务"},
                {"便民服务", "网点查询"},
                {"设置", "版本信息"},
        };
        int[] ids = {R.id.activity_main_home_rb1, R.id.activity_main_home_rb2, R.id.activity_main_home_rb3,
                R.id.activity_main_home_rb4};
        for (int i = 0; i < ids.length; i++) {
            ((RadioButton) main.findViewById(ids[i])).performClick();
            // idle() runs the pending work so the new tab's content is in place before texts()
            // reads the screen.
            idle();
            String shown = texts(main);
            assertTrue(shown, shown.contains(tabs[i][0]) && shown.contains(tabs[i][1]));
        }
        click(main, "首页");
        assertEquals("玉林市住房公积金管理中心", main.getTitle().toString());
        assertTrue(main.findViewById(R.id.image_cyxz).isShown());
    }
}
