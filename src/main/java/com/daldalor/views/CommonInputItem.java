/*
 * Builds a labelled input row from XML attributes. The constructor reads the attributes into
 * fields. onFinishInflate then inflates one of two layouts: an EditText row when isEdit is set, or
 * a read-only TextView row otherwise. It applies the stored fields to that row and adds it as this
 * layout's child. Only one of edInput and tvInput is non-null after inflation, and the public
 * methods branch on which one that is. When editable and cleanable, the flag icon acts as a clear
 * button, and its visibility is shared between updateCleanable, setTextEnabled and the other icon
 * setters.
 */
package com.daldalor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;

/**
 * 此页面是输入框对应的控件，此页面中要自定义属性
 */

public class CommonInputItem extends RelativeLayout {

    private TextView tvInput;
    private EditText edInput;
    private ImageView ivFlag;
    private TextView tvTitle;
    private View vBottomLine;
    //属性
    private String title, content, contentHint;
    private int titleEms, maxLength;
    private Drawable flagSrc;
    /**
     * Set to true by setTextEnabled(false); while it is true, updateCleanable keeps the clear icon
     * hidden even if the field holds text.
     */
    boolean isNotClean;
    private boolean isFlag, isEdit, isSingleLine, isCleanable;
    private boolean isEllipsize;
    private int inputType;
    private int textGravity, textPaddingTop, textPaddingBottom, textPaddingLeft, textPaddingRight;
    private int contentColor;

    public CommonInputItem(Context context) {
        this(context, null);
    }

    public CommonInputItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInputItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views do not exist until onFinishInflate, so every attribute is copied into a
        // field here and the TypedArray is recycled at the end of the constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonInputItem);
        //自定义属性传参---
        maxLength = a.getInt(R.styleable.CommonInputItem_maxLength, -1);
        title = a.getString(R.styleable.CommonInputItem_title);
        content = a.getString(R.styleable.CommonInputItem_content);
        contentHint = a.getString(R.styleable.CommonInputItem_contentHint);
        title = a.getString(R.styleable.CommonInputItem_title);//标题
        titleEms = a.getInt(R.styleable.CommonInputItem_titleEms, -1);//标题长度
        flagSrc = a.getDrawable(R.styleable.CommonInputItem_flagSrc);//清空按钮图片

        isEdit = a.getBoolean(R.styleable.CommonInputItem_isEdit, false);
        isFlag = a.getBoolean(R.styleable.CommonInputItem_isFlag, true);//显示按钮
        isCleanable = a.getBoolean(R.styleable.CommonInputItem_isCleanable, false);//清空
        isEllipsize = a.getBoolean(R.styleable.CommonInputItem_isEllipsize, false);//省略
        isSingleLine = a.getBoolean(R.styleable.CommonInputItem_isSingleLine, false);//单行
        inputType = a.getInt(R.styleable.CommonInputItem_inputType, -1);//输入类型

