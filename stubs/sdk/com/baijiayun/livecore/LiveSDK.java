// Stand-in for the Baijiayun live SDK: entering a room always succeeds, with its teacher on stage.
package com.baijiayun.livecore;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;

public class LiveSDK {
    /** The launch reports each of its steps, as the SDK does, the last one when the room is entered. */
    private static final int LAUNCH_STEPS = 4;
    public static String customEnvironmentPrefix;

    public static LiveRoom enterRoom(Context context, long roomId, String userNumber, String userName,
                                     LPConstants.LPUserType userType, String avatar, String sign, LPLaunchListener listener) {
        LiveRoom room = new LiveRoom(roomId, userNumber, userType);
        for (int step = 1; step <= LAUNCH_STEPS; step++) listener.onLaunchSteps(step, LAUNCH_STEPS);
        listener.onLaunchSuccess(room);
        return room;
    }
}
