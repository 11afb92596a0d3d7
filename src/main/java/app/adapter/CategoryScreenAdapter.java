/*
 * Feeds a RecyclerView with category rows. Rows whose item is flagged as a title use a title
 * layout, and the rest use a normal layout. setItems replaces the list and refreshes the view, and
 * each row binds its item's title text. A tap on that text passes the text view and the row's
 * layout position to the listener, if one is set.
 */
package app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.FanliCategory;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CategoryScreenAdapter extends RecyclerView.Adapter{

    private List<FanliCategory.ExamListBean.CourseListBean> items;

    private CategoryScreenHost.OnCategoryClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only CategoryItemViewHolder instances.
        bindViewHolder((CategoryItemViewHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    /**
     * viewType is 1 for items whose getIsTitle is true and 0 otherwise, matching getItemViewType.
     */
    @NonNull
    public CategoryItemViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType){

        // 1 为标题类型
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType == 1 ?
                R.layout.item_commodity_screen_right_title : R.layout.item_commodity_screen_right_normal, viewGroup, false);

        return new CategoryItemViewHolder(view, viewType);

    }

    /**
     * Needs items to be set; the position comes from RecyclerView and stays below getItemCount.
     */
    public void bindViewHolder(@NonNull CategoryItemViewHolder holder, int position){

        //填充标题
        holder.title.setText(items.get(position).getTitle());

        //如果标题Holder中的icon不为空，则把icon隐藏掉
        if(holder.icon != null){
            // Only title holders look up icon, so only title rows hide it here.
            holder.icon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position falls back to the normal type 0 instead of throwing; for
        // example, position 5 with 5 items gives 0.
        if(position < 0 || position >= items.size()){
            return 0;
        }else{
            return items.get(position).getIsTitle() ? 1 : 0;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<FanliCategory.ExamListBean.CourseListBean> items){
        this.items = items;
        // A full refresh, so every row is rebound from the new list.
        notifyDataSetChanged();
    }

    public void setListener(CategoryScreenHost.OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public class CategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        //标题
        TextView title;

        //标志
        ImageView icon;

        public CategoryItemViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.ItemText);
            if(viewType == 1){
                icon = (ImageView) itemView.findViewById(R.id.id_image);
            }
            // Only the title text carries the click handler, so only taps on it reach the
            // listener.
            title.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this,v);
            // The listener is read at tap time, so setListener may be called after rows exist.
            if(listener != null){
                listener.onItemClick(title, getLayoutPosition());
            }
        }
    }

}
