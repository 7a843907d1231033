/*
 * Shows a title bar that toggles between open and closed, plus a container that fills with
 * title-value rows. The two-argument constructor inflates the layout and applies the
 * ExpandableTitleLLy attributes. Only when a drawable attribute is given does it make the title
 * tappable. Each tap swaps the arrow on the title's right side and reports onOpen or onClose to
 * the registered listener. Rows are added by setDataIntoView and removed by clearAllViews; the tap
 * itself never shows or hides them, which is left to the listener.
 */
package com.melriza.yulingjj.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriza.yulingjj.R;

import java.util.Map;

public class ExpandableTitleLLy extends RelativeLayout {

    /**
     * False means closed, so the first tap opens: it shows the up arrow and calls onOpen.
     */
    private boolean isOpen = false;
    private LinearLayout layout_little_title_blue_lly;
    private Context mContext;
    private TextView layout_little_title_blue_title;
    private OnExpandableStateChangeListener onExpandableStateChangeListener;
    private Drawable drownUp, drownDown;

    /**
     * Returns this so the call can be chained; with no listener set, taps still flip the arrow.
     */
    public ExpandableTitleLLy setOnExpandableStateChangeListener(OnExpandableStateChangeListener onExpandableStateChangeListener) {
        this.onExpandableStateChangeListener = onExpandableStateChangeListener;
        return this;
    }

    public ExpandableTitleLLy(Context context) {
        this(context, null);
    }

    public ExpandableTitleLLy(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_little_title_blue_drawable, this);
        this.layout_little_title_blue_title = (TextView) inflate.findViewById(R.id.layout_little_title_blue_title);
        this.layout_little_title_blue_lly = (LinearLayout) inflate.findViewById(R.id.layout_little_title_blue_lly);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTitleLLy);
        CharSequence title = a.getText(R.styleable.ExpandableTitleLLy_expandable_title);
        // Background and text colours are applied only when a title is present. Both use 1 as the
        // not-given default, so a colour attribute whose value is exactly 1 is skipped as well.
        if (!TextUtils.isEmpty(title)) {
            this.layout_little_title_blue_title.setText(title);
            int color = a.getColor(R.styleable.ExpandableTitleLLy_expandable_background, 1);
            if (color != 1) {
                this.layout_little_title_blue_title.setBackgroundColor(color);
            }
            int textcolor = a.getColor(R.styleable.ExpandableTitleLLy_expandable_text_color, 1);
            if (textcolor != 1) {
                this.layout_little_title_blue_title.setTextColor(textcolor);
            }
        }
        int resourceId = a.getResourceId(R.styleable.ExpandableTitleLLy_expandable_drawable, 0);
        // Without this attribute no click listener is attached and the title never toggles. With
        // it, the given drawable stays until the first tap replaces it with an arrow.
        if (resourceId != 0) {
            Drawable drawable = getResources().getDrawable(resourceId);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.layout_little_title_blue_title.setCompoundDrawables(null, null, drawable, null);
            // The listener field is assigned by its initializer, which runs right after the super
            // call, so it is already set at this point.
            this.layout_little_title_blue_title.setOnClickListener(onClickListener);
        }
        // The arrows that a tap flips between: up when open, down when closed.
        drownUp = getResources().getDrawable(android.R.drawable.arrow_up_float);
        drownDown = getResources().getDrawable(android.R.drawable.arrow_down_float);
        drownUp.setBounds(0, 0, drownUp.getMinimumWidth(), drownUp.getMinimumHeight());
        drownDown.setBounds(0, 0, drownDown.getMinimumWidth(), drownDown.getMinimumHeight());
    }

    public ExpandableTitleLLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chooses the arrow and callback from the state before the tap, then inverts the state.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isOpen) {
                layout_little_title_blue_title.setCompoundDrawables(null, null, drownDown, null);
                if (onExpandableStateChangeListener != null) {
                    onExpandableStateChangeListener.onClose();
                }
            } else {
                layout_little_title_blue_title.setCompoundDrawables(null, null, drownUp, null);
                if (onExpandableStateChangeListener != null) {
                    onExpandableStateChangeListener.onOpen();
                }
            }
            isOpen = !isOpen;
        }
    };

    /**
     * Adds one row per entry in the map's iteration order, with the key as title and the value as
     * value. Rows are appended, so call clearAllViews first to replace earlier data.
     */
    public void setDataIntoView(Map<String, String> stringStringMap) {
        for (Map.Entry<String, String> each : stringStringMap.entrySet()) {

            HorizontalTitleValue child = new HorizontalTitleValue(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            child.setTitle(each.getKey());
            child.setValue(each.getValue());
            layout_little_title_blue_lly.addView(child, layoutParams);
        }
    }

    public void clearAllViews() {
        layout_little_title_blue_lly.removeAllViews();
    }


    public interface OnExpandableStateChangeListener {
        void onOpen();

        void onClose();
    }
}
