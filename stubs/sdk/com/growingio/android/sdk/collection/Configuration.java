// Stand-in for the GrowingIO SDK's start-up configuration.
package com.growingio.android.sdk.collection;

import java.util.Map;

/**
 * Setters ignore their values, and the deeplink callback is never called.
 */
public class Configuration {
    public interface DeeplinkCallback {
        void onReceive(Map<String, String> params, int status, long appAwakePassedTime);
    }

    public Configuration trackAllFragments() { return this; }
    public Configuration setTestMode(boolean testMode) { return this; }
    public Configuration setDebugMode(boolean debugMode) { return this; }
    public Configuration setChannel(String channel) { return this; }
    public Configuration setDeeplinkCallback(DeeplinkCallback callback) { return this; }
}
