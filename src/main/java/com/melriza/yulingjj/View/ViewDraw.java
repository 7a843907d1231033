/*
 * Shows a title and a tappable content field built from the TiquView attributes. Each constructor
 * ends in the three-argument one, which reads the attributes when they are given and then builds
 * the views in initView. Taps on the row, the icon or the content all call the same
 * LlOnClickListener, but only while the enabled attribute is true. The getters and setters then
 * read or replace the title and content text.
 */
package com.melriza.yulingjj.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.R;

public class ViewDraw extends LinearLayout {

    //标题内容
    private String mTitleName;
    //内容
    private String mContextName;
    //内容Hint
    private String mContextHinName;
    //内容对齐位置, 0 居左, 其他居右
    private int mContextWeizhi;
    //上下文
    private Context mContext;
    // 可点击
    private boolean mLlInputEnable = true;
    //标题
    private TextView mTitleText;
    //内容
    private TextView mContextEdit;
    private LinearLayout mLL;
    private ImageView mIv;

    //标题颜色
    private int mTilteColor;
    //内容颜色
    private int mContextColor;
    //HinT颜色
    private int mContextHintColor;

    /**
     * 设置Ll的点击事件
     *
     * @param mListener
     */
    public void setmListener(LlOnClickListener mListener) {
        // The listener may be set at any time; taps before that are ignored.
        this.mListener = mListener;
    }

    //Ll点击事件
    private LlOnClickListener mListener;


    public ViewDraw(Context context) {
        this(context, null);
    }

    public ViewDraw(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute.
        this(context, attrs, -1);
    }

    public ViewDraw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Without attributes, the fields keep their defaults: null texts, colour ids of 0 (so no
        // colour is applied), left alignment and enabled.
        if (attrs != null) {
            // The tiqu_unused5, tiqu_unused8 and tiqu_unused9 attributes are not read.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TiquView);
            this.mTitleName = ta.getString(R.styleable.TiquView_tiqu_title);
            // Colours are stored as colour resource ids and resolved later in initView; an absent
            // attribute falls back to the colour resource given here.
            this.mTilteColor = ta.getResourceId(R.styleable.TiquView_tiqu_title_color,R.color.tiqu_title_color);
            this.mContextName = ta.getString(R.styleable.TiquView_tiqu_content);
            this.mContextColor = ta.getResourceId(R.styleable.TiquView_tiqu_content_color,R.color.tiqu_title_color);
            this.mContextHinName = ta.getString(R.styleable.TiquView_tiqu_hint);
            this.mContextHintColor = ta.getResourceId(R.styleable.TiquView_tiqu_hint_color,R.color.text_gray);
            this.mContextWeizhi = ta.getInteger(R.styleable.TiquView_tiqu_alignment, 0);

            this.mLlInputEnable = ta.getBoolean(R.styleable.TiquView_tiqu_enabled, true);
            ta.recycle();
        }
        initView();
    }

    private void initView() {
        // Must run after the attributes are read, since it copies the fields into the inflated
        // views.
        LayoutInflater.from(mContext).inflate(R.layout.item_tiqu_drow, this, true);
        mTitleText = (TextView) findViewById(R.id.title);
        mContextEdit = (TextView) findViewById(R.id.context);
        mIv = (ImageView) findViewById(R.id.iv);
        mLL = (LinearLayout) findViewById(R.id.view_draw_ll);
        mLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking mLlInputEnable here keeps a disabled row from reaching the listener
                // while the views themselves stay clickable.
                if (mListener != null && mLlInputEnable) {
                    mListener.llOnClickLis();
                }
            }
        });
        mIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mLlInputEnable) {
                    mListener.llOnClickLis();
                }
            }
        });
        mContextEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mLlInputEnable) {
                    mListener.llOnClickLis();
                }
            }
        });

        // A null title or content shows as empty text.
        mTitleText.setText(mTitleName);
        if (mTilteColor != 0) {
            mTitleText.setTextColor(getResources().getColor(mTilteColor));
        }

        mContextEdit.setText(mContextName);
        if (mContextColor != 0) {
            mContextEdit.setTextColor(getResources().getColor(mContextColor));
        }

        // A disabled row gets no hint, so an empty content field stays blank.
        if (mLlInputEnable) {
            mContextEdit.setHint(mContextHinName);
        } else {
            mContextEdit.setHint("");
        }
        if (mContextHintColor != 0) {
            mContextEdit.setHintTextColor(getResources().getColor(mContextHintColor));
        }

        // For example, alignment 2 gives right alignment, the same as 1.
        if (mContextWeizhi == 0) {
            mContextEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            mContextEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 获取标题的内容
     *
     * @return
     */
    public String getTiQuTitle() {
        // Returns the trimmed title text, or "" if the title view is null.
        if (mTitleText != null) {
            return mTitleText.getText().toString().trim();
        }
        return "";
    }

    /**
     * 获取内容值
     *
     * @return
     */
    public String getTiQuContext() {
        // Returns the trimmed content text, or "" if the content view is null.
        if (mContextEdit != null) {
            return mContextEdit.getText().toString().trim();
        }
        return "";
    }


    /**
     * 设置标题是内容
     *
     * @param s
     */
    public void setTiQuTitle(String s) {
        if (mTitleText != null) {
            mTitleText.setText(s);
        }
    }

    /**
     * 设置是内容
     *
     * @param s
     */
    public void setTiQuContext(String s) {
        if (mContextEdit != null) {
            mContextEdit.setText(s);
        }
    }

    public interface LlOnClickListener {
        public void llOnClickLis();
    }


}
