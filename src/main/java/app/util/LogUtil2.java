/*
 * Sends tagged messages to Android Logcat when enabled is true and, for warnings and errors,
 * always appends a timestamped line to a per-day text file. The short aliases all forward to one
 * of five level methods, and only warn and error reach writeLog. writeLog sets the shared static
 * logSubDir, appends the line, then calls deleteOldLogs, which reads that same field, so pruning
 * must run after a write has set it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import org.xutils.x;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogUtil2 {

    /**
     * Gates Logcat output only; file writes from warn and error happen whether or not this is
     * true.
     */
    public static boolean enabled = false;
    private static int maxFileCount = 5;
    private static String fileExtension = ".txt";
    private static String logRoot = "/sdcard";
    private static String logSubDir;
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Daily file names use this pattern, so one file collects a day's lines and name order matches
     * date order.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static void verbose(String tag, String msg) {
        if (LogUtil2.enabled)
            Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
    }

    public static void debug(String tag, String msg) {
        if (LogUtil2.enabled)
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
    }

    public static void info(String tag, String msg) {
        if (LogUtil2.enabled)
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
    }

    public static void warn(String tag, String msg) {
        if (LogUtil2.enabled) {
            if (TextUtils.isEmpty(msg))
                msg = "msg is null";
            Log.w(tag, msg);
        }
        // This runs outside the enabled check, and when logging is off the message is not
        // replaced, so a null msg appears as "null" in the file line.
        LogUtil2.writeLog("warn的日志", tag, msg);
    }

    public static void error(String tag, String msg) {
        if (LogUtil2.enabled) {
            if (TextUtils.isEmpty(msg))
                msg = "msg is null";
            Log.e(tag, msg);
        }
        LogUtil2.writeLog("error的日志", tag, msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void print(String tag, String msg) {
        info(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        info(tag, msg);
    }

    /**
     * Despite the name this only goes to Logcat through info; nothing is written to a file.
     */
    public static void save(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    private static void writeLog(String logType, String tag, String msg) {
        Date date = new Date();
        String nowDate = LogUtil2.dateFormat.format(date);
        // The line is the time, log type, tag and message separated by single spaces. Both strings
        // come from the same Date, so a line's time always falls within its file's day.
        String log = LogUtil2.timeFormat.format(date) + " " + logType + " " + tag + " " + msg;
        // The switch subject is a string literal, so only the case with that same text matches and
        // logSubDir is always set to "/firetfw/".
        switch ("com.cqwgquestionbank_firetfw") {
            case "com.prisavan_fire":
                logSubDir = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logSubDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_security":
                logSubDir = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logSubDir = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logSubDir = "/registaccountantlog/";
                break;
            case "com.prisavan_erjian":
                logSubDir = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logSubDir = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logSubDir = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logSubDir = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logSubDir = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logSubDir = "/banklog/";
                break;
            case "com.prisavan_futures":
                logSubDir = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logSubDir = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logSubDir = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logSubDir = "/costlog/";
                break;
            case "bkw_fire_control":
                logSubDir = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logSubDir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logSubDir = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logSubDir = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logSubDir = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logSubDir = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logSubDir = "/registaccountanttfw/";
                break;
            default:
                logSubDir = "/ytklog/";
                break;

        }
        String logDir = LogUtil2.logRoot + LogUtil2.logSubDir;

        File logDirFile = new File(logDir);
        // Parent directories must exist before FileWriter opens the file; the mkdirs result is not
        // checked, so a failure surfaces as the IOException below.
        if (!logDirFile.exists())
            logDirFile.mkdirs();
        File logFile = new File(logDir, nowDate + LogUtil2.fileExtension);
        FileWriter fw;
        try {
            // Opens in append mode, so each call adds one line to the day's file instead of
            // overwriting it.
            fw = new FileWriter(logFile, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(log);
            bw.newLine();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil2.deleteOldLogs();
    }

    //删除陈旧日志，只保留最新的 15 个
    private static void deleteOldLogs() {
        // This scans logRoot plus logSubDir, the same directory that writeLog appends to.
        File dirFile = new File(LogUtil2.logRoot + LogUtil2.logSubDir);
        if (dirFile.isDirectory()) {
            File[] subFiles = dirFile.listFiles();
            List<String> namelist = new ArrayList<String>();
            if (subFiles != null && subFiles.length > 0) {
                for (int j = 0; j < subFiles.length; j++) {
                    String fname = subFiles[j].getName();
                    if (fname != null && fname.length() > 0) {
                        // Matches the literal ".txt", which equals fileExtension, so only the
                        // daily log files count toward the limit.
                        if (fname.endsWith(".txt"))
                            namelist.add(fname);
                    }
                }
            }
            if (namelist.size() > 0) {
                // The yyyyMMdd names are fixed width, so ascending string order is oldest first.
                Collections.sort(namelist);
                // Deletes all but the last 15 names. For example, with 17 files the loop runs for
                // j = 0 and 1, removing the two oldest, and with 15 or fewer it does not run at
                // all.
                for (int j = 0; j < namelist.size() - 5 * 3; j++) {
                    String fname = namelist.get(j);
                    File ff = new File(dirFile, fname);
                    ff.delete();
                }
            }
        }
    }
}
