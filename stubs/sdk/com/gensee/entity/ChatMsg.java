// Stand-in for the Gensee live/VOD SDK: a chat message.
package com.gensee.entity;

public class ChatMsg {
    private String content, sender;

    public String getContent() { return content; }
    public String getSender() { return sender; }
}
