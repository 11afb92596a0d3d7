/*
 * Sorts room broadcasts into per-topic subjects. Live broadcasts go through handleJsonMessage:
 * share_desktop and play_media values become booleans, and other keys reach kvSubject only when
 * whiteList holds them. Cached broadcasts split the same way, but skip empty play_media values and
 * send whitelisted keys to whitelistKvSubject. Notices feed announcementSubject, and mock-clear
 * events are relayed to mockClearSubject for other view models. onDestroy disposes the four
 * subscriptions and ends every subject.
 */
package com.baijiayun.playback.viewmodel.impl;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPKVModel;
import com.baijiayun.playback.bean.models.LPSpeakInviteModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPBroadcastWhiteListUtil;
import com.baijiayun.playback.util.LPRxUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 房间内状态 ViewModel
 * </pre>
 */

public class RoomStateViewModel extends BaseViewModel {

    private er.a_2<LPResRoomModel> roomSubject;
    private er.a_2<Boolean> flagSubject;
    private er.a_2<LPKVModel> kvSubject;
    private er.a_2<LPKVModel> whitelistKvSubject;
    private er.a_2<Boolean> playMediaSubject;
    private er.a_2<Boolean> shareDesktopSubject;
    private er.a_2<IAnnouncementModel> announcementSubject;
    private er.a_2<Void> clearSubject;
    private er.a_2<LPSpeakInviteModel> speakInviteSubject;
    private er.a_2<Void> reconnectSubject;
    private er.a_2<LPMockClearCacheModel> mockClearSubject;
    private er.a_2<Void> refreshSubject;

    private ea.b_2 broadcastReceiveSubscription, broadcastCacheSubscription, noticeSubscription, mockClearSubscription;
    private List<LPKVModel> whiteList;

    public RoomStateViewModel(LPSDKContext context) {
        super(context);
        // Loaded before initSubscriptions, because both broadcast handlers check keys against it.
        whiteList = LPBroadcastWhiteListUtil.getList();
        initSubscriptions();
    }

    /**
     * All subjects are created before any subscription, so no handler can emit into a null
     * subject.
     */
    public void initSubscriptions() {
        announcementSubject = er.a_2.d();
        mockClearSubject = er.a_2.d();
        flagSubject = er.a_2.d();
        kvSubject = er.a_2.d();
        whitelistKvSubject = er.a_2.d();
        reconnectSubject = er.a_2.d();
        clearSubject = er.a_2.d();
        shareDesktopSubject = er.a_2.d();
        playMediaSubject = er.a_2.d();
        speakInviteSubject = er.a_2.d();
        refreshSubject = er.a_2.d();
        roomSubject = er.a_2.d();
        // The second callback prints any Throwable it receives.
        broadcastReceiveSubscription = getContext().getRoomServer().getObservableOfBroadcastReceive().a(this::handleJsonMessage, new ec.e_2<Throwable>() {
            @Override
            public void a(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        broadcastCacheSubscription = getContext().getRoomServer().getObservableOfBroadcastCache().a(new ec.e_2<LPJsonModel>() {
            @Override
            public void a(LPJsonModel model) {
                String key = model.data.get("key").getAsString();
                if ("play_media".equals(key)) {
                    try {
                        // An empty string value skips the message. If reading the value as a
                        // string throws, as it can for an object, the exception is ignored and
                        // parsing goes on below.
                        if(TextUtils.isEmpty(model.data.get("value").getAsString())) return;
                    } catch (Exception ignored) {
                    }
                    try {
                        // The value must be an object with a boolean playing field; anything else
                        // is printed and dropped.
                        boolean playing = model.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                        playMediaSubject.a_(playing);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try {
                        LPKVModel kvModel = new LPKVModel(key, model.data.get("value"));
                        // Only keys found in whiteList by LPKVModel equality are forwarded.
                        if (whiteList.contains(kvModel)) {
                            whitelistKvSubject.a_(kvModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The notice-change observable is chained with the notice observable, and each resulting
        // model goes to announcementSubject unchanged.
        noticeSubscription = getContext().getRoomServer().getObservableOfNoticeChange()
                .a(getContext().getRoomServer().getObservableOfNotice())
                .b(eq.a_2.b())
                .a(eq.a_2.b())
                .b(new ec.e_2<LPResRoomNoticeModel>() {
                    @Override
                    public void a(LPResRoomNoticeModel model) {
                        announcementSubject.a_(model);
                    }
                });
        mockClearSubscription = getContext().getRoomServer().getObservableOfMockClearCache()
                .c()
                .a(new ec.e_2<LPMockClearCacheModel>() {
                    @Override
                    public void a(LPMockClearCacheModel model) {
                        // Relayed so that other view models, such as OnlineUserViewModel, read
                        // mock clears from here through getMockClearSubject.
                        mockClearSubject.a_(model);
                    }
                });
    }

    private void handleJsonMessage(LPJsonModel model) {
        String key = model.data.get("key").getAsString();
        if ("share_desktop".equals(key)) {
            try {
                // The value must be an object with a boolean sharing field; otherwise the error is
                // printed and nothing is sent.
                boolean value = model.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                shareDesktopSubject.a_(value);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if ("play_media".equals(key)) {
            try {
                // Unlike the cached path, there is no empty-string check first; a non-object value
                // is printed and dropped.
                boolean value = model.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                playMediaSubject.a_(value);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                LPKVModel kvModel = new LPKVModel(key, model.data.get("value"));
                if (whiteList.contains(kvModel)) {
                    // Live whitelisted keys go to kvSubject, while cached ones go to
                    // whitelistKvSubject.
                    kvSubject.a_(kvModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        disposeAll();
    }

    private void disposeAll() {
        // Subscriptions are disposed before the subjects are ended, so no handler emits into an
        // ended subject.
        LPRxUtils.dispose(broadcastReceiveSubscription);
        LPRxUtils.dispose(broadcastCacheSubscription);
        LPRxUtils.dispose(noticeSubscription);
        LPRxUtils.dispose(mockClearSubscription);
        announcementSubject.n_();
        mockClearSubject.n_();
        roomSubject.n_();
        flagSubject.n_();
        kvSubject.n_();
        whitelistKvSubject.n_();
        clearSubject.n_();
        refreshSubject.n_();
        playMediaSubject.n_();
        shareDesktopSubject.n_();
        speakInviteSubject.n_();
        reconnectSubject.n_();
    }

    public er.a_2<LPKVModel> getKvSubject() {
        return kvSubject;
    }

    public er.a_2<Boolean> getPlayMediaSubject() {
        return playMediaSubject;
    }

    public er.a_2<LPMockClearCacheModel> getMockClearSubject() {
        return mockClearSubject;
    }
}
