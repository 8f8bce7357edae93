package com.daldalor.api.widget.ptr;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * This interface can be used to define state when the view can perform a refresh operation.
 * 
 * to recognise the state when the content view can perform a refresh operation (pull to refresh).
 *
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not.
     * 
     * @param frame
     * @param content
     * @param header
     * @return
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     *
     * @param frame
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
