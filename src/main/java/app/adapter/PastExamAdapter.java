/*
 * Lists exam units, each row showing the title, studied and total question counts, a completion
 * progress bar and how many people have taken it. setExams copies the given items into the
 * adapter's own list and refreshes, and getView binds each SimulationPastExam through a ViewHolder
 * cached in the row's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.SimulationPastExam;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PastExamAdapter extends BaseAdapter {

    private Context context;
    private List<SimulationPastExam> exams;

    public PastExamAdapter(Context context) {
        this.context = context;
        // Starts with an empty list, so getCount is 0 before setExams runs.
        this.exams = new ArrayList<>();
    }

    public void setExams(List<SimulationPastExam> exams) {
        // Clears and refills the adapter's own list, so later changes to the caller's list do not
        // show until setExams runs again.
        this.exams.clear();
        this.exams.addAll(exams);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return exams == null ? 0 : exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Description:具体的view和数据之间的方法
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with the parent's context rather than the stored one.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_of_the_past_years_item, null, false);
            holder.progressBar = view.findViewById(R.id.answer_progress_pb);
            holder.totalView = view.findViewById(R.id.all_tv);
            holder.peopleView = view.findViewById(R.id.finsh_num_tv);
            holder.finishedView = view.findViewById(R.id.finsh_tv);
            holder.titleView = view.findViewById(R.id.topic_title_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SimulationPastExam exam = (SimulationPastExam) getItem(position);
        // Progress is a percentage on a 0 to 100 scale; a unit with no questions shows 0 so the
        // ratio never divides by zero.
        holder.progressBar.setMax(100);
        if (exam.getUnitQuestionNum() == 0) {
            holder.progressBar.setProgress(0);
        } else {
            // The ratio becomes a whole number by formatting with no fraction digits and parsing
            // back; e.g. 1 studied of 3 gives 33.33, formatted as "33", progress 33.
            NumberFormat cent = NumberFormat.getInstance();
            cent.setMaximumFractionDigits(0);
            String s = cent.format(exam.getUnitStudyNum() / (float) exam.getUnitQuestionNum() * 100);
            int i = Integer.parseInt(s);
            holder.progressBar.setProgress(i);
        }
        holder.finishedView.setText(exam.getUnitStudyNum() + "");
        // With no questions the total view is hidden instead of showing 0.
        if (exam.getUnitQuestionNum() == 0) {
            holder.totalView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.totalView, View.GONE);
        } else {
            holder.totalView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.totalView, View.VISIBLE);
            holder.totalView.setText(exam.getUnitQuestionNum() + "");
        }
        if (exam.getStudyPeople() == 0) {
            holder.peopleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.peopleView, View.GONE);
        } else {
            holder.peopleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.peopleView, View.VISIBLE);
            // A count of 5 reads "5人做过"; a count of 0 hides the view.
            holder.peopleView.setText(exam.getStudyPeople() + "人做过");
        }
        holder.titleView.setText(exam.getTitle());
        return view;
    }

    class ViewHolder {
        private ProgressBar progressBar;
        private TextView titleView;
        private TextView totalView;
        private TextView finishedView;
        private TextView peopleView;
    }
}
