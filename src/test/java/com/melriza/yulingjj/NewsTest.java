/*
 * Drives the app's news, policy, download, agreement and message screens in Robolectric against
 * the gateway that AppTest provides, by tapping views and waiting for replies. Each test opens
 * screens either from the main activity or by intent and takes each started screen with next(). It
 * then checks the shown text or, for detail screens, the address the WebView last loaded. page()
 * reads that address from the WebView's shadow, and query() builds the ending the address must
 * have, so nothing before the P4001 path is compared. Tests that edit gateway.data do so before
 * the app is started, so its requests see the change.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonArray;
import com.melriza.yulingjj.Activity.CyxzDetailsActivity;
import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.MsgCenterActivity;
import com.melriza.yulingjj.Activity.NewsDetailsActivity;
import com.melriza.yulingjj.Activity.XieyiActivity;
import com.melriza.yulingjj.Activity.ZcDetailsActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** News, policies, downloads, agreement pages and the message centre. A tall screen shows whole pages. */
@Config(qualifiers = "h2000dp")
public class NewsTest extends AppTest {
    /**
     * Gateway path that every expected detail-page address contains, followed by the public field
     * and the titleId.
     */
    private static final String P4001 = "/miapp/app00077500.P4001/gateway";

    /** The page the screen's WebView was told to load. */
    private static String page(Activity activity) {
        // The cast is unchecked, so the screen must hold R.id.base_webview as a WebView or this
        // throws; it returns null until a load has been asked for, which is why some tests wait
        // for a non-null page.
        return shadowOf((WebView) activity.findViewById(R.id.base_webview)).getLastLoadedUrl();
    }

    private static String query(String buzType, String titleId) {
        // Builds the ending of a detail address: P4001, then whatever BaseApp's public field gives
        // for buzType, then the titleId. For example, query("5527", "xw02") ends with
        // "&titleId=xw02".
        return P4001 + BaseApp.getInstance().getPublicField(buzType) + "&titleId=" + titleId;
    }

    @Test
    public void homeShowsTheFiveNewestNews_aTapOpensTheArticle() {
        MainActivity main = main();
        LinearLayout news = main.findViewById(R.id.lv_xwdt);
        // The rows arrive only after a gateway reply, so counting at once would see zero.
        waitFor("the news", () -> news.getChildCount() > 0);
        assertEquals(5, news.getChildCount());
        String shown = texts(news);
        // The newlines require the title, summary and date of one item to appear together and in
        // that order, not just somewhere in the list.
        assertTrue(shown, shown.contains("玉林市住房公积金缴存基数调整\n2024年度缴存基数上限调整为15225元。\n2024-07-01"));
        // The negated title pins down which five items are shown.
        assertTrue(shown, shown.contains("灵活就业人员可自愿缴存") && !shown.contains("端午节假期服务安排"));

        click(main, "公积金贷款最高额度提高");
        Activity details = next();
        assertTrue(details instanceof NewsDetailsActivity);
        assertEquals("新闻动态", details.getTitle().toString());
        // Only the ending is compared, so the host part in front of the P4001 path may be
        // anything.
        assertTrue(page(details), page(details).endsWith(query("5527", "xw02")));
    }

    @Test
    public void newsListPagesByPullUpAndSwitchesTabs() {
        MainActivity main = main();
        click(main, R.id.iv_ckgd);
        Activity list = next();
        // The first page must hold this item but not the 2024 meeting, which only the second page
        // brings.
        waitFor("the first page", () -> texts(list).contains("中心部署第二季度工作"));
        String shown = texts(list);
        assertTrue(shown, shown.contains("中心开展满意度调查") && !shown.contains("中心召开2024年度工作会议"));

        click(list, "点击查看更多");
        waitFor("the second page", () -> texts(list).contains("中心召开2024年度工作会议"));
        // The footer is gone after the second page, so the list treats that page as the last.
        assertFalse(texts(list).contains("点击查看更多"));

        click(list, R.id.rb3);
        waitFor("the notices", () -> texts(list).contains("关于调整营业时间的通知"));
        // Switching tabs replaces the rows instead of adding to them.
        assertFalse(texts(list).contains("中心部署第二季度工作"));
        click(list, "关于调整营业时间的通知");
        // A notice opens with the same buzType as a news item; only the titleId differs.
        assertTrue(page(next()).endsWith(query("5527", "gg02")));

        click(list, R.id.rb4);
        // The fourth tab shows a WebView loading a fixed address instead of a gateway list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.base_webview).getVisibility());
        assertEquals("http://www.gov.cn/pushinfo/v150203/", page(list));
    }

