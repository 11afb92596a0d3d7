// Stand-in for the Tencent IM SDK (group tips element).
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private String opUser;
    private TIMUserProfile opUserInfo;
    private TIMGroupTipsType tipsType;

    public String getOpUser() { return opUser; }
    public TIMUserProfile getOpUserInfo() { return opUserInfo; }
    public TIMGroupTipsType getTipsType() { return tipsType; }
    public TIMElemType getType() { return TIMElemType.GroupTips; }
}
