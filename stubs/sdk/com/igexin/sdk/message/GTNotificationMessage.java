// Stand-in for the Getui push SDK's notification message.
package com.igexin.sdk.message;

/**
 * Never set here, so both getters give null; the Getui SDK fills them.
 */
public class GTNotificationMessage extends GTPushMessage {
    String title, content;

    public String getTitle() { return title; }
    public String getContent() { return content; }
}
