// Stand-in for the Baijiayun live SDK's stream player, old package: it shows a user's stream in the view given (the room's player
// fills it plainly, as there is no stream to draw).
package com.baijiahulian.livecore.wrapper;

public interface LPPlayer {
    void playVideo(String userId, Object view);
}
