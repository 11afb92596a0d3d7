// Stand-in for the Tencent IM SDK (user profile).
package com.tencent.imsdk;

public class TIMUserProfile {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";
    String identifier, nickName, faceUrl;

    public String getIdentifier() { return identifier; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }
}
