/*
 * Checks the shared parts the screens rest on, mostly directly rather than through whole flows.
 * These are NetApi's redirection to the gateway and its null on a failed request, the session
 * BaseApp holds before and after a login, the attributes of the custom input row on the repayment
 * calculator, the expandable title's arrow and listener, and that AreaActivity builds with its
 * list. Some tests create views and activities themselves with Robolectric instead of navigating
 * to them. One test points the gateway property elsewhere and puts it back in a finally block,
 * because the gateway is shared by every test.
 */
package com.melriza.yulingjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.View.ExpandableTitleLLy;
import com.melriza.yulingjj.frombs.AreaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The rules of the common layer that every job rests on. */
public class CoreTest extends AppTest {
    /**
     * Only the path of this address is kept: the request goes to the gateway property's address
     * followed by this path, as the first assertion checks.
     */
    private static final String URL = "https://gateway.example/miapp/app00077500.A1002/gateway";

    @Test
    public void netApiSendsToTheGatewayTheSettingNames_andGivesNullWhenTheRequestFails() throws Exception {
        assertTrue(new NetApi().getGgParams("5432", URL).getUri()
                .startsWith(gateway.url() + "/miapp/app00077500.A1002/gateway"));
        Map<String, String> params = new HashMap<>();
        // ybmapMessage carries the login as JSON with an empty custom username. The gateway
        // answers with recode 000000 and the sample account's name.
        params.put("ybmapMessage", "{\"zjhm\":\"" + CERTINUM + "\",\"zdyyhm\":\"\",\"pwd\":\"" + PASSWORD + "\"}");
        JSONObject reply = new NetApi().getZdyRequest(params, "5432", URL);
        assertEquals("000000", reply.getString("recode"));
        assertEquals("张三", reply.getString("username"));

        // Pointing the property at this address makes the request fail, and getZdyRequest returns
        // null rather than throwing.
        System.setProperty(NetApi.GATEWAY_PROPERTY, "http://127.0.0.1:9");
        try {
            assertNull(new NetApi().getZdyRequest(params, "5432", URL));
        } finally {
            System.setProperty(NetApi.GATEWAY_PROPERTY, gateway.url());
        }
    }

    @Test
    public void baseAppHoldsTheSessionOfTheLogin() {
        BaseApp app = BaseApp.getInstance();
        assertTrue("nobody is logged in", app.isLoggedOut());
        assertEquals("", app.getGlyhkh());
        assertNull(app.getPositionX());

        loggedIn();
        assertFalse(app.isLoggedOut());
        assertEquals(CERTINUM, app.getUserId_2());
        assertEquals("100200300001", app.getSurplusAccount());
        assertEquals("6222020200112233445", app.getGlyhkh());
        assertFalse(app.getAppToken().isEmpty());
    }

    @Test
    public void editTextLayoutShowsItsAttributes() {
        MainActivity main = main();
        click(main, R.id.activity_main_home_rb3);
        click(main, "还款试算");
        Activity hkss = next();
        TextView title = hkss.findViewById(R.id.dkje).findViewById(R.id.title);
        TextView unit = hkss.findViewById(R.id.dkje).findViewById(R.id.dw);
        EditText amount = hkss.findViewById(R.id.dkje).findViewById(R.id.edittext);
        assertEquals("贷款金额", title.getText().toString());
        assertEquals("元", unit.getText().toString());
        assertEquals("请输入贷款金额", amount.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, amount.getInputType());
        assertFalse(hkss.findViewById(R.id.gjjdkll).findViewById(R.id.edittext).isEnabled());
    }

    @Test
    public void anExpandableTitleFlipsItsArrowOnATap() {
        // The attributes are built in code, so the view is tested without any layout.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.expandable_title, "还款计划")
                .addAttribute(R.attr.expandable_drawable, "@mipmap/account_bt_down_select").build();
        ExpandableTitleLLy expandable = new ExpandableTitleLLy(app(), attrs);
        // A one-element array lets the anonymous listener record the state, since it may only
        // capture effectively final locals.
        boolean[] open = new boolean[1];
        expandable.setOnExpandableStateChangeListener(new ExpandableTitleLLy.OnExpandableStateChangeListener() {
            @Override
            public void onOpen() {
                open[0] = true;
            }

            @Override
            public void onClose() {
                open[0] = false;
            }
        });
        TextView title = expandable.findViewById(R.id.layout_little_title_blue_title);
        title.performClick();
        assertTrue(open[0]);
        // Index 2 of getCompoundDrawables is the right drawable, which becomes arrow_up_float once
        // the title is open.
        assertEquals(android.R.drawable.arrow_up_float,
                shadowOf(title.getCompoundDrawables()[2]).getCreatedFromResId());
        title.performClick();
        assertFalse(open[0]);
    }

    @Test
    public void theAreaScreenOpensWithItsList() {
        // The screen is built directly with a selectType extra, not reached through another
        // screen.
        Intent intent = new Intent(app(), AreaActivity.class).putExtra("selectType", "1");
        Activity area = Robolectric.buildActivity(AreaActivity.class, intent).setup().get();
        assertTrue(area.findViewById(R.id.listview_common) instanceof ListView);
    }
}
