/*
 * Drives the services tab's appointment, queue and complaint screens against the gateway AppTest
 * provides, mostly as a logged-in user. service() opens a row of that tab. slots() walks from the
 * appointment menu through business type and branch to the time slots, and reports the date it
 * tapped back through a one-element array. waitForStart() blocks until the app has started another
 * screen after a gateway reply. Tests that change gateway.data, such as a slot's places, do so
 * before opening the screens that read it.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.online.PdqhContentActivity;
import com.melriza.yulingjj.Activity.online.ZxyyActivity;
import com.melriza.yulingjj.Bean.YywdSubBean;
import com.melriza.yulingjj.View.TitleSpinnerLayout;
import com.melriza.yulingjj.frombs.PdlhCompleteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Online appointment, my appointments, online queue, complaints and suggestions. */
public class OnlineTest extends AppTest {
    /**
     * The same branch name is used both to pick the branch and to check that the confirmation
     * shows it.
     */
    private static final String BRANCH = "玉林市住房公积金管理中心服务大厅";

    /** Opens a row of the services tab. */
    private static Activity service(MainActivity main, String row) {
        // Selects the tab first, so the row tapped is the one shown under it.
        click(main, R.id.activity_main_home_rb3);
        click(main, row);
        return next();
    }

    private static void waitForText(Activity activity, String text) {
        waitFor(text, () -> texts(activity).contains(text));
    }

