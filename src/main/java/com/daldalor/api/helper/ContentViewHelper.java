/*
 * Stores a screen's root RelativeLayout, its action bar, and the title text, right-hand text and
 * back and right icons, so the code that builds a layout can hand them to later code. Each setter
 * only keeps the reference it receives; fields stay null until set, and the context is kept but
 * never read here.
 */
package com.daldalor.api.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContentViewHelper {
    private Context context;
    /**
     * Protected so subclasses can reach these views directly, besides the getters.
     */
    protected RelativeLayout contentView;
    protected View actionbar;
    protected TextView toolbarTitle, tvRight;
    protected ImageView ivBack, ivRight;

    public ContentViewHelper(Context context) {
        this.context = context;
    }

    public RelativeLayout getContentView() {
        return contentView;
    }

    public void setContentView(RelativeLayout contentView) {
        this.contentView = contentView;
    }

    public View getActionbar() {
        return actionbar;
    }

    public void setActionbar(View actionbar) {
        this.actionbar = actionbar;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    public void setToolbarTitle(TextView toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public void setTvRight(TextView tvRight) {
        this.tvRight = tvRight;
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public void setIvBack(ImageView ivBack) {
        this.ivBack = ivBack;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public void setIvRight(ImageView ivRight) {
        this.ivRight = ivRight;
    }

}
