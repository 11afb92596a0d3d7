// Stand-in for the Baijiayun playback SDK: a replay room that plays its video on the bound player
// once it is entered and holds the replayed chat (the stand-in has no replay signal, so the chat stays empty).
package com.baijiayun.playback;

import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

public class PBRoom {
    /** The launch reports each of its steps, as the SDK does, the last one when the room is entered. */
    private static final int LAUNCH_STEPS = 4;
    private final long roomId;
    private final String token, localPath;
    private final ChatVM chatVM = new ChatVM.Messages();
    private IUserModel currentUser;
    private IBJYVideoPlayer player;

    public PBRoom(long roomId, String token, String localPath) {
        this.roomId = roomId;
        this.token = token;
        this.localPath = localPath;
    }

    public void bindPlayer(IBJYVideoPlayer player) {
        this.player = player;
        if (localPath != null) player.setupLocalVideoWithFilePath(localPath);
        else player.setupOnlineVideoWithId(roomId, token);
    }

    public void enterRoom(LPLaunchListener listener) {
        currentUser = new IUserModel.User("", "");
        for (int step = 1; step <= LAUNCH_STEPS; step++) listener.onLaunchSteps(step, LAUNCH_STEPS);
        listener.onLaunchSuccess(this);
        if (player != null) player.play();
    }

    public ChatVM getChatVM() { return chatVM; }
    public IUserModel getCurrentUser() { return currentUser; }
    public void requestAnnouncement() {}
    public void quitRoom() { currentUser = null; }
}
