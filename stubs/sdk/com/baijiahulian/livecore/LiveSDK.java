// Stand-in for the Baijiayun live SDK (old package): entering a room always succeeds, with its teacher on stage.
package com.baijiahulian.livecore;

import android.content.Context;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;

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
