package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class StorageUtils {

    /**
     * Only a read-write mount counts; a read-only mount returns false like any other state, so
     * callers can treat true as permission to write.
     */
    public static Boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            return true;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
        } else {
            // Something else is wrong.It may be one of many other states, but all we need to know is we can not access the media
        }
        return false;
    }

    /**
     *代码描述: 获取视频文件存放位置
     */
    public static String getVideoDownloadDir(Context context) {
        // The path sits under the app's private files directory, so it needs no storage permission
        // and is removed with the app.
        return context.getFilesDir() + "/ytk/videodownload/";
    }

    /**
     *代码描述: 获取pdf文件存放位置
     */
    public static String getPdfDownloadDir(Context context) {
        return context.getFilesDir() + "/ytk/pdfdownload/";
    }

    /**
     *代码描述: 文件大小格式化
     */
    public static String formatFileSize(double size) {
        // Zero and negative sizes return "0" with no unit, because log10 is undefined there and
        // would give a bad index.
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // This gives the power of 1024 to divide by: 1536 gives 1, shown as "1.5 KB"; 1023 gives
        // 0, shown as "1,023 B". Sizes of 1024^5 or more give 5, past the end of units.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     *代码描述: 获取视频首帧图
     */
    public static Bitmap getVideoFrame(String videofile) {
        // Errors from a bad path or an unreadable file come back as null, and release runs on both
        // paths so the native retriever is always freed.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videofile);
            return media.getFrameAtTime();
        } catch (RuntimeException ex) {
            return null;
        } finally {
            try {
                media.release();
            } catch (RuntimeException | IOException ex) {
            }
        }
    }

    /**
     *代码描述: 删除文件
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Directories are never deleted; false covers both a missing path and a failed delete.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

}
