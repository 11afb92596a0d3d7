// Stand-in for the Tencent IM SDK (group system element).
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private String opUser;
    private TIMUserProfile opUserInfo;
    private TIMGroupSystemElemType subtype;

    public String getOpUser() { return opUser; }
    public TIMUserProfile getOpUserInfo() { return opUserInfo; }
    public TIMGroupSystemElemType getSubtype() { return subtype; }
    public TIMElemType getType() { return TIMElemType.GroupSystem; }
}
