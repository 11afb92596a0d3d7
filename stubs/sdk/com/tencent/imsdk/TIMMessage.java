// Stand-in for the Tencent IM SDK (message).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    TIMUserProfile sender;
    long timestamp = System.currentTimeMillis() / 1000;

    public int getElementCount() { return elems.size(); }
    public TIMElem getElement(int i) { return elems.get(i); }
    public TIMConversation getConversation() { return conversation; }
    public String getSender() { return sender.identifier; }
    public boolean isSelf() { return sender.identifier.equals(TIMManager.getInstance().getLoginUser()); }
    public long timestamp() { return timestamp; }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        cb.onSuccess(sender);
    }
}
