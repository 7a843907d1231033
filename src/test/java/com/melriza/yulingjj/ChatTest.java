/*
 * Exercises the online chat, where the desk answers over MQTT, along with a few settings-tab
 * screens and app entry points. chat() opens the chat from the settings tab and waits for the
 * desk's welcome. rows() builds every row through the list adapter, and shown() and picture() read
 * the conversation from those rows, so the checks do not depend on which rows are on screen.
 * Messages go out through send(), and tests then wait for an answer, a dialog or a started
 * activity. Other tests cover the boot broadcast starting MqttService, a push notification click
 * and the survey screen.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.melriza.yulingjj.Activity.LoginActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.zxkf.ShowImageActivity;
import com.quanovik.yulingjj.MqttService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The online chat (the desk answers over MQTT), the boot receiver, push clicks and the survey. */
public class ChatTest extends AppTest {

    /** Opens the chat from the settings tab; the desk's conversation begins with its welcome. */
    private static Activity chat(MainActivity main) {
        click(main, R.id.activity_main_home_rb4);
        click(main, "在线咨询");
        Activity chat = next();
        // The welcome arrives asynchronously, so the chat is returned only after the history holds
        // it.
        waitFor("the history", () -> shown(chat).contains("欢迎咨询"));
        return chat;
    }

    private static void send(Activity chat, String text) {
        type(chat, R.id.formclient_text, text);
        click(chat, R.id.formclient_btsend);
    }

    /** The rows of the conversation, as the list shows each when the user scrolls to it. */
    private static List<View> rows(Activity chat) {
        ListView list = chat.findViewById(R.id.formclient_listview);
        List<View> rows = new ArrayList<>();
        // Asking the adapter for each position builds the row even when the ListView has not laid
        // it out; the adapter null check covers a list whose adapter is not set yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static String shown(Activity chat) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows(chat)) {
            sb.append(texts(row));
        }
        return sb.toString();
    }

    /** The latest picture of the conversation, or null. */
    private static View picture(Activity chat) {
        View picture = null;
        for (View row : rows(chat)) {
            View photo = row.findViewById(R.id.formclient_img_photo);
            // The loop keeps overwriting, so the result is the visible photo of the last row that
            // has one; rows without a picture hide this view.
            if (photo != null && photo.getVisibility() == View.VISIBLE) {
                picture = photo;
            }
        }
        return picture;
    }

    @Test
    public void aVisitorAsksTheDeskAnswers_aPictureOpensFullSize() {
        Activity chat = chat(main());
        // An empty message is refused on the device with a toast before anything is sent.
        click(chat, R.id.formclient_btsend);
        assertEquals("发送消息不能为空!", ShadowToast.getTextOfLatestToast());

        send(chat, "公积金提取要带什么？");
        waitFor("the answer", () -> shown(chat).contains("办理公积金提取请带身份证"));
        // The user's own question is also shown in the conversation, next to the answer.
        assertTrue(shown(chat).contains("公积金提取要带什么？"));

        send(chat, "最近的网点在哪里？");
        // The desk answers this question with a picture. Tapping it opens the full-size viewer,
        // whose status view hides once the image has loaded.
        waitFor("the picture", () -> picture(chat) != null);
        picture(chat).performClick();
        Activity image = next();
        assertTrue(image instanceof ShowImageActivity);
        assertEquals("查看图片", image.getTitle().toString());
        waitFor("the picture to load", () -> !image.findViewById(R.id.show_image_status).isShown());
    }

    @Test
    public void aUserScoresTheServiceWhenAsked_andFindsTheConversationAgain() {
        // The user is logged in here, and the same main screen is used later to reopen the chat.
        MainActivity main = loggedIn();
        Activity chat = chat(main);
        send(chat, "好的，谢谢");
        // The thanks message makes the desk ask for a score.
        waitForDialog("请对我们的服务进行评价");
        clickDialog("满意");
        waitForDialog("感谢您对我们服务的支持！");
        clickDialog("确定");

        // Closing the chat and reopening it from the same main screen shows the earlier
        // conversation again, including the line recorded after scoring.
        chat.finish();
        Activity again = chat(main);
        waitFor("the kept conversation", () -> shown(again).contains("我已完成评价"));
        String shown = shown(again);
        assertTrue(shown, shown.contains("好的，谢谢") && shown.contains("不客气，感谢您的咨询！")
                && shown.contains("请您对我的服务做出评价"));
    }

    @Test
    public void aTooLongQuestionShowsTheDesksMessage_anEndedSessionLeadsToTheLogin() {
        Activity chat = chat(loggedIn());
        // 101 repetitions of a two-character word make 202 characters, which is over the desk's
        // 200-character limit.
        send(chat, "请问".repeat(101));
        waitForDialog("咨询内容不能超过200字");
        clickDialog("确定");

        // Resetting the gateway ends the session, so the next message makes the app start the
        // login screen.
        gateway.reset();
        send(chat, "在吗？");
        waitFor("the login screen", () -> {
            // Each poll takes one started activity off the queue, so earlier starts are skipped
            // until the login screen turns up.
            Intent started = shadowOf(app()).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
    }

    @Test
    public void afterBootTheMqttServiceStarts() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the boot receiver run before the started services are read.
        idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(MqttService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tappingAPushNotificationOpensTheMessageCentre() {
        // The main screen is opened first. The click then starts MainActivity again, which opens
        // the message centre, so the two next() calls see them in that order.
        main();
        PushManager.deliverNotificationClick(app(), "公积金到账提醒", "您的公积金已到账");
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertEquals("信息中心", next().getTitle().toString());
    }

    @Test
    public void theOnlineSurveySaysThereIsNoSurveyYet() {
        MainActivity main = main();
        click(main, R.id.activity_main_home_rb4);
        click(main, "网上调查");
        Activity survey = next();
        assertEquals("网上调查", survey.getTitle().toString());
        assertTrue(texts(survey).contains("暂无调查"));
    }
}
