/*
 * Renders exam categories in a RecyclerView, each as an icon plus a short title. Each bind
 * attaches an ExamCategoryClickListener carrying the row position. A tap comes back through
 * onCategoryItemClick, which looks up the exam's id and forwards the view, id and position to the
 * OnCategoryClickListener registered with setOnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ExamByCategory;

import java.util.List;

public class ExamCategoryAdapter extends RecyclerView.Adapter {

    private OnCategoryClickListener listener;
    private List<ExamByCategory.ExamListBean> exams;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created.
     */
    private Context context;

    public ExamCategoryAdapter(List<ExamByCategory.ExamListBean> exams) {
        this.exams = exams;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        this.context=viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_category, viewGroup, false);
        CategoryViewHolder viewholder = new CategoryViewHolder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        String title = exams.get(i).getShorttitle();
        ((CategoryViewHolder) viewHolder).title.setText(title);
        loadCategoryIcon(((CategoryViewHolder) viewHolder).icon, exams.get(i).getIconurl());

        // The position is fixed when the row is bound and is used to index exams when the row is
        // clicked.
        viewHolder.itemView.setOnClickListener(new ExamCategoryClickListener(this, i));
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView icon;
        private TextView title;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (NetworkImageView) itemView.findViewById(R.id.examitem_iv);
            title = (TextView) itemView.findViewById(R.id.examitem_tv);
        }
    }

    final void onCategoryItemClick(int position, View v) {
        // listener is dereferenced without a check, so setOnItemClickListener must be called
        // before any row can be tapped.
        listener.onCategoryClick(v, exams.get(position).getId(), position);

    }

    private void loadCategoryIcon(NetworkImageView icon, String iconurl) {
        // A null or empty icon URL falls back to a fixed default image URL.
        if (iconurl != null && iconurl.length() > 0) {
            icon.setImageUrl(iconurl, App.imageLoader);
        } else {
            icon.setImageUrl("http://images.example/product/default_icon.jpg", App.imageLoader);
        }
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(View v, String classifyId, int position);
    }


    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }


}
