/*
 * Downloads one URL into a file on its own thread and reports progress, success or failure to a
 * listener on the main thread. run calls download, which streams the response body to the file in
 * 1 KB chunks. download posts a percentage only when it changes and posts failures itself, so run
 * only posts success. Every callback goes through mainHandler and is skipped when the listener is
 * null.
 */
package download;

import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends Thread {

    private String url;
    private File file;
    /**
     * Bound to the main looper, so listener methods run on the UI thread even though the download
     * runs on this thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadListener2 listener;

    public FileDownloader(String url, File file, DownloadListener2 listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // A false result has already been reported through notifyError inside download, so
            // only success is posted here.
            if (download(url, file)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(file);
                        }
                    }
                });
            }
        } catch (Exception e) {
            notifyError(e.getMessage());
        }
    }

    private void notifyError(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(msg);
                }
            }
        });
    }

    private synchronized void notifyProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * @param url:下载链接
     * @param file:要保存的文件
     * @return 文件是否下载好
     */
    public boolean download(String url, File file) {

        // StrictMode解决在主线程中请求网络的问题
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        HttpURLConnection conn;
        boolean result = false;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            if (conn == null) {
                notifyError("");
                return false;
            }

            // Only the read timeout is set; connecting uses the connection's default timeout.
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            // Any status other than 200 is reported with the numeric code as the message, for
            // example "404". The output file is never opened in that case.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int nRead = 0;
                int count = 0, rate = 0, old_rate = 0;
                while ((nRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, nRead);
                    count += nRead;
                    // 下载进度; no percentage while the length is unknown (-1)
                    rate = total > 0 ? (int) (count * 100.0 / total) : 0;
                    synchronized (this) {
                        // Progress is posted only when the integer percentage changes. For
                        // example, a total of 2048 gives 50 after 1024 bytes, so the UI receives
                        // at most 100 posts. Nothing is posted while the length is unknown,
                        // because rate then stays at 0.
                        if (rate != old_rate) {
                            notifyProgress(rate);
                            old_rate = rate;
                        }
                    }
                }
                out.flush();
                out.close();
                in.close();
                result = true;
            } else {
                notifyError(conn.getResponseCode() + "");
            }
        } catch (Exception e) {
            // Deletes the partly written file so a failed download does not leave a truncated file
            // behind.
            file.delete();
            notifyError(e.getMessage());
        }
        return result;
    }
}
