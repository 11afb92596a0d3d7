// Stand-in for the Baijiayun playback SDK: the replay chat, kept in memory.
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Messages starts empty, and its subject replays that same list to each new subscriber.
 */
public interface ChatVM {
    int getMessageCount();

    IMessageModel getMessage(int position);

    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();

    class Messages implements ChatVM {
        final List<IMessageModel> messages = new ArrayList<>();
        final BehaviorSubject<List<IMessageModel>> subject = BehaviorSubject.createDefault(messages);

        public int getMessageCount() { return messages.size(); }
        public IMessageModel getMessage(int position) { return messages.get(position); }
        public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() { return subject; }
    }
}
