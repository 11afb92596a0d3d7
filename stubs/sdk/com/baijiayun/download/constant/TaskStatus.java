// Stand-in for the Baijiayun download SDK: task states, with the numbers the app stores.
package com.baijiayun.download.constant;

public enum TaskStatus {
    New(0), Downloading(1), Pause(2), Error(3), Finish(4), Cancel(5);

    private final int type;

    TaskStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
