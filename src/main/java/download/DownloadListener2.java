/*
 * Callbacks for a file download: a progress percentage, the saved file, or an error message.
 */
package download;

import java.io.File;

public interface DownloadListener2 {

    /**
     * 下载进度
     */
    void onProgress(int progress);

    /**
     * 下载成功
     */
    void onSuccess(File file);

    /**
     * 下载失败
     */
    void onFailure(String error);
}
