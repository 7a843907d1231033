/*
 * Shows a single dialog that cannot be cancelled, built from the tips_dialog layout, and passes
 * the user's choice to an OutSetInfance listener. showLoadingDialog builds the Dialog the first
 * time it is called and reuses it after that. The listener is read when a button is clicked, so it
 * can be set before or after the dialog is shown. The exit button dismisses the dialog before
 * calling outListener. The settings button calls setListener and leaves the dialog showing, so the
 * caller closes it with dismissLoadingDialog.
 */
package com.melriza.yulingjj.Common.Util.dynamicutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.melriza.yulingjj.R;

/**
 * The dialog shown when permissions were denied: "exit" or "open settings". It cannot be
 * cancelled, so the user has to choose.
 */
public class TipsDialog {

    /** The two choices of the dialog. */
    public interface OutSetInfance {
        /** "退出" was pressed. */
        void outListener();

        /** "去设置" was pressed. */
        void setListener();
    }

    private final Context mContext;
    /**
     * Stays null until the first showLoadingDialog call, so isShowLoadingDialog and
     * dismissLoadingDialog must handle null.
     */
    private Dialog mDialog;
    /**
     * May stay null; both click handlers then do nothing beyond their own dismiss step.
     */
    private OutSetInfance mOutSetInfance;

    public TipsDialog(Context context) {
        mContext = context;
    }

    public void setOutSetInfance(OutSetInfance outSetInfance) {
        mOutSetInfance = outSetInfance;
    }

    public boolean isShowLoadingDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showLoadingDialog() {
        // A finishing activity cannot host a new window, so in that case the call returns without
        // creating or showing anything.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // The dialog is created once; later calls show the same instance with the same click
        // handlers.
        if (mDialog == null) {
            mDialog = createDialog();
        }
        // Guards against calling show twice on a dialog that is already visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tips_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.tips_dialog_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener sees the dialog already closed and can start
                // another screen or finish the activity.
                dismissLoadingDialog();
                if (mOutSetInfance != null) {
                    mOutSetInfance.outListener();
                }
            }
        });
        dialog.findViewById(R.id.tips_dialog_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike exit, this click does not dismiss, so the dialog is still up when
                // setListener returns.
                if (mOutSetInfance != null) {
                    mOutSetInfance.setListener();
                }
            }
        });
        return dialog;
    }
}
