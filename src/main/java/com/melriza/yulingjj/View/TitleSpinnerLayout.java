/*
 * Pairs a title with a spinner. The two-argument constructor inflates the layout and applies the
 * title text and icon from the title_spinner attributes. The methods below pass values through to
 * the title, the arrow, the spinner or the inner layout. The colour setters resolve resource ids
 * with the context stored at construction.
 */
package com.melriza.yulingjj.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melriza.yulingjj.R;

/**
 * Title row above a spinner with a drop-down arrow; only the one- and two-argument constructors
 * inflate the views.
 */
public class TitleSpinnerLayout extends RelativeLayout {

    /**
     * Inner root; setVisible and setRelativeLayoutColor change this view's visibility and
     * background.
     */
    private RelativeLayout relativeLayout;
    private TextView title;
    private ImageView down;
    private Spinner spinner;
    private Context context;

    @SuppressLint("Recycle")
    public TitleSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final View inflate = LayoutInflater.from(context).inflate(R.layout.title_spinner_layout, this);
        relativeLayout = (RelativeLayout) inflate.findViewById(R.id.title_spinner_layout_r);
        title = (TextView) inflate.findViewById(R.id.title_spinner_t);
        down = (ImageView) inflate.findViewById(R.id.title_spinner_arrowdown);
        spinner = (Spinner) inflate.findViewById(R.id.title_spinner_sp);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.title_spinner);
        CharSequence title1 = a.getText(R.styleable.title_spinner_spinner_title);
        int titleimg = a.getResourceId(R.styleable.title_spinner_spinner_icon, 0);
        // An absent or empty title clears the text rather than keeping the text from the layout
        // file.
        if (!TextUtils.isEmpty(title1)) {
            title.setText(title1);
        } else {
            title.setText("");
        }
        if (titleimg != 0) {
            Drawable drawable = context.getResources().getDrawable(
                    titleimg);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            title.setCompoundDrawables(drawable, null, null, null);
            // The 10 here is raw pixels, with no density conversion.
            title.setCompoundDrawablePadding(10);
        }

    }

    public TitleSpinnerLayout(Context context) {
        this(context, null);
        // Stores the same context that the delegated constructor already saved.
        this.context = context;
    }

    public TitleSpinnerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置选择监听
     *
     * @param listener
     */
    public void setSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // A null listener is ignored, so any listener already on the spinner stays in place.
        if (listener != null) {
            spinner.setOnItemSelectedListener(listener);
        }
    }

    /**
     * 设置文字大小
     *
     * @param number
     */
    public void setTextSize(int number) {
        // The number is in scaled pixels, the unit TextView.setTextSize(float) uses by default.
        title.setTextSize(number);
    }

    /**
     * 设置标题文字
     *
     * @param text
     */
    public void setTitleText(String text) {
        title.setText(text);
    }

    /**
     * 设置箭头图片
     *
     * @param number
     */
    public void setBackgrounds(int number) {
        // Takes a drawable resource id and sets it as the arrow's image, not as a background.
        down.setImageResource(number);
    }

    /**
     * 是否显示向下的箭头
     *
     * @param isShow
     */
    public void setDownShow(boolean isShow) {
        // INVISIBLE keeps the arrow's space, so the layout does not shift.
        down.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setSpinnerAdapter(SpinnerAdapter adapter) {
        // A null adapter is ignored, so the current adapter stays.
        if (adapter != null) {
            spinner.setAdapter(adapter);
        }
    }

    /**
     * 设置标题的
     *
     * @param stitle
     */
    public void setTitle(String stitle) {
        title.setText(stitle);
    }

    public void setVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        relativeLayout.setVisibility(visibility);
    }

    /**
     * 设置文字颜色
     *
     * @param color
     */
    public void setTitleColor(int color) {
        // Takes a colour resource id, not a colour value.
        title.setTextColor(ContextCompat.getColor(context, color));
    }

    /**
     * 设置背景颜色
     *
     * @param color
     */
    public void setRelativeLayoutColor(int color) {
        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also passes the state to the spinner, since enabling or disabling a container does not
        // change its children.
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }

    /**
     * 设置对话框方式下的标题
     *
     * @param prompttitle
     */
    public void setPrompttitle(String prompttitle) {
        // The prompt is shown as the title when the spinner opens as a dialog.
        spinner.setPrompt(prompttitle);
    }

    /**
     * 根据位置设置选中项
     * @param position
     */
    public void setSelection(int position){
        spinner.setSelection(position);
    }
}
