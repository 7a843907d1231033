package com.melriza.yulingjj.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melriza.yulingjj.R;

/**
 * The "please wait" dialog: a spinner with a message. There is one show overload per number of
 * arguments, because every caller passes a literal null as the last argument.
 */
public class ProgressHUD extends Dialog {

    private final ProgressBar progressBar;
    private final TextView messageTv;
    private final View buttons;
    private final Button okBtn;
    private final Button cancelBtn;

    public ProgressHUD(Context context) {
        super(context);
        // Must come before setContentView; the window refuses feature requests after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_hud);
        Window window = getWindow();
        if (window != null) {
            // Transparent, so only the shape drawn by the layout shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_hud_bar);
        messageTv = (TextView) findViewById(R.id.progress_hud_message);
        buttons = findViewById(R.id.progress_hud_buttons);
        okBtn = (Button) findViewById(R.id.progress_hud_ok);
        cancelBtn = (Button) findViewById(R.id.progress_hud_cancel);
    }

    /** Shows message under the spinner; an empty message hides the text. */
    public void setMessage(CharSequence message) {
        // Null and "" both hide the text.
        if (TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(message);
        }
    }

    /**
     * Shows a spinner with message until the caller dismisses it.
     *
     * @param indeterminate kept for the callers; the spinner is always indeterminate
     * @param cancelable    whether the back key closes it
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Outside taps never close it; only the back key can, and only when cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        showIfAlive(context, dialog);
        return dialog;
    }

    /**
     * Shows a spinner with message that closes by itself after timeoutMs unless the caller
     * dismisses it first.
     */
    public static ProgressHUD show(Context context, CharSequence message, long timeoutMs,
                                   DialogInterface.OnCancelListener cancelListener) {
        // The timed variant is never cancelable by the back key.
        final ProgressHUD dialog = show(context, message, true, false, cancelListener);
        // Posted to the main looper, so it may be called from any thread and the dismiss runs on
        // the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a dialog already dismissed by the caller or never shown.
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (RuntimeException e) {
                        // The window is already gone with its activity.
                    }
                }
            }
        }, timeoutMs);
        return dialog;
    }

    /**
     * Shows a message (no spinner) with an "ok" button and, when cancelText is not empty, a
     * "cancel" button. The ok button calls listener (which dismisses the dialog), or just
     * dismisses the dialog when listener is null; cancel dismisses it.
     *
     * @param iconResId a drawable shown above the message, 0 for none
     */
    public static ProgressHUD show(Context context, int messageResId, int iconResId, String okText,
                                   String cancelText, final View.OnClickListener listener) {
        final ProgressHUD dialog = new ProgressHUD(context);
        // This variant shows no spinner.
        dialog.progressBar.setVisibility(View.GONE);
        dialog.setMessage(context.getString(messageResId));
        if (iconResId != 0) {
            // Places the icon above the message text.
            dialog.messageTv.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        dialog.buttons.setVisibility(View.VISIBLE);
        // Null or empty okText falls back to the default label.
        dialog.okBtn.setText(TextUtils.isEmpty(okText)
                ? context.getString(R.string.util_dialog_yes) : okText);
        dialog.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the default dismiss, so it has to close the dialog itself.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Without cancelText the cancel button gets no text and no click handler.
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.cancelBtn.setVisibility(View.VISIBLE);
            dialog.cancelBtn.setText(cancelText);
            dialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // The back key closes the message dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        showIfAlive(context, dialog);
        return dialog;
    }

    /** A closing activity cannot show a window; the dialog is then returned unshown. */
    private static void showIfAlive(Context context, Dialog dialog) {
        // The dialog is still returned, so callers can keep and dismiss it unconditionally.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }
}
