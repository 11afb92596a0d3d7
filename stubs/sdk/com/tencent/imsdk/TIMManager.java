// Stand-in for the Tencent IM SDK (entry point: an in-memory IM with no server; login and groups always succeed).
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    final Map<String, TIMConversation> conversations = new HashMap<>();
    final List<TIMMessageListener> listeners = new ArrayList<>();
    TIMUserProfile self;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public int init(Context context, TIMSdkConfig config) {
        return 0;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        self = new TIMUserProfile();
        self.identifier = identifier;
        cb.onSuccess();
    }

    public void logout(TIMCallBack cb) {
        self = null;
        if (cb != null) cb.onSuccess();
    }

    public String getLoginUser() {
        return self == null ? null : self.identifier;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keyed by peer alone, so asking for a peer under a second type returns the conversation first
     * made; the Tencent IM SDK keeps the types apart.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation c = conversations.get(peer);
        if (c == null) conversations.put(peer, c = new TIMConversation(type, peer));
        return c;
    }
}
