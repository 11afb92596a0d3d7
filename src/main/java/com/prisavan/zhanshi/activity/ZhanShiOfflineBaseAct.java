/*
 * Keeps the screen on and drives pause, resume and teardown for a VOD player, a live Player, a
 * VideoController, a camera toggle, a PlaybackReporter and a LiveChatService, all of which
 * subclasses supply through abstract getters. onResume and onPause mirror each other: the
 * controller resumes or pauses only when a VOD player exists, and the two toggles are enabled or
 * disabled. onDestroy stops and releases both players, tears down the helpers and clears pending
 * work on the inherited handler. Every listener callback of the three implemented interfaces has
 * an empty body except onCaching, so subclasses override only the events they handle.
 */
package com.prisavan.zhanshi.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.prisavan.activities.BaseActivity;
import com.prisavan.zhanshi.view.VideoController;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.QAMsg;
import com.gensee.entity.RewardResult;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.routine.UserInfo;
import com.gensee.vod.VodSite;

import java.util.List;

import app.util.CameraToggle;
import app.util.LiveChatService;
import app.util.PlaybackReporter;

public abstract class ZhanShiOfflineBaseAct extends BaseActivity implements VODPlayer.OnVodPlayListener, OnPlayListener, VodSite.OnVodListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFlags with FLAG_KEEP_SCREEN_ON as both value and mask turns on just that bit, so the
        // window stays awake for any subclass screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller resumes only when a VOD player is also present, so a subclass that
        // returns only a live Player skips this step.
        if (getVodPlayer() != null && getVideoController() != null) {
            getVideoController().resume();
        }
        if (getPlayer() != null) {
            // On each resume the live Player gets false for both audioSet and videoSet.
            getPlayer().audioSet(false);
            getPlayer().videoSet(false);
        }
        // A toggle is re-enabled only if it is currently disabled; onPause disables it only if it
        // is enabled, so the two calls stay paired.
        if (getCameraToggle() != null && !getCameraToggle().isEnabled()) {
            getCameraToggle().setEnabled(true);
        }
        if (getMicToggle() != null && !getMicToggle().isEnabled()) {
            getMicToggle().setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getVodPlayer() != null && getVideoController() != null) {
            getVideoController().pause();
        }
        if (getCameraToggle() != null && getCameraToggle().isEnabled()) {
            getCameraToggle().setEnabled(false);
        }
        if (getMicToggle() != null && getMicToggle().isEnabled()) {
            getMicToggle().setEnabled(false);
        }
        // The LiveChatService is stopped here and again in onDestroy; onResume does not start it
        // again.
        if (getStateHolder() != null) {
            getStateHolder().stop();
        }
    }

    public void pauseBase(boolean paused) {
        // Calls BaseActivity's onPause directly and skips the override above, so the controller,
        // toggles and chat service are left as they are.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The superclass teardown runs first. The VOD player is stopped before it is released, and
        // the live Player leaves before release(this).
        super.onDestroy();
        if (getVodPlayer() != null) {
            getVodPlayer().stop();
            getVodPlayer().release();
        }
        if (getPlayer() != null) {
            getPlayer().leave();
            getPlayer().release(this);
        }
        if (getVideoController() != null) {
            getVideoController().releaseNetworkReceiver();
        }
        if (getCameraToggle() != null) {
            getCameraToggle().stopReporting();
        }
        if (getMicToggle() != null) {
            getMicToggle().cancel();
        }
        if (getStateHolder() != null) {
            getStateHolder().stop();
        }

        if (handler != null) {
            // A null token removes every pending runnable and message, including showTip posts
            // from onCaching that have not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onCaching(boolean prepare) {
        if (getVideoController() != null) {
            // The tip is posted to handler rather than shown directly. The controller is fetched
            // again when the runnable runs.
            handler.post(() -> getVideoController().showTip("疯狂加载中……"));
        }
    }

    /**
     * Any getter may return null; each lifecycle step above checks its object before using it.
     */
    public abstract VODPlayer getVodPlayer();

    public abstract Player getPlayer();

    public abstract VideoController getVideoController();

    public abstract CameraToggle getCameraToggle();

    public abstract PlaybackReporter getMicToggle();

    public abstract LiveChatService getStateHolder();

    /**
     * From here on every callback is an empty default, so events a subclass does not override are
     * dropped.
     */
    @Override
    public void onInit(int result, boolean hasLive, int duration, List<DocInfo> docList) {
    }


    @Override
    public void onPlayStop() {
        // 播放结束
    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onPosition(int position) {

    }

    @Override
    public void onSeek(int position) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onError(int errId) {
        // 播放出错

    }

    @Override
    public void onRecordInfo(long sTime, long eTime, long date) {

    }

    @Override
    public void onVideoStart() {
        // 视频开始

    }

    @Override
    public void onVideoSize(int width, int height, int degree) {
    }

    @Override
    public void onPageSize(int width, int height, int type) {
        // 页大小
    }

    @Override
    public void onDocInfo(List<DocInfo> docList) {

    }

    @Override
    public void onLayoutSet(int layout, int type) {

    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> broadCastMsgs) {
        // 广播消息

    }

    @Override
    public void onLiveText(String nickName, String text) {

    }

    @Override
    public void onVideoEnd() {
        // 视频结束

    }

    @Override
    public void onFileShare(int fileId, String filePath, String actorWebId) {
        // 文件共享

    }

    @Override
    public void onFileShareDl(int fileId, String filePath, String actorWebId) {

    }

    @Override
    public void onQaHistory(String context, List<QAMsg> msgs, int id, boolean b) {

    }

    @Override
    public void onChatHistory(String context, List<ChatMsg> msgs, int id, boolean b) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
        // 用户信息更新

    }

    @Override
    public void onChatCensor(String chatId, String status) {
        // 聊天或答疑审核
    }

    @Override
    public void onJoin(int userId) {
    }

    @Override
    public void onLeave(int leaveType) {

    }

    @Override
    public void onModuleFocus(int moduleId) {
    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onDocSwitch(int docId, String docName) {
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        //Vod详情
    }

    @Override
    public void onVodErr(int errId) {
        //播放错误
    }

    @Override
    public void onVodObject(String json) {
    }

    @Override
    public void onHongbaoEnable(boolean enable) {
    }

    @Override
    public void onRewordEnable(boolean reward, boolean redbag) {
    }

    @Override
    public void onRedBagTip(RewardResult rewardResult) {
    }

    @Override
    public void onSubject(String subject) {
    }

    @Override
    public void onGetUserInfo(UserInfo[] users) {
    }

    @Override
    public void onScreenStatus(boolean on) {
    }

    @Override
    public void onCameraNotify(int ret) {
    }

    @Override
    public void onMicNotify(int ret) {
    }

    @Override
    public void onThirdVote(String json) {
        // 投票内容
    }

    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onErr(int errId) {
    }

    @Override
    public void onIdcList(List<PingEntity> pingEntitys) {

    }


    @Override
    public void onReconnecting() {

    }

    @Override
    public void onUserLeave(UserInfo user) {

    }

    @Override
    public void onUserJoin(UserInfo user) {

    }

    @Override
    public void onRollcall(int time) {

    }

    @Override
    public void onLottery(int luckUserId, String luckName) {

    }

    @Override
    public void onInvite(int type, boolean isTeacher) {

    }

    @Override
    public void onRosterTotal(int num) {

    }

    @Override
    public void onLiveInfo(LiveInfo info) {
    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight, boolean isPic) {

    }

    @Override
    public void onPublish(boolean status) {

    }

    @Override
    public void onPublicMsg(BroadCastMsg TheBraodCastMsg) {

    }

    @Override
    public void onVideoBegin() {
        // 视频开始

    }

}
