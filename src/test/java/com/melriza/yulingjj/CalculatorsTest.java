/*
 * Drives the convenience services tab through Robolectric. Each test opens a row with service(),
 * which switches the main screen to that tab, scrolls its list to the end and returns the screen
 * the tap started. Tests then type into fields, tap buttons by their labels, and read the screen's
 * text with texts() once waitShown or waitFor sees that the gateway's reply has been drawn, so
 * every screen check depends on that asynchronous answer having arrived. Input checks made on the
 * device show as toasts, while refusals from the gateway show as dialogs; one test edits
 * gateway.data before opening its screen to change the answer.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.melriza.yulingjj.Activity.NewsListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The convenience services tab: calculators, business guide, partner developments, news categories. */
public class CalculatorsTest extends AppTest {

    /** Opens the row of the convenience services tab. */
    private static Activity service(String row) {
        // Tapping rb3 switches the main screen to the services tab; the row is then found by its
        // label, so it must already be laid out when click looks for it.
        Activity main = main();
        click(main, R.id.activity_main_home_rb3);
        // the last rows are below the screen's end: scroll down as a user would
        ListView list = main.findViewById(R.id.listview_common);
        list.setSelection(list.getCount() - 1);
        // Runs the pending layout pass; without it the bottom rows would not exist yet when click
        // searches for the row's text.
        idle();
        click(main, row);
        return next();
    }

    /**
     * Waits until the view with this id is shown, which is the sign used here that the reply has
     * been drawn; the wait is labelled "the reply".
     */
    private static void waitShown(Activity activity, int id) {
        waitFor("the reply", () -> activity.findViewById(id).isShown());
    }

    @Test
    public void loanCalculatorShowsPaymentsPlanAndComparison() {
        Activity calc = service("贷款额度试算");
        waitShown(calc, R.id.sv);
        // The fund rate field is already filled in with 2.85 before anything is typed.
        assertEquals("2.85", ((EditText) calc.findViewById(R.id.et_gjjdkll)).getText().toString());
        // The amount is in units of 10,000 yuan: 30 means 300000, as the figures checked below
        // bear out.
        type(calc, R.id.et_gjjdkje, "30");
        click(calc, "计算");
        Activity result = next();
        waitShown(result, R.id.sv);
        String shown = texts(result);
        // First monthly payment 1641.36, total interest 93925.49, and total repaid 393925.49 =
        // 300000 + 93925.49; the layout_sdresult block stays hidden for a fund-only loan.
        assertTrue(shown, shown.contains("1641.36") && shown.contains("93925.49") && shown.contains("393925.49"));
        assertFalse(result.findViewById(R.id.layout_sdresult).isShown());

        click(result, "还款计划");
        Activity plan = next();
        waitShown(plan, R.id.linearlayout_sv);
        shown = texts(plan);
        // First instalment: 300000 × 2.85% / 12 = 712.50 interest, so 1641.36 − 712.50 = 928.86
        // principal, leaving 300000 − 928.86 = 299071.14.
        assertTrue(shown, shown.contains("第 1 期") && shown.contains("偿还本金：928.86") && shown.contains("剩余本金：299071.14"));

        // Taps on result, not on plan: the result screen stays open under the plan screen, and the
        // comparison is started from it.
        click(result, "与商贷比较");
        Activity compare = next();
        waitShown(compare, R.id.sv);
        shown = texts(compare);
        // The commercial payment 1755.33 is 113.97 above 1641.36, and its total 421280.26 is
        // 27354.77 above 393925.49.
        assertTrue(shown, shown.contains("1755.33") && shown.contains("113.97") && shown.contains("421280.26")
                && shown.contains("27354.77"));
    }

    @Test
    public void loanCalculatorChecksItsInputs() {
        Activity calc = service("贷款额度试算");
        waitShown(calc, R.id.sv);
        // An empty amount is refused on the device with a toast, and no screen is started.
        click(calc, "计算");
        assertEquals("请输入公积金贷款金额！", ShadowToast.getTextOfLatestToast());
        type(calc, R.id.et_gjjdkje, "0");
        click(calc, "计算");
        assertEquals("公积金贷款金额不能小于等于0！", ShadowToast.getTextOfLatestToast());
        // 90 passes the zero check, so the only thing refused here is the rate of 120.
        type(calc, R.id.et_gjjdkje, "90");
        type(calc, R.id.et_gjjdkll, "120");
        click(calc, "计算");
        assertEquals("公积金贷款利率不能大于100", ShadowToast.getTextOfLatestToast());

        type(calc, R.id.et_gjjdkll, "2.85");
        // Switching to a combined loan shows the commercial amount field beside the fund one, and
        // the commercial amount, still empty, is now refused.
        click(calc, "组合贷款");
        click(calc, "计算");
        assertEquals("请输入商业贷款金额！", ShadowToast.getTextOfLatestToast());
        assertTrue(calc.findViewById(R.id.et_gjjdkje).isShown() && calc.findViewById(R.id.et_sydkje).isShown());

        // the stand-in refuses a fund loan over its limit: the result screen shows its message
        click(calc, "公积金贷款");
        // The amount is still 90, that is 900000 yuan, above the 800000 limit. The device's checks
        // pass, so the result screen opens, and the gateway's refusal appears there as a dialog.
        click(calc, "计算");
        next();
        waitForDialog("公积金贷款金额不能超过80万元");
    }

