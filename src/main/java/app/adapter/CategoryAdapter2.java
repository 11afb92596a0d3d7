/*
 * Shows a list of exam categories in a RecyclerView, each row with its title and a network-loaded
 * icon, and reports row taps to an outside listener. setCategories swaps in a new list and redraws
 * every row. Each bind attaches a CategoryClickListener that remembers the row position and calls
 * back onItemClick, which looks up that category's id and title and hands them to the
 * OnCategoryClickListener. That listener has to be set before the first tap, because onItemClick
 * calls it directly.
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

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {
    private List<ExamByCategory> categories;
    private Context context;
    /**
     * Overwritten on every bind, so it only ever holds the title of the most recently bound row.
     */
    private String title = "";
    public CategoryAdapter2() {
    }

    public void setCategories(List<ExamByCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        title = categories.get(position).getTitle();
        holder.titleView.setText(title);
        loadIcon(holder.iconView, categories.get(position).getIcon());

        // The position is fixed when the row is bound; replacing the list through setCategories
        // triggers a full rebind, which attaches fresh positions.
        holder.itemView.setOnClickListener(new CategoryClickListener(this, position));
    }

    final void onItemClick(int position, View view) {
        listener.onCategoryClick(view, categories.get(position).getId(), categories.get(position).getTitle(), position);
    }

    // 设置课程图标
    private void loadIcon(NetworkImageView networkImageView, String imageUrl) {
        // A null or empty URL falls back to a fixed placeholder, so a recycled row never keeps the
        // previous category's icon.
        if (null != imageUrl && imageUrl.length() > 0) {
            networkImageView.setImageUrl(imageUrl, App.imageLoader);
        } else {
            networkImageView.setImageUrl("http://images.example/product/placeholder.jpg", App.imageLoader);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setCategories is
        // first called.
        return categories == null ? 0 : categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private NetworkImageView iconView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.examitem_iv);
            titleView = itemView.findViewById(R.id.examitem_tv);
        }
    }

    private OnCategoryClickListener listener;
    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }
    public interface OnCategoryClickListener {
        void onCategoryClick(View view, String lnid, String title, int position);
    }
}
