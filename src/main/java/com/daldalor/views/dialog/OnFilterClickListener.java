/*
 * Callback through which a filter dialog hands its chosen GoodsParameters back to the caller.
 */
package com.daldalor.views.dialog;

import com.daldalor.bean.GoodsParameters;

public interface OnFilterClickListener
{
    void onFilter(GoodsParameters parameters);
}
