/*
 * Backs a chat list view with Chatlog entries kept in memory. insertChatlog keeps entries
 * ascending by timestamp and drops zero or repeated timestamps, while addChatlog appends as-is.
 * Both feed getView, which binds a reused row with the avatar, a colored "nickname：content" line
 * and, on the top row, a load-more link. Clicking that link asks the hosting live chat room
 * activity for older messages.
 */
package adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunLiveChatRoomActivity;
import com.prisavan.bean.Chatlog;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    /**
     * Stays ascending by timestamp only as long as entries arrive through insertChatlog;
     * addChatlog appends without checking order.
     */
    private List<Chatlog> chatlogs = new ArrayList<Chatlog>();

    @Override
    public Object getItem(int position) {
        return getChatlog(position);
    }

    /**
     * The context given to the constructor, cast once; it supplies color resources and receives
     * load-more requests.
     */
    private BaseActivity chatActivity;

    /**
     * The context must be a BaseActivity, otherwise the cast throws ClassCastException.
     */
    public ChatAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        chatActivity = (BaseActivity) context;
    }

    public void insertChatlog(Chatlog chatlog, boolean noftify) {
        // A zero timestamp is treated as invalid, so the entry is ignored and no refresh happens.
        if (chatlog.getTimestamp() == 0) return;
        int size = chatlogs.size();
        if (size == 0) {
            chatlogs.add(chatlog);
        } else {
            // Older than the first entry means prepend; equal to or older than the last means scan
            // for the slot; newer than the last means append.
            if (chatlog.getTimestamp() < chatlogs.get(0).getTimestamp()) {
                chatlogs.add(0, chatlog);
            } else if (chatlog.getTimestamp() <= chatlogs.get(chatlogs.size() - 1).getTimestamp()) {
                // Stops at the first entry whose timestamp is equal or greater; an equal one is
                // taken as a duplicate, so nothing is inserted. Example: with [10, 20, 30],
                // inserting 20 breaks at index 1 and leaves the list unchanged, while inserting 25
                // goes in at index 2, giving [10, 20, 25, 30].
                for (int i = 0; i < chatlogs.size(); i++) {
                    Chatlog item = chatlogs.get(i);
                    if (item.getTimestamp() == chatlog.getTimestamp()) {
                        break;
                    }
                    if (item.getTimestamp() > chatlog.getTimestamp()) {
                        chatlogs.add(i, chatlog);
                        break;
                    }
                }
            } else {
                chatlogs.add(chatlog);
            }

        }
        // Callers inserting a batch can pass false and refresh once afterwards.
        if (noftify) notifyDataSetChanged();
    }

    /**
     * No order or duplicate check here, and it always refreshes.
     */
    public void addChatlog(Chatlog chatlog) {
        chatlogs.add(chatlog);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatlogs == null ? 0 : chatlogs.size();
    }

    public Chatlog getChatlog(int position) {
        return chatlogs.get(position);
    }

    private LayoutInflater inflater;
    /**
     * Forwarded to every bound EmojiconTextView; the setter refreshes so that visible rows pick up
     * the change.
     */
    private boolean useSystemDefault;

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ChatViewHolder holder;
        // The holder is built once per inflated row and stored as its tag, so recycled rows skip
        // the findViewById lookups; the shared load-more listener is attached only here.
        if (view == null) {
            view = inflater.inflate(R.layout.list_chat_item, null);
            holder = new ChatViewHolder();
            holder.avatarView = (CircleNetworkImage) view.findViewById(R.id.icon_left_list_chat_item);
            holder.dateText = (TextView) view.findViewById(R.id.tvDate_left_list_chat_item);
            holder.contentText = (EmojiconTextView) view.findViewById(R.id.tvContent_left_list_chat_item);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_list_chat_item);
            holder.loadMoreView = (TextView) view.findViewById(R.id.chatlist_loadmore);
            holder.loadMoreView.setOnClickListener(loadMoreListener);
            view.setTag(holder);
        } else {
            holder = (ChatViewHolder) view.getTag();
        }
        // Set on every bind because a recycled row may have been bound under the other setting.
        holder.contentText.setUseSystemDefault(useSystemDefault);

        Chatlog chatlog = getChatlog(position);
        Boolean isLast = false; //the load more view is at the first
        // The link shows only on row 0 and only when the count is an exact multiple of 20; for
        // example, 40 entries show it and 41 hide it.
        if (chatlogs.size() % 20 == 0 && position == 0) {
            isLast = true;
        }
        if (isLast) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
            // VdsAgent is told about each visibility change alongside the real one.
            VdsAgent.onSetViewVisibility(holder.loadMoreView, View.VISIBLE);
        } else {
            holder.loadMoreView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.loadMoreView, View.GONE);
        }


        holder.avatarView.setImageUrl(chatlog.getIcourl(), App.imageLoader);
        holder.avatarView.setDefaultImageResId(R.mipmap.logo_default);
        holder.avatarView.setErrorImageResId(R.mipmap.logo_default);

        // The progress bar is hidden on every bind, including on recycled rows.
        holder.progressBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);
        // The span runs from 0 to nickname length + 1, so it covers the nickname and the
        // full-width colon. For nickname "Tom" it colors "Tom：" (0 to 4) and leaves the content
        // plain. Nicknames containing "主持人" get one color resource; all others get the other.
        SpannableString spannableString = new SpannableString(chatlog.getNickname() + "：" + chatlog.getChatcontent());
        if (chatlog.getNickname().indexOf("主持人") != -1) {
            spannableString.setSpan(new ForegroundColorSpan(chatActivity.getResources().getColor(R.color.g3880e6)),
                    0, chatlog.getNickname().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(chatActivity.getResources().getColor(R.color.gb3b3b3)),
                    0, chatlog.getNickname().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        holder.contentText.setText(spannableString);

        return view;
    }

    View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Only a BaiJiaYunLiveChatRoomActivity host handles this. It is passed the first entry
            // of that activity's static chatMessages list as the anchor for older history, and
            // other hosts ignore the click.
            if (chatActivity instanceof BaiJiaYunLiveChatRoomActivity) {
                ((BaiJiaYunLiveChatRoomActivity) chatActivity).loadHistoryMessages(BaiJiaYunLiveChatRoomActivity.chatMessages.get(0));
            }

        }
    };

    public class ChatViewHolder {
        public EmojiconTextView contentText;
        public TextView dateText;
        public CircleNetworkImage avatarView;
        public ProgressBar progressBar;
        public TextView loadMoreView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an entry is inserted before them.
        return position;
    }
}
