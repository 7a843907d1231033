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
 * A message dialog with a title, a message and one button. The button does nothing but call
 * its listener; the listener dismisses the dialog itself.
 */
public class MyDialog1 extends Dialog {

    /** Told when the button is pressed. */
    public interface onYesOnclickListener {
        void onYesClick();
    }

    private final TextView titleTv;
    private final TextView messageTv;
    private final Button yesBtn;
    private onYesOnclickListener yesOnclickListener;

    public MyDialog1(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleTv = (TextView) findViewById(R.id.my_dialog_title);
        messageTv = (TextView) findViewById(R.id.my_dialog_message);
        yesBtn = (Button) findViewById(R.id.my_dialog_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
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
        yesOnclickListener = listener;
    }
}
