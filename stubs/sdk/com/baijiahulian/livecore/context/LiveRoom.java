// Stand-in for the Baijiayun live SDK (old package)'s room: there is no live server, so no one is on stage; class start and end
// are reported when this user asks for them (as a teacher does).
package com.baijiahulian.livecore.context;

import java.util.Collections;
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

        public rx.Observable<List<IMediaModel>> getObservableOfActiveUsers() { return activeUsers; }
        public rx.Observable<IMediaModel> getObservableOfMediaNew() { return rx.Observable.never(); }
        public void requestActiveUsers() { activeUsers.onNext(Collections.emptyList()); }
    }
}
