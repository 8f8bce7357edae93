package com.daldalor.basedialog;

import android.content.Context;

/**
 * The share sheet of the origin group-buying page (产地拼货); it shares like ShareDialog.
 */
public class NewShareDialog extends ShareDialog {

    public NewShareDialog(Context context) {
        super(context);
    }
}
