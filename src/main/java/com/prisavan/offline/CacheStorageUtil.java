/*
 * Locates the download cache directory under the app's internal files directory and reports free
 * space on its storage, as bytes or as readable text. Every directory getter goes through
 * getCacheDir, and every text form goes through getAvailableBytes and formatSize, so changing
 * either changes all callers.
 */
package com.prisavan.offline;

import android.os.StatFs;
import android.text.format.Formatter;

import org.xutils.x;

import java.io.File;

/**
 * 缓存所在存储的剩余空间
 */
public class CacheStorageUtil {

    /**
     * 缓存目录（视频和讲义都下载在这里）
     */
    public static String getCacheDir() {
        // mkdirs runs on every call and does nothing when the directory already exists; its result
        // is not checked.
        File dir = new File(x.app().getFilesDir(), "ytk");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getStoragePath() {
        return getCacheDir();
    }

    public static String getStorageRoot() {
        return getCacheDir();
    }

    public static String getCachePath() {
        return getCacheDir();
    }

    /**
     * 缓存目录所在存储的可用字节数
     */
    public static long getAvailableSize() {
        return getAvailableBytes(getCacheDir());
    }

    private static long getAvailableBytes(String path) {
        StatFs statFs = new StatFs(path);
        // Free space is blocks available to the app times block size, e.g. 1000 blocks of 4096
        // bytes give 4,096,000 bytes. The long variants keep large volumes from overflowing an
        // int.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * @param shortFormat true时用简短格式
     */
    public static String formatSize(long size, boolean shortFormat) {
        // shortFormat selects the shorter, less precise text of formatShortFileSize.
        return shortFormat ? Formatter.formatShortFileSize(x.app(), size) : Formatter.formatFileSize(x.app(), size);
    }

    public static String formatAvailableSize(String path, boolean shortFormat) {
        return formatSize(getAvailableBytes(path), shortFormat);
    }

    public static String getSurplusSize(String path, boolean shortFormat) {
        return formatAvailableSize(path, shortFormat);
    }

    public static String getRemainingSize(String path, boolean shortFormat) {
        return formatAvailableSize(path, shortFormat);
    }

    public static String formatAvailableSpace(String path, boolean shortFormat) {
        return formatAvailableSize(path, shortFormat);
    }

    public static String getRemainSize(String path, boolean shortFormat) {
        return formatAvailableSize(path, shortFormat);
    }
}
