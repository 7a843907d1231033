package com.melriza.yulingjj.Common.Util;

import android.content.Context;

/**
 * A message dialog with a title, a message and one button: MyDialog without its "no" button.
 * The button does nothing but call its listener; the listener dismisses the dialog itself.
 */
public class MyDialog1 extends MyDialog {

    /** Told when the button is pressed. */
    public interface onYesOnclickListener {
        void onYesClick();
    }

    public MyDialog1(Context context) {
        super(context);
    }

    /**
     * @param str the button text; null keeps the default "确定"
     */
    public void setYesOnclickListener(String str, final onYesOnclickListener listener) {
        super.setYesOnclickListener(str, new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                listener.onYesClick();
            }
        });
    }
}
