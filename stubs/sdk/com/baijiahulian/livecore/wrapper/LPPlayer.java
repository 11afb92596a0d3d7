// Stand-in for the Baijiayun live SDK's stream player, old package (there is no stream to show).
package com.baijiahulian.livecore.wrapper;

public interface LPPlayer {
    void playVideo(String userId, Object view);
}
