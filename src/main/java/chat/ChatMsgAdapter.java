/*
 * Binds a list of chat messages to rows that show each message's sender and content. The list is
 * kept by reference, so after changing it the caller must call notifyDataSetChanged for the rows
 * to update.
 */
package chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.prisavan.R;

import java.util.List;

/**
 * 回放聊天消息：发送者和内容
 */
public class ChatMsgAdapter extends BaseAdapter {
    private Context context;
    private List<ChatMsg> chatMsgs;

    public ChatMsgAdapter(Context context, List<ChatMsg> chatMsgs) {
        this.context = context;
        this.chatMsgs = chatMsgs;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return chatMsgs == null ? 0 : chatMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no recycled view; parent is passed with false so
        // the row gets its layout params without being attached twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg, parent, false);
        }
        // Views are looked up again on every bind, since no holder is kept.
        ChatMsg msg = chatMsgs.get(position);
        ((TextView) convertView.findViewById(R.id.chat_msg_sender)).setText(msg.getSender());
        ((TextView) convertView.findViewById(R.id.chat_msg_content)).setText(msg.getContent());
        return convertView;
    }
}
