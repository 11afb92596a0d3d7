// Stand-in for the Baijiayun video player SDK: set-up, and the playback rooms.
package com.baijiayun;

import android.app.Application;
import android.content.Context;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;

public class BJYPlayerSDK {
    public static PBRoom newPlayBackRoom(Context context, long roomId, long sessionId, String token) {
        return new PBRoom(roomId, token, null);
    }

    public static PBRoom newPlayBackRoom(Context context, DownloadModel videoModel, DownloadModel signalModel) {
        return new PBRoom(videoModel.roomId, null, videoModel.targetFolder + "/" + videoModel.targetName);
    }

    public static class Builder {
        public Builder(Application application) {}
        public Builder setDevelopMode(boolean developMode) { return this; }
        public Builder setCustomDomain(String domain) { return this; }
        public Builder setEncrypt(boolean encrypt) { return this; }
        /**
         * build() sets nothing up in this stub and its setters ignore their values, unlike the
         * SDK, where build applies the builder's settings.
         */
        public void build() {}
    }
}
