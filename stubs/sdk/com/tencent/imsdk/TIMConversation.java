// Stand-in for the Tencent IM SDK (conversation: there is no IM server, so its history is empty).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() { return type; }
    public String getPeer() { return peer; }

    /**
     * Always gives an empty list at once and ignores count and last; the Tencent IM SDK loads
     * stored history.
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        cb.onSuccess(new ArrayList<>());
    }
}
