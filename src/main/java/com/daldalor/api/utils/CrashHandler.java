package com.daldalor.api.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches exceptions no one else caught, writes each one with the app and device details to a
 * file of its own (crash-TIME.log) in the crash folder, then hands it on to the handler that was
 * in place before (which ends the app). uploadExceptionToMailAsync reports the files that earlier
 * runs left behind: no mail service is reachable, so each one goes to the log and is moved to the
 * folder's "sent" subfolder.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mCrashDir;
    private String mMailTo;
    private boolean mPassOn = true;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * @param context  the application
     * @param crashDir folder for the crash files; null for "crash" in the app's data folder
     * @param mailTo   where reports would be mailed; kept for the log lines only
     * @param passOn   true hands each exception on to the previous handler after writing it
     */
    public void init(Context context, String crashDir, String mailTo, boolean passOn) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCrashDir = crashDir != null ? new File(crashDir) : new File(mContext.getFilesDir(), "crash");
        mMailTo = mailTo;
        mPassOn = passOn;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the first previous handler instead of chaining to itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (mPassOn && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes the exception to a new file of the crash folder and returns that file.
     */
    private File saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringBuilder sb = new StringBuilder();
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(new Date());
        sb.append("time=").append(time).append('\n');
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append('\n');
        } catch (Exception e) {
            sb.append("versionName=unknown\n");
        }
        sb.append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("android=").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer);

        mCrashDir.mkdirs();
        File file = new File(mCrashDir, "crash-" + time + ".log");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        L.e(TAG, "crash written to " + file.getPath());
        return file;
    }

    /**
     * On a background thread, reports the crash files left by earlier runs (see the class note).
     */
    public void uploadExceptionToMailAsync() {
        if (mCrashDir == null) {
            return;
        }
        new Thread("crash-report") {
            @Override
            public void run() {
                File[] files = mCrashDir.listFiles();
                if (files == null) {
                    return;
                }
                File sent = new File(mCrashDir, "sent");
                for (File file : files) {
                    if (!file.isFile() || !file.getName().endsWith(".log")) {
                        continue;
                    }
                    L.e(TAG, "crash report for " + mMailTo + ": " + file.getName() + "\n" + read(file));
                    sent.mkdirs();
                    if (!file.renameTo(new File(sent, file.getName()))) {
                        file.delete();
                    }
                }
            }
        }.start();
    }

    private static String read(File file) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
