// Stand-in for the Baijiayun playback SDK: a replay room that plays its video on the bound player
// and holds the replayed chat (the stand-in has no replay signal, so the chat stays empty).
package com.baijiayun.playback;

import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

public class PBRoom {
    private final long roomId;
    private final String token, localPath;
    private final ChatVM chatVM = new ChatVM.Messages();
    private IUserModel currentUser;

    public PBRoom(long roomId, String token, String localPath) {
        this.roomId = roomId;
        this.token = token;
        this.localPath = localPath;
    }

    public void bindPlayer(IBJYVideoPlayer player) {
        if (localPath != null) player.setupLocalVideoWithFilePath(localPath);
        else player.setupOnlineVideoWithId(roomId, token);
    }

    public void enterRoom(LPLaunchListener listener) {
        currentUser = new IUserModel.User("", "");
        listener.onLaunchSteps(1, 1);
        listener.onLaunchSuccess(this);
    }

    public ChatVM getChatVM() { return chatVM; }
    public IUserModel getCurrentUser() { return currentUser; }
    public void requestAnnouncement() {}
    public void quitRoom() { currentUser = null; }
}
