package com.daldalor.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Text files kept in the app's cache directory (the open-city list, the last home page). Callers
 * build a path as getCachePath() + file name.
 */
public class FileCache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = context.getApplicationContext() != null
                ? context.getApplicationContext().getCacheDir() : context.getCacheDir();
    }

    /**
     * The cache directory, ending with a separator.
     */
    public String getCachePath() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath() + File.separator;
    }

    /**
     * Writes content (UTF-8) to path, replacing any earlier content. A null content is not
     * written. Returns false when the file can't be written.
     */
    public boolean saveFile(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(content.getBytes(UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("FileCache", "save failed: " + path, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Returns the whole file as text, or null when it does not exist or can't be read.
     */
    public String readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), UTF_8);
        } catch (IOException e) {
            Log.e("FileCache", "read failed: " + path, e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
