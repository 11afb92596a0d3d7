/*
 * Shows course titles in a RecyclerView, highlights one row, and reports taps to an optional
 * listener. setData replaces the contents and the selection, and setSelectedPosition moves the
 * selection and redraws every row. Each bind styles the row twice, first by comparing its id with
 * selectedId and then by comparing its position with selectedPosition. It then attaches a click
 * handler that carries that row's position and item.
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
import com.prisavan.bean.HomeSelectCourse;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CourseSubItemAdapter extends RecyclerView.Adapter<CourseSubItemAdapter.SubItemViewHolder> {

    /**
     * Owned list that setData clears and refills, so later changes to the caller's list are not
     * seen here.
     */
    private List<HomeSelectCourse.CourseListBean> items = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted by position until one is set.
     */
    private int selectedPosition = -1;
    private String selectedId;

    public void setData(List<HomeSelectCourse.CourseListBean> data, int sel, String id) {
        items.clear();
        items.addAll(data);
        this.selectedPosition = sel;
        this.selectedId = id;
        notifyDataSetChanged();
    }


    public void setSelectedPosition(int sel) {
        this.selectedPosition = sel;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SubItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_study_sub_item, parent, false);
        // The context is taken from the parent here, and onBindViewHolder reuses it for colors and
        // drawables.
        context = parent.getContext();
        return new SubItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull SubItemViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getTitle());
        if (items.get(position).getId().equals(selectedId)) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gfecc34));
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.shape_fc2_choose_sub_btn));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.g6e6e6e));
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.shape_fc1_choose_sub_btn));
        }
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // Reports the position captured when this row was bound.
                    listener.onItemClick(v, position, items.get(position));
                }
            }
        });

        // This check runs last and covers both branches, so the position decides the style finally
        // shown. With selectedPosition 2, row 2 is highlighted, and a row whose id equals
        // selectedId at position 0 ends up plain.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gfecc34));
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.shape_fc2_choose_sub_btn));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.g6e6e6e));
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.shape_fc1_choose_sub_btn));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public class SubItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public SubItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cur_exam_tv);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, HomeSelectCourse.CourseListBean item);
    }


    public void setOnItemClickListener(OnItemClickListener path) {
        this.listener = path;
    }


}
