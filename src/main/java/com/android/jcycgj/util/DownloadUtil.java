/*
 * A singleton that owns one OkHttpClient and downloads a URL asynchronously into a file, streaming
 * the body in 2 KB chunks. Progress, success or failure is reported through an OnDownloadListener.
 * The listener callbacks run on OkHttp's callback thread rather than the caller's thread, so UI
 * work in them needs its own thread switch.
 */
package com.android.jcycgj.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private final OkHttpClient okHttpClient;

    /**
     * The holder class is initialised on the first call to get, which creates the single instance
     * lazily and lets the JVM's class initialisation keep it thread-safe.
     */
    public static DownloadUtil get() {
        return DownloadUtilHolder.instance;
    }

    private static class DownloadUtilHolder {
        private static final DownloadUtil instance = new DownloadUtil();
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下載連接
     * @param saveDir  儲存下載文件的路徑
     * @param listener 下載監聽
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        String result = url;
        try {
            // Percent-escapes are decoded before the request is built, so "a%20b" becomes "a b".
            // If decoding throws, the original string is used.
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(result).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and the listener is called later from the callback. The
        // listener must be non-null, because each outcome invokes it.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下載失敗
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 儲存路徑
                String savePath = saveDir;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status reports failure before any file is touched, and the finally
                    // block still closes the stream.
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // contentLength is -1 when the server does not send a length, and then no
                    // progress callbacks are made.
                    long total = response.body().contentLength();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // For example, 512 bytes read out of 2048 gives 0.25 × 100, which is
                            // 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下載完成
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    // Close errors are swallowed so that one failed close does not skip the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * 判斷下載目錄是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下載位置
        File downloadFile = new File(saveDir);
        // When mkdirs creates nothing, the method tries to create a plain file at the path
        // instead. Either way it returns the absolute path.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }


    /**
     * @return 從下載連接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        String result = url;
        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Keeps the text after the last slash, so ".../files/a.apk" gives "a.apk". A string with
        // no slash is returned whole, because lastIndexOf gives -1 and the substring then starts
        // at 0.
        return result.substring(result.lastIndexOf("/") + 1);

    }

    public interface OnDownloadListener {
        /**
         * 下載成功
         */
        void onDownloadSuccess(String path);

        /**
         * @param progress 下載進度
         */
        void onDownloading(int progress);

        /**
         * 下載失敗
         */
        void onDownloadFailed();
    }

}
