/*
 * Thin static wrapper that builds an HTTP user-agent string from the app name using ExoPlayer's
 * Util.getUserAgent.
 */
package com.prisavan.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.util.Util;

/**
 * 播放器工具
 */
public class PlayerUtil {

    public static String buildUserAgent(Context context, String applicationName) {
        return Util.getUserAgent(context, applicationName);
    }
}
