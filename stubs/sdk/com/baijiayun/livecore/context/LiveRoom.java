// Stand-in for the Baijiayun live SDK's room: there is no live server, so no one is on stage; class start and end
// are reported when this user asks for them (as a teacher does).
package com.baijiayun.livecore.context;

import java.util.Collections;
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
    private final SpeakQueueVM speakQueueVM = new SpeakQueueVM();
    private final PartnerConfig partnerConfig = new PartnerConfig();
    private OnLiveRoomListener listener;

    public LiveRoom(long roomId, String userId, LPConstants.LPUserType type) {
        this.roomId = roomId;
        currentUser = new IUserModel() {
            public String getUserId() { return userId; }
            public LPConstants.LPUserType getType() { return type; }
        };
    }

    public IUserModel getCurrentUser() { return currentUser; }
    public PartnerConfig getPartnerConfig() { return partnerConfig; }
    public SpeakQueueVM getSpeakQueueVM() { return speakQueueVM; }
    public LPPlayer getPlayer() { return (userId, view) -> { }; }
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

        public io.reactivex.Observable<List<IMediaModel>> getObservableOfActiveUsers() { return activeUsers; }
        public io.reactivex.Observable<IMediaModel> getObservableOfMediaPublish() { return io.reactivex.Observable.never(); }
        public void requestActiveUsers() { activeUsers.onNext(Collections.emptyList()); }
    }
}