    private static void waitForStart() {
        // Only peeks at the queue of started activities, so next() can still take the screen
        // afterwards.
        waitFor("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    /** From the appointment screen to the time slots of the main branch on its first free date (put in date[0]). */
    private static Activity slots(Activity zxyy, String[] date) {
        waitForText(zxyy, "提取业务");
        click(zxyy, "提取业务");
        Activity branches = next();
        waitForText(branches, BRANCH);
        click(branches, BRANCH);
        ExpandableListView list = branches.findViewById(R.id.el_yywd);
        // The first child of the first group is read from the adapter rather than written in the
        // test, and is then tapped by its text; date[0] lets the caller check it on the
        // confirmation.
        date[0] = ((YywdSubBean) list.getExpandableListAdapter().getChild(0, 0)).getAppodate();
        click(branches, date[0]);
        Activity slots = next();
        // The first slot's time is taken as the sign that the slots have loaded.
        waitForText(slots, "09:00-10:30");
        return slots;
    }

    @Test
    public void bookingASlotGivesAVoucherThatMyAppointmentsList() {
        MainActivity main = loggedIn();
        String[] date = new String[1];
        Activity slots = slots(service(main, "在线预约"), date);
        // The sample slot starts with three places.
        assertTrue(texts(slots), texts(slots).contains("剩余名额：3"));
        click(slots, "09:00-10:30");
        Activity confirm = next();
        String shown = texts(confirm);
        assertTrue(shown, shown.contains("提取业务") && shown.contains(BRANCH) && shown.contains(date[0]));
        click(confirm, R.id.btn_next);
        waitForStart();
        Activity done = next();
        // The expected voucher is the date without dashes followed by 010002; for example,
        // 2026-12-18 gives 20261218010002.
        String voucher = date[0].replace("-", "") + "010002";
        shown = texts(done);
        assertTrue(shown, shown.contains("预约成功") && shown.contains(voucher) && shown.contains("09:00-10:30"));
        click(done, R.id.btn_next);
        Activity mine = next();
        // My appointments must list the voucher just issued.
        waitForText(mine, voucher);
        assertTrue(texts(mine).contains("预约时段"));
    }

    @Test
    public void cancellingAnAppointmentRemovesItFromMyAppointments() {
        MainActivity main = loggedIn();
        Activity zxyy = service(main, "在线预约");
        click(zxyy, "我的预约");
        Activity mine = next();
        // An appointment already present in the gateway data, found by its voucher.
        waitForText(mine, "20261218020001");
        assertTrue(texts(mine).contains("缴存业务"));
        click(mine, "取消预约");
        clickDialog("确定");
        waitForDialog("取消预约成功！");
        clickDialog("我知道了");
        // Confirming the success dialog returns to the appointment menu.
        Activity again = next();
        assertTrue(again instanceof ZxyyActivity);
        click(again, "我的预约");
        next();
        // After the cancel there is nothing to list, so a dialog appears instead.
        waitForDialog("您没有预约业务信息!");
    }

    @Test
    public void myAppointmentsNeedTheLogin_aFullSlotCannotBeBooked() {
        // Not logged in here: the first half runs on main() and checks the login prompt, and only
        // the second half logs in.
        Activity zxyy = service(main(), "在线预约");
        click(zxyy, "我的预约");
        next();
        waitForDialog("登录已超时");
        clickDialog("确定");
        assertTrue(next() instanceof LoginActivity);

        JsonObject first = gateway.data.getAsJsonObject("appointment").getAsJsonArray("slots").get(0).getAsJsonObject();
        // Set before the slot list opens, so the slot shows 0 places and booking it is refused.
        first.addProperty("places", 0);
        Activity slots = slots(service(loggedIn(), "在线预约"), new String[1]);
        assertTrue(texts(slots), texts(slots).contains("剩余名额：0"));
        click(slots, "09:00-10:30");
        click(next(), R.id.btn_next);
        waitForDialog("该时段预约已满");
    }

    @Test
    public void onlineQueueOpensTheBranchQueueAndMyNumber() {
        Activity menu = service(main(), "在线排队");
        click(menu, "排队取号");
        Activity queue = next();
        assertTrue(queue instanceof PdqhContentActivity);
        String shown = texts(queue);
        assertTrue(shown, shown.contains("网点信息") && shown.contains("综合业务1") && shown.contains("刷新排队情况"));
        // The queue menu stays open behind the queue screen, so it can be tapped again.
        click(menu, "我的排号");
        assertTrue(next() instanceof PdlhCompleteActivity);
    }

    @Test
    public void aComplaintIsSentWithTheUsersNameAndPhone() {
        MainActivity main = loggedIn();
        click(main, R.id.tsjy);
        Activity zxly = next();
        // The name and phone are filled in from the logged-in user.
        assertTrue(texts(zxly), texts(zxly).contains("张三") && texts(zxly).contains("13800000001"));
        ((TitleSpinnerLayout) zxly.findViewById(R.id.zxly_edit_lylx)).setSelection(1);
        type(zxly, R.id.zxly_edit_lyzt, "窗口服务");
        type(zxly, R.id.zxly_edit_lynr, "北流管理部午间窗口开放太少。");
        click(zxly, R.id.zxly_edt_tj);
        waitForDialog("提交成功!");
        clickDialog("我知道了");
        // Confirming the success dialog closes the complaint screen.
        assertTrue(zxly.isFinishing());

        // The message centre still lists the user's messages, and the complaint is none of them.
        PushManager.deliverNotificationClick(app(), "缴存到账提醒", "您6月的住房公积金已到账");
        // The same notification path as the message tests reaches the message centre again.
        assertTrue(next() instanceof MainActivity);
        Activity messages = next();
        waitFor("the messages", () -> texts(messages).contains("缴存到账提醒"));
        assertFalse(texts(messages).contains("窗口服务"));
    }

    @Test
    public void aComplaintNeedsSubjectAndContent() {
        MainActivity main = main();
        // No login here: the complaint screen is reached from this tab and its checks run before
        // any request.
        click(main, R.id.activity_main_home_rb4);
        click(main, R.id.tsjy);
        Activity zxly = next();
        click(zxly, R.id.zxly_edt_tj);
        // The subject is checked before the content, so with both empty only the subject message
        // shows.
        assertEquals("请填写留言主题！", ShadowToast.getTextOfLatestToast());
        type(zxly, R.id.zxly_edit_lyzt, "窗口服务");
        click(zxly, R.id.zxly_edt_tj);
        assertEquals("请填写留言内容！", ShadowToast.getTextOfLatestToast());
    }
}