        textGravity = a.getInt(R.styleable.CommonInputItem_textGravity, -1);
        textPaddingTop = a.getDimensionPixelOffset(R.styleable.CommonInputItem_textPaddingTop, -1);
        textPaddingLeft = a.getDimensionPixelOffset(R.styleable.CommonInputItem_textPaddingLeft, -1);
        textPaddingRight = a.getDimensionPixelOffset(R.styleable.CommonInputItem_textPaddingRight, -1);
        textPaddingBottom = a.getDimensionPixelOffset(R.styleable.CommonInputItem_textPaddingBottom, -1);
        // Above API 23 the overload of getColor that takes a theme is used, otherwise the
        // single-argument one; either way font_color_def is used when contentColor is not given.
        if (Build.VERSION.SDK_INT > 23) {
            contentColor = a.getColor(R.styleable.CommonInputItem_contentColor,
                    getResources().getColor(R.color.font_color_def, null));
        } else {
            contentColor = a.getColor(R.styleable.CommonInputItem_contentColor,
                    getResources().getColor(R.color.font_color_def));
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view;
        // The unchosen view field stays null, and that null is what getContentText, setContentText
        // and the other methods test to find the live view.
        if (isEdit) {//是否能编辑
            view = View.inflate(getContext(), R.layout.common_input_item, null);
            edInput = (EditText) view.findViewById(R.id.ed_input);
            edInput.setTextColor(contentColor);
            edInput.setText(content);
            edInput.setHint(contentHint);
            // The layout's own padding is kept for any side whose attribute is not above zero, so
            // an explicit 0 also falls back; e.g. textPaddingTop=12px with the rest unset changes
            // only the top padding.
            int oldPaddingBottom = edInput.getPaddingBottom();
            int oldPaddingTop = edInput.getPaddingTop();
            int oldPaddingRight = edInput.getPaddingRight();
            int oldPaddingLeft = edInput.getPaddingLeft();

            int left = textPaddingLeft > 0 ? textPaddingLeft : oldPaddingLeft;
            int top = textPaddingTop > 0 ? textPaddingTop : oldPaddingTop;
            int bottom = textPaddingBottom > 0 ? textPaddingBottom : oldPaddingBottom;
            int right = textPaddingRight > 0 ? textPaddingRight : oldPaddingRight;
            edInput.setPadding(left, top, right, bottom);//修改Padding
            if (maxLength > -1) {
                // The LengthFilter replaces any filters already on the view; maxLength 0 passes
                // the check and allows no characters at all.
                edInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            if (textGravity > -1) {
                edInput.setGravity(textGravity);
            }
        } else {
            view = View.inflate(getContext(), R.layout.common_item, null);
            tvInput = (TextView) view.findViewById(R.id.ed_input);
            tvInput.setTextColor(contentColor);
            tvInput.setText(content);
            tvInput.setHint(contentHint);
            if (isSingleLine) {
                tvInput.setSingleLine();
            }
            // Ellipsizing also forces a single line, so it works without isSingleLine being set.
            if (isEllipsize) {
                tvInput.setSingleLine();
                tvInput.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (maxLength > -1) {
                tvInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            if (textGravity > -1) {
                tvInput.setGravity(textGravity);
            }
            int oldPaddingBottom = tvInput.getPaddingBottom();
            int oldPaddingTop = tvInput.getPaddingTop();
            int oldPaddingRight = tvInput.getPaddingRight();
            int oldPaddingLeft = tvInput.getPaddingLeft();

            int left = textPaddingLeft > 0 ? textPaddingLeft : oldPaddingLeft;
            int top = textPaddingTop > 0 ? textPaddingTop : oldPaddingTop;
            int bottom = textPaddingBottom > 0 ? textPaddingBottom : oldPaddingBottom;
            int right = textPaddingRight > 0 ? textPaddingRight : oldPaddingRight;

            tvInput.setPadding(left, top, right, bottom);//修改Padding
        }
        ivFlag = (ImageView) view.findViewById(R.id.iv_flag);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        vBottomLine = view.findViewById(R.id.v_bottom_line);
        // The clear button is wired only for editable, cleanable rows. Its initial state comes
        // from updateCleanable, and it is re-evaluated after every text change. A click empties
        // the text, which fires afterTextChanged and hides the icon again.
        if (isEdit) {
            if (isCleanable) {
                updateCleanable();
                //输入内容监听事件
                edInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateCleanable();
                    }
                });
                //清空按钮监听事件
                ivFlag.setOnClickListener(new OnClickListener() {//清空
                    @Override
                    public void onClick(View v) {
                        edInput.setText("");
                    }
                });

            }

        }
        // GONE removes the icon's space as well; the INVISIBLE used elsewhere keeps the space.
        if (!isFlag) {
            ivFlag.setVisibility(View.GONE);
        }
        if (titleEms > 0) {
            tvTitle.setEms(titleEms);
        }
        // This runs after the isFlag check. With no flagSrc, the icon is made visible unless
        // isFlag is false, and is not clickable.
        if (flagSrc != null) {
            ivFlag.setImageDrawable(flagSrc);
        } else {
            ivFlag.setVisibility(isFlag ? VISIBLE : GONE);
            ivFlag.setClickable(false);
        }
        // The input type is applied only to the editable view; for the read-only row it is
        // ignored.
        if (edInput != null) {
            if (inputType > -1) {
                edInput.setInputType(inputType);
            }
        }
        tvTitle.setText(title);
        // The inflated row becomes child 0, which setCanEdit reaches through getChildAt(0).
        addView(view);
    }

    //获取传递过来的名字
    public String getTitleText() {
        return tvTitle.getText().toString();
    }

    /**
     * Returns the text of whichever view was inflated; calling it before onFinishInflate finds
     * both fields null.
     */
    public String getContentText() {
        return edInput != null ? edInput.getText().toString() : tvInput.getText().toString();
    }

