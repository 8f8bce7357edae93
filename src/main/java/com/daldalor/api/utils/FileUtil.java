package com.daldalor.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * App file places. init(Context) must run first (ApplicationHelper.init does it):
 * the data root is the app's internal files folder, images are cached under the cache folder.
 */
public class FileUtil {

    private static final String SHARED_PREFERENCES_NAME = "file_util";

    private static Context mContext;
    private static String mDataCacheRootPath;
    private static String mImgCacheDir;

    public static void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dataRoot = mContext.getFilesDir();
        dataRoot.mkdirs();
        mDataCacheRootPath = dataRoot.getAbsolutePath();
        File imgDir = new File(mContext.getCacheDir(), "img");
        imgDir.mkdirs();
        mImgCacheDir = imgDir.getAbsolutePath();
    }

    /**
     * Folder for downloaded and picked images (the image loader's disk cache, photos to upload).
     */
    public static String getImgCacheDir() {
        return mImgCacheDir;
    }

    /**
     * Folder of the app's own data files, such as doc.json; readInternal reads from here.
     */
    public static String getmDataCacheRootPath() {
        return mDataCacheRootPath;
    }

    /**
     * Reads a file of the data folder as UTF-8 text; null when it is missing or unreadable.
     */
    public static String readInternal(String fileName) {
        File file = new File(mDataCacheRootPath, fileName);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(readBytes(file), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The app's general preferences (verification code timers, one-time flags ...).
     */
    public static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The whole file as Base64 text (no line breaks), the form the upload command takes.
     */
    public static String encodeBase64File(String path) throws IOException {
        return Base64.encodeToString(readBytes(new File(path)), Base64.NO_WRAP);
    }

    /**
     * The bitmap as JPEG (quality 100) in Base64 text (no line breaks); null for a null bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
