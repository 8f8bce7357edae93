package com.daldalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.views.tag.TagFlowLayout;

/**
 * 筛选项：标题、已选内容和一组标签。The owner fills the three public views directly: it sets the
 * title, writes the chosen values into tvContent and gives tagView its adapter.
 */
public class FilterTag extends LinearLayout {

    public TextView tvTitle;
    public TextView tvContent;
    public TagFlowLayout tagView;

    public FilterTag(Context context) {
        this(context, null);
    }

    public FilterTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.filter_tag, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tagView = (TagFlowLayout) findViewById(R.id.tfl_tag);
    }
}
