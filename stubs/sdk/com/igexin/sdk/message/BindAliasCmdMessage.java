// Stand-in for the Getui push SDK's command result of that name.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
}
