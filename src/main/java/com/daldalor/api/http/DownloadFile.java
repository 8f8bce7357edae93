/*
 * Streams a URL's body into a local file while reporting progress through a listener. downloadFile
 * does the blocking work on the calling thread and returns either the target File or a Pair of
 * code and exception message. download wraps it in an AsyncTask. The background thread forwards
 * only progress, through publishProgress. start, finish and error are raised on the UI thread from
 * onPreExecute and onPostExecute, chosen by which of the two result types comes back.
 */
package com.daldalor.api.http;

import android.os.AsyncTask;
import android.util.Pair;

import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 下载文件
 */

public class DownloadFile {

    /**
     * Callbacks for one download: start comes first, then progress updates, then finish or error.
     */
    public interface ProgressListener {
        void start();

        /**
         * total is the server's Content-Length, which is -1 when the length is unknown; cur counts
         * the bytes written so far.
         */
        void progress(int cur, int total);

        /**
         * code is the HTTP status if one was read before the failure, otherwise -1.
         */
        void error(int code, String msg);

        void finish(File f);
    }

    /**
     * 异步线程 下载文件
     *
     * @param url
     * @param f
     */
    public AsyncTask<Void, Integer, Object> download(final String url, final File f,
                                                     final ProgressListener progressListener) {


        // The task is started before it is returned. If the caller cancels it, AsyncTask calls
        // onCancelled instead of onPostExecute, so neither finish nor error reaches the listener.
        AsyncTask<Void, Integer, Object> dl = new AsyncTask<Void, Integer, Object>() {

            @Override
            protected void onPreExecute() {
                if (progressListener != null) {
                    progressListener.start();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (progressListener != null) {
                    progressListener.progress(values[0], values[1]);
                }
            }

            @Override
            protected Object doInBackground(Void... arg0) {
                // The inner listener only relays progress, because start, finish and error must
                // reach the caller's listener on the UI thread through onPreExecute and
                // onPostExecute.
                return downloadFile(url, f, new ProgressListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void progress(int cur, int total) {
                        // values[0] is the byte count and values[1] the total, in the order
                        // onProgressUpdate reads them.
                        publishProgress(cur, total);
                    }

                    @Override
                    public void error(int code, String msg) {

                    }

                    @Override
                    public void finish(File f) {

                    }
                });

            }

            @Override
            protected void onPostExecute(Object obj) {

                // downloadFile returns only a File on success or a Pair on failure, so each result
                // picks exactly one of these branches.
                if (obj != null && obj instanceof File) {
                    if (progressListener != null) {
                        progressListener.finish((File) obj);
                    }
                } else if (obj != null && obj instanceof Pair) {

                    if (progressListener != null) {
                        Pair pair = (Pair) obj;
                        // Unboxing pair.first gives the code stored by downloadFile, for example
                        // 404 when the server answered with that status.
                        progressListener.error((int) pair.first, (String) pair.second);
                    }
                }

            }

        };

        dl.execute();
        return dl;
    }


    /**
     * Runs synchronously, so it belongs off the main thread; listener callbacks happen on the
     * calling thread. Returns target on success, or Pair(code, message) for any exception.
     */
    public Object downloadFile(String downloadUrl, File target, ProgressListener progressListener) {
        int code = (-1);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection connection = null;
        int cur = 0;

        if (progressListener != null) {
            progressListener.start();
        }
        try {

            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();


            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);

            connection.setInstanceFollowRedirects(true);

            SSLSocketFactory sf = HttpsURLConnection.getDefaultSSLSocketFactory();

            if ("https".equals(url.getProtocol()) && sf != null) {//如果是https
                ((HttpsURLConnection) connection).setSSLSocketFactory(sf);
            }
            // The status is read before getInputStream so that code is already set if that call
            // throws, as HttpURLConnection does for statuses of 400 and up; a 404 therefore ends
            // as Pair(404, message).
            code = connection.getResponseCode();
            inputStream = connection.getInputStream();

            // FileOutputStream creates or truncates target; on failure the partly written file is
            // not removed by this method.
            fileOutputStream = new FileOutputStream(target);

            int length = 0;
            int len;


            byte[] bytes = new byte[1024];
            length = connection.getContentLength();//文件总长度

            // An initial progress(0, length) is sent before any bytes are read.
            if (progressListener != null) {
                progressListener.progress(cur, length);
            }

            while ((len = inputStream.read(bytes, 0, bytes.length)) != -1) {
                // Each read adds its real length, so after three full 1024-byte reads cur is 3072.
                cur += len;
                fileOutputStream.write(bytes, 0, len);
                if (progressListener != null) {
                    progressListener.progress(cur, length);
                }
            }
            if (progressListener != null) {
                progressListener.finish(target);
            }

            return target;

        } catch (Exception e) {
            // Catching Exception covers malformed URLs, the 30-second connect and read timeouts,
            // HTTP error statuses and write failures alike.
            if (progressListener != null) {
                progressListener.error(code, e.getMessage());
            }
            e.printStackTrace();
            return new Pair<>(code, e.getMessage());
        } finally {
            // Streams are closed before disconnecting; a failure while closing is only printed and
            // does not change the returned result.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {

                connection.disconnect();
            }
        }
    }

}