    @Test
    public void repaymentCalculatorOpensTheResultOfACombinedLoan() {
        Activity calc = service("还款试算");
        // The rates come from the gateway, so the screen is usable only once 2.85 appears.
        waitFor("the rates", () -> texts(calc).contains("2.85"));
        click(calc, "组合贷款");
        click(calc, "计算");
        assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());

        ((EditText) calc.findViewById(R.id.dkje).findViewById(R.id.edittext)).setText("200000");
        ((EditText) calc.findViewById(R.id.sydkje).findViewById(R.id.edittext)).setText("100000");
        // Both amounts are filled, but no repayment method has been chosen yet.
        click(calc, "计算");
        assertEquals("请选择还款方式", ShadowToast.getTextOfLatestToast());
        ((Spinner) calc.findViewById(R.id.hkfs).findViewById(R.id.title_spinner_sp)).setSelection(1);
        // Lets the spinner's selection listener run before the calculation.
        idle();
        click(calc, "计算");
        Activity result = next();
        waitShown(result, R.id.sv);
        String shown = texts(result);
        // The figures fit equal principal over 240 months. 200000/240 = 833.33 plus 200000 × 2.85%
        // / 12 = 475 gives 1308.33, and the interest is 475 × 241 / 2 = 57237.50. Likewise
        // 100000/240 = 416.67 plus 300 gives 716.67, and 300 × 241 / 2 = 36150.00.
        assertTrue(shown, shown.contains("1308.33") && shown.contains("57237.50") && shown.contains("257237.50")
                && shown.contains("716.67") && shown.contains("36150.00") && shown.contains("136150.00"));

        // no term chosen: the stand-in's message
        ((Spinner) calc.findViewById(R.id.dkqx).findViewById(R.id.title_spinner_sp)).setSelection(0);
        // The term spinner belongs to the input screen, which is still open under the result;
        // changing it leads to the gateway's answer, shown as a dialog.
        waitForDialog("请选择贷款期限");
    }

    @Test
    public void businessGuideOpensEntriesOfEachGroup() {
        Activity guide = service("业务指南");
        waitFor("the guide", () -> texts(guide).contains("个人账户设立"));
        click(guide, "提取业务");
        // Tapping the group replaces the list, so an entry of the first group is no longer shown.
        assertFalse(texts(guide).contains("个人账户设立"));
        click(guide, "购房提取");
        // A group entry opens a second list, and its entries open the detail screen.
        Activity level = next();
        waitFor("the entries", () -> texts(level).contains("购买二手房提取"));
        click(level, "购买二手房提取");
        Activity entry = next();
        String shown = texts(entry);
        assertTrue(shown, shown.contains("购买二手房提取") && shown.contains("需提供不动产权证书、契税完税凭证和身份证。"));
    }

    @Test
    public void businessGuideShowsTheServersMessage() {
        // Removing the key "5" from the gateway's guide data before the screen opens makes the
        // gateway answer with a message instead of entries.
        gateway.data.getAsJsonObject("guide").remove("5");
        service("业务指南");
        waitForDialog("暂无该业务指南");
    }

    @Test
    public void partnerDevelopmentsByInstitutionAndSearch() {
        Activity partners = service("合作楼盘");
        waitFor("the institutions", () -> texts(partners).contains("中国建设银行玉林分行"));
        // The row is matched by its full text, with both of its lines joined by a newline.
        click(partners, "机构编号：105\n合作机构：中国建设银行玉林分行");
        Activity list = next();
        waitFor("the developments", () -> texts(list).contains("翡翠湾花园"));
        // Only the tapped institution's developments are listed, and 江南名苑 is not among them.
        assertFalse(texts(list).contains("江南名苑"));
        type(list, R.id.content_et, "城南");
        click(list, "查询");
        waitFor("the search", () -> !texts(list).contains("翡翠湾花园") && texts(list).contains("城南公馆"));
        // The search results replace the list, and the row's label has to match exactly.
        click(list, "楼盘名称：城南公馆\n开发商：玉林市城南置业有限公司\n楼盘地址：玉州区城南大道66号\n联系电话：0775-2885678");
        Activity details = next();
        String shown = texts(details);
        assertTrue(shown, shown.contains("开发商") && shown.contains("玉林市城南置业有限公司"));

        // The list screen is still open under the details; 江南 matches none of the developments it
        // searches, and the gateway answers with a message.
        type(list, R.id.content_et, "江南");
        click(list, "查询");
        waitForDialog("未查询到符合条件的楼盘");
    }

    @Test
    public void newsCategoriesOpenTheNewsListOnTheTabOfTheTappedCategory() {
        Activity news = service("新闻动态");
        String[][] rows = {{"新闻动态", "玉林市住房公积金缴存基数调整"}, {"通知公告", "关于调整营业时间的通知"}};
        int[] tabs = {R.id.rb2, R.id.rb3};
        for (int i = 0; i < rows.length; i++) {
            // Limiting the click to the list keeps the label from matching another view that shows
            // the same text.
            click(news.findViewById(R.id.listview_common), rows[i][0]);
            Activity list = next();
            assertTrue(list instanceof NewsListActivity);
            String first = rows[i][1];
            // first is a new local on each pass, which gives the lambda an effectively final
            // value.
            waitFor(first, () -> texts(list).contains(first));
            // The tapped category decides which tab is checked: 新闻动态 opens on rb2 and 通知公告 on rb3.
            assertEquals(tabs[i], ((RadioGroup) list.findViewById(R.id.rg_title)).getCheckedRadioButtonId());
            // nothing of the 中心动态 tab (0301), which the list opened on before
            assertFalse(texts(list).contains("中心部署第二季度工作"));
        }
    }
}
