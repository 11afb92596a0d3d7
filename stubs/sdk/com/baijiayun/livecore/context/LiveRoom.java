// Stand-in for the Baijiayun live SDK's room: there is no live server. A room is entered once its live is on air, so its
// teacher is on stage: the speak queue reports the teacher's media (the room's presenter, numbered after the room entered), as
// the SDK's speak queue lists the users on stage, answering after it is asked, on the main thread, as the SDK does once its
// server replies; the player shows the teacher's stream as a plain grey frame (there is no stream to draw). Class start and
// end are reported when this user asks for them (as a teacher does).
package com.baijiayun.livecore.context;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import io.reactivex.subjects.PublishSubject;

public class LiveRoom {
    private final long roomId;
    private final IUserModel currentUser;
    private final PublishSubject<Integer> classStart = PublishSubject.create(), classEnd = PublishSubject.create();
    private final IMediaModel teacherMedia;
    private final SpeakQueueVM speakQueueVM;
    private final PartnerConfig partnerConfig = new PartnerConfig();
    private OnLiveRoomListener listener;

    public LiveRoom(long roomId, String userId, LPConstants.LPUserType type) {
        this.roomId = roomId;
        currentUser = new IUserModel() {
            public String getUserId() { return userId; }
            public LPConstants.LPUserType getType() { return type; }
        };
        IUserModel teacher = new IUserModel() {
            public String getUserId() { return String.valueOf(roomId); }
            public LPConstants.LPUserType getType() { return LPConstants.LPUserType.Teacher; }
        };
        teacherMedia = new IMediaModel() {
            public IUserModel getUser() { return teacher; }
            public boolean isVideoOn() { return true; }
        };
        speakQueueVM = new SpeakQueueVM(teacherMedia);
    }

    public IUserModel getCurrentUser() { return currentUser; }
    public PartnerConfig getPartnerConfig() { return partnerConfig; }
    public SpeakQueueVM getSpeakQueueVM() { return speakQueueVM; }
    public LPPlayer getPlayer() {
        return (userId, view) -> {
            if (teacherMedia.getUser().getUserId().equals(userId)) view.setBackgroundColor(Color.DKGRAY);
        };
    }
    public void setOnLiveRoomListener(OnLiveRoomListener listener) { this.listener = listener; }
    public io.reactivex.Observable<ILoginConflictModel> getObservableOfLoginConflict() { return io.reactivex.Observable.never(); }
    public io.reactivex.Observable<Integer> getObservableOfClassStart() { return classStart; }
    public io.reactivex.Observable<Integer> getObservableOfClassEnd() { return classEnd; }
    public void requestClassStart() { classStart.onNext(0); }
    public void requestClassEnd() { classEnd.onNext(0); }
    public void quitRoom() { listener = null; }

    public void switchRoom(LPLaunchListener launchListener) {
        launchListener.onLaunchSuccess(this);
    }

    public static class PartnerConfig {
        public int PPTAnimationDisable;
    }

    public static class SpeakQueueVM {
        private final PublishSubject<List<IMediaModel>> activeUsers = PublishSubject.create();
        private final IMediaModel teacherMedia;

        SpeakQueueVM(IMediaModel teacherMedia) { this.teacherMedia = teacherMedia; }

        public io.reactivex.Observable<List<IMediaModel>> getObservableOfActiveUsers() { return activeUsers; }
        /** The teacher was on stage when the room was entered, so no one publishes later. */
        public io.reactivex.Observable<IMediaModel> getObservableOfMediaPublish() { return io.reactivex.Observable.never(); }
        /** The SDK asks the live server who is on stage: the answer comes after the request, on the main thread. */
        public void requestActiveUsers() { new Handler(Looper.getMainLooper()).post(() -> activeUsers.onNext(List.of(teacherMedia))); }
    }
}
