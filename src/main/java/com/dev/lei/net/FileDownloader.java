/*
 * Downloads a URL to a local file through one shared OkHttpClient. download enqueues the request;
 * on the response it prepares the target directory, streams the body into a file named after the
 * URL's last path segment while reporting progress, and ends with onComplete or onError on the
 * DownloadListener.
 */
package com.dev.lei.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private final OkHttpClient client;
    private static FileDownloader instance;

    private FileDownloader() {
        client = new OkHttpClient();
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static FileDownloader getInstance() {
        if (instance == null)
            instance = new FileDownloader();
        return instance;
    }

    private String extractFileName(String url) {
        // Takes everything after the last slash, query string included: ".../files/app.apk?v=2"
        // gives "app.apk?v=2"; a URL without any slash is returned whole.
        int i = url.lastIndexOf("/");
        return url.substring(i + 1);
    }

    /**
     * 创建下载目录，mkdirs失败时在该路径创建文件
     * @param path 要下载的存放到本地的目录
     * @return 该路径的绝对路径
     * @throws IOException 创建文件失败抛出的异常
     */
    private String ensureDirectory(String path) throws IOException {
        File file = new File(path);
        // mkdirs also returns false when the directory already exists; createNewFile then leaves
        // the existing path alone and its absolute path is still returned.
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public void download(String url, String savePath, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // OkHttp runs these callbacks on its worker thread, so every listener method is invoked
        // off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                byte[] buffer = new byte[2048];
                int length;
                //文件保存路径
                String path = ensureDirectory(savePath);
                try {
                    // A non-2xx status is turned into an IOException so it reaches
                    // listener.onError through the catch below.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code " + response.code());
                    }
                    inputStream = response.body().byteStream();
                    long contentLength = response.body().contentLength();
                    File file = new File(path, extractFileName(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                        sum += length;
                        // Percentage of bytes received so far, truncated: 1024 of 4096 bytes gives
                        // 25. It is reported after each read of up to 2048 bytes.
                        int progress = (int) (sum * 1.0f / contentLength * 100);
                        listener.onProgress(progress, contentLength);
                    }
                    fos.flush();
                    // onComplete is called only after every byte has been written and flushed.
                    listener.onComplete(file);
                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    // Both streams are closed whether the copy succeeded or not; errors while
                    // closing are dropped.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
            }
        }});

    }

    public interface DownloadListener {
        void onProgress(int progress, long total);

        void onError(Exception e);

        void onComplete(File file);
    }
}
