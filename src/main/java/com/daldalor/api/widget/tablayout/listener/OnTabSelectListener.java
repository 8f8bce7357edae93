package com.daldalor.api.widget.tablayout.listener;

/**
 * Told when the user taps a tab: onTabSelect for a tab other than the current one, onTabReselect
 * for the current one. Selecting a tab in code does not call it.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
