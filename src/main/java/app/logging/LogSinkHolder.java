package app.logging;

/**
 * Provides a globally accessible {@link LogSink}.
 */
public final class LogSinkHolder {

    /**
     * Shared by every caller and created at class load; it starts out writing through
     * android.util.Log.
     */
    private static LogSink sink = new AndroidLogSink();

    public static LogSink getSink() {
        return sink;
    }

}
