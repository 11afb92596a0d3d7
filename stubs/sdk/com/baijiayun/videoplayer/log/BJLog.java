// Stand-in for the Baijiayun video player SDK: its log.
package com.baijiayun.videoplayer.log;

import android.util.Log;

public class BJLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
