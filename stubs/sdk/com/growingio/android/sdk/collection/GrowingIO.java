// Stand-in for the GrowingIO analytics SDK: events and user ids are dropped.
package com.growingio.android.sdk.collection;

import android.app.Application;

/**
 * Each method returns the one shared instance; its arguments are ignored.
 */
public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO track(String event) {
        return this;
    }

    public GrowingIO setUserId(String userId) {
        return this;
    }

    public GrowingIO clearUserId() {
        return this;
    }
}
