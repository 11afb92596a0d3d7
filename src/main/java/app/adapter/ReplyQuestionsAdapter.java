/*
 * Lists the user's questions together with their latest reply. setQuestions copies in the rows,
 * setHasMore sets whether the last row shows the noMoreLayout footer, and getView binds the state,
 * title, reply, worker name and time for each row. Taps on a row's twLayout go to the
 * OnReplyClickListener given at construction, with the position and bean. State 0 reads as
 * awaiting reply, states 3 and 4 share one label and colour, and the time is parsed and
 * re-formatted with a fixed pattern.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MyQuestions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.util.HtmlUtil;
import app.util.LogUtil2;

public class ReplyQuestionsAdapter extends BaseAdapter {

    private List<MyQuestions.ListBean> questions = new ArrayList<>();
    private Context context;
    /**
     * Read on every bind, but setHasMore does not refresh the list. The footer only changes once
     * the rows are rebound, for example after setQuestions.
     */
    private boolean hasMore;
    private OnReplyClickListener listener;

    /**
     * The listener is called on click without a null check, so it must be non-null.
     */
    public ReplyQuestionsAdapter(Context context, OnReplyClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the rows into the adapter's own list; a null argument is rejected by addAll.
     */
    public void setQuestions(List<MyQuestions.ListBean> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    public MyQuestions.ListBean getQuestion(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ReplyQuestionsViewHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_my_questions_lists, null);
            holder = new ReplyQuestionsViewHolder();
            holder.titleText = (TextView) itemView.findViewById(R.id.item_question_title);
            holder.stateText = (TextView) itemView.findViewById(R.id.item_question_state);
            holder.timeText = (TextView) itemView.findViewById(R.id.item_question_time);
            holder.lineView = itemView.findViewById(R.id.view_line);
            holder.workerNameText = (TextView) itemView.findViewById(R.id.workername);
            holder.replyText = (TextView) itemView.findViewById(R.id.reply_content);
            holder.replyLayout = (FrameLayout) itemView.findViewById(R.id.replayFl);
            holder.unreadDot = (TextView) itemView.findViewById(R.id.circle_point);
            holder.noMoreLayout = (LinearLayout) itemView.findViewById(R.id.no_more_ll);
            holder.twLayout = (LinearLayout) itemView.findViewById(R.id.twLy);
            itemView.setTag(holder);
        } else {
            holder = (ReplyQuestionsViewHolder) itemView.getTag();
        }
        // Only the last row hides its divider. Other rows restore it, because a recycled view may
        // have been last before.
        if (position == questions.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.lineView, View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.lineView, View.VISIBLE);
        }
        // The footer shows only on the last row while hasMore is true. Every other case hides it,
        // so a recycled view does not keep it.
        if (position + 1 == questions.size() && hasMore) {
            holder.noMoreLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.VISIBLE);
        } else {
            holder.noMoreLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.GONE);
        }
        int redColor = context.getResources().getColor(R.color.gfc624d);
        int greenColor = context.getResources().getColor(R.color.g175199);
        int grayColor = context.getResources().getColor(R.color.g999999);
        int yellowColor = context.getResources().getColor(R.color.gfcb44d);

        // Resets to the default colour before the switch. States 0 and 1 set no colour of their
        // own, and a recycled row may carry red, yellow or gray.
        holder.stateText.setTextColor(context.getResources().getColor(R.color.g175199));
        final MyQuestions.ListBean questionBean = getQuestion(position);
        // Only an isDefault of exactly "0" shows the reply box and its content; a null or any
        // other value hides it. The unread dot is set only inside this branch, so a hidden reply
        // box leaves the dot as the recycled view had it.
        if ("0".equals(questionBean.getIsDefault())) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.replyLayout, View.VISIBLE);
            holder.replyText.setText(questionBean.getReply_content());
            if ("0".equals(questionBean.getIsRead())) {
                holder.unreadDot.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.unreadDot, View.VISIBLE);
            } else {
                holder.unreadDot.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.unreadDot, View.GONE);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.replyLayout, View.GONE);
        }

        // The state must parse as an integer, or NumberFormatException is thrown. A value outside
        // 0 to 5 leaves the label from the recycled view.
        switch (Integer.parseInt(questionBean.getState())) {
            case 0:
                holder.stateText.setText("等待回复");
                break;
            case 1:
                holder.stateText.setText("正处理中");
                break;
            case 2:
                holder.stateText.setText("待您反馈");
                holder.stateText.setTextColor(redColor);
                break;
            case 3:
                holder.stateText.setText("待您评价");
                holder.stateText.setTextColor(yellowColor);
                break;
            case 4:
                holder.stateText.setText("待您评价");
                holder.stateText.setTextColor(yellowColor);
                break;
            case 5:
                holder.stateText.setText("已解决");
                holder.stateText.setTextColor(grayColor);
                break;
        }
        String title = "";
        if (TextUtils.isEmpty(questionBean.getProblem_title())) {
            title = HtmlUtil.cleanHtml(questionBean.getProblem_description());
        } else {
            title = HtmlUtil.cleanHtml(questionBean.getProblem_title());
        }
        // Images in the title are shown as a text placeholder
        if (title.startsWith("<img")) {
            holder.titleText.setText("图片");
        } else {
            if (title.contains("<img")) {
                // Keeps the text before the first "<img" and appends a placeholder. For example,
                // "See<img src=x>" becomes "See图片".
                title = title.substring(0, title.indexOf("<img")) + "图片";
                LogUtil2.e("截图title", title);
            }
            holder.titleText.setText(title);
        }
        // This writes into the bean, so the renamed worker stays in the list and also reaches the
        // click listener.
        if ("帮考网_老师".equals(questionBean.getWorkername())) {
            questionBean.setWorkername("答疑老师");
        }
        holder.workerNameText.setText(questionBean.getWorkername()+":");
        // Removes every ".0", then parses and re-formats with the same pattern. If parsing fails,
        // the stack trace is printed and timeText keeps what the recycled row last showed.
        String time = questionBean.getAddtime().replace(".0", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            holder.timeText.setText(formatter.format(formatter.parse(time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A new listener captures this bind's position and bean, replacing the one from the row's
        // previous use.
        holder.twLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                listener.onReplyClick(position, questionBean);
            }
        });

        return itemView;
    }

    public interface OnReplyClickListener {
        void onReplyClick(int position, MyQuestions.ListBean questionBean);
    }

    class ReplyQuestionsViewHolder {
        TextView titleText, stateText, timeText, workerNameText, replyText, unreadDot;
        View lineView;
        FrameLayout replyLayout;
        LinearLayout noMoreLayout;
        LinearLayout twLayout;

    }

}
