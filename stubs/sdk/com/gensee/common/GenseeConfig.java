// Stand-in for the Gensee live/VOD SDK.
package com.gensee.common;

public class GenseeConfig {
    public static boolean isNeedChatMsg;
}
