/*
 * Checks the nearby-outlet lists reached from the home tile and from the services tab, and the
 * detail screens behind them. A fixed location is set through system properties before each test
 * and cleared after. From that point the expected order is Beiliu office, then the Yulin hall,
 * then the Rongxian office. rows waits for a list to fill before reading its text, and inOrder
 * checks that names appear in the given sequence. The tests click rows by their visible text and
 * then assert the class and text of the detail, phone dialog and map screens that open.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.frombs.ContentActivity;
import com.melriza.yulingjj.frombs.ContentZjwdActivity;
import com.melriza.yulingjj.frombs.MapActivity_1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Outlets near me from the home tile and from the services tab, and an outlet's details. */
public class OutletsTest extends AppTest {
    /**
     * Visible names of the three offices, listed nearest first from the fixed location.
     */
    private static final String BEILIU = "玉林市住房公积金管理中心北流管理部";
    private static final String YULIN = "玉林市住房公积金管理中心服务大厅";
    private static final String RONGXIAN = "玉林市住房公积金管理中心容县管理部";

    /** The phone stands in Beiliu, a few hundred metres from the fund's office there. */
    @Before
    public void locate() {
        System.setProperty("yulingjj.location.lat", "22.7100");
        System.setProperty("yulingjj.location.lng", "110.3500");
    }

    @After
    public void unlocate() {
        // Also called inside a test to start the app with no coordinates set.
        System.clearProperty("yulingjj.location.lat");
        System.clearProperty("yulingjj.location.lng");
    }

    private static String rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // The list fills asynchronously; both an adapter and at least one child row are required,
        // or texts would read an empty list.
        waitFor("the outlets", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return texts(list);
    }

    private static boolean inOrder(String shown, String... names) {
        for (int i = 1; i < names.length; i++) {
            // Each name must occur and sit no later than the next one. A missing later name gives
            // index -1 and fails the comparison. For example, "A B C" gives indices 0, 2, 4 and
            // passes, while "B A C" fails because A at 2 comes after B at 0. With one name the
            // loop never runs, so the result is true even if that name is absent. Only the first
            // occurrence of each name counts.
            if (shown.indexOf(names[i - 1]) < 0 || shown.indexOf(names[i - 1]) > shown.indexOf(names[i])) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void homeTileListsTheNearestOutletsFirst_anOutletShowsItsDetailsPhoneAndMap() {
        MainActivity main = main();
        click(main, R.id.image_blwd);
        Activity outlets = next();
        String shown = rows(outlets, R.id.listview_common);
        // At least one row must show a distance in 米 followed by a line break.
        assertTrue(shown, inOrder(shown, BEILIU, YULIN, RONGXIAN) && shown.contains("米\n"));

        click(outlets, BEILIU);
        Activity detail = next();
        assertTrue(detail instanceof ContentZjwdActivity);
        shown = texts(detail);
        assertTrue(shown, shown.contains(BEILIU) && shown.contains("网点类型：公积金中心")
                && shown.contains("北流市城南一路25号") && shown.contains("0775-6201234")
                && shown.contains("周一至周五 8:00-12:00 15:00-18:00"));
        click(detail, R.id.linearlayout_tel);
        // The phone tap opens a dialog offering to call the number; 取消 closes it without calling.
        assertTrue(dialog(), dialog().contains("0775-6201234") && dialog().contains("拨打电话"));
        clickDialog("取消");
        click(detail, R.id.linearlayout_map);
        Activity map = next();
        assertTrue(map instanceof MapActivity_1);
        assertTrue(texts(map).contains("北流市城南一路25号"));
    }

    @Test
    public void homeTileWaitsForTheFirstFixWhenNoneCameBefore() {
        // MainActivity starts with no coordinates, and they appear only after launch, yet the list
        // must still come out nearest first.
        unlocate();
        MainActivity main = main();
        locate();
        click(main, R.id.image_blwd);
        String shown = rows(next(), R.id.listview_common);
        assertTrue(shown, inOrder(shown, BEILIU, YULIN, RONGXIAN));
    }

    @Test
    public void servicesTabShowsNearbyOutletsThenOutletsByType_aBankOpensItsDetails() {
        MainActivity main = main();
        click(main, R.id.activity_main_home_rb3);
        click(main, "网点查询");
        Activity tabs = next();
        String shown = rows(tabs, R.id.listview_common);
        // The nearby tab lists offices only, no banks.
        assertTrue(shown, inOrder(shown, BEILIU, YULIN, RONGXIAN) && !shown.contains("银行"));

        // The type radios swap the rows of the same lv_wdcx list: offices with 详情 links first,
        // then banks.
        click(tabs, R.id.radio_wdcx);
        shown = rows(tabs, R.id.lv_wdcx);
        assertTrue(shown, inOrder(shown, BEILIU, YULIN, RONGXIAN) && shown.contains("详情"));
        click(tabs, R.id.radio_bank);
        // This waits on the bank text rather than using rows, because the office rows already left
        // in the reused list would satisfy its child check.
        waitFor("the banks", () -> texts(tabs.findViewById(R.id.lv_wdcx)).contains("银行"));
        shown = texts(tabs.findViewById(R.id.lv_wdcx));
        assertTrue(shown, inOrder(shown, "合作银行北流支行", "合作银行玉林城区支行") && !shown.contains(BEILIU));

        View bankList = tabs.findViewById(R.id.lv_wdcx);
        click(bankList, "合作银行北流支行");
        Activity detail = next();
        // Bank rows open ContentActivity, while office rows open ContentZjwdActivity.
        assertTrue(detail instanceof ContentActivity);
        shown = texts(detail);
        assertTrue(shown, shown.contains("合作银行北流支行") && shown.contains("网点类型：银行网点")
                && shown.contains("北流市新荣路9号") && shown.contains("0775-6225678"));
    }
}
