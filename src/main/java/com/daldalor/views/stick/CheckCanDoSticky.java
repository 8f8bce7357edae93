/*
 * Callback interface deciding whether a StickLayout may stick, given content and header.
 */
package com.daldalor.views.stick;

import android.view.View;

public interface CheckCanDoSticky {
    boolean canDoSticky(StickLayout comeRefreshHeaderLayout, View content, View header);
}
