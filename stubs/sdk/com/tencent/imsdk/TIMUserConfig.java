// Stand-in for the Tencent IM SDK (user config).
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;

    /**
     * The listener is only kept; nothing here calls it, unlike the Tencent IM SDK.
     */
    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }
}
