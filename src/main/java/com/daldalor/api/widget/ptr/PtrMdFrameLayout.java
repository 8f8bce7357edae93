package com.daldalor.api.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * A pull-to-refresh frame with a material spinner as its header. Put exactly one content view in
 * it; the header is added here. Subclasses may set the header's paddingTop and paddingBottom in
 * initBefore, which runs before the header is built.
 */
public class PtrMdFrameLayout extends PtrFrameLayout {

    private static final int[] HEADER_COLORS = {0xFF3EB049, 0xFF009983, 0xFF24AF75};

    /**
     * Space above and below the spinner, in pixels.
     */
    protected int paddingTop;
    protected int paddingBottom;

    private MaterialHeader mHeader;

    public PtrMdFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrMdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrMdFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs before the header is built; subclasses change paddingTop / paddingBottom here.
     */
    protected void initBefore() {
    }

    private void initViews() {
        float density = getResources().getDisplayMetrics().density;
        paddingTop = (int) (12 * density);
        paddingBottom = (int) (12 * density);
        initBefore();
        mHeader = new MaterialHeader(getContext());
        mHeader.setColorSchemeColors(HEADER_COLORS);
        mHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.setPadding(0, paddingTop, 0, paddingBottom);
        mHeader.setPtrFrameLayout(this);
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
        setLoadingMinTime(500);
        setDurationToCloseHeader(300);
        // Horizontal drags (banners, pagers in the content) do not start a pull.
        disableWhenHorizontalMove(true);
    }
}
