/*
 * Builds a labelled input row. The two-argument constructor inflates the row into this view and
 * reads the title_edittext attributes once, setting the title, unit label, hint, height, input
 * type, length limit and title icon. It also makes a tap anywhere on the row focus the field and
 * raise the soft keyboard. After that, the public setters change the same child views directly, so
 * each later call overrides what the attributes set. The setters rely on the child views that the
 * inflation found.
 */
package com.melriza.yulingjj.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Util.DensityUtils;
import com.melriza.yulingjj.R;

/**
 * Row made of a title, an input field and a unit label, configured from the title_edittext
 * attributes; the one-argument constructor delegates to the two-argument one, which inflates the
 * layout, while the three-argument constructor leaves every child view null.
 */
public class EditTextLayout extends RelativeLayout {

    /**
     * Inner root of the inflated layout. The height attribute and setVisible change this view's
     * params and visibility, not those of EditTextLayout itself.
     */
    private RelativeLayout relativeLayout;
    /**
     * dw holds the unit text shown beside the field; title is the label on the left.
     */
    private TextView title, dw;
    private EditText edittext;

    @SuppressLint("Recycle")
    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because a root is given, inflate attaches the layout to this view and returns this view,
        // so the click listener below covers the whole row.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.edittext_horizontal_layout, this);
        relativeLayout = (RelativeLayout) inflate.findViewById(R.id.edittext_horizontal_layout_r);
        title = (TextView) inflate.findViewById(R.id.title);
        dw = (TextView) inflate.findViewById(R.id.dw);
        edittext = (EditText) inflate.findViewById(R.id.edittext);
        // Focuses the field if it is not focused yet and asks the input method to show the
        // keyboard for it, so tapping the title or unit acts like tapping the field.
        inflate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (edittext.isFocused()) {
                    imm.showSoftInput(edittext, 0);
                } else {
                    edittext.requestFocus();
                }
                imm.showSoftInput(edittext, 0);
            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.title_edittext);
        CharSequence title1 = a.getText(R.styleable.title_edittext_edittext_title);
        CharSequence dw1 = a.getText(R.styleable.title_edittext_edittext_dw);
        CharSequence hint1 = a.getText(R.styleable.title_edittext_edittext_hint);
        // high defaults to false and editable to true; a maxlength of 0 means no length filter is
        // installed.
        boolean high = a.getBoolean(R.styleable.title_edittext_edittext_high, false);
        boolean editable = a.getBoolean(R.styleable.title_edittext_edittext_editable, true);
        int titleimg = a.getResourceId(R.styleable.title_edittext_edittext_icon, 0);
        int style1 = a.getInt(R.styleable.title_edittext_edittext_style, 0);
        int size = a.getInt(R.styleable.title_edittext_edittext_maxlength, 0);
        edittext.setEnabled(editable);
        // Only a tall row replaces the inner layout's params, giving it full width and a height of
        // DensityUtils.dip2px(context, 60).
        if (high) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 60));
            relativeLayout.setLayoutParams(layoutParams);
        }
        // An absent or empty attribute sets empty text instead of leaving the view alone, so text
        // from the inflated layout file is cleared; the unit and hint below work the same way.
        if (!TextUtils.isEmpty(title1)) {
            title.setText(title1);
        } else {
            title.setText("");
        }
        if (!TextUtils.isEmpty(dw1)) {
            dw.setText(dw1);
        } else {
            dw.setText("");
        }
        if (!TextUtils.isEmpty(hint1)) {
            edittext.setHint(hint1);
        } else {
            edittext.setHint("");
        }
        // Styles 0 and 1 both give plain text, 2 whole numbers, 3 numbers with a decimal point, 4
        // hidden password and 5 visible password; any value outside 0 to 6 keeps the input type
        // from the inflated layout.
        switch (style1) {
            case 0:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 4:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 5:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case 6:
                edittext.setInputType(130);
                break;
        }
        // For example, maxlength 11 installs a single LengthFilter, so typed or pasted text beyond
        // 11 characters is cut off.
        if (size != 0) {
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
        }
        // The icon goes to the left of the title text, with a gap of DensityUtils.dip2px(context,
        // 10).
        if (titleimg != 0) {
            Drawable drawable = context.getResources().getDrawable(
                    titleimg);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            title.setCompoundDrawables(drawable, null, null, null);
            title.setCompoundDrawablePadding(DensityUtils.dip2px(context, 10));
        }

    }

    /**
     * With null attributes every attribute takes its default: empty title, unit and hint, an
     * editable field and normal height.
     */
    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the whole filter array, so any filter set earlier through setFilters or the
     * maxlength attribute is dropped.
     */
    public void setMaxLength(int length) {
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 获取输入的字符串
     *
     * @return
     */
    public String getText() {
        // Leading and trailing whitespace is removed, so a field holding only spaces returns an
        // empty string.
        return edittext.getText().toString().trim();
    }

    /**
     * 设置EDIT是否可编辑
     *
     * @param enabled
     */
    public void setEditEnable(boolean enabled) {
        edittext.setEnabled(enabled);
    }

    /**
     * 设置标题的
     *
     * @param stitle
     */
    public void setTitle(String stitle) {
        title.setText(stitle);
    }

    /**
     * 设置单位
     *
     * @param sdw
     */
    public void setDw(String sdw) {
        // An empty string hides the unit label with GONE, freeing its space; any other value, null
        // included, shows the label and sets its text.
        if (!"".equals(sdw)) {
            dw.setVisibility(View.VISIBLE);
            dw.setText(sdw);
        } else {
            dw.setVisibility(View.GONE);
        }
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setInfo(String info) {
        edittext.setText(info);
    }

    public void setHintValue(String hint) {
        edittext.setHint(hint);
    }

    public void setFocus() {
        edittext.requestFocus();
    }

    public void setFilters(InputFilter[] InputFilter) {
        edittext.setFilters(InputFilter);
    }

    /**
     * 设置输入类型
     *
     * @param inputType 1 可见密码 2 密码 4 小数 其他 数字
     */
    public void setInputType(int inputType) {
        if (inputType == 1) {
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (inputType == 2) {
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (inputType == 4) {
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else{
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // After the type change, the field is focused and the cursor is placed after the last
        // character; for example, text "12.5" gives selection 4.
        edittext.requestFocus();
        edittext.setSelection(edittext.getText().length());
    }

    public void setVisible(boolean visible) {
        // Uses GONE on the inner layout rather than on this view, so this view itself stays in its
        // parent.
        int visibility = visible ? View.VISIBLE : View.GONE;
        relativeLayout.setVisibility(visibility);
    }

}
