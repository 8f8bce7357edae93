/*
 * Contract with a top-position query and a switch that turns scrolling on or off.
 */
package com.daldalor.views.stick;

public interface OnStickyListener {
    public boolean isTop();
    public void setScroll(boolean scroll);
}
