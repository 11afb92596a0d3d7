// Stand-in for the Baijiayun live SDK (old package)'s room error callback.
package com.baijiahulian.livecore.context;

public interface OnLiveRoomListener {
    void onError(LPError error);
}
