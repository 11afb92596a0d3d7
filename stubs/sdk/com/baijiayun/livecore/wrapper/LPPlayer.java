// Stand-in for the Baijiayun live SDK's stream player (there is no stream to show).
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

public interface LPPlayer {
    void playVideo(String userId, LPVideoView view);
}
