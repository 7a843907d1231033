/*
 * Stand-in for the Android-PickerView class TimePickerView (with its Builder, Type and
 * OnTimeSelectListener), written from the app's calls (DkMxActivity, GrzhActivity,
 * LoanInfoHkmxActivity, GjjMxActivity). show() opens a plain Dialog holding a row with the
 * cancel and submit buttons above an android.widget.DatePicker that starts on the date given to
 * setDate (today otherwise). Submit closes the dialog and calls onTimeSelect with the picked day
 * at 00:00 local time and the submit button as the view; cancel only closes it. The wheel styling
 * settings (text sizes, centre colour, cyclic, centre label) are stored; DatePicker has no
 * equivalent for them.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private String cancelText;
        private String submitText;
        private int contentSize;
        private int titleSize;
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private Integer textColorCenter;
        private Integer titleColor;
        private Integer submitColor;
        private Integer cancelColor;
        private boolean centerLabel;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        // Whether a touch outside the dialog closes it.
        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private Calendar date;
    private Dialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    // The day the picker shows when it opens.
    public void setDate(Calendar date) {
        this.date = date == null ? null : (Calendar) date.clone();
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Context context = builder.context;
        Calendar start = date != null ? date : Calendar.getInstance();

        final DatePicker picker = new DatePicker(context);
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH), null);

        Button cancel = new Button(context);
        cancel.setText(builder.cancelText != null ? builder.cancelText
                : context.getString(android.R.string.cancel));
        if (builder.cancelColor != null) {
            cancel.setTextColor(builder.cancelColor);
        }
        final Button submit = new Button(context);
        submit.setText(builder.submitText != null ? builder.submitText
                : context.getString(android.R.string.ok));
        if (builder.submitColor != null) {
            submit.setTextColor(builder.submitColor);
        }

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(cancel, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Android-PickerView by default attaches the picker to the bottom of the activity's decor
        // view rather than opening a Dialog, but here it is always a Dialog, so
        // setOutSideCancelable becomes setCanceledOnTouchOutside.
        final Dialog d = new Dialog(context);
        // The library's button bar has a title between cancel and submit, but this dialog shows no
        // title at all, so titleColor and titleSize are never applied.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(builder.outSideCancelable);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                d.dismiss();
                if (builder.listener != null) {
                    // The library passes the view given to show(View), or null after show(),
                    // rather than the submit button.
                    builder.listener.onTimeSelect(picked.getTime(), submit);
                }
            }
        });

        dialog = d;
        d.show();
    }
}
