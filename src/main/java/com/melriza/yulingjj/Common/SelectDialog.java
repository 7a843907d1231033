/*
 * A dialog that shows the given strings as a list docked at the bottom of the screen, with a
 * cancel button. Picking a row closes the dialog and then passes the row's position to the
 * listener. The cancel button and a tap outside only close it.
 */
package com.melriza.yulingjj.Common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melriza.yulingjj.R;

import java.util.List;

/**
 * A list of choices at the bottom of the screen (e.g. "camera" / "album") with a cancel button.
 * Choosing an item tells the listener and closes the dialog.
 */
public class SelectDialog extends Dialog {

    /** Told which item was chosen. */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final SelectDialogListener mListener;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        // Has to come before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_dialog);
        setCanceledOnTouchOutside(true);

        ListView list = (ListView) findViewById(R.id.select_dialog_list);
        // Row positions follow the order of names, so position 0 in the callback is names.get(0).
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs, so the listener can open another dialog or
                // screen without this one staying on top.
                dismiss();
                // A null listener is allowed; picking a row then only closes the dialog.
                if (mListener != null) {
                    mListener.onItemClick(parent, view, position, id);
                }
            }
        });
        findViewById(R.id.select_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs after setContentView, and makes the window full width and only as tall as its rows,
        // pinned to the bottom edge.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}