    /**
     * Moves the cursor to the end of the current text; it does nothing for a read-only row.
     */
    public void setSelectionLast() {
        if (edInput != null) {//设置光标
            edInput.setSelection(edInput.length());
        }
    }

    public void setContentText(String text) {
        if (edInput != null) {
            edInput.setText(text);
        } else {
            tvInput.setText(text);
        }
    }

    public void setContentHintText(String text) {
        if (edInput != null) {
            edInput.setHint(text);
        } else {
            tvInput.setHint(text);
        }
    }

    public void setTitleText(String tvTitle) {
        this.tvTitle.setText(tvTitle);
    }

    //设置颜色
    public void setSelect(String text, boolean isSelect) {
        String color = "#959595";
        if (isSelect) {
            color = "#00b7ee";
        }
        if (edInput != null) {
            edInput.setHint(text);
            edInput.setHintTextColor(Color.parseColor(color));
        } else {
            tvInput.setHint(text);
            tvInput.setHintTextColor(Color.parseColor(color));
        }


    }


    public TextView getContent() {
        return edInput != null ? edInput : tvInput;

    }

    /**
     * Sets the hint, not the content text. The sign of cr picks the hint colour: a positive value
     * gives the same colour as setSelect(..., true), zero gives the unselected colour, and a
     * negative value gives a third colour.
     */
    public void setText(String text, int cr) {
        String color = "#959595";
        if (cr > 0) {
            color = "#00b7ee";
        } else if (cr < 0) {
            color = "#ff0000";
        }
        if (edInput != null) {
            edInput.setHint(text);
            edInput.setHintTextColor(Color.parseColor(color));
        } else {
            tvInput.setHint(text);
            tvInput.setHintTextColor(Color.parseColor(color));
        }

    }


    /**
     * The icon is visible and clickable only for an editable row that holds text and has not been
     * disabled through setTextEnabled. INVISIBLE keeps the icon's space. A read-only row is left
     * untouched.
     */
    public void updateCleanable() {
        if (edInput != null && edInput.length() > 0 && !isNotClean) {//删除按钮是否可以被点击?
            ivFlag.setVisibility(View.VISIBLE);
            ivFlag.setClickable(true);
        } else if (edInput != null) {
            ivFlag.setVisibility(View.INVISIBLE);
            ivFlag.setClickable(false);
        }
    }

    //是否可以输入
    public void setTextEnabled(boolean enabled) {
        if (edInput != null) {
            edInput.setFocusable(enabled);
            edInput.setFocusableInTouchMode(enabled);
        }
        if (tvInput != null) {
            tvInput.setEnabled(enabled);

            setEnabled(enabled);
        }
        isNotClean = !enabled;
        if (!enabled) {
            ivFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same focus and enable logic as setTextEnabled, and also switches the editable text
     * colour. It leaves isNotClean and the icon alone.
     */
    public void setHintEnable(boolean enabled) {
        if (edInput != null) {
            edInput.setFocusable(enabled);
            edInput.setFocusableInTouchMode(enabled);

            if (enabled) {
                edInput.setTextColor(Color.parseColor("#434343"));
            } else {
                edInput.setTextColor(Color.parseColor("#b3b3b3"));
            }


        }
        if (tvInput != null) {
            tvInput.setEnabled(enabled);
            setEnabled(enabled);
        }
    }


    /**
     * 设置背景、字段颜色
     */
    public void setCanEdit(boolean isClick) {
        if (!isClick) {
            getChildAt(0).setBackgroundColor(Color.parseColor("#f5f5f5"));
            if (tvInput != null) {
                tvInput.setEnabled(isClick);
                tvInput.setTextColor(Color.parseColor("#959595"));
            }
            if (edInput != null) {
                edInput.setTextColor(Color.parseColor("#959595"));
                edInput.setEnabled(isClick);
            }
            setEnabled(isClick);
            ivFlag.setVisibility(View.INVISIBLE);

        } else {
            getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));
            if (tvInput != null) {
                tvInput.setEnabled(isClick);
                tvInput.setTextColor(Color.parseColor("#434343"));
            }
            if (edInput != null) {
                edInput.setTextColor(Color.parseColor("#434343"));
                edInput.setEnabled(isClick);
            }
            setEnabled(isClick);
            ivFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 控制清除按钮的显示
     */
    public void showFlag(boolean show) {
        if (show) {
            ivFlag.setVisibility(View.VISIBLE);
        } else {
            ivFlag.setVisibility(View.INVISIBLE);
        }

    }
}
