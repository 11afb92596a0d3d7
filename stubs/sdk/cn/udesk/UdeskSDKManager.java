// Stand-in for the Udesk customer-service SDK: there is no service here, so a chat is not opened.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps nothing in this stub, unlike the real SDK, which stores the domain and keys for later
     * calls.
     */
    public void initApiKey(Context context, String domain, String appKey, String appId) {}

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {}
}
