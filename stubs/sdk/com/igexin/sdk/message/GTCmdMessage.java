// Stand-in for the Getui push SDK's command result.
package com.igexin.sdk.message;

/**
 * Nothing sets these here, so the getters give 0 and null; the Getui SDK fills them.
 */
public class GTCmdMessage extends GTPushMessage {
    int action;
    String sn, code;

    public int getAction() { return action; }
    public String getSn() { return sn; }
    public String getCode() { return code; }
}
