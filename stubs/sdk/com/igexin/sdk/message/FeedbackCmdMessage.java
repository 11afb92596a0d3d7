// Stand-in for the Getui push SDK's feedback result.
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    String actionId, result;
    long timeStamp;

    public String getActionId() { return actionId; }
    public String getResult() { return result; }
    public long getTimeStamp() { return timeStamp; }
}
