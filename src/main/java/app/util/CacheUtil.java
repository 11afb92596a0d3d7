/*
 * Reports and clears the app's cached files. getCacheSize adds up the byte sizes of three
 * locations: the internal cache directory, the external cache directory when external storage is
 * mounted, and the files/ytks/pdf folder. It then formats the total with formatSize. clearCache
 * deletes the same three locations through the recursive deleteFile.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {
    // 获取缓存大小
    public static String getCacheSize(Context context) throws Exception {
        long cacheSize = getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFileSize(context.getExternalCacheDir());
        }
        File file = new File(context.getFilesDir()+"/ytks/pdf/");
        if(file.exists()){
            cacheSize += getFileSize(file);
        }
        return formatSize(cacheSize);
    }

    // 清除缓存
    public static void clearCache(Context context) {
        deleteFile(context.getCacheDir());
        File file = new File(context.getFilesDir()+"/ytks/pdf/");
        if(file.exists()){
            deleteFile(file);
        }
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete does not
     * remove a non-empty directory. It stops at the first child that cannot be removed and returns
     * false, leaving that child's later siblings and the directory in place.
     */
    private static boolean deleteFile(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    // 获取文件大小
    public static long getFileSize(File dir) throws Exception {
        long size = 0;
        try {
            // A null directory or a path that cannot be listed raises an exception here, which is
            // caught and logged. In those cases the method returns the size summed so far, which
            // is 0.
            File[] flist = dir.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param size
     * @return K/M/G/T
     */
    public static String formatSize(double size) {
        // Divides by 1024 at each step and stops at the first unit whose value is below 1024,
        // rounding half up to two places. For example, 1536 bytes gives "1.50K" and 5242880 gives
        // "5.00M". Anything under 1024 bytes stays in K, so 0 gives "0.00K".
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";

    }
}
