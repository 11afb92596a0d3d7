package app.logging;

/**
 * A destination for log output.
 */
public interface LogSink {
    /**
     * The returned int comes from the backing sink. The Android sink passes on the value that Log
     * returns.
     */
    int debug(String tag, String msg);

    int info(String tag, String msg);
}
