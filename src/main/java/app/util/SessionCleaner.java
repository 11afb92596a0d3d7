/*
 * Kills the app's own process; clean, clear and cleanUp all call clearSession, and no code after
 * the call runs.
 */
package app.util;

import android.os.Process;

/**
 * Ends the app's process once its activities have been finished.
 */
public class SessionCleaner {

    public static void clearSession() {
        Process.killProcess(Process.myPid());
    }

    public static void clean() {
        clearSession();
    }

    public static void clear() {
        clearSession();
    }

    public static void cleanUp() {
        clearSession();
    }
}
