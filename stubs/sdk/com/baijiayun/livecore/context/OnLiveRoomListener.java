// Stand-in for the Baijiayun live SDK's room error callback.
package com.baijiayun.livecore.context;

public interface OnLiveRoomListener {
    void onError(LPError error);
}
