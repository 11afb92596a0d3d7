// Stand-in for the Tencent IM SDK (profile manager: the own nickname and face are kept).
package com.tencent.imsdk;

import java.util.HashMap;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Absent keys overwrite the profile with null, and the call always succeeds; the Tencent IM
     * SDK changes only the keys it is given.
     */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack cb) {
        TIMUserProfile self = TIMManager.getInstance().self;
        if (self != null) {
            self.nickName = (String) profile.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK);
            self.faceUrl = (String) profile.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL);
        }
        cb.onSuccess();
    }
}
