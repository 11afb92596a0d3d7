/*
 * Fills a list of error-question entries from one HighQuestion. Each row shows a title, a study
 * count over a question count with a matching progress bar, and a lock icon that is hidden when
 * the error list is bought. getView reads both the bought flag and the row's ErrListBean from the
 * same HighQuestion on every bind, so that object must stay non-null, and its list unchanged,
 * while the list is shown. Visibility changes are also reported to VdsAgent.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HighQuestion;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.util.ListUtils;

public class HighErrorAdapter extends BaseAdapter {

    private int index = 0;
    private Context context;
    private HighQuestion highQuestion;
    private LayoutInflater inflater;

    public HighErrorAdapter(HighQuestion highQuestion, Context context) {
        super();
        this.highQuestion = highQuestion;
        this.context = context;
        // Assigns the field to itself, so index stays 0.
        index = index;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // getErrList is called on highQuestion, so a null highQuestion throws here.
        return highQuestion.getErrList() == null ? 0 : highQuestion.getErrList().size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes straight into getErrList, so the list must be non-null whenever rows exist.
        return highQuestion.getErrList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views in its tag, so a recycled row skips the four findViewById lookups.
     */
    class QuestionContentHolder {
        TextView title;
        ProgressBar progress;
        TextView numberText;
        ImageView lockIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionContentHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new QuestionContentHolder();
            // With a null parent, the root's layout width and height attributes are not turned
            // into layout params; the list supplies defaults when it adds the row.
            rowView = inflater.inflate(R.layout.adapter_question_bank_content, null);
            holder.title = (TextView) rowView.findViewById(R.id.id_tv_title);
            holder.progress = (ProgressBar) rowView.findViewById(R.id.id_progress);
            holder.numberText = (TextView) rowView.findViewById(R.id.id_tv_number);
            holder.lockIcon = (ImageView) rowView.findViewById(R.id.id_img_lock);
            rowView.setTag(holder);
        } else {
            // Reads the tag from convertView, which at this point is the same view as rowView.
            holder = (QuestionContentHolder) convertView.getTag();
        }
        // The lock is hidden only when the value is "1" and never shown again, so a recycled row
        // keeps its last state. A null value throws.
        if (highQuestion.getIsbuyErrList().equals("1")) {
            holder.lockIcon.setVisibility(View.GONE);
        }
        HighQuestion.ErrListBean query = highQuestion.getErrList().get(position);
        holder.title.setText(query.getTitle());
        String studyNum = query.getStudyNum();
        String questionNum = query.getQuestionNum();
        // Throws if the count is null; only an empty string is treated as 0.
        if (studyNum.isEmpty()) {
            studyNum = "0";
        }
        if (questionNum.isEmpty()) {
            questionNum = "0";
        }
        // A total of 0 hides the count and progress bar, so setMax is never called with 0.
        if (!ListUtils.isEmpty(questionNum) && questionNum.equals("0")) {
            holder.numberText.setVisibility(View.INVISIBLE);
            // Each visibility change is repeated to VdsAgent so the GrowingIO tracker sees it.
            VdsAgent.onSetViewVisibility(holder.numberText, View.INVISIBLE);
            holder.progress.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.progress, View.INVISIBLE);
        } else {
            holder.numberText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.numberText, View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.progress, View.VISIBLE);
            // Built from the strings after empty ones became "0", so a study count of "" and a
            // question count of "12" shows "0 / 12".
            String s = studyNum + " / " + questionNum;
            holder.numberText.setText(s);
            // Both counts must be integer strings or parseInt throws. For example "3" and "10"
            // show "3 / 10" and fill the bar to 3 of 10.
            holder.progress.setMax(Integer.parseInt(questionNum));
            holder.progress.setProgress(Integer.parseInt(studyNum));
        }
        return rowView;
    }

}
