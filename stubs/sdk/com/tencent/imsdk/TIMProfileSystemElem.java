// Stand-in for the Tencent IM SDK (profile-change element).
package com.tencent.imsdk;

public class TIMProfileSystemElem extends TIMElem {
    private String fromUser;
    private int subType;

    public String getFromUser() { return fromUser; }
    public int getSubType() { return subType; }
    public TIMElemType getType() { return TIMElemType.ProfileTips; }
}
