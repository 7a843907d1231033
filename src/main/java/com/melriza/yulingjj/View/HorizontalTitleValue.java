/*
 * Shows a title on the left and a value on the right, each with an optional image. The
 * two-argument constructor inflates it from the HorizontalTitleValue attributes.
 * ExpandableTitleLLy and ViewUtil instead create it from a context alone and fill it through
 * setTitle and setValue.
 */
package com.melriza.yulingjj.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriza.yulingjj.R;

public class HorizontalTitleValue extends RelativeLayout {
    private TextView common_tv_title, common_tv_value;
    private ImageView common_title_image, common_info_image;

    public HorizontalTitleValue(Context context) {
        this(context, null);
    }

    public HorizontalTitleValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_title_value, this);
        this.common_tv_title = (TextView) inflate.findViewById(R.id.tv_horivontal_title_value_title);
        this.common_tv_value = (TextView) inflate.findViewById(R.id.tv_horivontal_title_value_value);
        this.common_title_image = (ImageView) inflate.findViewById(R.id.title_image);
        this.common_info_image = (ImageView) inflate.findViewById(R.id.info_image);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTitleValue);
        CharSequence title = a.getText(R.styleable.HorizontalTitleValue_htv_title);
        CharSequence value = a.getText(R.styleable.HorizontalTitleValue_htv_value);
        // Title and value are set only when non-empty; otherwise the text from the inflated layout
        // stays.
        if (!TextUtils.isEmpty(title)) {
            common_tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(value)) {
            common_tv_value.setText(value);
        }
        // The right image is drawn inside the value text view, after the text, rather than in a
        // separate image view.
        int resourceRightId = a.getResourceId(R.styleable.HorizontalTitleValue_htv_right_image, 0);
        if (resourceRightId != 0) {
            Drawable drawable = getResources().getDrawable(resourceRightId);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.common_tv_value.setCompoundDrawables(null, null, drawable, null);
        }
        int resourceLeftId = a.getResourceId(R.styleable.HorizontalTitleValue_htv_left_image, 0);
        if (resourceLeftId != 0) {
            // The left image goes through setTitleImage, which also makes that image view visible.
            setTitleImage(resourceLeftId);
        }
    }


    /**
     * Calls only the super constructor: it inflates nothing and leaves the child view fields null.
     */
    public HorizontalTitleValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        common_tv_title.setText(title);
    }

    public void setValue(String value) {
        common_tv_value.setText(value);
    }

    /**
     * Returns the value text with surrounding whitespace removed.
     */
    public String getValue() {
        return common_tv_value.getText().toString().trim();
    }

    /**
     * Takes a drawable resource id and sets the view VISIBLE before loading the image, so calling
     * this is what reveals the image view.
     */
    public void setTitleImage(int value) {
        common_title_image.setVisibility(View.VISIBLE);
        common_title_image.setImageResource(value);
    }

    public void setInfoImage(int value) {
        common_info_image.setVisibility(View.VISIBLE);
        common_info_image.setImageResource(value);
    }

    public void setOnValueClickListener(OnClickListener onClickListener) {
        common_tv_value.setOnClickListener(onClickListener);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the resources.
     */
    public void setValueTxColor(int resid) {
        common_tv_value.setTextColor(getResources().getColor(resid));
    }

}
