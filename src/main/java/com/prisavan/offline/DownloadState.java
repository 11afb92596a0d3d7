/*
 * Fixed download states, each with a stable int code stored in the state column.
 */
package com.prisavan.offline;

/**
 * 下载状态
 */
public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4), CANCEL(5);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Codes with no matching state, e.g. 9, fall back to STOPPED.
     */
    public static DownloadState fromCode(int code) {
        for (DownloadState state : values()) {
            if (state.value == code)
                return state;
        }
        return STOPPED;
    }
}
