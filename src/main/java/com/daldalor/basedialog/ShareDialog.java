package com.daldalor.basedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.daldalor.R;

/**
 * The share sheet of a page, goods or the app. With no social SDK here, "发送给朋友" hands the
 * title, description and link to the system share sheet (ACTION_SEND, text/plain), where the buyer
 * picks the app to send with; "复制链接" puts the link on the clipboard.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /** Request code of the system share sheet, started for a result from an activity. */
    public static final int REQUEST_CODE_SHARE = 0x5a1e;

    private String url;
    private String description;
    private String title;
    /** The page that opened the sheet; the share sheet is started from it. */
    private final Context context;

    public ShareDialog(Context context) {
        super(context, R.style.no_title_dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        findViewById(R.id.share_dialog_send).setOnClickListener(this);
        findViewById(R.id.share_dialog_copy).setOnClickListener(this);
        findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
    }

    /**
     * Shows the sheet for the link url with its title and description. imageUrl (the page's
     * picture) is not used: a plain-text share carries no picture.
     */
    public void showDialog(String url, String imageUrl, String description, String title) {
        showDialog(url, imageUrl, description, title, null);
    }

    /**
     * As showDialog(url, imageUrl, description, title), for goods. The goods' link url already
     * names productId, so the text share needs nothing more from it.
     */
    public void showDialog(String url, String imageUrl, String description, String title, String productId) {
        this.url = url;
        this.description = description;
        this.title = title;
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_dialog_send) {
            dismiss();
            sendToFriends();
        } else if (id == R.id.share_dialog_copy) {
            dismiss();
            copyLink();
        } else if (id == R.id.share_dialog_cancel) {
            dismiss();
        }
    }

    /**
     * The text of the share: the title, the description and the link, one per line, leaving out
     * the empty ones.
     */
    private String getShareText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, description, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * The ACTION_SEND intent of the share, wrapped in the system chooser.
     */
    private Intent getShareIntent() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, getShareText());
        Intent chooser = Intent.createChooser(send, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return chooser;
    }

    private void sendToFriends() {
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(getShareIntent(), REQUEST_CODE_SHARE);
            } else {
                context.startActivity(getShareIntent());
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "没有可以分享的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pass the page's activity results here. The answer of the share sheet (REQUEST_CODE_SHARE)
     * is shown: "分享成功" when the app shared with reports success; other answers (cancelled, or
     * apps that report nothing) show nothing. Other request codes are not the share's and are
     * ignored.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SHARE && resultCode == Activity.RESULT_OK) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || TextUtils.isEmpty(url)) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(title == null ? "" : title, url));
        Toast.makeText(getContext(), "链接已复制", Toast.LENGTH_SHORT).show();
    }
}
