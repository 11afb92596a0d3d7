package app.logging;

import android.util.Log;

/**
 * A log sink that writes output to the standard Android log.
 */
public class AndroidLogSink implements LogSink {
    @Override
    public int debug(String tag, String msg) {
        // Tag and message go straight through, and Log.d's return value is passed back unchanged.
        return Log.d(tag, msg);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
