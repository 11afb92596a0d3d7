/*
 * Fills a list of knowledge-point entries from one HighQuestion, using the same row layout and
 * view ids as the error list. Each row has a title, a study count over a question count with a
 * progress bar, and a lock icon that is hidden once the knowledge-point list is bought. Each
 * getView rereads the bought flag and the row's KnowPointListBean from the shared HighQuestion,
 * which must stay non-null for every count and bind call.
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

/**
 * 考点列表适配器
 */

public class HighQuestionAdapter extends BaseAdapter {

    private HighQuestion question;
    private LayoutInflater inflater;
    private Context context;
    private int mode = 0;

    public HighQuestionAdapter(HighQuestion question, Context context) {
        this.question = question;
        this.context = context;
        // This assigns the field to itself, so mode stays 0.
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Only a null list is treated as empty; a null question throws here.
        return question.getKnowPointList() == null ? 0 : question.getKnowPointList().size();
    }

    @Override
    public Object getItem(int position) {
        // The list must be non-null; positions come straight from the AdapterView.
        return question.getKnowPointList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KnowPointViewHolder holder;
        // A new row is inflated with a null parent, so its root layout attributes are not applied
        // as params. A recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new KnowPointViewHolder();
            convertView = inflater.inflate(R.layout.adapter_question_bank_content, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.id_tv_title);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_progress);
            holder.numberView = (TextView) convertView.findViewById(R.id.id_tv_number);
            holder.lockView = (ImageView) convertView.findViewById(R.id.id_img_lock);
            convertView.setTag(holder);
        } else {
            holder = (KnowPointViewHolder) convertView.getTag();
        }

        // 判断是否购买
        if (question.getIsbuyKnowPointList().equals("1")) {
            // The lock is only ever set GONE and is never set back to VISIBLE; the string
            // comparison throws if the flag is null.
            holder.lockView.setVisibility(View.GONE);
        }

        // The position indexes directly into getKnowPointList, the same list that getCount sized.
        HighQuestion.KnowPointListBean bean = question.getKnowPointList().get(position);
        holder.titleView.setText(bean.getTitle());
        String studyNum = bean.getStudyNum();
        String questionNum = bean.getQuestionNum();
        // studyNum and questionNum must be non-null. An empty count is treated as "0".
        if (studyNum.isEmpty()) {
            studyNum = "0";
        }
        if (questionNum.isEmpty()) {
            questionNum = "0";
        }
        // With no questions, the count and bar are made INVISIBLE, not GONE, so the row keeps its
        // layout.
        if (!ListUtils.isEmpty(questionNum) && questionNum.equals("0")) {
            holder.numberView.setVisibility(View.INVISIBLE);
            // Mirrors the visibility change to the GrowingIO tracking SDK.
            VdsAgent.onSetViewVisibility(holder.numberView, View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.progressBar, View.INVISIBLE);
        } else {
            holder.numberView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.numberView, View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.progressBar, View.VISIBLE);
            // For example, studyNum "3" and questionNum "10" show "3 / 10" and a bar at 3 of max
            // 10.
            String nums = studyNum + " / " + questionNum;
            holder.numberView.setText(nums);
            // Both counts must be decimal integer strings here, or Integer.parseInt throws
            // NumberFormatException.
            holder.progressBar.setMax(Integer.parseInt(questionNum));
            holder.progressBar.setProgress(Integer.parseInt(studyNum));
        }
        return convertView;
    }

    /**
     * Holds a row's four views so each bind sets them without new lookups. As a non-static inner
     * class, each holder keeps a reference to the adapter.
     */
    class KnowPointViewHolder {

        TextView titleView;
        ProgressBar progressBar;
        TextView numberView;
        ImageView lockView;
    }
}