    @Test
    public void policiesByTab_refreshKeepsTheTab_aTapOpensThePolicy() {
        MainActivity main = main();
        click(main, R.id.image_zccx);
        Activity policies = next();
        waitFor("the national policies", () -> texts(policies).contains("住房公积金管理条例"));

        click(policies, R.id.activity_newslist_rb2);
        waitFor("the local policies", () -> texts(policies).contains("玉林市住房公积金贷款管理办法"));
        click(policies, "下拉或点击刷新");
        // The footer text coming back marks the end of the refresh, and the local tab must still
        // be the one shown afterwards.
        waitFor("the refresh", () -> texts(policies).contains("下拉或点击刷新"));
        String shown = texts(policies);
        assertTrue(shown, shown.contains("玉林市住房公积金归集管理办法\n2023-06-10") && !shown.contains("住房公积金管理条例"));

        click(policies, "玉林市住房公积金贷款管理办法");
        Activity details = next();
        assertEquals("政策查询", details.getTitle().toString());
        assertTrue(page(details).endsWith(query("5501", "zc04")));
    }

    @Test
    public void aColumnTheServerDropped_showsItsMessage() {
        // Dropping the second column of group 5522 before main() leaves the local-policy tab
        // without column 0502, so the app must show the message naming it.
        JsonArray columns = gateway.data.getAsJsonObject("columns").getAsJsonArray("5522");
        columns.remove(1);
        MainActivity main = main();
        click(main, R.id.image_zccx);
        Activity policies = next();
        waitFor("the national policies", () -> texts(policies).contains("住房公积金管理条例"));
        click(policies, R.id.activity_newslist_rb2);
        waitForDialog("栏目不存在: 0502");
    }

    @Test
    public void downloadsByTab_pagingAndRefreshStayOnTheTab_aTapShowsTheFile() {
        MainActivity main = main();
        click(main, R.id.image_cyxz);
        Activity downloads = next();
        waitFor("the deposit forms", () -> texts(downloads).contains("单位缴存登记表"));

        click(downloads, R.id.activity_newslist_rb2);
        waitFor("the withdrawal forms", () -> texts(downloads).contains("提取申请表"));
        assertFalse(texts(downloads).contains("提取材料清单"));
        click(downloads, "点击查看更多");
        waitFor("the next page", () -> texts(downloads).contains("提取材料清单"));
        click(downloads, "下拉或点击刷新");
        // A refresh reloads from the first page, so the second-page row disappears while the tab
        // stays on withdrawals.
        waitFor("the refresh", () -> !texts(downloads).contains("提取材料清单"));
        String shown = texts(downloads);
        assertTrue(shown, shown.contains("提取申请表\n2024-02-20") && !shown.contains("单位缴存登记表"));

        click(downloads, "租房提取承诺书");
        Activity file = next();
        assertTrue(file instanceof CyxzDetailsActivity);
        assertEquals("常用下载", file.getTitle().toString());
        assertTrue(texts(file).contains("租房提取承诺书"));
        assertTrue(page(file), page(file).endsWith(query("5529", "xz11")));
    }

    @Test
    public void agreementPagesLoadTheAgreementTheServerNames() {
        // Opened by intent, without going through the main screen.
        Activity xieyi = open(new Intent(app(), XieyiActivity.class));
        waitFor("the collection agreement", () -> page(xieyi) != null);
        assertEquals("托收协议", xieyi.getTitle().toString());
        assertTrue(page(xieyi), page(xieyi).endsWith(query("5527", "xy01")));

        Intent intent = new Intent(app(), ZcDetailsActivity.class);
        intent.putExtra("title", "网上签约协议");
        // The expected titleId is qy01, not this 5555, so the loaded page is the one the gateway
        // names rather than the extra.
        intent.putExtra("titleId", "5555");
        Activity signing = open(intent);
        waitFor("the signing agreement", () -> page(signing) != null);
        assertEquals("网上签约协议", signing.getTitle().toString());
        assertTrue(page(signing), page(signing).endsWith(query("5521", "qy01")));
    }

    @Test
    public void aNotificationTapOpensTheMessagesOfTheUser_aTapShowsTheMessage() {
        loggedIn();
        PushManager.deliverNotificationClick(app(), "缴存到账提醒", "您6月的住房公积金已到账");
        // The tap starts the main screen first and the message centre over it, in that order, as
        // the two next() calls check.
        assertTrue(next() instanceof MainActivity);
        Activity messages = next();
        assertTrue(messages instanceof MsgCenterActivity);
        waitFor("the messages", () -> texts(messages).contains("缴存到账提醒"));
        String shown = texts(messages);
        // The user's other messages are listed too, with full timestamps.
        assertTrue(shown, shown.contains("信息中心") && shown.contains("系统升级通知\n2024-06-28 10:00:00"));

        click(messages, "缴存到账提醒");
        Activity message = next();
        shown = texts(message);
        assertTrue(shown, shown.contains("消息详情") && shown.contains("您6月的住房公积金1200.00元已到账。"));
    }
}
