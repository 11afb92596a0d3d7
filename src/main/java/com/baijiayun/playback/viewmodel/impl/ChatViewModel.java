/*
 * Keeps a bounded list of chat messages for playback. Each message batch from the room server has
 * its non-private messages parsed, is appended, and is trimmed from the front to poolSize. The
 * whole list is then passed to notifySubject. A mock-clear event from the global view model
 * empties the list and notifies again. The UI reads single messages through getMessageCount and
 * getMessage. destroy ends notifySubject, disposes both subscriptions and clears the list.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPChatMessageParser;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.ChatVM;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 聊天消息ViewModel，维护定长的消息池
 * </pre>
 */

public class ChatViewModel extends BaseViewModel implements ChatVM {

    private ea.b_2 messageListSubscription, mockClearSubscription;
    private er.a_2<List<IMessageModel>> notifySubject;

    private LPChatMessageParser messageParser;
    private ArrayList<IMessageModel> messages;
    /**
     * Starts at 500 entries; setMessagePoolSize can only move it within 100 to 1000.
     */
    private int poolSize = 500;
    public ChatViewModel(LPSDKContext context) {
        super(context);
        messages = new ArrayList<>();
        // The handlers read notifySubject and messageParser, so both are created before any
        // subscription is made.
        initFields();
        initSubscriptions();
    }

    private void initFields() {
        notifySubject = er.a_2.d();
        messageParser = new LPChatMessageParser();
    }

    private void initSubscriptions() {
        messageListSubscription = getContext().getRoomServer().getObservableOfMessageList()
                .a(this::handleMessageList);
        mockClearSubscription = getContext().getGlobalVM().getMockClearSubject()
                .a(dx.a_2.LATEST)
                .a(getContext().getRoomServer().getObservableOfMockClearMessageOnly())
                .a(dz.a_2.a())
                .a(this::handleMockClear);
    }

    private void handleMessageList(List<LPMessageModel> messageList) {
        for (LPMessageModel messageModel : messageList) {
            //公聊过滤
            if (!messageModel.isPrivateChat()) {
                // Parsing uses the expressions last given to setExpressions; private messages are
                // stored as received.
                messageModel.parse(messageParser);
            }
        }
        messages.addAll(messageList);
        trimMessages();
        // The same messages list is passed on every call, so a subscriber holding it sees later
        // appends, trims and clears.
        notifySubject.a_(messages);
    }

    private void handleMockClear(LPMockClearCacheModel clearCacheModel) {
        messages.clear();
        notifySubject.a_(messages);
    }

    private void disposeAll() {
        notifySubject.n_();
        LPRxUtils.dispose(messageListSubscription);
        LPRxUtils.dispose(mockClearSubscription);
    }

    @Override
    public void setMessagePoolSize(int size) {
        // Clamps the size: 50 gives 100, 5000 gives 1000 and 300 stays 300; shrinking the pool
        // takes effect on the next batch's trim.
        poolSize = Math.max(100, Math.min(size, 1000));
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public IMessageModel getMessage(int position) {
        // Any index outside the list gives null, including every index after destroy or a mock
        // clear has emptied it.
        if (position >= 0 && position < messages.size())
            return messages.get(position);
        return null;
    }

    /**
     * 面向UI的Observable<br/>
     * 在此Observable被通知后，一定要有UI相当频率惟一地操作 {@link #getMessageCount()} 和 {@link #getMessage(int)}
     */
    @Override
    public dx.g_2<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return notifySubject;
    }

    @Override
    public void setExpressions(List<LPExpressionModel> expressionList) {
        if (messageParser != null) {
            messageParser.setExpressions(expressionList);
        }
    }

    @Override
    public void destroy() {
        disposeAll();
        messages.clear();
    }

    private boolean trimMessages() {
        if (messages.size() <= poolSize) {
            return false;
        }
        // Removes size minus poolSize of the oldest entries at index 0. For example, with 520
        // messages and a pool of 500 it makes 20 removals and keeps the newest 500.
        for (int i = messages.size() - poolSize; i > 0; i--) {
            messages.remove(0);
        }
        return true;
    }
}
