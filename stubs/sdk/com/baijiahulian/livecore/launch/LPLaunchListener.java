// Stand-in for the Baijiayun live SDK (old package)'s room-entry callbacks.
package com.baijiahulian.livecore.launch;

import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;

public interface LPLaunchListener {
    void onLaunchError(LPError error);

    void onLaunchSteps(int step, int totalSteps);

    void onLaunchSuccess(LiveRoom room);
}
