/*
 * Contract for a page indicator that tracks a page count and marks the selected page.
 */
package com.daldalor.views.banner;

public interface PagerIndicator {
    void setSelected(int position);

    int getTotal();

    int getCurrentIndex();

    void setNum(int num);
}
