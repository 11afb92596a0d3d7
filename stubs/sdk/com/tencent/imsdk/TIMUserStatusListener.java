// Stand-in for the Tencent IM SDK (login-state listener).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
