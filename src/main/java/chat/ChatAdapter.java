/*
 * Backs a chat list view with a list of Chatlog entries and binds each one to a row that shows an
 * avatar and the sender's nickname plus message, with the nickname tinted. Entries come in through
 * insertSorted, which keeps timestamp order, or through plain appends and clear, and each change
 * calls notifyDataSetChanged so the list redraws. getView reuses rows through a ViewHolder stored
 * as the view's tag. Each row's load-more text calls back into the owning fragment to load
 * history, but only when that fragment is a ChatFragment.
 */
package chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Chatlog;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.zhanshi.fragment.ChatFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    private List<Chatlog> chatlogs = new ArrayList<>();
    private boolean useSystemDefault;
    private LayoutInflater inflater;
    private BaseFragmentNew fragment;

    public ChatAdapter(Context context, BaseFragmentNew fragment) {
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    // Keeps the list ordered by timestamp; entries with a timestamp already present are skipped.
    public void insertSorted(Chatlog object, boolean client) {
        // Entries with a zero timestamp are dropped before any change or redraw happens.
        if (object.getTimestamp() == 0) return;
        if (chatlogs.size() == 0) {
            chatlogs.add(object);
        } else {
            if (object.getTimestamp() < chatlogs.get(0).getTimestamp()) {
                chatlogs.add(0, object);
            } else if (object.getTimestamp() <= chatlogs.get(chatlogs.size() - 1).getTimestamp()) {
                for (int i = 0; i < chatlogs.size(); i++) {
                    Chatlog item = chatlogs.get(i);
                    if (item.getTimestamp() == object.getTimestamp()) {
                        break;
                    } else if (item.getTimestamp() > object.getTimestamp()) {
                        chatlogs.add(i, object);
                        break;
                    }
                }
            } else {
                chatlogs.add(object);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Appends without checking the timestamp, so mixing this with insertSorted can leave the list
     * out of order.
     */
    public void addChatlog(Chatlog chatlog) {
        this.chatlogs.add(chatlog);
        notifyDataSetChanged();
    }

    public void addChatlogs(List<Chatlog> chatlog) {
        this.chatlogs.addAll(this.chatlogs.size(), chatlog);
        notifyDataSetChanged();
    }

    public void clear() {
        this.chatlogs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatlogs == null ? 0 : chatlogs.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when entries are inserted ahead of
        // others.
        return position;
    }

    public Chatlog getItemAt(int position) {
        return chatlogs.get(position);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
        notifyDataSetChanged();
    }

    /**
     * Shared by every row's load-more text. It asks the fragment to load history starting from the
     * first pending message.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            // Reports the click to the GrowingIO SDK before handling it.
            VdsAgent.onClick(this, view);
            if (fragment instanceof ChatFragment) {
                ((ChatFragment) fragment).loadHistory(ChatFragment.pendingMessages.get(0));
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row gets its views looked up and the click listener attached.
        // Recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_chat_item, null);
            holder = new ViewHolder();
            holder.iconImage = (CircleNetworkImage) convertView.findViewById(R.id.icon_left_list_chat_item);
            holder.dateText = (TextView) convertView.findViewById(R.id.tvDate_left_list_chat_item);
            holder.contentText = (EmojiconTextView) convertView.findViewById(R.id.tvContent_left_list_chat_item);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_list_chat_item);
            holder.loadMoreText = (TextView) convertView.findViewById(R.id.chatlist_loadmore);
            holder.loadMoreText.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, so a change made through setUseSystemDefault reaches recycled
        // rows once the list redraws.
        holder.contentText.setUseSystemDefault(useSystemDefault);
        Chatlog commentItem = getItemAt(position);
        Boolean isLoadMore = false;
        // The load-more text and the progress bar are hidden on every bind, so a recycled row
        // never keeps a state set for another entry.
        holder.loadMoreText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.loadMoreText, View.GONE);
        holder.iconImage.setImageUrl(commentItem.getIcourl(), App.imageLoader);
        holder.iconImage.setDefaultImageResId(R.mipmap.logo_default);
        holder.iconImage.setErrorImageResId(R.mipmap.logo_default);
        holder.progressBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);

        SpannableString spannableString = new SpannableString(commentItem.getNickname() + "：" + commentItem.getChatcontent());
        // The span runs from 0 to the nickname length plus one, which covers the nickname and the
        // full-width colon. For a 3-character nickname it covers indices 0 to 3. Nicknames
        // containing the marker text get the first color and all others get the second.
        if (commentItem.getNickname().indexOf("主持人") != -1)
            spannableString.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gf8a92f)), 0, commentItem.getNickname().length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        else
            spannableString.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gb3b3b3)), 0, commentItem.getNickname().length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.contentText.setText(spannableString);
        return convertView;
    }

    /**
     * Holds a row's child views so binding skips findViewById after the first inflate.
     */
    public class ViewHolder {
        public CircleNetworkImage iconImage;
        public TextView dateText;
        public EmojiconTextView contentText;
        public ProgressBar progressBar;
        public TextView loadMoreText;
    }

}
