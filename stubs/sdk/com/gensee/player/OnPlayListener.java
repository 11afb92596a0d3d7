// Stand-in for the Gensee live/VOD SDK: live-room callbacks (each defaults to nothing).
package com.gensee.player;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

/**
 * Every callback has an empty default body, so a listener overrides only the events it handles and
 * silently ignores the rest.
 */
public interface OnPlayListener {
    default void onJoin(int result) {}
    default void onLeave(int reason) {}
    default void onErr(int errCode) {}
    default void onReconnecting() {}
    default void onRosterTotal(int total) {}
    default void onUserJoin(UserInfo user) {}
    default void onUserLeave(UserInfo user) {}
    default void onUserUpdate(UserInfo user) {}
    default void onGetUserInfo(UserInfo[] users) {}
    default void onVideoBegin() {}
    default void onVideoEnd() {}
    default void onVideoSize(int width, int height, boolean isAs) {}
    default void onVideoDataNotify() {}
    default void onPublish(boolean isPlaying) {}
    default void onSubject(String subject) {}
    default void onPublicMsg(BroadCastMsg msg) {}
    default void onLiveText(String language, String text) {}
    default void onRollcall(int timeout) {}
    default void onLottery(int cmd, String info) {}
    default void onFileShare(int cmd, String fileName, String fileUrl) {}
    default void onFileShareDl(int ret, String fileUrl, String fileSavePath) {}
    default void onInvite(int type, boolean isOpen) {}
    default void onScreenStatus(boolean isAs) {}
    default void onModuleFocus(int focus) {}
    default void onIdcList(List<PingEntity> list) {}
    default void onMicNotify(int notify) {}
    default void onCameraNotify(int notify) {}
    default void onDocSwitch(int docType, String docName) {}
    default void onHongbaoEnable(boolean enable) {}
    default void onRewordEnable(boolean reward, boolean redbag) {}
    default void onRedBagTip(RewardResult result) {}
    default void onGotoPay(PayInfo payInfo) {}
    default void onThirdVote(String url) {}
    default void onLiveInfo(LiveInfo info) {}
    default void onDoubleTeacherStatusChange(int status) {}
}
