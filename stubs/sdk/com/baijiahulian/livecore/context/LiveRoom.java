// Stand-in for the Baijiayun live SDK (old package)'s room: there is no live server. A room is entered once its live is on air,
// so its teacher is on stage: the speak queue reports the teacher's media (the room's presenter, numbered after the room entered),
// as the SDK's speak queue lists the users on stage, and the player shows the teacher's stream as a plain grey frame (there is no
// stream to draw). Class start and end are reported when this user asks for them (as a teacher does).
package com.baijiahulian.livecore.context;

import android.graphics.Color;
import android.view.View;

import java.util.List;

import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import rx.subjects.PublishSubject;

public class LiveRoom {
    private final long roomId;
    private final IUserModel currentUser;
    private final PublishSubject<Void> classStart = PublishSubject.create(), classEnd = PublishSubject.create();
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
            if (teacherMedia.getUser().getUserId().equals(userId)) ((View) view).setBackgroundColor(Color.DKGRAY);
        };
    }
    public void setOnLiveRoomListener(OnLiveRoomListener listener) { this.listener = listener; }
    public rx.Observable<ILoginConflictModel> getObservableOfLoginConflict() { return rx.Observable.never(); }
    public rx.Observable<Void> getObservableOfClassStart() { return classStart; }
    public rx.Observable<Void> getObservableOfClassEnd() { return classEnd; }
    public void requestClassStart() { classStart.onNext(null); }
    public void requestClassEnd() { classEnd.onNext(null); }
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

        public rx.Observable<List<IMediaModel>> getObservableOfActiveUsers() { return activeUsers; }
        /** The teacher was on stage when the room was entered, so no one comes on stage later. */
        public rx.Observable<IMediaModel> getObservableOfMediaNew() { return rx.Observable.never(); }
        public void requestActiveUsers() { activeUsers.onNext(List.of(teacherMedia)); }
    }
}
