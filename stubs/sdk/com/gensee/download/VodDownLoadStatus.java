// Stand-in for the Gensee live/VOD SDK: download states, with the numbers the app stores.
package com.gensee.download;

public enum VodDownLoadStatus {
    BEGIN(0), DOWNLOADING(1), FINISH(2), FAILED(3), STOP(4);

    private final int status;

    VodDownLoadStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
