/*
 * Fills a grid with the exams of one ExamByCategory, one text cell per exam. When the host is
 * SelectExaminActivity, the adapter shares that activity's public selectedExam. On bind it
 * highlights the cell whose exam matches selectedExam by id and industry id. On click it writes
 * the tapped exam into selectedExam before telling the listener. The listener is optional, and
 * both handlers skip it when it is null. The constructor is package-private, so only code in
 * app.adapter can create one.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.bean.ExamByCategory;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ExamItemAdapter extends RecyclerView.Adapter {
    private Context context;
    public OnExamItemListener listener;
    /**
     * Replaced by the constructor argument; getExamList on it must be non-null for counting and
     * binding.
     */
    private ExamByCategory examCategory = new ExamByCategory();

    public interface OnExamItemListener {
        /**
         * 列表item 长按事件
         *
         * @param view
         */
        void onItemLongClick(View view);

        /**
         * 列表item 单击事件
         *
         * @param view
         */
        void onItemClick(View view, int isShowUnit);
    }

    ExamItemAdapter(ExamByCategory examCategory, Context context) {
        this.examCategory = examCategory;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((ExamViewHolder) viewHolder, i);
    }

    @NonNull
    public ExamViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_list_examin_item, viewGroup, false);
        ExamViewHolder examHolder = new ExamViewHolder(view);
        return examHolder;
    }

    public void bindHolder(@NonNull ExamViewHolder examHolder, int i) {
        examHolder.nameView.setText(examCategory.getExamList().get(i).getShorttitle());
        // Highlighting applies only under SelectExaminActivity; with any other host, binding
        // leaves the cell's selected state untouched.
        if (context instanceof SelectExaminActivity) {
            if (((SelectExaminActivity) context).selectedExam == null) {
                // With nothing chosen yet, every cell is shown unselected.
                examHolder.nameView.setSelected(false);
            } else {
                ExamByCategory.ExamListBean now = examCategory.getExamList().get(i);
                ExamByCategory.ExamListBean past = ((SelectExaminActivity) context).selectedExam;
                // Both ids must match. Example: now id "12" in industry "3" against past id "12"
                // in industry "5" is not highlighted. The current exam's id and industry id must
                // be non-null for equals.
                if (now.getId().equals(past.getId()) && now.getIndustryId().equals(past.getIndustryId())) {
                    examHolder.nameView.setSelected(true);
                } else {
                    examHolder.nameView.setSelected(false);
                }
            }
        }
        // Handlers are set on every bind, replacing those of the holder's previous position, and
        // capture the position i as it was at bind time.
        examHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (context instanceof SelectExaminActivity) {
                    ((SelectExaminActivity) context).selectedExam = examCategory.getExamList().get(i);
                }
                // The tapped cell is unhighlighted at once; it shows as selected again only when
                // the grid rebinds it and finds it equals selectedExam.
                examHolder.nameView.setSelected(false);
                if (listener != null) {
                    // Passes the tapped exam's isShowUnit value so the receiver can decide how to
                    // continue.
                    listener.onItemClick(view, examCategory.getExamList().get(i).getIsShowUnit());
                }

            }
        });

        examHolder.nameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(view);
                }
                // Consumes the long press so no click follows it.
                return true;
            }
        });

        // The position tag goes on the row root, while the handlers above are attached to, and
        // receive, the inner text view.
        examHolder.itemView.setTag(i);
    }

    public class ExamViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public ExamViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.examin_tv);
        }
    }

    @Override
    public int getItemCount() {
        return examCategory.getExamList().size();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OnExamItemListener listener) {
        this.listener = listener;
    }
}
