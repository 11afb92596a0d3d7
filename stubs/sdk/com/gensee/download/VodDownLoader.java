// Stand-in for the Gensee live/VOD SDK: there is no recording server, so a download stores an
// empty file under the given folder and reports prepare, start, 100% and finish.
package com.gensee.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class VodDownLoader {
    private final OnDownloadListener listener;
    private final String folder;

    public interface OnDownloadListener {
        default void onDLPrepare(String vodId) {}
        default void onDLStart(String vodId) {}
        default void onDLPosition(String vodId, int percent) {}
        default void onDLFinish(String vodId, String path) {}
        default void onDLStop(String vodId) {}
        default void onDLError(String vodId, int errCode) {}
        default void onRecordInfo(String vodId, long counts, long curr, long hints) {}
    }

    private VodDownLoader(OnDownloadListener listener, String folder) {
        this.listener = listener;
        this.folder = folder;
    }

    public static VodDownLoader instance(Context context, OnDownloadListener listener, String folder) {
        return new VodDownLoader(listener, folder);
    }

    /**
     * In this stub the download runs to its finish synchronously on the caller's thread, so a
     * later stop interrupts nothing; the SDK downloads in the background.
     */
    public void download(String vodId) {
        listener.onDLPrepare(vodId);
        listener.onDLStart(vodId);
        File file = new File(folder, vodId);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            listener.onDLError(vodId, 1);
            return;
        }
        listener.onDLPosition(vodId, 100);
        listener.onDLFinish(vodId, file.getPath());
    }

    public void stop(String vodId) {
        listener.onDLStop(vodId);
    }

    public void delete(String vodId) {
        new File(folder, vodId).delete();
    }
}
