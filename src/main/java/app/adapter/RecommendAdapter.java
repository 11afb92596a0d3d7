/*
 * Lists recommended course categories, each row showing a title, a "more" button and a nested
 * horizontal RecyclerView of that category's goods. Each BigClassViewHolder creates its own
 * CourseGoodsAdapter, and bindItem chooses one or two grid rows from the goods count before
 * filling that inner adapter. The "more" click goes through BigClassClickListener to
 * handleMoreClick, which calls the registered OnMoreClickListener. Because bindItem attaches that
 * click handler only when a listener exists, the listener must be set before rows are bound.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.RecommdCourseData;
import com.prisavan.view.SpaceItemDecoration;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    private List<RecommdCourseData.CommodityListBean> data = new ArrayList<>();
    private Context context;
    private CourseGoodsAdapter courseAdapter;
    private OnMoreClickListener listener;
    private GridLayoutManager layoutManager;
    private SpaceItemDecoration decoration;
    private int spanCount;
    private int spacing;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItem((BigClassViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Clears the initial empty list, then keeps the caller's list by reference; a null list gives
     * zero rows.
     */
    public RecommendAdapter(List<RecommdCourseData.CommodityListBean> data) {
        this.data.clear();
        this.data = data;
    }

    public BigClassViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_course_item, parent, false);
        // Records the Context that bindItem passes to each GridLayoutManager. RecyclerView creates
        // a holder before binding it, so this is set before first use.
        context = parent.getContext();
        return new BigClassViewHolder(view);
    }

    public void bindItem(@NonNull final BigClassViewHolder holder, final int position) {
        // Resets the row to visible first, because a recycled holder may have been hidden for an
        // empty category.
        holder.row.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.row, View.VISIBLE);
        // Categories with no goods are hidden and get no title, click handler or inner list; a
        // null goods list would throw here.
        if (data.get(position).getGoodslist().size() == 0) {
            holder.row.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.row, View.GONE);
        } else {
            final String title = data.get(position).getTitle();
            final String bigClassId = data.get(position).getBigClassId();
            holder.title.setText(title);
            // With no listener, no handler is attached, so a recycled holder keeps whatever
            // handler it had before.
            if (listener != null) {
                holder.moreButton.setOnClickListener(new BigClassClickListener(this, holder, title, bigClassId));
            }
            // With 2 goods, spanCount 1 lays them out in a single horizontal row. With 3 goods,
            // spanCount 2 fills two rows column by column. The same spanCount goes to the
            // decoration and to the inner adapter.
            if (data.get(position).getGoodslist().size() <= 2) {
                spacing = 2;
                spanCount = 1;
                layoutManager = new GridLayoutManager(context, spanCount,
                        GridLayoutManager.HORIZONTAL, false);
            } else {
                spacing = 2;
                spanCount = 2;
                layoutManager = new GridLayoutManager(context, spanCount,
                        GridLayoutManager.HORIZONTAL, false);
            }
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setHasFixedSize(true);
            holder.recyclerView.setNestedScrollingEnabled(false);
            decoration = new SpaceItemDecoration(spacing, spanCount);
            holder.recyclerView.setOnFlingListener(null);
            decoration.attachToRecyclerView(holder.recyclerView);
            holder.recyclerView.smoothScrollToPosition(position);
            layoutManager.setSmoothScrollbarEnabled(true);
            // The holder's own inner adapter is filled, since courseAdapter is only the one made
            // by the most recently created holder.
            ((CourseGoodsAdapter) holder.recyclerView.getAdapter())
                    .setCourseGoods(data.get(position).getGoodslist(), spanCount);
        }
    }

    /**
     * Reports the row's itemView rather than the clicked view. It is reached only through a
     * handler attached while a listener was set.
     */
    final void handleMoreClick(@NonNull BigClassViewHolder holder,
                               String title, String bigClassId, View view) {
        listener.onMoreClick(holder.itemView, title, bigClassId);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class BigClassViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView moreButton;
        RecyclerView recyclerView;
        RelativeLayout row;

        public BigClassViewHolder(View itemView) {
            super(itemView);
            this.row = itemView.findViewById(R.id.rl_bigIndustry);
            this.title = itemView.findViewById(R.id.tv_bigclass);
            this.moreButton = itemView.findViewById(R.id.tv_lookmore);
            this.recyclerView = itemView.findViewById(R.id.rv_course_detail);
            // Each new holder also overwrites the shared courseAdapter field, which is why
            // bindItem reads the adapter back from the holder's RecyclerView.
            courseAdapter = new CourseGoodsAdapter();
            recyclerView.setAdapter(courseAdapter);
        }
    }

    /**
     * Sets the "more" button listener despite its name; rows bound before this call get no
     * handler.
     */
    public void setOnItemClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    public interface OnMoreClickListener {
        void onMoreClick(View v, String bigClassTitle, String bigClassId);
    }
}
