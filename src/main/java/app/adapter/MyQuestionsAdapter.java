/*
 * Shows the user's submitted questions as list rows. setQuestions copies a new list in and
 * refreshes, and getView binds each row's state label and colour, a title taken from the
 * question's title or description, and the submission time. State codes 0 to 5 map to fixed
 * labels. Codes 2, 3 and 4 get the gec2929, g51c744 and gb3b3b3 colours, and the other codes keep
 * the g298cec default. The divider under the last row is hidden.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MyQuestions;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import app.util.HtmlUtil;
import app.util.LogUtil2;

public class MyQuestionsAdapter extends BaseAdapter{
    
    private List<MyQuestions.ListBean> questions = new ArrayList<>();
    private Context context;

    public MyQuestionsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies rather than keeps the caller's list; a null argument is rejected by addAll.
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
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        MyQuestionsViewHolder holder;
        if (itemView == null) {
            // Inflated with no parent, so the parent does not supply layout parameters for the
            // item's root.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_my_questions, null);
            holder = new MyQuestionsViewHolder();
            holder.titleText = (TextView) itemView.findViewById(R.id.item_question_title);
            holder.stateText = (TextView) itemView.findViewById(R.id.item_question_state);
            holder.timeText = (TextView) itemView.findViewById(R.id.item_question_time);
            holder.lineView = itemView.findViewById(R.id.view_line);
            itemView.setTag(holder);
        } else {
            holder = (MyQuestionsViewHolder) itemView.getTag();
        }
        // Only the last row hides its divider. The else branch restores it, because a recycled
        // view may come from a row that was last before.
        if(position == questions.size()-1){
            holder.lineView.setVisibility(View.GONE);
            // Reports the same visibility change to the GrowingIO agent, next to the real
            // setVisibility call.
            VdsAgent.onSetViewVisibility(holder.lineView, View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.lineView, View.VISIBLE);
        }

        int redColor = context.getResources().getColor(R.color.gec2929);
        int greenColor = context.getResources().getColor(R.color.g51c744);
        int grayColor = context.getResources().getColor(R.color.gb3b3b3);

        // Resets the colour before the switch. States 0, 1 and 5 set no colour of their own, and a
        // recycled row may still carry red, green or gray.
        holder.stateText.setTextColor(context.getResources().getColor(R.color.g298cec));
        MyQuestions.ListBean questionBean = getQuestion(position);
        // The state string must parse as an integer, or parseInt throws NumberFormatException. A
        // value outside 0 to 5 matches no case and leaves whatever label the recycled view last
        // showed.
        switch (Integer.parseInt(questionBean.getState())) {
            case 0:
                holder.stateText.setText("正处理中");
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
                holder.stateText.setTextColor(greenColor);
                break;
            case 4:
                holder.stateText.setText("已经完成");
                holder.stateText.setTextColor(grayColor);
                break;
            case 5:
                holder.stateText.setText("已经撤销");
                break;
        }
        String title = "";
        // A null or empty title falls back to the description. Either text goes through
        // HtmlUtil.cleanHtml before the image check.
        if (TextUtils.isEmpty(questionBean.getProblem_title())) {
            title = HtmlUtil.cleanHtml(questionBean.getProblem_description());
        } else {
            title = HtmlUtil.cleanHtml(questionBean.getProblem_title());
        }
        // Images in the title are shown as a text placeholder
        if (title.startsWith("<img")) {
            holder.titleText.setText("图片");
        } else {
            // Keeps the text before the first "<img" and appends a placeholder. For example, a
            // cleaned title "Why?<img src=a.png> more" becomes "Why?图片", and the rest after the
            // tag is dropped.
            if (title.contains("<img")) {
                title = title.substring(0, title.indexOf("<img")) + "图片";
                LogUtil2.e("截图title", title);
            }
            holder.titleText.setText(title);
        }
        // Removes every ".0" substring, not just a trailing one. For example, "10:20:30.0" becomes
        // "10:20:30".
        String time = questionBean.getAddtime().replace(".0", "");
        holder.timeText.setText(String.format("提交时间：%s", time));

        return itemView;
    }

    class MyQuestionsViewHolder {
        TextView titleText, stateText, timeText;
        View lineView;

    }
    
}
