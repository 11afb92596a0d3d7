// Stand-in for the Tencent IM SDK (group member).
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }
}
