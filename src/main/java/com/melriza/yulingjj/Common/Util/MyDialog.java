package com.melriza.yulingjj.Common.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.yulingjj.R;

/**
 * A confirmation dialog with a title, a message, a "yes" and (once its listener is set) a "no"
 * button. The buttons only call their listeners; the listeners dismiss the dialog themselves.
 */
public class MyDialog extends Dialog {

    /** Told when the "yes" button is pressed. */
    public interface onYesOnclickListener {
        void onYesClick();
    }

    /** Told when the "no" button is pressed. */
    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final TextView titleTv;
    private final TextView messageTv;
    private final Button yesBtn;
    private final Button noBtn;
    private final View divider;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public MyDialog(Context context) {
        super(context);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_dialog);
        Window window = getWindow();
        if (window != null) {
            // Transparent, so only the layout's own drawing shows, without the default dialog
            // background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleTv = (TextView) findViewById(R.id.my_dialog_title);
        messageTv = (TextView) findViewById(R.id.my_dialog_message);
        yesBtn = (Button) findViewById(R.id.my_dialog_yes);
        noBtn = (Button) findViewById(R.id.my_dialog_no);
        divider = findViewById(R.id.my_dialog_divider);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, pressing "yes" leaves the dialog open until the listener
                // dismisses it. Without one, the button just closes the dialog.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window has no title bar, so the text is visible only through titleTv.
        super.setTitle(title);
        titleTv.setText(title);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * @param str the button text; null keeps the default "确定"
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        if (str != null) {
            yesBtn.setText(str);
        }
        // A null listener restores the plain dismiss on "yes".
        yesOnclickListener = listener;
    }

    /**
     * Shows the "no" button. @param str the button text; null keeps the default "取消"
     */
    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        if (str != null) {
            noBtn.setText(str);
        }
        noOnclickListener = listener;
        // Only this call makes the "no" button and its divider visible. With a null listener the
        // button shows and simply dismisses.
        noBtn.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }
}
