// Stand-in for the WheelPicker library (not served by a registry): what a wheel offers the app.
package com.aigestudio.wheelpicker.core;

import java.util.List;

public interface IWheelPicker {

    /** Shows the items with the one at index picked. */
    void setData(List<String> data, int index);

    /** Picks the item at index. */
    void setItemIndex(int index);

    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);
}
