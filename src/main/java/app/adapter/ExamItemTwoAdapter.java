/*
 * Fills a grid with the exams of one ExamByCategory, each cell showing a round network icon and
 * the exam's short title. Tapping a cell stores that exam in SelectExaminTwoActivity's public
 * selectedExam when the context is that activity. It then calls the optional listener with the
 * exam's isShowUnit value. Unlike ExamItemAdapter, binding sets no selected state, and the public
 * constructor lets code outside the package create it.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ExamItemTwoAdapter extends RecyclerView.Adapter {
    private Context context;

    public OnExamTwoItemListener listener;
    /**
     * Replaced by the constructor argument; its exam list must be non-null because getItemCount
     * sizes the grid from it.
     */
    private ExamByCategory examCategory = new ExamByCategory();

    public interface OnExamTwoItemListener {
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

    public ExamItemTwoAdapter(ExamByCategory examCategory, Context context) {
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
        bindHolder((ExamTwoViewHolder) viewHolder, i);
    }

    @NonNull
    public ExamTwoViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every cell uses the same icon layout regardless of view type.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_list_examin_item_two, viewGroup, false);
        ExamTwoViewHolder examTwoHolder = new ExamTwoViewHolder(view);
        return examTwoHolder;
    }

    public void bindHolder(@NonNull ExamTwoViewHolder examTwoHolder, int i) {
        examTwoHolder.nameView.setText(examCategory.getExamList().get(i).getShorttitle());
        // The icon is fetched through the shared App.imageLoader from the exam's icon URL.
        examTwoHolder.iconView.setImageUrl(examCategory.getExamList().get(i).getIconurl(), App.imageLoader);
        // Handlers sit on the whole cell layout and are replaced on every bind, capturing the
        // bind-time position i.
        examTwoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The selection is written before the listener runs, so the listener can already
                // read the new selectedExam from the activity.
                if (context instanceof SelectExaminTwoActivity) {
                    ((SelectExaminTwoActivity) context).selectedExam = examCategory.getExamList().get(i);
                }
                if (listener != null) {
                    // Skipped when no listener was set; otherwise receives the tapped layout and
                    // that exam's isShowUnit.
                    listener.onItemClick(view, examCategory.getExamList().get(i).getIsShowUnit());
                }
            }
        });

        examTwoHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(view);
                }
                // Consumes the long press so no click follows it.
                return true;
            }
        });

        // The position tag goes on the same layout that the handlers receive, so a listener can
        // read it from the clicked view.
        examTwoHolder.itemLayout.setTag(i);
    }

    public class ExamTwoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private final TextView nameView;
        private final CircleNetworkImage iconView;

        public ExamTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            // All three views come from the inflated item layout; a missing id there would leave
            // the field null and fail on bind.
            itemLayout = itemView.findViewById(R.id.examin_rv);
            nameView = itemView.findViewById(R.id.examin_tv);
            iconView = itemView.findViewById(R.id.examin_iv);
        }
    }

    @Override
    public int getItemCount() {
        // Grid size equals the category's exam count.
        return examCategory.getExamList().size();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OnExamTwoItemListener listener) {
        this.listener = listener;
    }


}
