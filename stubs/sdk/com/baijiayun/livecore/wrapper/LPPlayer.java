// Stand-in for the Baijiayun live SDK's stream player: it shows a user's stream in the view given (the room's player fills it
// plainly, as there is no stream to draw).
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

public interface LPPlayer {
    void playVideo(String userId, LPVideoView view);
}
