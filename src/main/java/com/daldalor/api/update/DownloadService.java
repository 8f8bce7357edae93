/*
 * Fetches an APK over HTTP into the cache folder, then passes it to the update screen or the
 * package installer. onStartCommand checks the URL and the shared ApplicationHelper.isDownloadApk
 * flag, raises that flag and starts one worker thread. The worker runs download and then onFinish;
 * on any exception it deletes the partial file and reports -1. Its finally block clears the flag
 * and stops the service with the newest start id, so that one stop also covers start requests
 * refused during the download. Each progress report goes to whichever update screen is registered
 * at that moment.
 */
package com.daldalor.api.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK named by the intent extra Constants.APK_DOWNLOAD_URL into the app's
 * cache, on a thread of its own. While it runs ApplicationHelper's isDownloadApk is true. The
 * update screen (ApplicationHelper.updateApkDialogActivity), when open, gets updateProgress with
 * 0..100 as the bytes arrive, setFileApk with the file and 100 at the end, or -1 when the
 * download fails (ApplicationHelper.isDownloadApkFail is then set, and the screen offers the
 * browser). With no update screen open the finished APK is handed to the installer at once.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Newest start id seen by onStartCommand. It is volatile because the worker thread reads it
     * when it ends, and stopSelf(int) stops the service only when given the newest id.
     */
    private volatile int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        lastStartId = startId;
        final String url = intent == null ? null : intent.getStringExtra(Constants.APK_DOWNLOAD_URL);
        if (url == null || "".equals(url) || ApplicationHelper.getInstance().isDownloadApk) {
            // Nothing to fetch, or a download is already running.
            stopSelfIfIdle(startId);
            return START_NOT_STICKY;
        }
        // The flag is raised on the main thread before the worker starts, so a second start that
        // arrives meanwhile is refused by the check above. The fail flag is reset so the screen
        // does not see an earlier failure.
        ApplicationHelper.getInstance().isDownloadApk = true;
        ApplicationHelper.isDownloadApkFail = false;
        new Thread("apk-download") {
            @Override
            public void run() {
                // The file goes to cache/apk under the URL's last path segment, so fetching the
                // same URL again overwrites the earlier file.
                File apk = new File(new File(getCacheDir(), "apk"), fileName(url));
                try {
                    download(url, apk);
                    onFinish(apk);
                } catch (Exception e) {
                    L.e(TAG, "download failed: " + url, e);
                    apk.delete();
                    ApplicationHelper.isDownloadApkFail = true;
                    reportProgress(-1);
                } finally {
                    // The newest id is read before the flag is cleared. An older id would be
                    // ignored once a later start request had arrived, and the service would keep
                    // running.
                    int last = lastStartId;
                    ApplicationHelper.getInstance().isDownloadApk = false;
                    stopSelf(last);
                }
            }
        }.start();
        return START_NOT_STICKY;
    }

    /**
     * While a download runs, the worker thread is responsible for stopping the service, so a
     * refused request must not stop it here.
     */
    private void stopSelfIfIdle(int startId) {
        if (!ApplicationHelper.getInstance().isDownloadApk) {
            stopSelf(startId);
        }
    }

    private void download(String url, File apk) throws IOException {
        File dir = apk.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            // Any final status other than 200, including 206 or 304, fails the download before the
            // file is opened.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength gives -1 when the server sends no length. In that case no percent
            // follows the initial 0, and the completeness check below is skipped.
            long total = connection.getContentLength();
            reportProgress(0);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // 99 at most until the file is complete; 100 means "ready to install".
                        int percent = (int) Math.min(99, done * 100 / total);
                        // Example with a total of 1,000,000 bytes: after 500,000 bytes the percent
                        // is 50, and at 999,999 or 1,000,000 bytes it is held at 99. A report goes
                        // out only when the whole percent changes, so this loop makes at most 99
                        // calls.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            reportProgress(percent);
                        }
                    }
                }
                // When the length is known, a stream that ends early without an error still fails
                // here, so a truncated file never reaches onFinish.
                if (total > 0 && done != total) {
                    throw new IOException("incomplete: " + done + " of " + total + " bytes");
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void onFinish(File apk) {
        UpdateApkDialogActivity activity = ApplicationHelper.updateApkDialogActivity;
        if (activity != null) {
            // The file is handed over before updateProgress(100), so the screen already has it
            // when it sees completion.
            activity.setFileApk(apk);
            activity.updateProgress(100);
        } else {
            install(apk);
        }
    }

    private void reportProgress(int progress) {
        UpdateApkDialogActivity activity = ApplicationHelper.updateApkDialogActivity;
        if (activity != null) {
            activity.updateProgress(progress);
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a Service context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, ApplicationHelper.getInstance().getFileProvider(), apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            // No file provider for the cache folder, or no installer.
            L.e(TAG, "cannot install " + apk, e);
        }
    }

    /**
     * Example: a URL whose path ends in /dl/app-2.apk gives app-2.apk, while a path without .apk,
     * or no path at all, gives update.apk.
     */
    private static String fileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        if (path == null || !path.endsWith(".apk")) {
            return "update.apk";
        }
        return path;
    }
}
