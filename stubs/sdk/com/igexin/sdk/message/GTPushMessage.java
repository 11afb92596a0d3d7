// Stand-in for the Getui push SDK's message base.
package com.igexin.sdk.message;

/**
 * Never set here, so every getter gives null; the Getui SDK fills them.
 */
public class GTPushMessage {
    String appid, clientId, pkgName, taskId, messageId;

    public String getAppid() { return appid; }
    public String getClientId() { return clientId; }
    public String getPkgName() { return pkgName; }
    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
}
