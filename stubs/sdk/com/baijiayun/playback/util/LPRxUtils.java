// Stand-in for the Baijiayun playback SDK: disposes a subscription.
package com.baijiayun.playback.util;

import io.reactivex.disposables.Disposable;

public class LPRxUtils {
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }
}
