package com.melriza.yulingjj;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Activity.WelcomeActivity;
import com.melriza.yulingjj.Common.Net.NetApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import gateway.Gateway;

/**
 * Base of the tests: the gateway stand-in runs on loopback and NetApi's setting points the app at
 * it, as MqttService's points at the MQTT broker (Broker); the helpers drive the screens as a
 * user would and wait for the replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Gateway gateway;
    /** The stand-in's sample account (gateway/data.json). */
    protected static final String CERTINUM = "450902198801011234";
    protected static final String PASSWORD = "123456";

    @Before
    public void startGateway() throws Exception {
        if (gateway == null) {
            gateway = Gateway.start(0);
            System.setProperty(NetApi.GATEWAY_PROPERTY, gateway.url());
            Broker.start();
            // bindService creates and binds the app's own service (MqttService), as Android does
            System.setProperty("robolectric.bindRealServices", "true");
        }
        gateway.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher, grants the permissions asked for and returns the screen reached. */
    protected static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        if (request != null) {
            // The user answers the permission screen: it is done with, and granted.
            shadowOf(app()).clearNextStartedActivities();
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next();
    }

    /** Starts the app and goes on to the main screen (through the guide on a first launch). */
    protected static MainActivity main() {
        Activity activity = launch();
        if (!(activity instanceof MainActivity)) {
            click(activity, "立即体验");
            activity = next();
        }
        return (MainActivity) activity;
    }

    /** Starts the app and logs in with the sample account from the settings tab, as a user would. */
    protected static MainActivity loggedIn() {
        MainActivity main = main();
        click(main, R.id.activity_main_home_rb4);
        click(main, R.id.tv_dl);
        Activity login = next();
        type(login, R.id.et_yhm, CERTINUM);
        type(login, R.id.et_mm, PASSWORD);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login, R.id.btn_dl);
        waitFor("the login", login::isFinishing);
        return main;
    }

    /** Creates the activity the app started last, as Android would. */
    protected static Activity next() {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return open(intent);
    }

    protected static Activity open(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            assertNotNull("no activity for " + intent, info);
            name = info.activityInfo.name;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The URLs (path and query) of the requests that the action makes the app send, as a server's
     * log shows them: the app is pointed at a server that records each one and answers it as failed.
     */
    protected static List<String> urlsSent(Runnable action) throws IOException {
        List<String> urls = new CopyOnWriteArrayList<>();
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            urls.add(exchange.getRequestURI().toString());
            byte[] out = "{\"recode\":\"999999\",\"msg\":\"recorded\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        recorder.start();
        System.setProperty(NetApi.GATEWAY_PROPERTY, "http://127.0.0.1:" + recorder.getAddress().getPort());
        try {
            action.run();
            waitFor("a request", () -> !urls.isEmpty());
        } finally {
            System.setProperty(NetApi.GATEWAY_PROPERTY, gateway.url());
            recorder.stop(0);
        }
        return urls;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app work (replies arrive on other threads) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** All the texts shown under the view. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog on top, or "" when none is showing. */
    protected static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** Waits for a dialog whose texts contain the words, and returns its texts. */
    protected static String waitForDialog(String words) {
        waitFor("a dialog with " + words, () -> dialog().contains(words));
        return dialog();
    }

    /** Taps the button of the dialog on top that shows the text. */
    protected static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        click(dialog.getWindow().getDecorView(), text);
    }

    protected static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps what shows the text: a list row through its list's item click, else the view or the
     * nearest clickable parent.
     */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                idle();
                return;
            }
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
