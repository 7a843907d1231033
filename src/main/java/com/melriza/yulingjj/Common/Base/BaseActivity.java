/*
 * Gives every screen a shared frame. onCreate sets activity_base, wires the title bar's back and
 * home buttons, inflates the subclass layout from getLayout() into the content frame, registers
 * the screen in KActivityStack, then calls findView() and initParams() in that order. onDestroy
 * closes any progress HUD and then removes the screen from the stack. Subclasses also get a NetApi
 * instance, title handling, non-cancelable message dialogs that can run a callback or finish the
 * screen, a login-expired dialog that clears the session and opens login, and a mapping of
 * certificate-type codes to names.
 */
package com.melriza.yulingjj.Common.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Activity.MainActivity;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Util.KActivityStack;
import com.melriza.yulingjj.Common.Util.MyDialog1;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

/**
 * Base of the screens: a title bar (back, title, home) above the content. onCreate inflates
 * getLayout() (0 = no content) under the title bar, then calls findView() and initParams().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected NetApi netapi = new NetApi();
    protected ProgressHUD mprogressHUD;
    protected LinearLayout linearlayout_sxszgjj1;
    protected FrameLayout mContentLayout;
    private TextView titleView;
    private TextView backwardView;
    private TextView forwardView;

    public interface DismissMyDialog {
        void dismissMyDialogInterface();
    }

    protected abstract int getLayout();

    protected abstract void findView();

    protected abstract void initParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        linearlayout_sxszgjj1 = (LinearLayout) findViewById(R.id.base_title_bar);
        mContentLayout = (FrameLayout) findViewById(R.id.base_content);
        titleView = (TextView) findViewById(R.id.base_title);
        backwardView = (TextView) findViewById(R.id.base_backward);
        forwardView = (TextView) findViewById(R.id.base_forward);
        backwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackward(v);
            }
        });
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForward(v);
            }
        });
        // getLayout() is called twice here, so a subclass must return the same id both times. A 0
        // skips inflation and leaves the content frame empty.
        if (getLayout() != 0) {
            getLayoutInflater().inflate(getLayout(), mContentLayout, true);
        }
        // findView() runs only after the subclass layout is attached, so its findViewById calls
        // can reach the content views. initParams() comes last so it can use what findView()
        // found.
        KActivityStack.getInstance().addActivity(this);
        findView();
        initParams();
    }

    @Override
    protected void onDestroy() {
        // The HUD is dismissed before the activity goes away, because a dialog still showing on a
        // destroyed activity leaks its window.
        dialogdismiss();
        KActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void showBackwardView(boolean show) {
        // INVISIBLE keeps the button's space in the bar. The whole bar, by contrast, uses GONE and
        // gives up its height.
        backwardView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showForwardView(boolean show) {
        forwardView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showActionBar(boolean show) {
        linearlayout_sxszgjj1.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title and the custom title view. setTitle(int) routes here too, so
        // either overload updates the bar.
        super.setTitle(title);
        titleView.setText(title);
    }

    public void onBackward(View view) {
        finish();
    }

    /** Back to the main screen. */
    public void onForward(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing MainActivity and hands
        // that instance the intent instead of creating a new one. This screen is then finished as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    protected void showMsgDialog(Context context, String msg) {
        showMsgDialog(context, msg, null, false);
    }

    /** finish: close this screen when the message is confirmed. */
    protected void showMsgDialog(Activity activity, String msg, boolean finish) {
        showMsgDialog(activity, msg, null, finish);
    }

    protected void showMsgDialog(Activity activity, String msg, DismissMyDialog dismissMyDialog) {
        showMsgDialog(activity, msg, dismissMyDialog, false);
    }

    private void showMsgDialog(Context context, String msg, final DismissMyDialog onDismiss, final boolean finish) {
        final MyDialog1 dialog = new MyDialog1(context);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        // The dialog cannot be closed by back or an outside touch, so the confirm button is the
        // only way out, and the callback and finish step always run.
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Order on confirm: close the dialog, run the caller's callback, then finish this
                // screen if asked.
                dialog.dismiss();
                if (onDismiss != null) {
                    onDismiss.dismissMyDialogInterface();
                }
                if (finish) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /** The login has expired: on confirm, the session ends and the login screen opens. */
    protected void showTimeoutDialog(final Activity activity, String msg) {
        showMsgDialog(activity, msg, new DismissMyDialog() {
            @Override
            public void dismissMyDialogInterface() {
                // The session is cleared before the login screen starts, so login never sees the
                // expired user. setPackage keeps the implicit LOGIN action within this app. The
                // activity passed in, not necessarily this one, is the one finished.
                BaseApp.getInstance().clearSession();
                Intent intent = new Intent();
                intent.setAction("com.yulingjj.app.LOGIN");
                intent.setPackage(getPackageName());
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    protected void dialogdismiss() {
        // Does nothing when no HUD was created or it is already hidden, so onDestroy can call it
        // without checks.
        if (mprogressHUD != null && mprogressHUD.isShowing()) {
            mprogressHUD.dismiss();
        }
    }

    /** The name of the logged-in user's certificate type. */
    protected String getCertinumType() {
        // The stored code is matched as a string: "03" gives 护照 (passport), and an unknown code
        // such as "05" comes back unchanged. The stored value must not be null, since a switch on
        // a null String throws NullPointerException.
        switch (BaseApp.getInstance().getCertinumType()) {
            case "01":
                return "身份证";
            case "02":
                return "军官证";
            case "03":
                return "护照";
            case "04":
                return "外国人永久居留证";
            case "71":
                return "港澳台身份证明";
            case "99":
                return "其他";
            default:
                return BaseApp.getInstance().getCertinumType();
        }
    }
}
